/*
 * Lets the user buy a voice package for themselves or for a contact passed in the intent extras.
 * onCreate sets the mode and prefix, and each button sets ussdOption and msgConfirm before call().
 * call() builds finalUSSD, shows the confirmation, and registers a listener that passes the code
 * to MainActivity. An ad loads in the background and its container appears once the ad arrives.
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

public class VoicePackage extends AppCompatActivity {
    String stringName = "";
    String stringPhoneNumber = "";
    /**
     * Set only when the intent has no extras, which selects the self prefix and the 1# target.
     */
    boolean isForMe = false;
    private String ussdPrefix;
    String msgConfirm = "";
    String ussdOption = "";
    private String finalUSSD = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_package);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.getString("name") != null)
                stringName = extras.getString("name");

            if (extras.getString("phone") != null)
                stringPhoneNumber = extras.getString("phone");

            // A missing name is replaced by the number, so the title reads number[number] and the
            // message names the contact by number.
            if (stringName.isEmpty()) {
                stringName = stringPhoneNumber;
            }
        } else {
            isForMe = true;
        }

        if (isForMe) {
            ussdPrefix = "*999*1*1*1*";
        } else {
            // The title is set only in contact mode; self mode keeps the default title.
            ussdPrefix = "*999*1*2*1*";
            setTitle(stringName + "[" + stringPhoneNumber + "]");
        }

        loadAd();
    }

    /**
     * The option digits are set before call(), which reads ussdOption to build the code.
     */
    public void voice1(View view) {

        ussdOption = "1*1*";
        msgConfirm = getConfirmMessage(R.string.voice1);

        call();
    }

    public void voice2(View view) {

        ussdOption = "1*2*";
        msgConfirm = getConfirmMessage(R.string.voice2);
        call();
    }


    public void voice3(View view) {

        // For a contact number N this option yields *999*1*2*1*2*1*N*1#.
        ussdOption = "2*1*";
        msgConfirm = getConfirmMessage(R.string.voice3);
        call();
    }

    private String getConfirmMessage(int stringResourceID) {
        String value = "";
        try {
            // The message has the same word order as the SMS screen but uses the voice package
            // label.
            value = getString(R.string.confrim_message) + " " + getString(R.string.voice_package) + " " + getString(stringResourceID) + " " + getString(R.string.for_);
            if (isForMe) {
                value += " " + getString(R.string.you);
            } else {
                if (stringName.length() > 0) {
                    value += " " + stringName;
                } else {
                    value += " " + stringPhoneNumber;
                }
            }

            value += "?";
        } catch (Exception ex) {
            // The error text is toasted, and the partial or empty message is still returned and
            // shown.
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

        return value;
    }

    // Builds the USSD code (base + package option + target) and dials it after confirmation
    private void call() {
        String ussdTarget;
        if (isForMe) {
            ussdTarget = "1#";
        } else {
            // The contact number is embedded unchanged before the closing *1#.
            ussdTarget = stringPhoneNumber + "*1#";
        }
        finalUSSD = ussdPrefix + ussdOption + ussdTarget;

        ConfirmDialog dialog = new ConfirmDialog(VoicePackage.this);
        dialog.showDialog(msgConfirm);
        dialog.onOk();
        // The listener reads finalUSSD when it runs, so it uses the latest code built by call().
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
            // Any exception in ad setup is caught and ignored, so the package buttons still work.
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("EMULATOR").build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The ad container is revealed only once an ad has loaded.
                    RelativeLayout rl = (RelativeLayout) findViewById(R.id.relativeLayoutAdView);
                    rl.setVisibility(View.VISIBLE);
                    super.onAdLoaded();
                }
            });
        } catch (Exception e) {
        }
    }
}
