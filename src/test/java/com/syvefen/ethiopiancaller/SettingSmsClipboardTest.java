package com.syvefen.ethiopiancaller;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;

import static com.syvefen.ethiopiancaller.Phone.dialed;
import static com.syvefen.ethiopiancaller.Phone.follow;
import static com.syvefen.ethiopiancaller.Phone.idle;
import static com.syvefen.ethiopiancaller.Phone.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingSmsClipboardTest {
    Application application;
    Phone phone;

    @Before
    public void setUp() {
        phone = Phone.install();
        application = RuntimeEnvironment.getApplication();
    }

    /**
     * Opens Setting from the menu, checks that it shows the stored language, saves the other one,
     * and returns the label that the re-created main screen shows for sending a message.
     */
    private String switchLanguage(MainActivity main, int stored, int chosen) {
        shadowOf(main).clickMenuItem(R.id.menuSetting);
        ShadowActivity.IntentForResult request = shadowOf(main).peekNextStartedActivityForResult();
        Setting setting = follow(Setting.class);
        assertTrue(((RadioButton) setting.findViewById(stored)).isChecked());
        ((RadioButton) setting.findViewById(chosen)).setChecked(true);
        press(setting, R.string.save);
        assertEquals(20, shadowOf(setting).getResultCode());
        assertTrue(setting.isFinishing());
        shadowOf(main).receiveResult(request.intent, 20, shadowOf(setting).getResultIntent());
        idle();
        assertNotSame(main, MainActivity.instance());
        ViewGroup action = (ViewGroup) MainActivity.instance().findViewById(R.id.relativeLayoutKeyboardNewActionSendMessage);
        return ((TextView) action.getChildAt(0)).getText().toString();
    }

    @Test
    public void languageChosenInSettingShowsOnTheMainScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("መልዕክት ላክ", switchLanguage(main, R.id.radioButtonEnglish, R.id.radioButtonAmharic));
        assertEquals(LanguageTool.LANGUAGE_AMHARIC, new LanguageTool(application).getLanguage());
        assertEquals("Send message", switchLanguage(MainActivity.instance(), R.id.radioButtonAmharic, R.id.radioButtonEnglish));
        assertEquals(LanguageTool.LANGUAGE_ENGLISH, new LanguageTool(application).getLanguage());
    }

    @Test
    public void amharicIsNotSavedOnAnAndroidTooOldForIt() {
        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        ((RadioButton) setting.findViewById(R.id.radioButtonAmharic)).setChecked(true);
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.HONEYCOMB_MR2);
        press(setting, R.string.save);
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        assertEquals("Your android version does n’t support for Amharic language.", ShadowToast.getTextOfLatestToast());
        assertEquals(LanguageTool.LANGUAGE_ENGLISH, new LanguageTool(application).getLanguage());
        assertFalse(setting.isFinishing());
    }

    /**
     * An SMS-DELIVER PDU in the GSM 7-bit alphabet, as the radio hands it on.
     */
    private static byte[] pdu(String sender, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0);
        out.write(4);
        out.write(sender.length());
        out.write(0x81);
        String digits = sender.length() % 2 == 0 ? sender : sender + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            out.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        out.write(0);
        out.write(0);
        out.write(new byte[]{0x62, 0x21, 0x21, 0x21, 0x00, 0x00, 0x00}, 0, 7);
        out.write(text.length());
        byte[] packed = new byte[(text.length() * 7 + 7) / 8];
        for (int i = 0; i < text.length(); i++) {
            int bit = i * 7;
            packed[bit / 8] |= (text.charAt(i) << (bit % 8)) & 0xff;
            if (bit % 8 > 1) {
                packed[bit / 8 + 1] |= text.charAt(i) >> (8 - bit % 8);
            }
        }
        out.write(packed, 0, packed.length);
        return out.toByteArray();
    }

    /**
     * Delivers the SMS as the phone does, and starts the screen it opens, or returns null.
     */
    private Notification receive(String sender, String... parts) {
        Object[] pdus = new Object[parts.length];
        for (int i = 0; i < parts.length; i++) {
            pdus[i] = pdu(sender, parts[i]);
        }
        application.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", pdus));
        idle();
        Intent started = shadowOf(application).peekNextStartedActivity();
        return started == null ? null : follow(Notification.class);
    }

    private String text(Notification notification, int id) {
        return ((TextView) notification.findViewById(id)).getText().toString();
    }

    @Test
    public void transferSmsShowsAmountBalanceAndTheSendersContact() {
        phone.addContact("7", "Abebe Kebede", "+251 911-223344");
        Notification notification = receive("8994", "Dear customer, 0911223344 has transferred 50.00 Birr to you."
                + " Your current balance is 75.50 Birr. ethio telecom");
        assertEquals("Balance was transferred to you.\nTransferred amount: 50.00 Birr.\nCurrent balance: 75.50 Birr.",
                text(notification, R.id.textViewNotificationMessage));
        assertEquals("0911223344", text(notification, R.id.textViewNotificationNumber));
        assertEquals("Abebe Kebede", text(notification, R.id.textViewNotificationName));

        press(notification, R.string.call);
        assertEquals("0911223344", dialed());
        press(notification, R.string.send_message);
        assertEquals("sms:0911223344", shadowOf(application).getNextStartedActivity().getDataString());
        assertTrue(notification.isFinishing());
    }

    @Test
    public void transferSmsInTwoPartsOpensOneScreenWithTheWholeText() {
        Notification notification = receive("8994", "Dear customer, 0911223344 has transferred 50.00 Birr to you.",
                " Your current balance is 75.50 Birr. ethio telecom");
        assertEquals("Balance was transferred to you.\nTransferred amount: 50.00 Birr.\nCurrent balance: 75.50 Birr.",
                text(notification, R.id.textViewNotificationMessage));
        assertNull(shadowOf(application).getNextStartedActivity());
    }

    @Test
    public void callMeBackSmsShowsTheNumberWithNoNameForAStranger() {
        Notification notification = receive("127", "Please call me back to 0922334455. Thank you for using ethio telecom");
        assertEquals(notification.getString(R.string.call_me_back_msg), text(notification, R.id.textViewNotificationMessage));
        assertEquals("0922334455", text(notification, R.id.textViewNotificationNumber));
        assertEquals("No name", text(notification, R.id.textViewNotificationName));
        shadowOf(application).denyPermissions(Manifest.permission.CALL_PHONE);
        press(notification, R.string.call);
        assertEquals("CALL PHONE Permission not granted", ShadowToast.getTextOfLatestToast());
        press(notification, R.string.ok);
        assertTrue(notification.isFinishing());
    }

    @Test
    public void otherTextsAndLongSendersOpenNothing() {
        receive("127", "Please call me back to 0922334455. Thank you for using ethio telecom").finish();
        assertNull(receive("8994", "Your account has been recharged. Your balance is 10 Birr. ethio telecom"));
        assertNull(receive("0911223344", "0911223344 has transferred 50.00 Birr to you. ethio telecom"));
    }

    @Test
    public void boundServiceShowsClipboardChanges() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent bound = shadowOf(application).getNextStartedService();
        assertEquals(MyService.class.getName(), bound.getComponent().getClassName());
        Robolectric.buildService(MyService.class, bound).create().bind();

        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "0911223344"));
        idle();
        assertEquals("Clip Changed:-  0911223344", ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        int toasts = ShadowToast.shownToastCount();
        clipboard.clearPrimaryClip();
        idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
