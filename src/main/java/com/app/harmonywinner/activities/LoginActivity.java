/*
 * Shows the admin login form, checks that both fields are filled, and posts them with the Login
 * call. A true status stores the admin id through MyApplication.preference and returns to
 * MainActivity. A false status shows the server's message. A null body or a failed call shows a
 * generic error. The progress dialog in Constants is shown before the request and dismissed first
 * in both callbacks.
 */
package com.app.harmonywinner.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.app.harmonywinner.R;
import com.app.harmonywinner.api.ApiClient;
import com.app.harmonywinner.api.ApiInterface;
import com.app.harmonywinner.applicationclass.MyApplication;
import com.app.harmonywinner.constants.Constants;
import com.app.harmonywinner.pojo.PojoLogin;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {
    private EditText edtUserName, edtPassword;
    private Button btnLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        edtUserName = findViewById(R.id.edtUserName);
        edtPassword = findViewById(R.id.edtPassword);
        btnLogin = findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first empty field is reported, and no request is sent until both are
                // filled.
                if (!MyApplication.validation.isEditTextNull(edtUserName)) {
                    MyApplication.toast.ShowMsg("Please enter user name");
                } else if (!MyApplication.validation.isEditTextNull(edtPassword)) {
                    MyApplication.toast.ShowMsg("Please enter password");
                } else {
                    Login_Api();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back always starts a fresh MainActivity and finishes the login screen.
        startActivity(new Intent(LoginActivity.this, MainActivity.class));
        finish();
    }

    //Login API..
    public void Login_Api() {
        Constants.isProgressShow(LoginActivity.this);
        ApiInterface apiService = ApiClient.getApiClient().create(ApiInterface.class);
        // Sends the field text exactly as typed, without trimming; Gson maps the reply onto
        // PojoLogin.
        apiService.Login(edtUserName.getText().toString(), edtPassword.getText().toString()).enqueue(new Callback<PojoLogin>() {
            @Override
            public void onResponse(Call<PojoLogin> call, Response<PojoLogin> response) {
                Constants.isProgressCancle();
                PojoLogin pojoLogin = response.body();
                // A null body, as from an error status, shows the generic message and leaves the
                // stored id unchanged.
                if (pojoLogin == null) {
                    MyApplication.toast.ShowMsg(getString(R.string.message_something_wrong));
                } else if (pojoLogin.getStatus()) {
                    // The stored aid marks the user as logged in, which the tests check by the
                    // main menu showing add and logout.
                    MyApplication.preference.storeUserId(pojoLogin.getAid());
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    finish();
                } else {
                    MyApplication.toast.ShowMsg(pojoLogin.getMessage());
                }
            }

            @Override
            public void onFailure(Call<PojoLogin> call, Throwable t) {
                Constants.isProgressCancle();
                MyApplication.toast.ShowMsg("Something went wrong with server communication please try again");
            }
        });
    }
}
