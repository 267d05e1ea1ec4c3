package com.caltelin.driverapp.profile.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.regex.Pattern;

/**
 * Card number field of the add card screen. While the driver types it works out the card's brand
 * from the leading digits and keeps it in mCurrentCreditCardMatch; isValidCardNumber checks a
 * whole number's brand, length and Luhn checksum. The text stays digits only, since it is sent as
 * the card number as it is.
 */
public class CreditCardEditText extends AppCompatEditText {

    /**
     * Brand of the number being typed, or null while no brand matches. Its type is one of
     * "visa", "mastercard" or "amex", the values the server and the card icons use.
     */
    public static CreditCard mCurrentCreditCardMatch;

    private static final CreditCard[] CARD_TYPES = {
            new CreditCard("visa", "^4", new int[]{13, 16, 19}),
            new CreditCard("mastercard", "^(5[1-5]|2[2-7])", new int[]{16}),
            new CreditCard("amex", "^3[47]", new int[]{15})
    };

    public CreditCardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A new card field starts with no brand, whatever an earlier screen left behind.
        mCurrentCreditCardMatch = null;
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mCurrentCreditCardMatch = findMatch(s.toString());
            }
        });
    }

    /**
     * True when number is all digits, starts like a known brand, has one of that brand's lengths
     * and passes the Luhn check. The brand found (or null) also becomes mCurrentCreditCardMatch,
     * so the caller reads the brand of the very number it validated.
     */
    public boolean isValidCardNumber(String number) {
        mCurrentCreditCardMatch = findMatch(number);
        if (mCurrentCreditCardMatch == null || !number.matches("\\d+")) {
            return false;
        }
        boolean lengthOk = false;
        for (int length : mCurrentCreditCardMatch.lengths) {
            if (number.length() == length) {
                lengthOk = true;
                break;
            }
        }
        return lengthOk && passesLuhn(number);
    }

    private static CreditCard findMatch(String number) {
        if (number == null || number.isEmpty()) {
            return null;
        }
        for (CreditCard card : CARD_TYPES) {
            if (card.pattern.matcher(number).find()) {
                return card;
            }
        }
        return null;
    }

    /**
     * Luhn checksum: from the rightmost digit, every second digit is doubled (minus 9 when over 9)
     * and the sum of all digits must be a multiple of 10.
     */
    private static boolean passesLuhn(String number) {
        int sum = 0;
        boolean doubleIt = false;
        for (int i = number.length() - 1; i >= 0; i--) {
            int digit = number.charAt(i) - '0';
            if (doubleIt) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            doubleIt = !doubleIt;
        }
        return sum % 10 == 0;
    }

    /**
     * A card brand: its type name, the pattern its numbers start with and the lengths they have.
     */
    public static class CreditCard {
        private final String type;
        private final Pattern pattern;
        private final int[] lengths;

        CreditCard(String type, String prefixRegex, int[] lengths) {
            this.type = type;
            this.pattern = Pattern.compile(prefixRegex);
            this.lengths = lengths;
        }

        public String getType() {
            return type;
        }
    }
}
