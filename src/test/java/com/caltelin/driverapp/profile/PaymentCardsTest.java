/*
 * Tests the payment card list on the profile details screen for driver1, who is seeded with two
 * cards ending 1111 (the default) and 4444. cardList opens the cards row of the profile page and
 * waits until the rows are laid out. row finds a laid-out row by its last four digits, and addCard
 * fills and saves the add form. Each test then checks the banner, the exact request sent to the
 * backend and how the list redraws.
 */
package com.caltelin.driverapp.profile;

import static com.caltelin.driverapp.support.Ui.banner;
import static com.caltelin.driverapp.profile.ProfileScreens.details;
import static com.caltelin.driverapp.profile.ProfileScreens.profilePage;
import static com.caltelin.driverapp.profile.ProfileScreens.signIn;
import static com.caltelin.driverapp.profile.ProfileScreens.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.caltelin.driverapp.profile.activities.ProfileDetailsActivity;
import com.caltelin.driverapp.support.Backend;
import com.caltelin.driverapp.support.Ui;
import com.excel.cab9.driversapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The driver's payment cards: list, add, make default, delete. */
@RunWith(RobolectricTestRunner.class)
public class PaymentCardsTest {
    @Before
    public void setUp() {
        Backend.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        signIn("driver1", "Secret123");
    }

    /** The card list of the profile page's cards row, once it holds the number of cards given. */
    private static ProfileDetailsActivity cardList(int cards) {
        ProfileDetailsActivity screen = details(profilePage(), R.id.cards_info_layout);
        waitForRows(screen, cards);
        return screen;
    }

    private static void waitForRows(ProfileDetailsActivity screen, int cards) {
        Ui.waitUntil(cards + " cards", () -> {
            RecyclerView list = screen.findViewById(R.id.payment_cards_list_recyclerView);
            // Adapter count and child count are both required so that every row is attached before
            // row() scans the children; a matching adapter count alone can leave rows unbound.
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == cards
                    && list.getChildCount() == cards;
        });
    }

