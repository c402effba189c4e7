/*
 * Shows the winners of the contest whose id is in Constants.contestId, lets a logged-in user add,
 * edit or delete winners, and downloads the list as a PDF. onCreate starts WinnerList_Api, which
 * clears and refills the shared Constants.WinnerListArray; WinnerAdapter wraps that same list, so
 * new rows appear once notifyDataSetChanged runs. Deleting goes from a confirmation dialog to
 * delete_Api, which reloads the whole list when the server reports success. The download runs in
 * DownloadFileFromURL, which reports percentages to a dialog built by onCreateDialog. On success,
 * notifyUser posts a notification that opens PdfViewerActivity, with the saved path passed through
 * Constants.filePath. Login state is the stored user id, where an empty string means logged out.
 */
package com.app.harmonywinner.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.harmonywinner.R;
import com.app.harmonywinner.api.ApiClient;
import com.app.harmonywinner.api.ApiInterface;
import com.app.harmonywinner.applicationclass.MyApplication;
import com.app.harmonywinner.constants.Constants;
import com.app.harmonywinner.pojo.PojoWinner;
import com.app.harmonywinner.utils.Config;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ContestDetailActivity extends AppCompatActivity {
    private ImageView options;
    private TextView txtNorecord;
    private ProgressDialog pDialog;
    /**
     * Dialog id passed to showDialog and dismissDialog and matched in onCreateDialog to build the
     * horizontal download progress dialog.
     */
    public static final int progress_bar_type = 0;
    //RV
    private RecyclerView recyclerViewDetail;
    //Adapter Initing
    private WinnerAdapter winnerAdapter;
    //Download From Server Path..
    private static String file_url = "http://server.example/harmoney/updated/api/PdflistDownload.php?cid=";
    /**
     * Set on the background thread by doInBackground and copied to Constants.filePath by
     * notifyUser once the download has finished; empty until the first download.
     */
    String filepath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contest_detail);
        Toolbar toolbar = findViewById(R.id.toolbar_main);
        toolbar.setTitle("Harmony Winners");
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        options = toolbar.findViewById(R.id.options);
        initComponents();
        addListener();
        // The request starts before winnerAdapter is assigned below, but Retrofit delivers its
        // callback on the main thread after onCreate returns, so the adapter exists by the time
        // onResponse uses it.
        WinnerList_Api();

        // The adapter keeps a reference to the shared Constants.WinnerListArray rather than a
        // copy, so every clear and addAll in WinnerList_Api changes what it shows.
        winnerAdapter = new WinnerAdapter(Constants.WinnerListArray, ContestDetailActivity.this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerViewDetail.setLayoutManager(mLayoutManager);
        recyclerViewDetail.setItemAnimator(new DefaultItemAnimator());
        recyclerViewDetail.setAdapter(winnerAdapter);
    }

    private void initComponents() {
        txtNorecord = findViewById(R.id.txtNorecord);
        recyclerViewDetail = findViewById(R.id.recyclerViewDetail);
    }

    private void addListener() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.optionmenu, menu);
        if ("".equals(MyApplication.preference.getUserId())) {
            menu.getItem(0).setVisible(false);
            menu.getItem(1).setVisible(false);
            menu.getItem(2).setVisible(true);
            menu.getItem(3).setVisible(false);
        } else {
            menu.getItem(0).setVisible(true);
            menu.getItem(1).setVisible(true);
            menu.getItem(2).setVisible(false);
            menu.getItem(3).setVisible(true);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_add:
                // Clearing the shared wId and position separates this path from the row edit path,
                // which fills them with the tapped winner's id and row index before opening the
                // same AddActivity.
                Constants.position = 0;
                Constants.wId = "";
                startActivity(new Intent(ContestDetailActivity.this, AddActivity.class));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                return true;
            case R.id.item_download:
                // The current contest id is appended after the cid= parameter at the end of
                // file_url, so each contest downloads its own list.
                String url = file_url + Constants.contestId;
                new DownloadFileFromURL().execute(url);
                return true;
            case R.id.item_login:
                startActivity(new Intent(ContestDetailActivity.this, LoginActivity.class));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                finish();
                return true;
            case R.id.item_logout:
                // Logging out only clears the stored user id; relaunching this activity with its
                // own intent and finishing this instance rebuilds the menu and rows in the
                // logged-out state.
                MyApplication.preference.storeUserId("");
                startActivity(getIntent());
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Back always opens a fresh MainActivity, because MainActivity finishes itself when it
        // opens this screen and there is nothing left on the stack to return to.
        startActivity(new Intent(ContestDetailActivity.this, MainActivity.class));
        finish();
    }

    //Adapter Implementation
    public class WinnerAdapter extends RecyclerView.Adapter<WinnerAdapter.MyViewHolder> {
        /**
         * This is the shared Constants.WinnerListArray passed in by onCreate, so it changes
         * whenever WinnerList_Api reloads.
         */
        private List<PojoWinner.Winners> winnerList;
        Activity activity;

        /**
         * Caches the views of one winner_row so binding does not repeat the findViewById lookups.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView txt_w_id, txt_w_no, txt_w_name, txt_w_team, txt_w_edit, txt_w_delete;
            public ImageView img_winner;

            public MyViewHolder(View view) {
                super(view);
                txt_w_id = view.findViewById(R.id.txt_w_id);
                txt_w_no = view.findViewById(R.id.txt_w_no);
                txt_w_name = view.findViewById(R.id.txt_w_name);
                txt_w_team = view.findViewById(R.id.txt_w_team);
                img_winner = view.findViewById(R.id.img_winner);
                txt_w_edit = view.findViewById(R.id.txt_w_edit);
                txt_w_delete = view.findViewById(R.id.txt_w_delete);
            }
        }

        public WinnerAdapter(List<PojoWinner.Winners> winnerList, Activity activity) {
            this.winnerList = winnerList;
            this.activity = activity;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.winner_row, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            final PojoWinner.Winners winner = winnerList.get(position);
            // Edit and delete are visible only while a user id is stored; the check runs on every
            // bind, so recycled rows always reflect the current login state.
            if (!"".equals(MyApplication.preference.getUserId())) {
                holder.txt_w_delete.setVisibility(View.VISIBLE);
                holder.txt_w_edit.setVisibility(View.VISIBLE);
            } else {
                holder.txt_w_delete.setVisibility(View.GONE);
                holder.txt_w_edit.setVisibility(View.GONE);
            }

            // The winner number comes from the row position, not from the server: row 0 shows
            // "Winner No: 1".
            holder.txt_w_no.setText("Winner No: " + (position + 1));
            holder.txt_w_id.setText("User Id: " + winner.getUserid());
            holder.txt_w_name.setText("Name : " + winner.getWname());
            holder.txt_w_team.setText("Team : " + winner.getTname());

            // The photo URL is the base path from the last list response followed by this winner's
            // photo name, scaled to 600 by 200. No load is attempted until that base path is
            // non-empty.
            if (Constants.imagePath.length() > 0) {
                Picasso.get().load(Constants.imagePath + winner.getWphoto()).resize(600, 200).into(holder.img_winner);
            }
            // Deleting needs a confirmation. Only "Yes" calls delete_Api, using the final winner
            // captured for this row; "No" or cancelling just closes the dialog.
            holder.txt_w_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ContestDetailActivity.this);
                    builder.setMessage("Are you sure to delete this winner?");
                    builder.setCancelable(true);
                    builder.setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    //Delete Api
                                    delete_Api(winner.getWid());
                                    dialog.cancel();
                                }
                            });

                    builder.setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });
            holder.txt_w_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starting an activity is asynchronous, so wId and position, set just after
                    // this call, are already in place when AddActivity is created. finish then
                    // drops this screen.
                    startActivity(new Intent(ContestDetailActivity.this, AddActivity.class));
                    Constants.wId = winner.getWid();
                    Constants.position = position;
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                    finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            return winnerList.size();
        }
    }

    //WinnerList API..
    public void WinnerList_Api() {
        // The shared list is emptied before each request, so a reload after a delete replaces the
        // rows instead of appending a second copy.
        Constants.WinnerListArray.clear();
        // The progress indicator shown here is cancelled in both onResponse and onFailure.
        Constants.isProgressShow(ContestDetailActivity.this);
        ApiInterface apiService = ApiClient.getApiClient().create(ApiInterface.class);
        apiService.Get_Winner_List(Constants.contestId).enqueue(new Callback<PojoWinner>() {
            @Override
            public void onResponse(Call<PojoWinner> call, Response<PojoWinner> response) {
                Constants.isProgressCancle();
                PojoWinner pojoWinner = response.body();
                // Retrofit gives a null body for non-success responses. That case, or a missing
                // data array, shows the "no record" text instead of rows.
                if (pojoWinner != null && pojoWinner.getData() != null) {
                    // The photo base path is stored before notifyDataSetChanged, because the rows
                    // rebound by that call build their image URLs from it.
                    Constants.imagePath = response.body().getPhotopath();
                    Constants.WinnerListArray.addAll(pojoWinner.getData());
                    winnerAdapter.notifyDataSetChanged();
                    txtNorecord.setVisibility(View.GONE);
                } else {
                    txtNorecord.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<PojoWinner> call, Throwable t) {
                Constants.isProgressCancle();
                MyApplication.toast.ShowMsg("Something went wrong with server communication please try again");
            }
        });
    }

    //Delete API..
    public void delete_Api(String id) {
        // Builds its own Retrofit instance on Config.domain with a Gson converter for this call,
        // separate from the ApiClient used to load the list.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Config.domain)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiInterface api = retrofit.create(ApiInterface.class);
        // The reply is requested as a raw ResponseBody so the JSON status can be parsed by hand
        // below.
        Call<ResponseBody> call = api.delete_winner(id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() == null) {
                    MyApplication.toast.ShowMsg(getString(R.string.message_something_wrong));
                    return;
                }
                // Collects the body into one string with line breaks dropped. If reading fails
                // partway, the partial text still goes on to the JSON parse.
                StringBuilder sb = new StringBuilder();
                BufferedReader reader = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                String line;
                try {
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The OkHttp response body must be closed to release its connection once it has
                // been read.
                response.body().close();
                String finallyResult = sb.toString();


                try {
                    JSONObject jsonObject = new JSONObject(finallyResult);
                    // Success requires the "status" value to read "true" in any letter case, so
                    // "TRUE" or a JSON boolean true both pass. A missing key or invalid JSON
                    // throws and ends in the generic error toast.
                    if (jsonObject.getString("status").equalsIgnoreCase("true")) {
                        // Success refetches the full list from the server rather than removing the
                        // row locally. The notify on the next line runs at once, before that
                        // refetch has answered.
                        WinnerList_Api();
                        winnerAdapter.notifyDataSetChanged();
                    } else {
                        MyApplication.toast.ShowMsg(getString(R.string.message_something_wrong));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    MyApplication.toast.ShowMsg(getString(R.string.message_something_wrong));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Constants.isProgressCancle();
                MyApplication.toast.ShowMsg("Something went wrong with server communication please try again");
            }
        });
    }

    //Pdf Download
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The first showDialog with this id makes the activity call onCreateDialog, which
            // creates pDialog. This must happen before any onProgressUpdate touches it.
            showDialog(progress_bar_type);
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(f_url[0]);
                // This connection is used only to read the content length. The bytes are read
                // through a second request opened by url.openStream.
                URLConnection conection = url.openConnection();
                conection.connect();
                // getting file length
                int lenghtOfFile = conection.getContentLength();
                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                // The file is named after the current time in whole seconds: 1234567 ms becomes
                // 1234, giving 1234.pdf.
                Long tsLong = System.currentTimeMillis() / 1000;
                String filename = tsLong.toString();
                String root = "/sdcard/" + "harmony";

                File myDir = new File(root);

                // mkdir creates only the last folder level, not any missing parent.
                if (!myDir.exists()) {
                    myDir.mkdir();
                }
                //output stream to write file
                OutputStream output = new FileOutputStream("/sdcard/harmony/" + filename + ".pdf");
                // Kept in the field so notifyUser can pass the path on after the download
                // completes.
                filepath = "/sdcard/harmony/" + filename + ".pdf";
                byte data[] = new byte[1024];
                long total = 0;
                // Copies in 1 KB chunks. The percentage is computed in long before the cast: 512
                // of 2048 bytes gives 25. With an unknown (-1) or zero length, no progress is
                // published and the bar stays at 0.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    if (lenghtOfFile > 0) {
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    }
                    output.write(data, 0, count);
                }
                // flushing output
                output.flush();
                // closing streams
                output.close();
                input.close();
                return filepath;
            } catch (Exception e) {
                // Any failure while connecting, reading or writing lands here. The null returned
                // below is what makes onPostExecute show the error toast.
                Log.e("Error: ", e.getMessage());
            }
            return null;
        }

        /**
         * Updating progress bar
         */
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String savedPath) {
            // A non-null result is the saved path and triggers the notification. The progress
            // dialog is dismissed in both outcomes.
            if (savedPath != null) {
                notifyUser();
            } else {
                MyApplication.toast.ShowMsg(getString(R.string.message_something_wrong));
            }
            dismissDialog(progress_bar_type);
        }
    }

    /**
     * The notification opens PdfViewerActivity, which gets the file through Constants.filePath
     * rather than through intent extras, so it always shows the most recent download. The
     * time-based request code gives each PendingIntent its own identity.
     */
    public void notifyUser() {
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Intent emptyIntent = new Intent(this, PdfViewerActivity.class);
        PendingIntent pendingIntent = PendingIntent
                .getActivity(this, (int) System.currentTimeMillis(), emptyIntent, 0);

        Notification.Builder mBuilder = new Notification.Builder(this);


        // This assignment is what PdfViewerActivity reads to find the downloaded file.
        Constants.filePath = filepath;
        mBuilder.setContentTitle(getResources().getString(R.string.app_name));
        mBuilder.setContentText("Download completed.");
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setAutoCancel(true);
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        mBuilder.setOngoing(false);
        mBuilder.setNumber(100);
        mBuilder.build();

        // Every download is posted with the same id 11, so a newer completion notice replaces the
        // previous one instead of stacking.
        mNotificationManager.notify(11, mBuilder.getNotification());
    }

    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id) {
        // The activity calls this once per id through showDialog and then reuses the returned
        // dialog. pDialog is also kept in the field so onProgressUpdate can set its value.
        switch (id) {
            case progress_bar_type: // we set this to 0
                pDialog = new ProgressDialog(this);
                pDialog.setMessage("Downloading file. Please wait...");
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // Cancelling only hides the dialog; the AsyncTask keeps running and still posts
                // the notification when it finishes.
                pDialog.setCancelable(true);
                pDialog.show();
                return pDialog;
            default:
                // Any other id has no managed dialog.
                return null;
        }
    }
}
