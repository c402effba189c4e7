/*
 * ShowMsg builds and shows a new short toast from the stored context on each call, instead of
 * showing this Toast instance itself.
 */
package com.app.harmonywinner.utils;

import android.content.Context;
import android.widget.Toast;

public class ShowToast extends Toast {
    Context ctx;

    public ShowToast(Context context) {
        super(context);
        ctx = context;
    }

    public void ShowMsg(String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }
}
