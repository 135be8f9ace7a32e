/*
 * Asks for an amount to transfer to the contact given by the name and phone extras and confirms it
 * in a ConfirmDialog. On OK, the shared MainActivity dials a code built from the number and the
 * amount. The title is set only when an extras bundle exists.
 */
package com.syvefen.ethiopiancaller;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

public class BalanceTransfer extends AppCompatActivity {
    /**
     * Empty defaults keep the dial string and dialog text free of null when an extra is missing.
     */
    String stringName = "", stringPhoneNumber = "";
    EditText editText;
    Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_transfer);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.getString("name") != null) {
                stringName = extras.getString("name");
            }
            if (extras.getString("phone") != null) {
                stringPhoneNumber = extras.getString("phone");
            }
            setTitle(stringName + "[" + stringPhoneNumber + "]");
        }
        editText = (EditText) findViewById(R.id.editText);

        loadAd();
    }

    public void onClickTransfer(View view) {
        try {
            // An empty field only shows the fill_amount message, and nothing is dialed.
            if (editText.getText().length() == 0) {
                showMessage(getString(R.string.fill_amount));
            } else {
                String msgDialog = getString(R.string.sure_to_transfer);
                // With amount 50 and number 0911, the second dialog line reads "50 <birr> <for_>
                // name[0911]", built from the string resources.
                msgDialog += "\n" + editText.getText().toString() + " " + getString(R.string.birr) + " " + getString(R.string.for_) + " " + stringName + "[" + stringPhoneNumber + "]";
                ConfirmDialog confirmDialog = new ConfirmDialog(this);
                confirmDialog.showDialog(msgDialog);
                // The listener is set after showDialog; this works because ConfirmDialog looks it
                // up only when OK is tapped.
                confirmDialog.setOnOkListner(new ConfirmDialog.onOkListner() {
                    @Override
                    public void onOk() {
                        MainActivity mainActivity = MainActivity.instance();
                        // The amount is read again when OK is tapped, so amount 50 and number 0911
                        // dial *806*0911*50#.
                        mainActivity.call("*806*" + stringPhoneNumber + "*" + editText.getText().toString() + "#");
                    }
                });
            }
        } catch (Exception ex) {
            showMessage(ex.getMessage());
        }
    }

    /**
     * Cancels the previous toast first, so only the latest message stays visible.
     */
    public void showMessage(String msg) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Makes the ad container visible only after an ad loads; exceptions during setup are ignored.
     */
    private void loadAd() {
        try {
            NativeExpressAdView mAdView = (NativeExpressAdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("EMULATOR")
                    .build();
            mAdView.loadAd(adRequest);

            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.relativeLayoutAdView);
                    adContainer.setVisibility(View.VISIBLE);
                    super.onAdLoaded();
                }
            });
        } catch (Exception ex) {
        }
    }
}
