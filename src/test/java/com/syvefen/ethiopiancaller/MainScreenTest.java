package com.syvefen.ethiopiancaller;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v7.widget.SearchView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static com.syvefen.ethiopiancaller.Phone.dialed;
import static com.syvefen.ethiopiancaller.Phone.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    Phone phone;
    MainActivity activity;
    ListView listView;

    @Before
    public void setUp() {
        phone = Phone.install();
        phone.addContact("7", "Abebe Kebede", "0911223344");
        phone.addContact("8", "Almaz Tesfaye", "0922334455");
    }

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        listView = (ListView) activity.findViewById(R.id.listView);
    }

    private View row(int position) {
        shadowOf(listView).populateItems();
        return listView.getChildAt(position);
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private void type(String keys) {
        for (char key : keys.toCharArray()) {
            click(key == '*' ? R.id.keyPadBtnstar : key == '#' ? R.id.keyPadBtnHash
                    : activity.getResources().getIdentifier("keyPadBtn" + key, "id", activity.getPackageName()));
        }
    }

    private String typed() {
        return text(activity.getWindow().getDecorView(), R.id.textViewKeyBoredInput);
    }

    @Test
    public void callLogListsCallsNewestFirstDialsAndOpensActions() {
        phone.addCall("0922334455", CallLog.Calls.INCOMING_TYPE, 30, "Almaz Tesfaye");
        phone.addCall("0911223344", CallLog.Calls.OUTGOING_TYPE, 5, "Abebe Kebede");
        start();

        assertEquals(2, listView.getCount());
        assertEquals("Abebe Kebede", text(row(0), R.id.textViewName));
        assertEquals("5 mins ago", text(row(0), R.id.textViewDateTime));
        assertEquals(R.drawable.out_going, shadowOf(((ImageView) row(0).findViewById(R.id.imageViewCallType)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.inncoming, shadowOf(((ImageView) row(1).findViewById(R.id.imageViewCallType)).getDrawable()).getCreatedFromResId());

        listView.performItemClick(row(1), 1, 1);
        assertEquals("0922334455", dialed());

        row(0).findViewById(R.id.imageViewGo).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActionActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Abebe Kebede", intent.getStringExtra("name"));
        assertEquals("0911223344", intent.getStringExtra("phone"));
    }

    @Test
    public void callLogReloadsWhenTheCallLogChanges() {
        start();
        assertEquals(0, listView.getCount());
        phone.addCall("0933445566", CallLog.Calls.MISSED_TYPE, 0, null);
        idle();
        assertEquals(1, listView.getCount());
        assertEquals("0933445566", text(row(0), R.id.textViewName));
        assertEquals(R.drawable.missed_call, shadowOf(((ImageView) row(0).findViewById(R.id.imageViewCallType)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void callLogGroupsOnlyConsecutiveCallsOfOneNumberAndType() {
        phone.addCall("0911223344", CallLog.Calls.OUTGOING_TYPE, 1, null);
        phone.addCall("0911223344", CallLog.Calls.OUTGOING_TYPE, 2, null);
        phone.addCall("0911223344", CallLog.Calls.INCOMING_TYPE, 3, null);
        phone.addCall("0922334455", CallLog.Calls.INCOMING_TYPE, 4, null);
        phone.addCall("0911223344", CallLog.Calls.INCOMING_TYPE, 5, null);
        start();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < listView.getCount(); i++) {
            CallLogClass call = (CallLogClass) listView.getAdapter().getItem(i);
            rows.add(call.getPhoneNumber() + "/" + call.getCallLogAction());
        }
        assertEquals("[0911223344/2, 0911223344/1, 0922334455/1, 0911223344/1]", rows.toString());
    }

    @Test
    public void callLogTimeLabels() {
        long[] minutesAgo = {1, 59, 90, 5 * 60, 30 * 60, 3 * 1440, 20 * 1440};
        for (int i = 0; i < minutesAgo.length; i++) {
            phone.addCall("09" + i, CallLog.Calls.INCOMING_TYPE, minutesAgo[i], null);
        }
        start();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < listView.getCount(); i++) {
            labels.add(((CallLogClass) listView.getAdapter().getItem(i)).getTimeAndDuration());
        }
        String old = new SimpleDateFormat("MMM dd ").format(new Date(System.currentTimeMillis() - 20 * 1440 * Phone.MINUTE));
        assertEquals("[Just now, 59 mins ago, 1 hour ago, 5 hours ago, Yesterday, 3 days ago, " + old + "]", labels.toString());
    }

    @Test
    public void callLogWithoutPermissionIsNotReadUntilGranted() {
        phone.addCall("0911223344", CallLog.Calls.OUTGOING_TYPE, 5, null);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CALL_LOG);
        start();
        assertNull(listView.getAdapter());
        assertEquals("permission not granted for this feature", ShadowToast.getTextOfLatestToast());
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_CALL_LOG, asked[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALL_LOG);
        activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(1, listView.getCount());
    }

    @Test
    public void dialingWithoutCallPermissionShowsAMessage() {
        phone.addCall("0911223344", CallLog.Calls.OUTGOING_TYPE, 5, null);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        start();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        listView.performItemClick(row(0), 0, 0);
        assertEquals("CALL PHONE Permission not granted", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void keypadTypesFiltersContactsDialsAndCloses() {
        phone.addCall("0933445566", CallLog.Calls.MISSED_TYPE, 5, null);
        start();
        click(R.id.fab);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.relativeLayoutKeyPad).getVisibility());
        assertEquals(R.drawable.footer_menu_call, shadowOf(((ImageView) activity.findViewById(R.id.fab)).getDrawable()).getCreatedFromResId());

        type("0922");
        activity.findViewById(R.id.keyPadBtn0).performLongClick();
        assertEquals("0922+", typed());
        click(R.id.imageViewClearText);
        assertEquals("0922", typed());
        assertEquals(1, listView.getCount());
        assertEquals("Almaz Tesfaye", text(row(0), R.id.textViewName));
        Spanned number = (Spanned) ((TextView) row(0).findViewById(R.id.textViewPhoneNumber)).getText();
        ForegroundColorSpan span = number.getSpans(0, number.length(), ForegroundColorSpan.class)[0];
        assertEquals("0922", number.subSequence(number.getSpanStart(span), number.getSpanEnd(span)).toString());
        assertEquals(View.GONE, activity.findViewById(R.id.relativeLayoutKeybpardActions).getVisibility());

        type("*#");
        click(R.id.fab);
        assertEquals("0922*#", dialed());

        activity.findViewById(R.id.imageViewClearText).performLongClick();
        assertEquals("", typed());
        click(R.id.imageViewKeyboadrActionDowKeyboard);
        assertEquals(View.GONE, activity.findViewById(R.id.relativeLayoutKeyPad).getVisibility());
        assertEquals("0933445566", text(row(0), R.id.textViewName));
    }

    @Test
    public void backClosesTheKeypad() {
        start();
        click(R.id.fab);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, activity.findViewById(R.id.relativeLayoutKeyPad).getVisibility());
    }

    @Test
    public void newNumberActions() {
        start();
        click(R.id.fab);
        click(R.id.imageViewKeyboardActionGO);
        assertEquals(activity.getString(R.string.type_phone_number_first), ShadowToast.getTextOfLatestToast());
        type("0955");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.relativeLayoutKeybpardActions).getVisibility());

        click(R.id.relativeLayoutKeyboardNewActionSendMessage);
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals("sms:0955", sms.getDataString());
        click(R.id.relativeLayoutKeyboardNewActionAddNewContact);
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactsContract.Intents.Insert.ACTION, add.getAction());
        assertEquals("0955", add.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        click(R.id.relativeLayoutKeyboardNewActionCreateNewContact);
        assertEquals("*805*0955#", dialed());
        click(R.id.imageViewKeyboardActionGO);
        Intent go = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActionActivity.class.getName(), go.getComponent().getClassName());
        assertEquals("0955", go.getStringExtra("phone"));
    }

    @Test
    public void pasteKeepsOnlyDialableCharactersAndCopyPutsTheNumberOnTheClipboard() {
        start();
        click(R.id.fab);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText("Tel: +251-91 1 ab*#");
        activity.findViewById(R.id.textViewKeyBoredInput).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.buttonCopy).getVisibility());
        dialog.findViewById(R.id.buttonPaste).performClick();
        assertEquals("+251911*#", typed());
        assertFalse(dialog.isShowing());

        activity.findViewById(R.id.textViewKeyBoredInput).performLongClick();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.buttonCopy).getVisibility());
        clipboard.setText("other");
        dialog.findViewById(R.id.buttonCopy).performClick();
        assertEquals("+251911*#", clipboard.getText().toString());
    }

    @Test
    public void contactSearchListsMatchesHighlightedAndOpensThem() {
        start();
        SearchView searchView = (SearchView) activity.findViewById(R.id.searchView);
        searchView.setQuery("ABE", false);
        idle();
        assertEquals(1, listView.getCount());
        TextView name = row(0).findViewById(R.id.textViewName);
        assertEquals("Abebe Kebede", name.getText().toString());
        assertTrue(((Spanned) name.getText()).getSpans(0, 3, ForegroundColorSpan.class).length > 0);

        searchView.setQuery("0922", false);
        idle();
        assertEquals("Almaz Tesfaye", text(row(0), R.id.textViewName));
        row(0).findViewById(R.id.imageViewGo).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("Almaz Tesfaye", intent.getStringExtra("name"));
        assertEquals("0922334455", intent.getStringExtra("phone"));
        assertEquals("8", intent.getStringExtra("id"));
        listView.performItemClick(row(0), 0, 0);
        assertEquals("0922334455", dialed());
        for (Cursor cursor : phone.contactCursors) {
            assertTrue(cursor.isClosed());
        }
    }
}
