/*
 * Stores the chosen app language as a code and applies it to the app's resources. setLanguage
 * writes the code as a string under "language" in the private "pref" preferences; getLanguage
 * reads it back, falling back to English when absent or unreadable. setCurrentLanguage maps the
 * stored code to a Locale and updates the context's resource configuration, so strings loaded
 * afterwards follow it.
 */
package com.syvefen.ethiopiancaller;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.util.Locale;

public class LanguageTool {
    public static final int LANGUAGE_AMHARIC    = 1;
    public static final int LANGUAGE_ENGLISH    = 2;
    SharedPreferences sharedpreferences;
    private Context context;
    public LanguageTool(Context context){
        this.context = context;
    }
    /**
     * commit() writes synchronously, so a getLanguage call right after sees the new value.
     */
    public void setLanguage(int LANGUAGE_CODE){
        sharedpreferences = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("language",String.valueOf(LANGUAGE_CODE));
        editor.commit();
    }

    public void setCurrentLanguage(){
        try {
            int LANGUAGE_CODE = getLanguage();
            String LANG = "";
            // Only the Amharic code gives "am"; English and any unknown code leave LANG empty.
            if(LANGUAGE_CODE == LanguageTool.LANGUAGE_AMHARIC)
                LANG = "am";

            Locale locale = new Locale(LANG);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        }
        catch (Exception ex){}
    }
    public int getLanguage(){
        //default value is english language
        int LANGUAGE_CODE = LanguageTool.LANGUAGE_ENGLISH;
        try {
            sharedpreferences = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
            if (sharedpreferences.contains("language")) {
                // Example: a stored "1" returns LANGUAGE_AMHARIC; non-numeric text throws, is
                // caught, and English is returned.
                LANGUAGE_CODE = Integer.parseInt(sharedpreferences.getString("language",String.valueOf(LanguageTool.LANGUAGE_ENGLISH)));
            }
        }
        catch (Exception ex){}
        return LANGUAGE_CODE;
    }
}
