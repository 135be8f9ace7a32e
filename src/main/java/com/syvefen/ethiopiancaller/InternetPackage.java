package com.syvefen.ethiopiancaller;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

public class InternetPackage extends AppCompatActivity {

    String stringName          = "";
    String stringPhoneNumber   = "";
    boolean isForMe            = false;
    String msgConfirm          = "";
    String ussdOption          = "";
    private String ussdPrefix;
    private String finalUSSD   = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internet_package);

        //read target name and phone from intent extras; no extras means the package is for this phone
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            if(bundle.getString("name") != null) {
                stringName = bundle.getString("name");
            }
            if(bundle.getString("phone") != null) {
                stringPhoneNumber = bundle.getString("phone");
            }
        }else{
            // An intent with no extras at all marks the package as for this phone; an intent with
            // extras but no name or phone is treated as for someone else with empty strings.
            isForMe = true;
        }

        if(isForMe){
            // Prefix for buying for this phone; the other-number prefix differs and its code needs
            // the target number appended in call().
            ussdPrefix = "*999*1*1*2*";
        }
        else{
            ussdPrefix = "*999*1*2*2*";
            setTitle(stringName + "[" + stringPhoneNumber + "]");
        }

        loadAd();
    }

    /** called when user clicks - 5 birr ussd constant */
    public void birr5(View view){
        // Each button sets only the package segment of the code; prefix and target suffix come
        // from onCreate and call().
        ussdOption = "1*1*";
        msgConfirm = getConfirmMessage(R.string.internet_5_birr);
        call();
    }

    /** called when user clicks - 10 birr ussd constant */
    public void birr10(View view){
        ussdOption = "1*2*";
        msgConfirm = getConfirmMessage(R.string.internet_10_birr);
        call();
    }

    /** called when user clicks - 15 birr ussd constant */
    public void birr15(View view){
        ussdOption = "1*3*";
        msgConfirm = getConfirmMessage(R.string.internet_15_birr);
        call();
    }

    /** called when user clicks - 20 birr ussd constant */
    public void birr20(View view){
        ussdOption = "2*1*";
        msgConfirm = getConfirmMessage(R.string.internet_20_birr);
        call();
    }

    /** called when user clicks - 50 birr ussd constant */
    public void birr50(View view){
        ussdOption = "2*2*";
        msgConfirm = getConfirmMessage(R.string.internet_50_birr);
        call();
    }

    /** called when user clicks - 85 birr ussd constant */
    public void birr85(View view){
        ussdOption = "3*1*";
        msgConfirm = getConfirmMessage(R.string.internet_85_birr);
        call();
    }

    /** called when user clicks - 165 birr ussd constant */
    public void birr165(View view){
        ussdOption = "3*2*";
        msgConfirm = getConfirmMessage(R.string.internet_165_birr);
        call();
    }

    /** called after user selects ussd code - show confirm dialog and call */
    private void call(){
        String ussdTarget;
        if(isForMe)
            ussdTarget = "1#";
        else
            ussdTarget = stringPhoneNumber + "*1#";

        // The dialed code is prefix + package + target suffix, e.g. for someone else with number
        // 0911: "*999*1*2*2*" + "1*1*" + "0911*1#" gives "*999*1*2*2*1*1*0911*1#"; for this phone
        // the suffix is just "1#".
        finalUSSD = ussdPrefix + ussdOption + ussdTarget;
        //show USSD confirm dialog
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.showDialog(msgConfirm);
        dialog.setOnOkListner(new ConfirmDialog.onOkListner() {
            @Override
            public void onOk() {
                //call MainActivity to do USSD call
                MainActivity inst = MainActivity.instance();
                // Reads finalUSSD when OK is pressed, not when the dialog opens, so the field must
                // not be overwritten between showing the dialog and the click.
                inst.call(finalUSSD);
            }
        });
    }

    /** load native ad and show its container once loaded */
    private void loadAd(){
        // Any failure finding or loading the ad view is ignored so the screen still works without
        // ads.
        try {
            NativeExpressAdView adView = (NativeExpressAdView) findViewById(R.id.adView);
            AdRequest ar = new AdRequest.Builder().addTestDevice("EMULATOR").build();
            adView.loadAd(ar);
            adView.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded() {
                    RelativeLayout relativeLayoutAdView= (RelativeLayout) findViewById(R.id.relativeLayoutAdView);
                    // The ad container stays hidden until an ad actually loads, so a failed load
                    // leaves no empty space.
                    relativeLayoutAdView.setVisibility(View.VISIBLE);
                    super.onAdLoaded();
                }
            });
        }
        catch (Exception ex){
        }
    }

    /** return confirm message to user for USSD code */
    private String getConfirmMessage(int stringResourceID){
        String value = "";
        try{
            value = getString(R.string.confrim_message)+ " "+
                    getString(R.string.internet_package)+ " "+
                    getString(stringResourceID) + " " +
                    getString(R.string.for_);
            if(isForMe){
                value += " " +getString(R.string.you);
            }
            else{
                // Falls back to the phone number when no name was passed, so the message always
                // names a target.
                if(stringName.length() > 0){
                    value += " "+ stringName;
                }
                else{
                    value += " " + stringPhoneNumber;
                }
            }
            value +="?";
        }
        catch (Exception ex){
            // On failure the message built so far, possibly empty, is still returned and shown in
            // the dialog.
            Toast.makeText(getApplicationContext(),ex.getMessage(),Toast.LENGTH_SHORT).show();
        }
        return value;
    }
}
