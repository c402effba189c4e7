/*
 * Shows the form for adding a winner to a contest or editing one, and sends it to the server as a
 * multipart request. onCreate fills two spinners from the name lists in Constants. When
 * Constants.wId is not empty, it also fills the fields from the winner at Constants.position. The
 * photo button opens the gallery, and onActivityResult keeps the chosen Uri. The save button
 * checks the form and then calls Save_Api, which picks the insert or edit call by wId. On a true
 * status it stores the contest id and returns to ContestDetailActivity. Spinner positions are used
 * as indexes into ContestListArray and TeamListArray, so those lists must line up with the name
 * lists.
 */
package com.app.harmonywinner.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.app.harmonywinner.R;
import com.app.harmonywinner.api.ApiClient;
import com.app.harmonywinner.api.ApiInterface;
import com.app.harmonywinner.applicationclass.MyApplication;
import com.app.harmonywinner.constants.Constants;
import com.app.harmonywinner.pojo.PojoWinner;
import com.squareup.picasso.Picasso;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Okio;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddActivity extends AppCompatActivity {
    /**
     * Request code that ties the gallery result in onActivityResult to the pick started by the
     * photo button.
     */
    private static final int PICK_IMAGE = 1;
    private Spinner spinnerContest, spinnerTeam;
    private EditText edtUserId, edtWinnerName;
    private ImageView imgWinner;
    //Photo picked from the gallery; null keeps the old one on edit
    private Uri photoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add);
        spinnerContest = findViewById(R.id.spinnerContest);
        spinnerTeam = findViewById(R.id.spinnerTeam);
        edtUserId = findViewById(R.id.edtUserId);
        edtWinnerName = findViewById(R.id.edtWinnerName);
        imgWinner = findViewById(R.id.imgWinner);
        // The spinners show the name lists, but Save_Api reads ids from ContestListArray and
        // TeamListArray at the same position, so each name list must be in the same order as its
        // data list.
        spinnerContest.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, Constants.mArrayContestName));
        spinnerTeam.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, Constants.mArrayTeamName));

        // A non-empty wId means edit mode: the form is filled from the entry of WinnerListArray at
        // Constants.position.
        if (!"".equals(Constants.wId)) {
            PojoWinner.Winners winner = Constants.WinnerListArray.get(Constants.position);
            edtUserId.setText(winner.getUserid());
            edtWinnerName.setText(winner.getWname());
            // Selects the team whose tid matches the winner's; with no match the spinner stays on
            // its first entry, and if ids repeat the last match wins. The winner record carries no
            // contest id, so the contest spinner is matched against Constants.contestId instead.
            for (int i = 0; i < Constants.TeamListArray.size(); i++) {
                if (Constants.TeamListArray.get(i).getTid().equals(winner.getTid())) {
                    spinnerTeam.setSelection(i);
                }
            }
            for (int i = 0; i < Constants.ContestListArray.size(); i++) {
                if (Constants.ContestListArray.get(i).getCid().equals(Constants.contestId)) {
                    spinnerContest.setSelection(i);
                }
            }
            // Loads the stored photo from imagePath plus its file name; photoUri stays null here,
            // so saving without picking a new photo sends no photo part.
            Picasso.get().load(Constants.imagePath + winner.getWphoto()).into(imgWinner);
        }

        findViewById(R.id.btnPhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_GET_CONTENT with an image type lets the user pick any image; the result
                // comes back to onActivityResult under PICK_IMAGE.
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
            }
        });
        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure, so only one toast shows and
                // no request is sent until all pass; isEditTextNull answers false for an empty
                // field.
                if (spinnerContest.getSelectedItem() == null || spinnerTeam.getSelectedItem() == null) {
                    MyApplication.toast.ShowMsg("Please choose contest and team");
                } else if (!MyApplication.validation.isEditTextNull(edtUserId)) {
                    MyApplication.toast.ShowMsg("Please enter user id");
                } else if (!MyApplication.validation.isEditTextNull(edtWinnerName)) {
                    MyApplication.toast.ShowMsg("Please enter winner name");
                } else {
                    Save_Api();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data leaves any earlier photoUri in place; the chosen image
        // is previewed at once but only read when saving.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            photoUri = data.getData();
            Picasso.get().load(photoUri).into(imgWinner);
        }
    }

    @Override
    public void onBackPressed() {
        // Back starts the contest detail screen explicitly and finishes this one, rather than
        // returning to whatever is below it.
        startActivity(new Intent(AddActivity.this, ContestDetailActivity.class));
        finish();
    }

    /**
     * Wraps a form value as a text/plain part, since the multipart calls take every field as a
     * RequestBody.
     */
    private RequestBody text(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    //Add or Edit API..
    public void Save_Api() {
        // Ids come from the data lists at the selected spinner positions; cid is final because the
        // callback stores it in Constants.contestId on success.
        final String cid = Constants.ContestListArray.get(spinnerContest.getSelectedItemPosition()).getCid();
        String tid = Constants.TeamListArray.get(spinnerTeam.getSelectedItemPosition()).getTid();
        // An empty array sends no photo part; it is replaced by a single wphoto part only when a
        // new image was picked.
        MultipartBody.Part[] photo = new MultipartBody.Part[0];
        if (photoUri != null) {
            try {
                // Reads the whole picked image into memory through the content resolver and sends
                // it as the wphoto part, named after the Uri's last path segment, e.g. asha.png
                // for a file Uri ending in that name.
                byte[] bytes = Okio.buffer(Okio.source(getContentResolver().openInputStream(photoUri))).readByteArray();
                photo = new MultipartBody.Part[]{MultipartBody.Part.createFormData("wphoto", photoUri.getLastPathSegment(),
                        RequestBody.create(MediaType.parse("image/*"), bytes))};
            } catch (IOException e) {
                // A read failure happens before the progress dialog is shown and before any
                // request, so returning leaves the form as it was.
                MyApplication.toast.ShowMsg("Could not read the photo");
                return;
            }
        }
        RequestBody userid = text(edtUserId.getText().toString());
        RequestBody wname = text(edtWinnerName.getText().toString());
        ApiInterface api = ApiClient.getApiClient().create(ApiInterface.class);
        // An empty wId inserts a new winner; otherwise the edit call also sends wId to identify
        // the record.
        Call<ResponseBody> call = "".equals(Constants.wId)
                ? api.winner_Insert(userid, text(tid), text(cid), wname, photo)
                : api.winner_Edit(text(Constants.wId), userid, text(tid), text(cid), wname, photo);
        // The dialog is shown just before enqueueing and dismissed first in both callbacks, so it
        // never outlives the request.
        Constants.isProgressShow(AddActivity.this);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Constants.isProgressCancle();
                // A null body, as Retrofit gives for a non-2xx reply, is reported with the generic
                // error message.
                if (response.body() == null) {
                    MyApplication.toast.ShowMsg(getString(R.string.message_something_wrong));
                    return;
                }
                try {
                    // The body is parsed by hand: status is compared as text ignoring case, so
                    // both true and "true" pass, and any other value shows the server's message.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject.getString("status").equalsIgnoreCase("true")) {
                        // Stores the contest just saved to, which may differ from the one this
                        // screen opened with, so it is the current contest when the detail screen
                        // starts.
                        Constants.contestId = cid;
                        startActivity(new Intent(AddActivity.this, ContestDetailActivity.class));
                        finish();
                    } else {
                        MyApplication.toast.ShowMsg(jsonObject.getString("message"));
                    }
                } catch (IOException | JSONException e) {
                    // An unreadable body, or JSON without status or message, falls back to the
                    // generic error and keeps the form open for another try.
                    MyApplication.toast.ShowMsg(getString(R.string.message_something_wrong));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Constants.isProgressCancle();
                // Network and conversion errors land here; the form stays filled so the user can
                // save again.
                MyApplication.toast.ShowMsg("Something went wrong with server communication please try again");
            }
        });
    }
}
