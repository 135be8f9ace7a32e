/*
 * Shows a confirm_dialog without a title, holding a message and OK and Cancel buttons, and calls
 * the registered onOkListner when OK is tapped. Each showDialog call builds a new Dialog. Both
 * buttons dismiss it, and only OK reaches the listener.
 */
package com.syvefen.ethiopiancaller;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class ConfirmDialog {
    private Context context;
    private ConfirmDialog.onOkListner onOkListner;

    public ConfirmDialog(Context context) {
        this.context = context;

    }

    public void showDialog(String msg) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.confirm_dialog);
        TextView  textViewDialogMessage= (TextView) dialog.findViewById(R.id.textViewDialogMessage);

        textViewDialogMessage.setText(msg);
        Button btnOk = (Button) dialog.findViewById(R.id.buttonDialoOk);
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The listener is looked up when OK is clicked, so callers may register it after
                // showDialog; if none is set, OK just closes the dialog.
                onOk();
                dialog.dismiss();
            }
        });
        Button btnCancel = (Button) dialog.findViewById(R.id.buttonDialogCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void onOk() {
        if (onOkListner != null) {
            onOkListner.onOk();
        }
    }

    public void setOnOkListner(onOkListner onOkListner) {
        this.onOkListner = onOkListner;
    }


    public interface onOkListner {
        public void onOk();
    }

}
