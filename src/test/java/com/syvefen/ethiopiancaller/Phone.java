package com.syvefen.ethiopiancaller;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's part under Robolectric: its call log and contacts, served by a provider over an
 * in-memory SQLite database, and the permissions the app asks for, granted. The app's AsyncTasks
 * run on the main thread, so what they load shows once the main looper is idle. Its static helpers
 * do what a user does: press a button by its label, follow the screen it opens, read what it dialed.
 */
public class Phone extends ContentProvider {
    public static final long MINUTE = 60 * 1000;
    private SQLiteDatabase database;
    /**
     * Every contacts cursor handed out, so a test can see that the app closed it.
     */
    public final ArrayList<Cursor> contactCursors = new ArrayList<>();

    public static Phone install() {
        Phone phone = Robolectric.setupContentProvider(Phone.class, CallLog.AUTHORITY);
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, phone);
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS,
                Manifest.permission.CALL_PHONE, Manifest.permission.RECEIVE_SMS);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return phone;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the view of the window whose whole text is the given string.
     */
    public static void press(Activity activity, int text) {
        ArrayList<View> views = new ArrayList<>();
        String label = activity.getString(text);
        activity.getWindow().getDecorView().findViewsWithText(views, label, View.FIND_VIEWS_WITH_TEXT);
        for (View view : views) {
            if (((TextView) view).getText().toString().equals(label)) {
                view.performClick();
                idle();
                return;
            }
        }
        fail("no " + label);
    }

    /**
     * Starts the activity that the app asked for last, as the phone would.
     */
    public static <T extends Activity> T follow(Class<T> activityClass) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /**
     * The number or code of the call the app asked for last.
     */
    public static String dialed() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, intent.getAction());
        return intent.getData().getSchemeSpecificPart();
    }

    /**
     * A call made or received the given minutes ago; name is the contact's, or null.
     */
    public void addCall(String number, int type, long minutesAgo, String name) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.DATE, System.currentTimeMillis() - minutesAgo * MINUTE);
        values.put(CallLog.Calls.CACHED_NAME, name);
        getContext().getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    public void addContact(String id, String name, String number) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, id);
        values.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        getContext().getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, values);
    }

    @Override
    public boolean onCreate() {
        database = SQLiteDatabase.create(null);
        database.execSQL("CREATE TABLE calls (number TEXT, type INTEGER, date INTEGER, name TEXT, photo_uri TEXT)");
        database.execSQL("CREATE TABLE phones (contact_id TEXT, display_name TEXT, data1 TEXT, photo_uri TEXT)");
        return true;
    }

    private static String table(Uri uri) {
        return CallLog.AUTHORITY.equals(uri.getAuthority()) ? "calls" : "phones";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = database.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
        if (table(uri).equals("phones")) {
            contactCursors.add(cursor);
        }
        return cursor;
    }

    /**
     * Tells the observers of the table, as the phone's own providers do.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        database.insert(table(uri), null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return uri;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
