/*
 * Tests admin login and logout through MainActivity and LoginActivity. It checks the menu items
 * each state shows and the user id kept in MyApplication.preference. Login is tried with a missing
 * password, a wrong password and an erroring server, and finally with the right details.
 */
package com.app.harmonywinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.Menu;
import android.widget.EditText;

import com.app.harmonywinner.activities.LoginActivity;
import com.app.harmonywinner.activities.MainActivity;
import com.app.harmonywinner.applicationclass.MyApplication;
import com.app.harmonywinner.utils.Config;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends WithBackend {

    /**
     * Add and logout show only when logged in, login only when not, and download never shows on
     * the main screen.
     */
    private static void assertMenu(MainActivity main, boolean loggedIn) {
        Menu menu = menu(main);
        assertEquals(loggedIn, menu.findItem(R.id.item_add).isVisible());
        assertFalse(menu.findItem(R.id.item_download).isVisible());
        assertEquals(!loggedIn, menu.findItem(R.id.item_login).isVisible());
        assertEquals(loggedIn, menu.findItem(R.id.item_logout).isVisible());
    }

    @Test
    public void loginChecksFieldsAndPasswordThenStoresAdmin() throws Exception {
        MainActivity main = start();
        assertMenu(main, false);
        // Both the login text and the login menu item lead to LoginActivity; a fresh MainActivity
        // is started to try the second path.
        main.findViewById(R.id.textviewLogin).performClick();
        next(main, LoginActivity.class);
        main = start();
        shadowOf(main).clickMenuItem(R.id.item_login);
        LoginActivity login = next(main, LoginActivity.class);
        EditText name = login.findViewById(R.id.edtUserName);
        EditText password = login.findViewById(R.id.edtPassword);

        name.setText("admin");
        // Keeping the latest dialog before the click lets the test prove that the missing-password
        // check sends no request.
        Dialog shown = ShadowDialog.getLatestDialog();
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Please enter password", ShadowToast.getTextOfLatestToast());
        assertSame("no request is sent", shown, ShadowDialog.getLatestDialog());

        password.setText("wrong");
        login.findViewById(R.id.btnLogin).performClick();
        // A false status shows the server's message and stores no id, so getUserId stays empty.
        waitFor(() -> "Invalid user name or password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", MyApplication.preference.getUserId());

        password.setText("harmony123");
        // An error reply gives the generic message; Config.domain is then reset so the last click
        // reaches the working backend.
        HttpServer failing = errorServer();
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> login.getString(R.string.message_something_wrong).equals(ShadowToast.getTextOfLatestToast()));
        failing.stop(0);
        Config.domain = backend.url();
        login.findViewById(R.id.btnLogin).performClick();
        assertMenu(next(login, MainActivity.class), true);
        // The stored id is the aid from the reply, 1 for this admin.
        assertEquals("1", MyApplication.preference.getUserId());
    }

    @Test
    public void logoutClearsAdminAndShowsLogin() throws Exception {
        MyApplication.preference.storeUserId("1");
        MainActivity main = start();
        assertMenu(main, true);
        // Logout clears the stored id and finishes this screen, and the next MainActivity's menu
        // shows login again.
        shadowOf(main).clickMenuItem(R.id.item_logout);
        assertEquals("", MyApplication.preference.getUserId());
        assertTrue(main.isFinishing());
        assertMenu(next(main, MainActivity.class), false);
    }
}
