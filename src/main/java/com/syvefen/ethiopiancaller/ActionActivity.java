/*
 * Shows the action menu for one contact whose name, phone and contact ID arrive as intent extras,
 * and routes each button tap from there. Package and transfer buttons open other activities and
 * pass on the name and phone extras. The dialing buttons build a code string around the number and
 * hand it to the shared MainActivity's call method through the private call helper. Errors are
 * reported as toasts, and showMessage keeps only one of its toasts on screen at a time.
 */
package com.syvefen.ethiopiancaller;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

public class ActionActivity extends AppCompatActivity {
    /**
     * Filled from the 'name', 'phone' and 'id' extras in onCreate, and each stays null when its
     * extra is missing; stringContactID is stored but never passed on.
     */
    String stringName, stringPhoneNumber, stringContactID;
    /**
     * Last toast made by showMessage, kept so the next message can cancel it.
     */
    Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.getString("name") != null) {
                stringName = extras.getString("name");
            }
            if (extras.getString("phone") != null) {
                stringPhoneNumber = extras.getString("phone");
            }
            if (extras.getString("id") != null) {
                stringContactID = extras.getString("id");
            }
        }
        // A missing extra prints as the text null, so an intent with no extras gives the title
        // null[null].
        setTitle(stringName + "[" + stringPhoneNumber + "]");
        loadAd();
    }

    public void c(View view) {
    }

    /**
     * Opens SmsPackage with the name and phone extras. internetPackage, contactDetail (which opens
     * BalanceTransfer), voicePackages and chargePhone follow the same pattern, and each shows a
     * start failure's message as a short toast.
     */
    public void smsPackages(View view) {
        //show sms packages
        try {
            Intent intent = new Intent(this, SmsPackage.class);
            intent.putExtra("name", stringName);
            intent.putExtra("phone", stringPhoneNumber);
            startActivity(intent);
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void internetPackage(View view) {
        //show internet packages
        try {
            Intent intent = new Intent(this, InternetPackage.class);
            intent.putExtra("name", stringName);
            intent.putExtra("phone", stringPhoneNumber);
            startActivity(intent);
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void contactDetail(View view) {
        try {
            Intent intent = new Intent(this, BalanceTransfer.class);
            intent.putExtra("name", stringName);
            intent.putExtra("phone", stringPhoneNumber);
            startActivity(intent);
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void voicePackages(View view) {
        try {
            Intent intent = new Intent(this, VoicePackage.class);
            intent.putExtra("name", stringName);
            intent.putExtra("phone", stringPhoneNumber);
            startActivity(intent);
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void chargePhone(View view) {
        try {
            Intent intent = new Intent(this, ChargePhone.class);
            intent.putExtra("name", stringName);
            intent.putExtra("phone", stringPhoneNumber);
            startActivity(intent);
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void voiceMessage(View view) {
        // With number 0911 the dialed string is 8860911.
        call("886" + stringPhoneNumber);
    }

    public void callMeBack(View view) {
        // With number 0911 the dialed string is *807*0911#.
        call("*807*" + stringPhoneNumber + "#");
    }


    public void sendMessage(View view) {
        try {
            // Build an sms: Uri with the phone number and open it in the messaging app
            Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", stringPhoneNumber.toString(), null));
            startActivity(smsIntent);
        } catch (Exception ex) {
            // A null stringPhoneNumber makes the toString call above throw, so a missing phone
            // extra ends here as an Error:- toast.
            showMessage("Error:-" + ex.getMessage());
        }
    }

    public void copyPhoneNumber(View view) {

        // android.content.ClipboardManager and ClipData need API 11, so older devices get a fixed
        // toast instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The phone number serves as both the clip label and its text.
                ClipData clip = ClipData.newPlainText(stringPhoneNumber, stringPhoneNumber);
                clipboard.setPrimaryClip(clip);
                showMessage(getString(R.string.contact_ready_to_paste));
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Your Device can't able to copy", Toast.LENGTH_LONG).show();
        }
    }


    private void call(String num) {
        try {
            // The shared MainActivity does the dialing, and any exception raised while getting or
            // using it is shown through showMessage.
            MainActivity mainActivity = MainActivity.instance();
            mainActivity.call(num);
        } catch (Exception ex) {
            showMessage(ex.getMessage());
        }
    }

    public void showMessage(String msg) {
        // Cancelling the previous toast makes rapid messages replace each other instead of
        // queueing.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Requests an ad into adView and makes relativeLayoutAdView visible only when onAdLoaded
     * fires, so without an ad the container keeps the visibility the layout gave it; exceptions
     * during setup are ignored.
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
