/*
 * Robolectric tests that drive the app's USSD screens the way a user would, then check what was
 * dialed, opened, copied or shown. Before each test, setUp calls Phone.install and then builds a
 * fresh MainActivity. From that activity a test reaches ActionActivity through a contact row, or
 * reaches a screen through a menu item. It then fills the amount or card field, presses buttons,
 * and answers the confirmation dialog, which is read and closed through confirm. Results are
 * checked through the dialed code, the next started intent, the clipboard and the latest toast.
 */
package com.syvefen.ethiopiancaller;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.syvefen.ethiopiancaller.Phone.dialed;
import static com.syvefen.ethiopiancaller.Phone.follow;
import static com.syvefen.ethiopiancaller.Phone.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UssdScreensTest {
    /**
     * Rebuilt by setUp before every test, so no screen state carries over from one test to the
     * next.
     */
    MainActivity main;

    @Before
    public void setUp() {
        // Runs before the activity is built, so whatever Phone sets up is already in place when
        // MainActivity starts.
        Phone.install();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * ActionActivity as the go arrow of a row opens it.
     */
    private ActionActivity actionsFor(String name, String phone) {
        main.openIntent(name, phone, "7");
        return follow(ActionActivity.class);
    }

    /**
     * Clicks an options-menu item on main and returns the screen of the given class that the click
     * leads to.
     */
    private <T extends Activity> T fromMenu(int item, Class<T> screen) {
        shadowOf(main).clickMenuItem(item);
        return follow(screen);
    }

    /**
     * Reads the latest dialog's message before clicking, so the caller can check the text after
     * answering. Passing true clicks the buttonDialoOk id and false clicks the cancel id. Either
     * answer must close the dialog.
     */
    private String confirm(boolean ok) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(R.id.textViewDialogMessage)).getText().toString();
        dialog.findViewById(ok ? R.id.buttonDialoOk : R.id.buttonDialogCancel).performClick();
        assertFalse(dialog.isShowing());
        return message;
    }

    /**
     * Every screen tested here keeps its amount or card field under the id editText, so one helper
     * serves them all.
     */
    private void enter(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.editText)).setText(text);
    }

    @Test
    public void contactActionsOpenTheScreensAndDialTheirCodes() {
        ActionActivity actions = actionsFor("Abebe", "0911");
        assertEquals("Abebe[0911]", actions.getTitle().toString());
        // Each pair links a button label to the screen class that its press must start, carrying
        // the contact's name and phone as extras.
        Object[][] screens = {{R.string.sms_packages, SmsPackage.class}, {R.string.internet_packages, InternetPackage.class},
                {R.string.voice_packages, VoicePackage.class}, {R.string.balance_transfer, BalanceTransfer.class},
                {R.string.charge_phone, ChargePhone.class}};
        for (Object[] screen : screens) {
            press(actions, (Integer) screen[0]);
            // Takes the next started intent from the queue, so each loop pass checks only the
            // intent from its own press.
            Intent intent = shadowOf(actions).getNextStartedActivity();
            assertEquals(((Class<?>) screen[1]).getName(), intent.getComponent().getClassName());
            assertEquals("Abebe", intent.getStringExtra("name"));
            assertEquals("0911", intent.getStringExtra("phone"));
        }
        press(actions, R.string.voice_message);
        // The voice message code is 886 followed directly by the number, giving 8860911.
        assertEquals("8860911", dialed());
        press(actions, R.string.call_me_back);
        assertEquals("*807*0911#", dialed());
        press(actions, R.string.send_message);
        assertEquals("sms:0911", shadowOf(actions).getNextStartedActivity().getDataString());
        press(actions, R.string.copy_number);
        ClipboardManager clipboard = (ClipboardManager) actions.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("0911", clipboard.getText().toString());
        assertEquals(actions.getString(R.string.contact_ready_to_paste), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void balanceTransferConfirmsThenDials() {
        press(actionsFor("Abebe", "0911"), R.string.balance_transfer);
        BalanceTransfer transfer = follow(BalanceTransfer.class);
        press(transfer, R.string.transfer);
        // With the field empty, pressing transfer only shows a toast, and no dialog opens.
        assertEquals(transfer.getString(R.string.fill_amount), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        enter(transfer, "50");
        press(transfer, R.string.transfer);
        // The message carries the amount, then the name with the phone in brackets; the answer
        // here is cancel.
        assertEquals("Are you sure you want to transfer\n50 Birr for Abebe[0911]", confirm(false));
        // After cancelling, no activity has been started anywhere in the application.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        press(transfer, R.string.transfer);
        confirm(true);
        // The code is *806*, then the phone, then *, then the amount, then #.
        assertEquals("*806*0911*50#", dialed());
    }

    @Test
    public void rechargeForThisPhoneDialsAtOnceAndForAContactAfterConfirming() {
        // A recharge for this phone is dialed as soon as a card number is present, with no dialog.
        ChargePhone mine = fromMenu(R.id.menuChargePhone, ChargePhone.class);
        press(mine, R.string.charge_phone);
        assertEquals(mine.getString(R.string.fill_the_card_number), ShadowToast.getTextOfLatestToast());
        enter(mine, "1234");
        press(mine, R.string.charge_phone);
        assertEquals("*805*1234#", dialed());

        press(actionsFor("Abebe", "0911"), R.string.charge_phone);
        ChargePhone theirs = follow(ChargePhone.class);
        enter(theirs, "1234");
        press(theirs, R.string.charge_phone);
        // A recharge for a contact asks first, and its code adds *2* and the phone in front of the
        // card number.
        assertEquals("Are you sure you want to send this card\nfor Abebe[0911]", confirm(true));
        assertEquals("*805*2*0911*1234#", dialed());
    }

    /**
     * Each button of a package screen, for this phone (from the menu) and for a contact.
     */
    private void packages(int menuItem, int actionButton, Class<? extends Activity> screen, String name, int[] labels, String[] options,
                          String forMe, String forContact) {
        Activity mine = fromMenu(menuItem, screen);
        press(actionsFor(name, "0911"), actionButton);
        Activity theirs = follow(screen);
        for (int i = 0; i < labels.length; i++) {
            press(mine, labels[i]);
            // Everything up to and including " package " is cut away, so only the label plus " for
            // you?" is compared.
            assertEquals(main.getString(labels[i]) + " for you?", confirm(true).replaceFirst(".* package ", ""));
            // For the first SMS button, *999*1*1*3* plus 1*1* plus 1# gives *999*1*1*3*1*1*1#.
            assertEquals(forMe + options[i] + "1#", dialed());
            press(theirs, labels[i]);
            // When the name is empty the dialog names the number instead, as in "... for 0911?".
            assertEquals(main.getString(labels[i]) + " for " + (name.isEmpty() ? "0911" : name) + "?", confirm(true).replaceFirst(".* package ", ""));
            // For the first SMS button, *999*1*2*3* plus 1*1* plus 0911*1# gives
            // *999*1*2*3*1*1*0911*1#.
            assertEquals(forContact + options[i] + "0911*1#", dialed());
        }
    }

    @Test
    public void smsPackages() {
        // Labels and option codes are paired by index, seven of each.
        packages(R.id.menuSmsPackage, R.string.sms_packages, SmsPackage.class, "Abebe",
                new int[]{R.string.sms_birr_2, R.string.sms_birr_3, R.string.sms_birr_5, R.string.sms_birr_10, R.string.sms_birr_15, R.string.sms_birr_30, R.string.sms_birr_50},
                new String[]{"1*1*", "1*2*", "1*3*", "2*1*", "2*2*", "3*1*", "3*2*"}, "*999*1*1*3*", "*999*1*2*3*");
    }

    @Test
    public void internetPackagesNameTheNumberWhenTheContactHasNoName() {
        // The empty name exercises the fallback to the phone number in the dialog text.
        packages(R.id.menuInternetPackage, R.string.internet_packages, InternetPackage.class, "",
                new int[]{R.string.internet_5_birr, R.string.internet_10_birr, R.string.internet_15_birr, R.string.internet_20_birr, R.string.internet_50_birr, R.string.internet_85_birr, R.string.internet_165_birr},
                new String[]{"1*1*", "1*2*", "1*3*", "2*1*", "2*2*", "3*1*", "3*2*"}, "*999*1*1*2*", "*999*1*2*2*");
    }

    @Test
    public void voicePackages() {
        // Only three buttons are checked here, and the third uses option 2*1*.
        packages(R.id.menuVoicePackage, R.string.voice_packages, VoicePackage.class, "Abebe",
                new int[]{R.string.voice1, R.string.voice2, R.string.voice3},
                new String[]{"1*1*", "1*2*", "2*1*"}, "*999*1*1*1*", "*999*1*2*1*");
    }
}
