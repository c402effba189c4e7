/*
 * Home screen listing the contests. onCreate starts two asynchronous requests. TeamList_Api fills
 * the shared team lists, and ContestList_Api fills Constants.ContestListArray, which
 * ContestAdapter wraps directly. Tapping a contest stores its id in Constants.contestId and
 * replaces this screen with ContestDetailActivity, which reads that id. The stored user id, empty
 * when logged out, decides which option menu items are shown.
 */
package com.app.harmonywinner.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.harmonywinner.R;
import com.app.harmonywinner.api.ApiClient;
import com.app.harmonywinner.api.ApiInterface;
import com.app.harmonywinner.applicationclass.MyApplication;
import com.app.harmonywinner.constants.Constants;
import com.app.harmonywinner.pojo.PojoContest;
import com.app.harmonywinner.pojo.PojoTeamList;
import com.app.harmonywinner.utils.Utils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {
    //Text Initing
    private TextView textviewLogin;
    private LinearLayout mainconstraint;
    private ImageView options;
    private TextView txtNorecord;
    //RV
    private RecyclerView recyclerViewWinners;
    //Adapter Initing
    private ContestAdapter contestAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar_main);

        // Starts before the views are looked up, but its callback runs on the main thread after
        // onCreate, by which time initComponents has assigned mainconstraint for the snackbar.
        TeamList_Api();

        toolbar.setTitle("Harmony Winners");
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        options = toolbar.findViewById(R.id.options);
        initComponents();
        addListener();
        // Like the team request, this callback arrives after onCreate, so contestAdapter, assigned
        // below, exists before it is notified.
        ContestList_Api();

        // The adapter wraps the shared Constants.ContestListArray itself, so the rows added in
        // ContestList_Api appear once it is notified.
        contestAdapter = new ContestAdapter(Constants.ContestListArray, MainActivity.this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerViewWinners.setLayoutManager(mLayoutManager);
        recyclerViewWinners.setItemAnimator(new DefaultItemAnimator());
        recyclerViewWinners.setAdapter(contestAdapter);

    }

    private void initComponents() {
        txtNorecord = findViewById(R.id.txtNorecord);
        textviewLogin = findViewById(R.id.textviewLogin);
        mainconstraint = findViewById(R.id.mainconstraint);
        recyclerViewWinners = findViewById(R.id.recyclerViewWinners);
    }

    private void addListener() {
        // The login text and the toolbar options icon share one listener, which tells them apart
        // by view identity.
        textviewLogin.setOnClickListener(onClick);
        options.setOnClickListener(onClick);
    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The options icon opens the options menu. The only other registered view,
            // textviewLogin, goes to the login screen and finishes this one.
            if (v == options) {
                openOptionsMenu();
            } else {
                startActivity(new Intent(MainActivity.this, LoginActivity.class));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                finish();
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.optionmenu, menu);
        // Items are toggled by their index in R.menu.optionmenu. Unlike ContestDetailActivity,
        // index 1 stays hidden here even when a user id is stored.
        if ("".equals(MyApplication.preference.getUserId())) {
            menu.getItem(0).setVisible(false);
            menu.getItem(1).setVisible(false);
            menu.getItem(2).setVisible(true);
            menu.getItem(3).setVisible(false);
        } else {
            menu.getItem(0).setVisible(true);
            menu.getItem(1).setVisible(false);
            menu.getItem(2).setVisible(false);
            menu.getItem(3).setVisible(true);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_add:
                // Clearing the shared wId and position opens AddActivity with no winner chosen,
                // the same as the add action on the detail screen.
                Constants.position = 0;
                Constants.wId = "";
                startActivity(new Intent(MainActivity.this, AddActivity.class));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                return true;
            case R.id.item_download:
                return true;
            case R.id.item_login:
                startActivity(new Intent(MainActivity.this, LoginActivity.class));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                finish();
                return true;
            case R.id.item_logout:
                // Logs out by clearing the stored user id, then restarts this activity so the menu
                // is rebuilt for the logged-out state.
                MyApplication.preference.storeUserId("");
                startActivity(getIntent());
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //Adapter Implementation
    public class ContestAdapter extends RecyclerView.Adapter<ContestAdapter.MyViewHolder> {
        /**
         * This is the shared Constants.ContestListArray, refilled by ContestList_Api.
         */
        private List<PojoContest.data> contestList;
        Activity activity;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView txt_contest_name;
            public LinearLayout ll_row;

            public MyViewHolder(View view) {
                super(view);
                txt_contest_name = view.findViewById(R.id.txt_contest_name);
                ll_row = view.findViewById(R.id.ll_row);
            }
        }

        public ContestAdapter(List<PojoContest.data> contestList, Activity activity) {
            this.contestList = contestList;
            this.activity = activity;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.contest_row, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            final PojoContest.data contest = contestList.get(position);
            holder.txt_contest_name.setText(contest.getCname());

            holder.ll_row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Constants.contestId = "";
                    // ContestDetailActivity reads this id both for its winner request and for its
                    // PDF download URL, so it must be set before the activity starts.
                    Constants.contestId = contest.getCid();
                    startActivity(new Intent(MainActivity.this,ContestDetailActivity.class));
                    // This screen is finished, and ContestDetailActivity's back handling starts a
                    // fresh MainActivity, which reloads both lists.
                    finish();
                }
            });

        }

        @Override
        public int getItemCount() {
            return contestList.size();
        }
    }

    //TeamList API..
    public void TeamList_Api() {
        // Both team lists are cleared together so they stay the same length and a refetch does not
        // append duplicates.
        Constants.TeamListArray.clear();
        Constants.mArrayTeamName.clear();
        ApiInterface apiService = ApiClient.getApiClient().create(ApiInterface.class);
        apiService.Get_Team_List().enqueue(new Callback<PojoTeamList>() {
            @Override
            public void onResponse(Call<PojoTeamList> call, Response<PojoTeamList> response) {
                Constants.isProgressCancle();
                PojoTeamList pojoTeamList = response.body();
                // A null body or missing data shows a snackbar on the main layout; the previously
                // cleared lists stay empty.
                if (pojoTeamList != null && pojoTeamList.getData() != null) {
                    Constants.TeamListArray.addAll(pojoTeamList.getData());
                    // mArrayTeamName runs parallel to TeamListArray: index i holds the name of
                    // team i, so team 2's name sits at mArrayTeamName index 2.
                    for (int i = 0; i < pojoTeamList.getData().size(); i++) {
                        Constants.mArrayTeamName.add(pojoTeamList.getData().get(i).getTname());
                    }
                } else {
                    Utils.showSnackBar(mainconstraint, getString(R.string.message_something_wrong));
                }
            }

            @Override
            public void onFailure(Call<PojoTeamList> call, Throwable t) {
                Constants.isProgressCancle();
                MyApplication.toast.ShowMsg("Something went wrong with server communication please try again");
            }
        });
    }

    //ContestList API..
    public void ContestList_Api() {
        // Contest objects and contest names are cleared together, keeping the two parallel lists
        // aligned.
        Constants.ContestListArray.clear();
        Constants.mArrayContestName.clear();
        // Only the contest request shows the progress indicator; both of its callbacks cancel it.
        Constants.isProgressShow(MainActivity.this);
        ApiInterface apiService = ApiClient.getApiClient().create(ApiInterface.class);
        apiService.Get_Contest_List().enqueue(new Callback<PojoContest>() {
            @Override
            public void onResponse(Call<PojoContest> call, Response<PojoContest> response) {
                Constants.isProgressCancle();
                PojoContest pojoContest = response.body();
                if (pojoContest != null && pojoContest.getData() != null) {
                    Constants.ContestListArray.addAll(pojoContest.getData());
                    // mArrayContestName holds the name of the contest at the same index in
                    // ContestListArray.
                    for (int i = 0; i < pojoContest.getData().size(); i++) {
                        Constants.mArrayContestName.add(pojoContest.getData().get(i).getCname());
                    }
                    // The adapter shares this list, so notifying after addAll is enough to show
                    // the new rows.
                    contestAdapter.notifyDataSetChanged();
                    txtNorecord.setVisibility(View.GONE);
                } else {
                    // A null body or data array shows the "no record" text and leaves the list
                    // empty.
                    txtNorecord.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<PojoContest> call, Throwable t) {
                Constants.isProgressCancle();
                MyApplication.toast.ShowMsg("Something went wrong with server communication please try again");
            }
        });
    }
}
