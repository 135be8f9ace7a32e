/*
 * Lets the user buy an SMS package for themselves or for a contact passed in the launching intent,
 * by dialling a USSD code after a confirmation dialog. onCreate picks the mode and the code
 * prefix. Each package button stores its option digits and message, then call() joins prefix,
 * option and target into finalUSSD. The dialog's OK listener reads that shared field and hands the
 * code to MainActivity. An ad is also requested, and its container is revealed only once an ad
 * loads.
 */
package com.syvefen.ethiopiancaller;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

public class SmsPackage extends AppCompatActivity {
    /**
     * Contact name and number from the intent extras; each stays empty when its extra is missing.
     */
    String stringName = "";
    String stringPhoneNumber = "";
    /**
     * True only when the activity starts with no extras at all, so an intent with extras but no
     * phone still counts as a contact with an empty number.
     */
    boolean isForMe = false;
    private String ussdPrefix;
    String msgConfirm = "";
    String ussdOption = "";
    /**
     * call() writes this and the OK listener reads it later, so the listener dials whatever code
     * the most recent call() built.
     */
    private String finalUSSD = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_package);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.getString("name") != null)
                stringName = extras.getString("name");

            if (extras.getString("phone") != null)
                stringPhoneNumber = extras.getString("phone");
        } else {
            isForMe = true;
        }

        if (isForMe) {
            ussdPrefix = "*999*1*1*3*";
        } else {
            ussdPrefix = "*999*1*2*3*";
            // With no name extra the title begins directly with the bracketed number.
            setTitle(stringName + "[" + stringPhoneNumber + "]");
        }

        loadAd();
    }

    /**
     * Each package button sets the option digits and its message, then dials. ussdOption must be set
     * before call(), which reads it.
     */
    public void birr2(View view) {
        ussdOption = "1*1*";
        msgConfirm = getConfirmMessage(R.string.sms_birr_2);
        call();
    }

    public void birr3(View view) {
        ussdOption = "1*2*";
        msgConfirm = getConfirmMessage(R.string.sms_birr_3);
        call();
    }

    public void birr5(View view) {
        ussdOption = "1*3*";
        msgConfirm = getConfirmMessage(R.string.sms_birr_5);
        call();
    }

    public void birr10(View view) {
        ussdOption = "2*1*";
        msgConfirm = getConfirmMessage(R.string.sms_birr_10);
        call();
    }

    public void birr15(View view) {
        ussdOption = "2*2*";
        msgConfirm = getConfirmMessage(R.string.sms_birr_15);
        call();
    }

    public void birr30(View view) {
        ussdOption = "3*1*";
        msgConfirm = getConfirmMessage(R.string.sms_birr_30);
        call();
    }

    public void birr50(View view) {
        ussdOption = "3*2*";
        msgConfirm = getConfirmMessage(R.string.sms_birr_50);
        call();
    }

    // Builds the USSD code (base + package option + target) and dials it after confirmation
    private void call() {
        String ussdTarget;
        if (isForMe) {
            // Self example: birr2 gives *999*1*1*3* + 1*1* + 1# = *999*1*1*3*1*1*1#.
            ussdTarget = "1#";
        } else {
            // The contact number is inserted exactly as received.
            ussdTarget = stringPhoneNumber + "*1#";
        }
        finalUSSD = ussdPrefix + ussdOption + ussdTarget;

        ConfirmDialog dialog = new ConfirmDialog(SmsPackage.this);
        dialog.showDialog(msgConfirm);
        // Dialling happens only inside this listener, never directly in call().
        dialog.setOnOkListner(new ConfirmDialog.onOkListner() {
            @Override
            public void onOk() {
                MainActivity inst = MainActivity.instance();
                inst.call(finalUSSD);
            }
        });
    }

    private void loadAd() {
        try {

            final NativeExpressAdView adView = (NativeExpressAdView) findViewById(R.id.adView);
            // Any failure while finding the view or loading the ad is caught and ignored, so the
            // screen still works without an ad.
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("EMULATOR").build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The container is shown only after an ad arrives, not when the request is
                    // made.
                    RelativeLayout rl = (RelativeLayout) findViewById(R.id.relativeLayoutAdView);
                    rl.setVisibility(View.VISIBLE);
                    super.onAdLoaded();
                }
            });
        } catch (Exception e) {
        }
    }

    private String getConfirmMessage(int stringResourceID) {
        String value = "";
        try {
            // Parts are joined with spaces in a fixed order: confirm text, package word, amount,
            // "for", then the target, and finally a question mark.
            value = getString(R.string.confrim_message) + " " + getString(R.string.sms_package) + " " + getString(stringResourceID) + " " + getString(R.string.for_);
            if (isForMe) {
                value += " " + getString(R.string.you);
            } else {
                // Falls back to the number when no name was passed.
                if (stringName.length() > 0) {
                    value += " " + stringName;
                } else {
                    value += " " + stringPhoneNumber;
                }
            }

            value += "?";
        } catch (Exception ex) {
            // On failure the error is toasted, and whatever text was built so far is returned.
            // This is empty if the first concatenation failed.
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

        return value;
    }
}
