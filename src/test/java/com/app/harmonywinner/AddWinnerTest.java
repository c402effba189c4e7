/*
 * Drives the add and edit flows of AddActivity through Robolectric against the backend set up by
 * WithBackend. The first test adds a winner from the main menu and checks that validation blocks
 * the request. It then supplies a photo through the gallery result and verifies that the server
 * keeps its bytes. The second test edits an existing winner, first against an erroring server and
 * then against the working one.
 */
package com.app.harmonywinner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.app.harmonywinner.activities.AddActivity;
import com.app.harmonywinner.activities.ContestDetailActivity;
import com.app.harmonywinner.activities.MainActivity;
import com.app.harmonywinner.applicationclass.MyApplication;
import com.app.harmonywinner.constants.Constants;
import com.app.harmonywinner.utils.Config;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AddWinnerTest extends WithBackend {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void addWinnerWithPhotoShowsInContestList() throws Exception {
        MyApplication.preference.storeUserId("1");
        MainActivity main = start();
        rows(main, R.id.recyclerViewWinners, 2);
        // Team names arrive through their own request, so the test waits for all three before
        // opening the form that copies them into its spinner.
        waitFor(() -> Constants.mArrayTeamName.size() == 3);
        shadowOf(main).clickMenuItem(R.id.item_add);
        // Position 1 is the second contest and position 2 the third team, which the later checks
        // expect as contest id 2 and Green Owls.
        AddActivity add = next(main, AddActivity.class);
        ((Spinner) add.findViewById(R.id.spinnerContest)).setSelection(1);
        ((Spinner) add.findViewById(R.id.spinnerTeam)).setSelection(2);
        ((EditText) add.findViewById(R.id.edtUserId)).setText("U-77");

        // Keeping the latest dialog lets the test prove that a failed check shows no progress
        // dialog and so sends no request.
        Dialog shown = ShadowDialog.getLatestDialog();
        add.findViewById(R.id.btnSave).performClick();
        assertEquals("Please enter winner name", ShadowToast.getTextOfLatestToast());
        assertSame("no request is sent", shown, ShadowDialog.getLatestDialog());

        ((EditText) add.findViewById(R.id.edtWinnerName)).setText("Asha");
        add.findViewById(R.id.btnPhoto).performClick();
        File photo = folder.newFile("asha.png");
        Files.write(photo.toPath(), png());
        // receiveResult delivers a real file Uri to onActivityResult for the intent the photo
        // button started, so Save_Api reads the file's bytes.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        add.findViewById(R.id.btnSave).performClick();

        List<View> rows = rows(next(add, ContestDetailActivity.class), R.id.recyclerViewDetail, 1);
        // A successful save leaves the chosen contest's id in Constants.contestId.
        assertEquals("2", Constants.contestId);
        assertEquals("Name : Asha", text(rows.get(0), R.id.txt_w_name));
        assertEquals("Team : Green Owls", text(rows.get(0), R.id.txt_w_team));
        // Fetching the photo from imagePath plus the stored name proves the uploaded bytes reached
        // the server unchanged.
        URL served = new URL(Constants.imagePath + Constants.WinnerListArray.get(0).getWphoto());
        assertArrayEquals(Files.readAllBytes(photo.toPath()), served.openStream().readAllBytes());
    }

    @Test
    public void editFillsFormAndSavesChanges() throws Exception {
        // The seeded winner has team id 2, which is at index 1 of the team list, so the form's
        // team spinner should open at position 1.
        addWinner("1", "2", "U-1", "Ravi", png());
        MyApplication.preference.storeUserId("1");
        MainActivity main = start();
        rows(main, R.id.recyclerViewWinners, 2).get(0).findViewById(R.id.ll_row).performClick();
        ContestDetailActivity detail = next(main, ContestDetailActivity.class);
        rows(detail, R.id.recyclerViewDetail, 1).get(0).findViewById(R.id.txt_w_edit).performClick();
        AddActivity edit = next(detail, AddActivity.class);
        EditText name = edit.findViewById(R.id.edtWinnerName);
        Spinner team = edit.findViewById(R.id.spinnerTeam);
        assertEquals("U-1", ((EditText) edit.findViewById(R.id.edtUserId)).getText().toString());
        assertEquals("Ravi", name.getText().toString());
        assertEquals(1, team.getSelectedItemPosition());

        name.setText("Ravi Kumar");
        team.setSelection(2);
        // With errorServer in place the save gets an error reply and the generic toast; resetting
        // Config.domain afterwards sends the retry from the same form to the working backend.
        HttpServer failing = errorServer();
        edit.findViewById(R.id.btnSave).performClick();
        waitFor(() -> edit.getString(R.string.message_something_wrong).equals(ShadowToast.getTextOfLatestToast()));
        failing.stop(0);
        Config.domain = backend.url();
        edit.findViewById(R.id.btnSave).performClick();
        List<View> rows = rows(next(edit, ContestDetailActivity.class), R.id.recyclerViewDetail, 1);
        assertEquals("Name : Ravi Kumar", text(rows.get(0), R.id.txt_w_name));
        assertEquals("Team : Green Owls", text(rows.get(0), R.id.txt_w_team));
        // No new photo was picked, so the edit sends no photo part and the stored file name stays
        // the one from seeding.
        assertEquals("1_U-1.png", Constants.WinnerListArray.get(0).getWphoto());
    }
}
