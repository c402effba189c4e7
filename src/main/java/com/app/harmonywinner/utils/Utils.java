/*
 * Collects static UI helpers for snackbars and toasts, hiding the keyboard, checking emails and
 * launching other apps. It also loads an HTML string into a WebView that sends any navigation away
 * from that content to an external app.
 */
package com.app.harmonywinner.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

public class Utils {
    public static void showSnackBar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public static void showToast(Context mContext, String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
    }

    public static void hideKeyboard(Activity activity) {
        // Does nothing unless a focused view with a window token exists. Any exception is logged
        // under the activity's class name instead of being thrown.
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            //Find the currently focused view, so we can grab the correct window token from it.
            View view = activity.getCurrentFocus();
            if (view != null) {
                IBinder binder = view.getWindowToken();
                if (binder != null && imm != null) {
                    imm.hideSoftInputFromWindow(binder, 0);
                }
            }
        } catch (Exception e) {
            Log.e(activity.getClass().getSimpleName() + " hideKeyBoard", e.toString());
        }
    }

    public static boolean checkEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
    public static void openWebPage(String url, Context context) {
        Uri webpage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        // NEW_TASK lets this start from a non-activity context such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // resolveActivity returns null when no app handles the intent. In that case the call is
        // skipped, which avoids an ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }


    public static void openShareIntent(Context context) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "");
        sharingIntent.setType("text/plain");
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (sharingIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(sharingIntent);
        }
    }

    public static void loadWebView(WebView mWebView, Context context, String data, final ProgressBar progressBar) {
        // Loading about:blank and then clearing the cache and history drops the previous page, so
        // back navigation cannot return to it.
        mWebView.loadUrl("about:blank");
        mWebView.clearCache(true);
        mWebView.clearHistory();
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // For example, progress 40 shows the bar and progress 100 hides it.
                if (progress < 100) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The WebView handles only a URL equal to the data string. Any other URL, such as
                // a tapped https link, opens in an external app, and returning true keeps the
                // WebView on its current content.
                if (url.equals(data)) {
                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    Utils.openWebPage(url, context);
                    return true;
                }
            }

        });

        // A null encoding means the data is not treated as base64, and the charset is taken from
        // the MIME type.
        mWebView.loadData(data, "text/html; charset=UTF-8", null);
    }
}
