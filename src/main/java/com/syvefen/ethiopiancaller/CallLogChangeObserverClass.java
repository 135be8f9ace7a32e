/*
 * Content observer that, on each change notification, asks the shared MainActivity to reload its
 * call log through its loadCallLog field and silently ignores any exception.
 */
package com.syvefen.ethiopiancaller;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

public class CallLogChangeObserverClass extends ContentObserver{
    Context context;
    public CallLogChangeObserverClass(Handler handler,Context ct) {
        super(handler);
        context = ct;
    }

    @Override
    public void onChange(boolean selfChange) {
        try{
            MainActivity mainActivity=MainActivity.instance();
            mainActivity.loadCallLog.load();

        }catch (Exception ex){

        }
    }
}
