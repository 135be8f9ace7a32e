/*
 * Reads a card number from editText and has the shared MainActivity dial it, either for the device
 * itself or for the contact passed in the name and phone extras. onCreate decides which case
 * applies. An intent with no extras bundle sets isForMe, and then onClickChargePhone dials at
 * once; otherwise it first asks for confirmation in a ConfirmDialog and dials only on OK.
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

public class ChargePhone extends AppCompatActivity {
    String stringName = "", stringPhoneNumber = "";
    /**
     * True only when the intent had no extras bundle; extras without name or phone still count as
     * a charge for a contact, with empty strings.
     */
    boolean isForMe = false;
    EditText editText;
    Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_phone);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.getString("name") != null) {
                stringName = extras.getString("name");
            }
            if (extras.getString("phone") != null) {
                stringPhoneNumber = extras.getString("phone");
            }
            setTitle(stringName + "[" + stringPhoneNumber + "]");
        } else {
            isForMe = true;
        }

        editText = (EditText) findViewById(R.id.editText);

        loadAd();
    }

    public void onClickChargePhone(View view) {
        try {
            // An empty field only shows fill_the_card_number, and nothing is dialed.
            if (editText.getText().length() == 0) {
                showMessage(getString(R.string.fill_the_card_number));
            } else if (isForMe) {
                MainActivity instance = MainActivity.instance();
                // Card 1234 dials *805*1234#, with no confirmation step.
                instance.call("*805*" + editText.getText().toString() + "#");
            } else {
                String msgDialog = getString(R.string.are_you_sure_to_send_card);
                msgDialog += "\n" + getString(R.string.for_) + " " + stringName + "[" + stringPhoneNumber + "]";
                ConfirmDialog confirmDialog = new ConfirmDialog(this);
                confirmDialog.showDialog(msgDialog);
                confirmDialog.setOnOkListner(new ConfirmDialog.onOkListner() {
                    @Override
                    public void onOk() {
                        MainActivity instance = MainActivity.instance();
                        // The card text is read when OK is tapped, so card 1234 for number 0911
                        // dials *805*2*0911*1234#.
                        instance.call("*805*2*" + stringPhoneNumber + "*" + editText.getText() + "#");
                    }
                });
            }
        } catch (Exception ex) {
            // This uses a new toast rather than showMessage, so it neither cancels nor replaces
            // the toast that showMessage tracks.
            Toast.makeText(getApplicationContext(), "Error:- " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    public void showMessage(String msg) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Makes relativeLayoutAdView visible only once an ad loads; exceptions during setup are
     * ignored.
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
