/*
 * Shows a screen for a carrier text message passed in the intent extras "type" and "text". For "t"
 * messages it reads the sender's number, the transferred amount and the balance; for "c" messages
 * it reads the number that asked to be called back. The number is matched against contacts to find
 * a name. The user can then text or call that number, or close the screen; each of these, and the
 * back key, shows a ready interstitial ad instead of finishing. Any other type leaves the message,
 * name and number blank.
 */
package com.syvefen.ethiopiancaller;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

public class Notification extends AppCompatActivity {
    private String pname = "";
    private String pnumber = "";
    Toast toast;
    private String smsText = "";
    LanguageTool languageTool;
    private String type = "";
    InterstitialAd mInterstitialAd;
    TextView textViewName,textViewPhoneNumber,textViewMessage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before setContentView, so whatever language it sets is already in place when
        // the layout inflates.
        languageTool = new LanguageTool(getBaseContext());
        languageTool.setCurrentLanguage();

        setContentView(R.layout.activity_notification);
        try {
            textViewMessage=(TextView) findViewById(R.id.textViewNotificationMessage);
            textViewName=(TextView) findViewById(R.id.textViewNotificationName);
            textViewPhoneNumber=(TextView) findViewById(R.id.textViewNotificationNumber);

            if (getIntent().getStringExtra("type") != null) {
                type = getIntent().getStringExtra("type");
            }
            if (getIntent().getStringExtra("text") != null) {
                smsText = getIntent().getStringExtra("text");
            }
            String message ="";
            if (type.equals("t")) {
                // The number is read from the piece between the first and second commas; with no
                // comma nothing is filled in.
                String[] text = smsText.split(",");

                String transferredAmount = "";
                String balance = "";
                if (text.length > 1) {
                    pnumber = getPhoneNumberFromString(text[1]);
                    pname = getContactName(pnumber);
                     // The amount comes from the end of the text before the first "birr" and the
                     // balance from the end of the text after it. If "birr" never appears, both
                     // stay empty.
                     text = smsText.toLowerCase().split("birr");
                    if (text.length > 1) {
                        transferredAmount = getTransferAmount(text[0]);
                        balance = getTransferAmount(text[1]);
                    }
                    message = getString(R.string.transferred_balance_for_you) + "\n" + getString(R.string.transferred_amount) + ": " + transferredAmount + " " + getString(R.string.birr) + ".\n" + getString(R.string.current_balance) + ": " + balance + " " + getString(R.string.birr) + ".";

                }

            } else if (type.equals("c")) {
                // The number comes from the text after the first "k to ", the end of "call me back
                // to".
                String[] text = smsText.split("k to ");
                if (text.length > 1) {
                    pnumber = getPhoneNumberFromString(text[1]);
                    pname = getContactName(pnumber);
                    message=getString(R.string.call_me_back_msg);
                }
            }
            textViewMessage.setText(message);
            textViewPhoneNumber.setText(pnumber);
            textViewName.setText(pname);

        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

        loadInterstitialAd();
        loadNativeAd();
    }


    /**
     * Collects digits from the start. Other characters are skipped while the index is 10 or less,
     * and the first one after that ends the scan. For "to 0911223344, x" the digits at indices 3
     * to 12 give "0911223344", and the comma at index 13 stops it.
     */
    private String getPhoneNumberFromString(String text) {
        String phoneNumber = "";
        for (int i = 0; i < text.length(); i++) {
            if (Character.isDigit(text.charAt(i))) {
                phoneNumber += String.valueOf(text.charAt(i));
            } else {
                if (i > 10) {
                    break;
                }
                continue;
            }
        }

        return phoneNumber;
    }

    private String getContactName(String p) {
        String contactName = getString(R.string.no_name);
        Cursor phones = getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        // Numbers of five digits or fewer get the no-name text without a search. Dropping the
        // first digit lets "0911223344" match by its suffix "911223344", so a stored number with a
        // country prefix and spaces is still found once spaces and dashes are removed.
        if (p.length() > 5) {
            p = p.substring(1, p.length());
            while (phones.moveToNext()) {
                if (phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replaceAll(" ", "").replace("-","").endsWith(p)) {
                    contactName = phones.getString(phones
                            .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    break;
                }

            }
        }
        // The cursor is closed on both paths, including when no search was made.
        phones.close();
        return contactName;
    }

    /**
     * Scans backward from the end, putting each digit or dot in front of what it has. Other
     * characters are skipped within the last five positions, and the first one further back ends
     * the scan. For "transferred 50.00 " the trailing space is skipped, "50.00" is gathered, and
     * the space seven from the end stops it.
     */
    private String getTransferAmount(String text) {
        String amt = "";
        for (int i = (text.length() - 1); i >= 0; i--) {
            if (Character.isDigit(text.charAt(i)) || text.charAt(i) == '.') {
                amt = String.valueOf(text.charAt(i)) + amt;
            } else {
                if ((text.length() - i) > 5) {
                    break;
                }
                continue;
            }
        }
        return amt;
    }

    public void sendMessage(View view) {
        try {
            // Opens the messaging app addressed to the number rather than sending anything itself.
            Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", pnumber, null));
            startActivity(smsIntent);
            finishActivity();
        } catch (Exception ex) {
            showMessage(ex.getMessage());
        }
    }

    public void call(View view) {
        try {
            // Only API 23 and up checks the permission at run time here. ACTION_CALL dials at
            // once, with no confirm screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                showMessage("CALL PHONE Permission not granted");
            } else {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + pnumber));
                startActivity(callIntent);
                finishActivity();
            }
        } catch (Exception ex) {
            showMessage(ex.getMessage());
        }
    }

    /**
     * Cancelling the previous toast makes a new message replace it instead of waiting behind it.
     */
    public void showMessage(String msg) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void ok(View view) {
        finishActivity();
    }

    /**
     * When an ad is ready it is shown and the activity stays open; otherwise the activity
     * finishes.
     */
    private void finishActivity() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            finish();
        }
    }

    private void loadInterstitialAd() {
        try {
            final AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
            mInterstitialAd.loadAd(adRequest);
        } catch (Exception ex) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while an ad is ready; otherwise the default handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            return true;
        }

        return super.onKeyDown(keyCode, event);

    }

    /**
     * The ad container is made visible only once an ad has loaded; any error here is ignored so
     * the screen works without an ad.
     */
    private void loadNativeAd() {
        try {
            NativeExpressAdView adView = (NativeExpressAdView) findViewById(R.id.adView);

            final AdRequest adRequest = new AdRequest.Builder().addTestDevice("EMULATOR")
                    .build();

            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    RelativeLayout relativeLayoutAdView = (RelativeLayout) findViewById(R.id.relativeLayoutAdView);
                    relativeLayoutAdView.setVisibility(View.VISIBLE);
                    super.onAdLoaded();
                }
            });
        } catch (Exception ex) {
        }
    }
}
