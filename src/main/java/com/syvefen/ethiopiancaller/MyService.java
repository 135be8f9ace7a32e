/*
 * Watches the clipboard while the service is bound. Binding registers a listener that, on each
 * clip change with text, shows that text in a toast and tries to open a dialog as a system alert
 * window. The listener is kept in a field so destroying the service can unregister it. Starting
 * the service without binding registers nothing.
 */
package com.syvefen.ethiopiancaller;

import android.app.Dialog;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

public class MyService extends Service {
    ClipboardManager.OnPrimaryClipChangedListener listener;


    /**
     * Registration happens here rather than in onStartCommand, and no binder is returned to
     * clients.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        loadTask();
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).removePrimaryClipChangedListener(listener);
        super.onDestroy();
    }

    public void loadTask() {
        final ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // A later bind replaces the listener of the earlier one instead of adding another.
        clipboardManager.removePrimaryClipChangedListener(listener);
        clipboardManager.addPrimaryClipChangedListener(listener = new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                // getText() is the clipboard's plain-text accessor; it is null when there is no clip.
                if (clipboardManager.getText() == null) {
                    return;
                }
                Toast.makeText(getApplicationContext(),"Clip Changed:-  "+clipboardManager.getText().toString(),Toast.LENGTH_LONG).show();
                try {

                    // The dialog is built on the application context and shown as a system alert
                    // window; if showing it throws, the error message goes to a toast instead.
                    final Dialog dialog = new Dialog(getApplicationContext(), R.style.DialogTheme);
                    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_clip);
                    dialog.setCancelable(true);
                    dialog.show();
                }
                catch (Exception ex)
                {
                    Toast.makeText(getApplicationContext(),ex.getMessage(),Toast.LENGTH_LONG).show();
                }
            }
        });
        // This toast appears on every bind.
        Toast.makeText(getApplicationContext(), "Service start", Toast.LENGTH_SHORT).show();

    }
}
