/*
 * Holds the state the screens share through static fields: the loaded contest, team and winner
 * lists with their name lists, the current contest and winner, and a single progress dialog.
 */
package com.app.harmonywinner.constants;

import android.app.ProgressDialog;
import android.content.Context;

import com.app.harmonywinner.pojo.PojoContest;
import com.app.harmonywinner.pojo.PojoTeamList;
import com.app.harmonywinner.pojo.PojoWinner;

import java.util.ArrayList;
import java.util.List;

public class Constants {
    //Lists loaded from the server, shared by the screens
    public static List<PojoContest.data> ContestListArray = new ArrayList<>();
    public static List<String> mArrayContestName = new ArrayList<>();
    public static List<PojoTeamList.data> TeamListArray = new ArrayList<>();
    public static List<String> mArrayTeamName = new ArrayList<>();
    public static List<PojoWinner.Winners> WinnerListArray = new ArrayList<>();

    public static String contestId = "";
    //Winner being edited; "" when adding
    public static String wId = "";
    public static int position = 0;
    public static String imagePath = "";
    public static String filePath = "";

    private static ProgressDialog progressDialog;

    /**
     * Any dialog still open is dismissed first, so at most one progress dialog exists at a time.
     */
    public static void isProgressShow(Context context) {
        isProgressCancle();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void isProgressCancle() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The field is cleared even when the dialog had already closed, so repeated calls do
        // nothing harmful and the next show starts fresh.
        progressDialog = null;
    }
}