    /** The list's row showing a card number ending in the digits, or null. */
    private static View row(ProfileDetailsActivity screen, String lastFour) {
        RecyclerView list = screen.findViewById(R.id.payment_cards_list_recyclerView);
        // Only attached child views are scanned, so a card not laid out on screen yields null just
        // like a missing card.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.item_card_number)).getText().toString().endsWith(lastFour)) return row;
        }
        return null;
    }

    private static boolean isDefault(View row) {
        return row.findViewById(R.id.imgDefaultBadge).getVisibility() == View.VISIBLE;
    }

    /** Fills the add card form (expiry picked two years ahead) and presses Save. */
    private static void addCard(ProfileDetailsActivity screen, String number, String cvv, boolean makeDefault) {
        // addCard does not wait for the save result; each caller waits on the banner or asserts it
        // directly.
        screen.findViewById(R.id.floating_btn_add_card).performClick();
        Ui.waitUntil("add card form", () -> screen.findViewById(R.id.edit_card_number) != null);
        ((EditText) screen.findViewById(R.id.edit_card_number)).setText(number);
        ((EditText) screen.findViewById(R.id.edit_card_name)).setText("Sam Driver");
        screen.findViewById(R.id.edit_expiry_date).performClick();
        Ui.waitUntil("expiry picker", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog picker = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), wheels);
        // The year wheel is the second NumberPicker in depth-first order, and setting it two years
        // ahead keeps the expiry in the future; addedCardIsSentAndListed asserts that same year in
        // the request body.
        wheels.get(1).setValue(Calendar.getInstance().get(Calendar.YEAR) + 2);
        ((AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        EditText expiry = screen.findViewById(R.id.edit_expiry_date);
        Ui.waitUntil("expiry", () -> expiry.getText().length() > 0);
        EditText cvvField = screen.findViewById(R.id.edit_cvv);
        cvvField.requestFocus();
        cvvField.setText(cvv);
        ((EditText) screen.findViewById(R.id.edit_adress)).setText("1 High Street, Leeds");
        ((EditText) screen.findViewById(R.id.edit_post_code)).setText("LS1 1AA");
        ((Switch) screen.findViewById(R.id.switch_default)).setChecked(makeDefault);
        screen.findViewById(R.id.btnSave).performClick();
    }

    private static void collect(View view, List<NumberPicker> out) {
        // The tree is walked in pre-order, so pickers are collected in layout order, which is what
        // makes index 1 the year wheel.
        if (view instanceof NumberPicker) out.add((NumberPicker) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void listShowsTheDriversCardsWithTheDefaultMarked() {
        ProfileDetailsActivity screen = cardList(2);
        assertEquals("**** **** **** 1111", ((TextView) row(screen, "1111").findViewById(R.id.item_card_number)).getText().toString());
        assertEquals(true, isDefault(row(screen, "1111")));
        assertEquals(false, isDefault(row(screen, "4444")));
    }

    @Test
    public void addedCardIsSentAndListed() {
        ProfileDetailsActivity screen = cardList(2);
        addCard(screen, "5105105105105100", "123", false);
        Ui.waitUntil("added", () -> banner().equals(string(R.string.payment_card_added)));
        int year = Calendar.getInstance().get(Calendar.YEAR) + 2;
        // The trailing space after the path narrows the match to the bare add-card path, so the
        // default-card PATCH and the delete request with a query string are not counted.
        assertEquals(1, Backend.requests("POST", "/driver-api/payment-card ", "\"CardNumber\":\"5105105105105100\"",
                "\"Type\":\"mastercard\"", "\"ExpirationYear\":" + year, "\"Cvc\":\"123\"", "\"DefaultCard\":false", "-> 200").size());
        waitForRows(screen, 3);
        // The new card was saved with the switch off, so card 1111 keeps the default badge.
        assertFalse(isDefault(row(screen, "5100")));
        assertEquals(true, isDefault(row(screen, "1111")));
    }

    @Test
    public void invalidNumberIsRefusedBeforeAnyRequest() {
        ProfileDetailsActivity screen = cardList(2);
        addCard(screen, "4111111111111112", "123", false);
        // The banner is read without waiting and no payment-card request exists, so the number is
        // refused synchronously on Save.
        assertEquals("Please enter valid card number", banner());
        assertEquals(0, Backend.requests("POST", "payment-card").size());
    }

    @Test
    public void americanExpressCardTakesAFourDigitCvvAndIsAdded() {
        ProfileDetailsActivity screen = cardList(2);
        // A 15-digit number is saved with a four-digit CVV, and makeDefault is true, so the badge
        // should move from 1111 to this card.
        addCard(screen, "378282246310005", "1234", true);
        Ui.waitUntil("added", () -> banner().equals(string(R.string.payment_card_added)));
        assertEquals(1, Backend.requests("POST", "\"Type\":\"amex\"", "\"Cvc\":\"1234\"", "\"DefaultCard\":true", "-> 200").size());
        waitForRows(screen, 3);
        View amex = row(screen, "0005");
        assertEquals(true, isDefault(amex));
        assertFalse(isDefault(row(screen, "1111")));
        // The row's icon must come from the amex mipmap, matching the "amex" type sent in the
        // request.
        assertEquals(R.mipmap.amex, shadowOf(((ImageView) amex.findViewById(R.id.item_card_img)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void cardDetailsMakeDefaultAndDelete() {
        ProfileDetailsActivity screen = cardList(2);
        row(screen, "4444").findViewById(R.id.card_item_layout).performClick();
        Ui.waitUntil("card details", () -> screen.findViewById(R.id.txt_delete_card) != null);
        // The expiry is shown as month/year, with no leading zero on the month.
        assertEquals("3/2031", ((TextView) screen.findViewById(R.id.txt_expiry_date)).getText().toString());
        ((Switch) screen.findViewById(R.id.switch_default)).setChecked(true);
        Ui.waitUntil("made default", () -> banner().equals(string(R.string.card_set_default)));
        // Turning the switch on sends the default change at once as a PATCH for card-2, the card
        // ending 4444, without a separate save.
        assertEquals(1, Backend.requests("PATCH", "/driver-api/payment-card/default?paymentCardId=card-2", "-> 200").size());
        waitForRows(screen, 2);
        assertEquals(true, isDefault(row(screen, "4444")));
        assertFalse(isDefault(row(screen, "1111")));

        row(screen, "1111").findViewById(R.id.card_item_layout).performClick();
        Ui.waitUntil("card details", () -> screen.findViewById(R.id.txt_delete_card) != null);
        screen.findViewById(R.id.txt_delete_card).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.waitUntil("deleted", () -> banner().equals(string(R.string.card_deleted)));
        assertEquals(1, Backend.requests("DELETE", "/driver-api/payment-card?paymentCardId=card-1", "-> 200").size());
        waitForRows(screen, 1);
        // The deleted card must be gone and the other card left in place, after the wait for one
        // row.
        assertNull(row(screen, "1111"));
        assertNotNull(row(screen, "4444"));
    }
}
