/*
 * Searches the phone's contacts and shows the matches in a list, rerunning the search on every
 * change of the search box text. Each load makes a new adapter and a background task that scans
 * all phone rows sorted by name, ignoring case. The task keeps rows whose name or number contains
 * the query, with the matched text wrapped in a color tag. When it finishes it attaches its
 * adapter and reports the match count to a listener set from outside. Starting a new search
 * cancels the previous task, which then stops its scan at the next row.
 */
package com.syvefen.ethiopiancaller;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import java.util.regex.Pattern;

public class LoadContact {
    private Context context;
    private View view;
    SearchView searchView;
    ListView listView;
    ContactAdapter adapter;
    AsyncContacts task;
    private onContactLoadFinishListner onContactLoadFinish;
    private String query;

    public LoadContact(Context c, View v) {
        context = c;
        view = v;
        listView = (ListView) view.findViewById(R.id.listView);
        // Returning false leaves the touch to the list, so scrolling and row clicks still work;
        // the keyboard is hidden only when a finger lifts.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                MainActivity inst = MainActivity.instance();
                int action = MotionEventCompat.getActionMasked(motionEvent);
                if (action == MotionEvent.ACTION_UP) {
                    inst.hideKeyboard();
                }
                return false;
            }
        });
        loadSearchView();

    }


    public void load(String q) {
        try {
            // The query is kept in a field that the scan and the highlighting read for every row.
            query = q;
            adapter = new ContactAdapter(context, R.layout.contact_row);
            // A cancelled task skips onPostExecute, so its adapter never reaches the list and its
            // count is never reported.
            if (task != null) {
                task.cancel(true);
            }
            task = new AsyncContacts();
            task.execute("a");
        } catch (Exception ex) {
            Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    public class AsyncContacts extends AsyncTask<String, Void, Void> {
        // Each task fills its own adapter and count, so an earlier task still scanning changes
        // neither of the newer search.
        ContactAdapter adapter = LoadContact.this.adapter;
        int contactCounter;

        @Override
        protected Void doInBackground(String... params) {
            contactCounter = 0;
            Cursor phones = context.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null,
                    "upper(" + ContactsContract.Contacts.DISPLAY_NAME + ") ASC");
            // Name matching ignores case. Number matching first removes spaces from the stored
            // number, so "0911 22" is found by "091122". An empty query matches every row.
            while (phones.moveToNext()) {
                if (phones.getString(phones
                        .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)).toLowerCase().contains(query.toLowerCase()) || phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replace(" ", "").contains(query)) {
                    // Name and number are stored with the highlight markup already inside them.
                    ContactClass obj = new ContactClass(phones.getString(phones
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID)),
                            getHighlightText(phones.getString(phones
                                    .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))),
                            getHighlightText(phones.getString(phones
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))),
                            phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI)));
                    adapter.add(obj);
                    contactCounter++;
                }
                // Checked after each row, so a cancelled scan ends at the next row rather than at
                // the end of the cursor.
                if (this.isCancelled()) {
                    break;
                }

            }
            phones.close();
            return null;
        }

        protected void onPostExecute(Void result) {
            listView.setAdapter(adapter);
            onContactLoadFinish(contactCounter);
            super.onPostExecute(result);
        }
    }

    /**
     * Wraps every occurrence of the query, in any case, in a blue font tag; Pattern.quote makes
     * characters such as "+" or "(" match literally. For the query "ab", "Abebe" becomes "<font
     * color='#2E86C1'>Ab</font>ebe". A number that matched only after its spaces were removed has
     * no such occurrence and comes back unchanged. If the replacement throws, the text is returned
     * as it was.
     */
    private String getHighlightText(String c) {
        try {
            // The replacement puts back the matched text itself ($0), so the match keeps its own case.
            c = c.replaceAll("(?i)" + Pattern.quote(query), "<font color='#2E86C1'>$0</font>");
        } catch (Exception ex) {
        }
        return c;
    }

    private void loadSearchView() {
        searchView = (SearchView) view.findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Each keystroke starts a fresh search; submitting does nothing extra.
                load(s);
                return false;
            }
        });
    }

    /**
     * With text in the box, one setIconified(true) clears the text without collapsing, so the
     * second call is what collapses the view.
     */
    public void hideSearchView() {
        if (!searchView.isIconified()) {
            searchView.setIconified(true);
        }
        if (!searchView.isIconified()) {
            searchView.setIconified(true);
        }
    }

    public interface onContactLoadFinishListner {
        void onContactLoadFinish(int contactCount);
    }

    /**
     * Does nothing when no listener has been set.
     */
    public void onContactLoadFinish(int c) {
        if (onContactLoadFinish != null) {
            onContactLoadFinish.onContactLoadFinish(c);
        }
    }

    public void setOnContactLoadFinish(onContactLoadFinishListner event) {
        onContactLoadFinish = event;
    }

}
