/*
 * Wraps one private SharedPreferences file that holds the user ID, token and profile picture as
 * strings. Each store method writes a single key synchronously with commit. Each getter returns an
 * empty string when its key was never stored, so an empty value and an absent value look the same.
 */
package com.app.harmonywinner.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefrences {

    SharedPreferences pref;

    /**
     * Reassigned on every store call, so it refers only to the editor of the most recent write.
     */
    SharedPreferences.Editor editor;

    Context context;

    /**
     * Only this app can read the file.
     */
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    private static final String PREF_NAME = "HarmonyWinner";

    public static final String PREF_PROFILE_PIC = "PROFILE_PIC";
    public static final String PREF_USERID = "USERID";
    public static final String PREF_TOKEN = "TOKEN";

    public Prefrences(Context context) {
        this.context = context;
        // Android caches preference files by name within the process, so separate instances with
        // this name share the same data.
        pref = this.context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
    }


    public void storeUserId(String Value) {
        editor = pref.edit();
        editor.putString(PREF_USERID, Value);
        editor.commit();
    }

    public String getUserId() {
        return pref.getString(PREF_USERID, "");
    }

    public void storeTOKEN(String Value) {
        editor = pref.edit();
        editor.putString(PREF_TOKEN, Value);
        editor.commit();
    }

    public String getTOKEN() {
        return pref.getString(PREF_TOKEN, "");
    }

    public void storePROFILE_PIC(String Value) {
        editor = pref.edit();
        editor.putString(PREF_PROFILE_PIC, Value);
        editor.commit();
    }

    public String getPROFILE_PIC() {
        return pref.getString(PREF_PROFILE_PIC, "");
    }

}
