/*
 * Runs MainActivity against the test backend and prints each contest name it lists, so the app can
 * be watched starting without asserting anything.
 */
package com.app.harmonywinner;

import android.view.View;

import com.app.harmonywinner.activities.MainActivity;
import com.app.harmonywinner.constants.Constants;

import org.junit.Test;

/**
 * Starts the app in Robolectric against the backend stand-in and prints the contest list that it
 * shows: mvn -q test -Dtest=StartApp (by its name, the tests' run leaves it out).
 */
public class StartApp extends WithBackend {

    @Test
    public void launch() throws Exception {
        MainActivity main = start();
        // Waits for either loaded contests or the no-record text, so an empty backend still ends
        // the wait and then prints no rows.
        waitFor(() -> !Constants.ContestListArray.isEmpty() || main.findViewById(R.id.txtNorecord).getVisibility() == View.VISIBLE);
        System.out.println("Harmony Winners started against the backend stand-in at " + backend.url());
        for (View row : rows(main, R.id.recyclerViewWinners, Constants.ContestListArray.size())) {
            System.out.println("  contest: " + text(row, R.id.txt_contest_name));
        }
    }
}
