/*
 * Builds the shared helpers once in onCreate and publishes them as static fields. Any component
 * can then reach preferences, validation and toasts without passing them around. The fields stay
 * null until onCreate has run.
 */
package com.app.harmonywinner.applicationclass;

import android.app.Application;
import android.content.Context;

import com.app.harmonywinner.utils.FieldValidation;
import com.app.harmonywinner.utils.Prefrences;
import com.app.harmonywinner.utils.ShowToast;

public class MyApplication extends Application {
    public static Context context;
    public static Prefrences preference;    //Store value in shared preferences
    public static ShowToast toast; // for show msg
    public static FieldValidation validation;   //Field Validation

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context is stored so that none of these long-lived statics holds onto an
        // activity.
        context = getApplicationContext();

        preference = new Prefrences(getApplicationContext());
        validation = new FieldValidation();

        toast = new ShowToast(getApplicationContext());
    }
}
