/*
 * Builds one Dialog from dialog_layout in the constructor and shows that same instance on each
 * showDialog call, reporting any exception from show as a long toast.
 */
package com.syvefen.ethiopiancaller;

import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

public class DialogClass {
    private Context context;
    private Dialog dialog;

    public DialogClass(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_layout);
    }

    public void showDialog() {
        try {
            dialog.show();
        } catch (Exception ex) {
            Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
