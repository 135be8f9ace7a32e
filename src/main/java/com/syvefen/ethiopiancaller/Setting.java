/*
 * Lets the user pick English or Amharic. onCreate checks the radio button for the stored language,
 * and saveChange stores the checked choice and returns to the caller. Amharic is refused on
 * Android versions older than Ice Cream Sandwich, and the screen then stays open. A native ad
 * loads below and is shown once it arrives.
 */
package com.syvefen.ethiopiancaller;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

public class Setting extends AppCompatActivity {
    RadioButton radioButtonAmharic,radioButtonEnglish;
    Toast toast;
    /**
     * English is the default until the stored value is read.
     */
    int LANGUAGE_CODE=LanguageTool.LANGUAGE_ENGLISH;
    LanguageTool languageTool;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        try{
            radioButtonAmharic=(RadioButton) findViewById(R.id.radioButtonAmharic);
            radioButtonEnglish=(RadioButton)findViewById(R.id.radioButtonEnglish);
            languageTool=new LanguageTool(this);
            // Any stored value other than the Amharic code checks the English button.
            LANGUAGE_CODE=languageTool.getLanguage();
            if(LANGUAGE_CODE==LanguageTool.LANGUAGE_AMHARIC){
                radioButtonAmharic.setChecked(true);
            }
            else{
                radioButtonEnglish.setChecked(true);
            }

        }
        catch (Exception ex){
            showMessage(ex.getMessage());
        }
        loadNativeAd();
    }
    public void saveChange(View view) {
        try {
            // The newly chosen button is tested, so Amharic is not saved on an old device.
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.ICE_CREAM_SANDWICH && radioButtonAmharic.isChecked()){
                Toast.makeText(getApplicationContext(), "Your android version does n’t support for Amharic language.", Toast.LENGTH_SHORT).show();
            }
            else {
                // English is saved only when its button is checked; in every other case Amharic is
                // saved.
                if(radioButtonEnglish.isChecked()){
                    languageTool.setLanguage(LanguageTool.LANGUAGE_ENGLISH);
                }
                else{
                    languageTool.setLanguage(LanguageTool.LANGUAGE_AMHARIC);
                }
                Intent data=new Intent();
                // The caller receives result code 20 with an empty intent, and the screen closes.
                setResult(20,data);
                finish();
            }
        }
        catch (Exception ex){
            showMessage(ex.getMessage());
        }
    }
    /**
     * Cancelling the previous toast makes a new message replace it instead of waiting behind it.
     */
    public void showMessage(String msg){
        if(toast!=null){
            toast.cancel();
        }
        toast=Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * The ad container is made visible only from onAdLoaded; failures here are ignored so the
     * screen still works without an ad.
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
