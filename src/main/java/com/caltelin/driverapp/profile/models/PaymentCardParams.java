/*
 * Mutable holder for a new card's fields, with a getter and setter per field and no checks; the
 * int and boolean fields read 0 and false until they are set.
 */
package com.caltelin.driverapp.profile.models;

/**
 * A new card as the add card screen collects it. The presenter copies each field into the JSON
 * body of POST driver-api/payment-card under the same capitalised name.
 */
public class PaymentCardParams {
    /**
     * Kept as a String, since a 13 to 19 digit card number is far beyond what an int could hold.
     */
    private String CardNumber;
    /**
     * "visa", "mastercard" or "amex".
     */
    private String Type;
    /**
     * Month 1-12 and four-digit year, sent as numbers.
     */
    private int ExpirationMonth;
    /**
     * Zero until set, since a primitive int has no missing value.
     */
    private int ExpirationYear;
    /**
     * A String, so a code with leading zeros such as 012 keeps all its digits.
     */
    private String Cvc;
    private String BillingName;
    private String BillingAddress;
    private String BillingPostcode;
    /**
     * Primitive, so a card never marked as default goes out as false rather than null.
     */
    private boolean DefaultCard;

    public String getCardNumber() {
        return CardNumber;
    }

    public void setCardNumber(String cardNumber) {
        // The capitalised field differs from the parameter only in case, so no this is needed to
        // tell them apart.
        CardNumber = cardNumber;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public int getExpirationMonth() {
        return ExpirationMonth;
    }

    public void setExpirationMonth(int expirationMonth) {
        ExpirationMonth = expirationMonth;
    }

    public int getExpirationYear() {
        return ExpirationYear;
    }

    public void setExpirationYear(int expirationYear) {
        ExpirationYear = expirationYear;
    }

    public String getCvc() {
        return Cvc;
    }

    public void setCvc(String cvc) {
        Cvc = cvc;
    }

    public String getBillingName() {
        return BillingName;
    }

    public void setBillingName(String billingName) {
        BillingName = billingName;
    }

    public String getBillingAddress() {
        return BillingAddress;
    }

    public void setBillingAddress(String billingAddress) {
        BillingAddress = billingAddress;
    }

    public String getBillingPostcode() {
        return BillingPostcode;
    }

    public void setBillingPostcode(String billingPostcode) {
        BillingPostcode = billingPostcode;
    }

    public boolean isDefaultCard() {
        return DefaultCard;
    }

    public void setDefaultCard(boolean defaultCard) {
        DefaultCard = defaultCard;
    }
}
