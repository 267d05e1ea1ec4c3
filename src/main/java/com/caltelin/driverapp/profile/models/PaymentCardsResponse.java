package com.caltelin.driverapp.profile.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of a saved payment card, as GET driver-api/payment-cards lists them and POST
 * driver-api/payment-card returns the new one. It is passed to the card details screen in a
 * Bundle, so it is Serializable.
 */
public class PaymentCardsResponse implements Serializable {

    @SerializedName("Id")
    @Expose
    private String id;
    /**
     * Shown as the server sends it (normally masked).
     */
    @SerializedName("CardNumber")
    @Expose
    private String cardNumber;
    @SerializedName("ExpirationMonth")
    @Expose
    private Integer expirationMonth;
    @SerializedName("ExpirationYear")
    @Expose
    private Integer expirationYear;
    @SerializedName("DefaultCard")
    @Expose
    private Boolean defaultCard;
    /**
     * "visa", "mastercard" or "amex".
     */
    @SerializedName("Type")
    @Expose
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public Integer getExpirationMonth() {
        return expirationMonth;
    }

    public void setExpirationMonth(Integer expirationMonth) {
        this.expirationMonth = expirationMonth;
    }

    public Integer getExpirationYear() {
        return expirationYear;
    }

    public void setExpirationYear(Integer expirationYear) {
        this.expirationYear = expirationYear;
    }

    /**
     * A missing flag reads as false, since callers unbox it.
     */
    public Boolean getDefaultCard() {
        return defaultCard != null && defaultCard;
    }

    public void setDefaultCard(Boolean defaultCard) {
        this.defaultCard = defaultCard;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
