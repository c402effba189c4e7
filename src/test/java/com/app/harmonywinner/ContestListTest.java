/*
 * Tests the contest list in MainActivity: the rows and team names loaded on start, and opening a
 * contest. It also covers the empty, unreachable and error replies. Each failure case stops the
 * backend, replaces it with an empty data set, or uses errorServer.
 */
package com.app.harmonywinner;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.app.harmonywinner.activities.ContestDetailActivity;
import com.app.harmonywinner.activities.MainActivity;
import com.app.harmonywinner.constants.Constants;
import com.app.harmonywinner.stub.BackendStub;
import com.app.harmonywinner.utils.Config;
import com.sun.net.httpserver.HttpServer;

import java.io.StringReader;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ContestListTest extends WithBackend {

    @Test
    public void startListsContestsAndLoadsTeams() throws Exception {
        MainActivity main = start();
        // Contests appear as rows in the server's order; team names come from their own request,
        // so they are awaited.
        List<View> rows = rows(main, R.id.recyclerViewWinners, 2);
        assertEquals(asList("Spring Quiz 2026", "Summer Sprint 2026"),
                asList(text(rows.get(0), R.id.txt_contest_name), text(rows.get(1), R.id.txt_contest_name)));
        assertEquals(View.GONE, main.findViewById(R.id.txtNorecord).getVisibility());
        waitFor(() -> Constants.mArrayTeamName.size() == 3);
        assertEquals(asList("Red Lions", "Blue Hawks", "Green Owls"), Constants.mArrayTeamName);
        assertEquals("2", Constants.TeamListArray.get(1).getTid());

        // Tapping the second row sets Constants.contestId to that contest's id before the detail
        // screen opens.
        rows.get(1).findViewById(R.id.ll_row).performClick();
        next(main, ContestDetailActivity.class);
        assertEquals("2", Constants.contestId);
    }

    @Test
    public void noContestShowsNoRecord() throws Exception {
        backend.stop();
        // A new BackendStub with all lists empty; Config.domain must be pointed at its URL, or
        // requests would still go to the stopped one.
        backend = new BackendStub(new StringReader("{\"teams\":[],\"contests\":[],\"admins\":[],\"winners\":[]}"));
        Config.domain = backend.url();
        MainActivity main = start();
        waitFor(() -> main.findViewById(R.id.txtNorecord).getVisibility() == View.VISIBLE);
        assertEquals(0, Constants.ContestListArray.size());
    }

    @Test
    public void serverFailureIsTold() throws Exception {
        backend.stop();
        // With the backend stopped the request fails outright, which shows the
        // server-communication toast rather than the generic message.
        start();
        waitFor(() -> "Something went wrong with server communication please try again".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void errorStatusShowsNoRecordAndTellsOfTeams() throws Exception {
        HttpServer failing = errorServer();
        MainActivity main = start();
        waitFor(() -> main.findViewById(R.id.txtNorecord).getVisibility() == View.VISIBLE);
        // An error reply for the teams is reported in a Snackbar rather than a toast, so the test
        // waits for its text view to exist.
        waitFor(() -> main.findViewById(android.support.design.R.id.snackbar_text) != null);
        assertEquals(main.getString(R.string.message_something_wrong),
                ((TextView) main.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
        failing.stop(0);
    }
}
