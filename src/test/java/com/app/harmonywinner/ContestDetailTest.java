/*
 * Tests ContestDetailActivity: listing a contest's winners with photos and showing edit and delete
 * only to a logged-in admin. It also covers the empty and error states, deleting after
 * confirmation, and downloading the list as a PDF that a notification opens in PdfViewerActivity.
 * Winners are seeded with addWinner before the screen opens. errorServer or a stopped backend
 * produces the failure cases. The helpers open a contest the way a user does, by tapping its row
 * in MainActivity.
 */
package com.app.harmonywinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.harmonywinner.activities.ContestDetailActivity;
import com.app.harmonywinner.activities.MainActivity;
import com.app.harmonywinner.activities.PdfViewerActivity;
import com.app.harmonywinner.applicationclass.MyApplication;
import com.app.harmonywinner.constants.Constants;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ContestDetailTest extends WithBackend {

    /** Opens a contest from the contest list, as a tap on its row does. */
    private static ContestDetailActivity open(int row) throws Exception {
        MainActivity main = start();
        // The contest list must show both rows before the tap, so rows waits for two.
        rows(main, R.id.recyclerViewWinners, 2).get(row).findViewById(R.id.ll_row).performClick();
        return next(main, ContestDetailActivity.class);
    }

    /** Two winners in the first contest, opened by a logged-in admin. */
    private static ContestDetailActivity openTwoWinnersAsAdmin() throws Exception {
        // Both seeded winners are in contest 1, the first row, with teams 1 and 2.
        addWinner("1", "1", "U-1", "Ravi", png());
        addWinner("1", "2", "U-2", "Meera", png());
        MyApplication.preference.storeUserId("1");
        return open(0);
    }

    /** Taps Delete on a row and Yes in the dialog that asks. */
    private static void confirmDelete(View row) {
        // The delete tap alone only opens the confirming AlertDialog; its positive button is what
        // counts as Yes.
        row.findViewById(R.id.txt_w_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void listShowsWinnersWithPhotosAndAdminActions() throws Exception {
        // Seeding team 3 makes the second row's team Green Owls, the third team name.
        addWinner("1", "1", "U-1", "Ravi", png());
        addWinner("1", "3", "U-2", "Meera", png());
        ContestDetailActivity detail = open(0);
        List<View> rows = rows(detail, R.id.recyclerViewDetail, 2);
        assertEquals("Winner No: 2", text(rows.get(1), R.id.txt_w_no));
        assertEquals("User Id: U-2", text(rows.get(1), R.id.txt_w_id));
        assertEquals("Name : Meera", text(rows.get(1), R.id.txt_w_name));
        assertEquals("Team : Green Owls", text(rows.get(1), R.id.txt_w_team));
        // The photo loads asynchronously, so the test waits for a drawable instead of checking at
        // once.
        ImageView photo = rows.get(0).findViewById(R.id.img_winner);
        waitFor(() -> photo.getDrawable() != null);
        // With no stored user id, each row hides edit and delete.
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.txt_w_edit).getVisibility());
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.txt_w_delete).getVisibility());

        // After an admin id is stored, a freshly opened screen shows both actions on the same
        // rows.
        MyApplication.preference.storeUserId("1");
        rows = rows(open(0), R.id.recyclerViewDetail, 2);
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.txt_w_edit).getVisibility());
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.txt_w_delete).getVisibility());

        // The second contest has no winners, so the no-record text appears; back from there starts
        // MainActivity.
        ContestDetailActivity empty = open(1);
        waitFor(() -> empty.findViewById(R.id.txtNorecord).getVisibility() == View.VISIBLE);
        empty.onBackPressed();
        next(empty, MainActivity.class);
    }

    @Test
    public void deleteAfterYesReloadsWithoutWinner() throws Exception {
        ContestDetailActivity detail = openTwoWinnersAsAdmin();
        confirmDelete(rows(detail, R.id.recyclerViewDetail, 2).get(0));
        // The delete is followed by a reload, so the test waits until the shared winner list
        // shrinks to one before reading the remaining row.
        waitFor(() -> Constants.WinnerListArray.size() == 1);
        assertEquals("Name : Meera", text(rows(detail, R.id.recyclerViewDetail, 1).get(0), R.id.txt_w_name));
    }

    @Test
    public void errorStatusShowsNoRecord() throws Exception {
        MainActivity main = start();
        rows(main, R.id.recyclerViewWinners, 2).get(0).findViewById(R.id.ll_row).performClick();
        // With errorServer active, the screen's winner request gets an error reply and the screen
        // shows the no-record text instead of rows.
        HttpServer failing = errorServer();
        ContestDetailActivity detail = next(main, ContestDetailActivity.class);
        waitFor(() -> detail.findViewById(R.id.txtNorecord).getVisibility() == View.VISIBLE);
        failing.stop(0);
    }

    @Test
    public void failedDeleteKeepsListAndTells() throws Exception {
        ContestDetailActivity detail = openTwoWinnersAsAdmin();
        View row = rows(detail, R.id.recyclerViewDetail, 2).get(0);
        // The row is fetched before errorServer starts; after the failed delete both winners
        // remain, and the first is still Ravi.
        HttpServer failing = errorServer();
        confirmDelete(row);
        waitFor(() -> detail.getString(R.string.message_something_wrong).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Name : Ravi", text(rows(detail, R.id.recyclerViewDetail, 2).get(0), R.id.txt_w_name));
        failing.stop(0);
    }

    @Test
    public void downloadSavesPdfAndNotificationOpensViewer() throws Exception {
        addWinner("2", "2", "U-9", "Kiran", png());
        MyApplication.preference.storeUserId("1");
        ContestDetailActivity detail = open(1);
        rows(detail, R.id.recyclerViewDetail, 1);
        // Download writes a PDF to the path left in Constants.filePath and posts one notification;
        // the test waits for the notification because the work finishes after the click returns.
        shadowOf(detail).clickMenuItem(R.id.item_download);
        NotificationManager manager = (NotificationManager) detail.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(manager).size() == 1);

        File pdf = new File(Constants.filePath);
        assertTrue(pdf.getPath().startsWith("/sdcard/harmony/"));
        // PDFBox reads the saved file back to check it holds the contest name and a winner line of
        // user id, name and team separated by two spaces.
        try (PDDocument document = PDDocument.load(pdf)) {
            String text = new PDFTextStripper().getText(document);
            assertTrue(text, text.contains("Summer Sprint 2026") && text.contains("U-9  Kiran  Blue Hawks"));
        }
        // The content intent of notification 11 is replayed to start the viewer, which must name
        // the file and show its length in bytes.
        Notification notification = shadowOf(manager).getNotification(11);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        PdfViewerActivity viewer = Robolectric.buildActivity(PdfViewerActivity.class, open).setup().get();
        String shown = ((TextView) viewer.findViewById(R.id.pdfView)).getText().toString();
        assertTrue(shown, shown.contains(pdf.getName()) && shown.contains(pdf.length() + " bytes"));
    }

    @Test
    public void failedDownloadTellsAndNotifiesNothing() throws Exception {
        MyApplication.preference.storeUserId("1");
        ContestDetailActivity detail = open(1);
        waitFor(() -> detail.findViewById(R.id.txtNorecord).getVisibility() == View.VISIBLE);
        // Stopping the backend after the empty list has loaded makes the download fail, which must
        // show the generic message and post no notification.
        backend.stop();
        shadowOf(detail).clickMenuItem(R.id.item_download);
        waitFor(() -> detail.getString(R.string.message_something_wrong).equals(ShadowToast.getTextOfLatestToast()));
        NotificationManager manager = (NotificationManager) detail.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).size());
    }
}
