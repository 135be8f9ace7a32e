/*
 * Shows the phone's call log in a list. load checks the call-log permission, queries all calls
 * newest first on the calling thread, and hands the cursor and a fresh adapter to a background
 * task that turns rows into entries with relative time labels. The adapter is attached to the list
 * only when that task finishes, so the list keeps its old rows until then. Tapping a row reads the
 * number shown in that row and passes it to the main activity's call method.
 */
package com.syvefen.ethiopiancaller;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.CallLog;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LoadCallLog {
    private Context context;
    private View view;
    ListView listView;
    CallLogAdapter adapter;
    Cursor cursor;
    AsyncContactLog task;

    public LoadCallLog(Context c, View view) {
        context = c;
        this.view = view;

        listView = (ListView) this.view.findViewById(R.id.listView);
        // The number is read back from the row's own text view, not from the adapter, so it is
        // whatever the row displays.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView textViewPhoneNumber = (TextView) view.findViewById(R.id.textViewPhoneNumber);
                MainActivity inst = MainActivity.instance();
                inst.call(textViewPhoneNumber.getText().toString());
            }
        });
    }

    public void load() {
        try {
            adapter = new CallLogAdapter(context, R.layout.call_log_raw);

            // Without the permission the method returns before querying, so no task starts and the
            // list keeps what it showed.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(context, "permission not granted for this feature", Toast.LENGTH_LONG).show();
                return;
            } else {
                // The query runs on the calling thread; the task made below keeps this cursor and
                // adapter, so an earlier task still running touches neither.
                cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, CallLog.Calls.DATE + " DESC");
                // A cancelled AsyncTask does not get onPostExecute, so cancelling keeps an earlier
                // task from attaching its adapter over the newer one.
                if (task != null) {
                    task.cancel(true);

                }
                task = new AsyncContactLog();
                task.execute("a");
            }
        } catch (Exception ex) {
            // Failures during setup are shown as a short toast rather than thrown to the caller.
            Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    public class AsyncContactLog extends AsyncTask<String, Void, Void> {
        Cursor cursor = LoadCallLog.this.cursor;
        CallLogAdapter adapter = LoadCallLog.this.adapter;

        @Override
        protected Void doInBackground(String... params) {
            int number = cursor.getColumnIndex(CallLog.Calls.NUMBER);
            int type = cursor.getColumnIndex(CallLog.Calls.TYPE);
            int date = cursor.getColumnIndex(CallLog.Calls.DATE);
            int nameColumn = cursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
            int counter = 0;
            String phNumber = "";
            String callType = "";
            // Rows arrive newest first, so when the same number and type repeat back to back only
            // the newest of the run becomes an entry. The same number with a different type, or
            // after another number, is added again.
            while (cursor.moveToNext()) {
                // skip consecutive entries with the same number and call type
                if (phNumber.equals(cursor.getString(number)) && callType.equals(cursor.getString(type))) {
                    continue;
                }
                phNumber = cursor.getString(number);
                callType = cursor.getString(type);
                // The type column holds the numeric call type as text, which is parsed so it can
                // be passed on as an int.
                int callLogAction = Integer.parseInt(callType);
                String callDate = cursor.getString(date);
                String photoURI = null;
                // The cached photo URI column is read only on API 23 and up; below that the entry
                // gets a null photo.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    photoURI = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_PHOTO_URI));
                }
                String name = cursor.getString(nameColumn);
                CallLogClass obj = new CallLogClass(phNumber, name, phNumber, photoURI, callLogAction, getTimeLabel(Long.valueOf(callDate)));
                adapter.add(obj);
                // The count is checked after incrementing, so the loop stops once 301 entries have
                // been added.
                counter++;
                // only the most recent entries are shown
                if (counter > 300)
                    break;
            }
            // The task owns this cursor and closes it itself, on the background thread, once the
            // scan ends.
            cursor.close();
            return null;
        }

        protected void onPostExecute(Void result) {
            // This runs on the UI thread, so the list is touched only here; the new adapter
            // replaces whatever the list showed before.
            listView.setAdapter(adapter);
            super.onPostExecute(result);
        }
    }

    /**
     * Turns a call time in epoch milliseconds into a label from the whole minutes elapsed. Under 2
     * gives just now, under 60 gives minutes, under 120 one hour, under 1440 hours, under 2880
     * yesterday, under 14400 days, and anything older a month-and-day date. For example, 300
     * minutes gives 300/60 = 5 with the hours text, and 5000 minutes gives 5000/1440 = 3 with the
     * days text.
     */
    private String getTimeLabel(Long callDate) {
        Long diff = System.currentTimeMillis() - callDate;
        String value;
        Long minutes = diff / (1000 * 60);
        if (minutes < 2) {
            value = context.getString(R.string.just_now);
        } else if (minutes < 60) {
            value = context.getString(R.string.ke) + minutes + " " + context.getString(R.string.mins_ago);
        } else if (minutes < (60 * 2)) {
            // Any value from 60 to 119 divides down to 1 here.
            minutes = minutes / 60;
            value = context.getString(R.string.ke) + minutes + " " + context.getString(R.string.hour_ago);
        } else if (minutes < 1440) {
            minutes = minutes / 60;
            value = context.getString(R.string.ke) + minutes + " " + context.getString(R.string.hours_ago);
        } else if (minutes < (1440 + 1440)) {
            value = context.getString(R.string.yesterday);
        } else if (minutes < 14400) {
            minutes = minutes / 1440;
            value = context.getString(R.string.ke) + minutes + " " + context.getString(R.string.days_ago);
        } else {
            // The pattern has no year, so calls more than ten days old show only month and day in
            // the default locale.
            SimpleDateFormat formatter = new SimpleDateFormat("MMM dd ");
            Date callDayTime = new Date(callDate);
            value = formatter.format(callDayTime);
        }
        return value;
    }
}
