/*
 * Screen where a user types an access code to begin registration. The submit button is enabled
 * only while the field holds text, and either the button or the keyboard's Done action calls
 * submit. submit checks the network and then runs two chained token requests: a password grant
 * with the code, then, if the reply carries refreshToken.value, a refresh-token grant whose reply
 * goes to AccessCodeCallback. submitAccessCode posts the code to the authenticator and opens
 * RegisterActivity with the name, id and user kind from the reply. It relies on
 * loginWithAccessCode having already created the progress dialog and loaded AppConfig.preferences.
 */
package app.bridarix.com.e4e;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.bridarix.com.e4e.session.AppConfig;
import app.bridarix.com.e4e.utils.AppUtils;
import app.bridarix.com.e4e.utils.CommonUtils;
import app.bridarix.com.e4e.utils.ShareHelper;
import app.bridarix.com.e4e.dialogs.LoadingDialog2;

import butterknife.ButterKnife;

import com.bridarix.newwinnersnursery.R;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

public class AccessCodeActivity extends AppCompatActivity implements TextWatcher, View.OnClickListener {

    Activity activity;
    EditText etAccessCode;
    TextView tvAccessCodeSchool;
    Button btnSubmit;

    TextView tvRequestAccessCode;

    /**
     * Only the authenticator request from submitAccessCode is held here, so onStop can cancel it;
     * the token requests are not stored.
     */
    Future<JsonObject> pendingRequest;
    /**
     * Created by loginWithAccessCode; the first token reply dismisses it only on failure, and
     * submitAccessCode dismisses it when the authenticator answers.
     */
    LoadingDialog2 progressDialog;

    void setupViews() {
        // The school line is the format string filled in with the app name.
        tvAccessCodeSchool.setText(String.format(getString(R.string.tvAccessCodeSchool), getString(R.string.app_name)));
        btnSubmit.setOnClickListener(this);
        etAccessCode.addTextChangedListener(this);

        tvRequestAccessCode.setText(getString(R.string.tvRequestAccessCode));

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSubmitAccessCode) {
            submit();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_access_code);
        // Binding fills the view fields; setupViews below dereferences them, so it must come after
        // this call.
        ButterKnife.bind(this);
        CommonUtils.setupActivity(this);
        activity = this;
        String title = getResources().getString(R.string.registration);
        getResources().getDrawable(R.drawable.actionbar_space_between_icon_and_title);


        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);

        setupViews();
        etAccessCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    submit();
                }
                // Returning false leaves the Done action unconsumed, so the system's default
                // handling still runs after submit.
                return false;
            }
        });


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (pendingRequest != null) {
            pendingRequest.cancel(true);
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The field's current text decides the state: non-empty enables the button with white
        // text, and empty disables it with gray text.
        if (etAccessCode.getText().length() > 0) {
            btnSubmit.setEnabled(true);
            btnSubmit.setTextColor(getResources().getColor(android.R.color.white));
        } else {
            btnSubmit.setEnabled(false);
            btnSubmit.setTextColor(getResources().getColor(R.color.gray));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void submit() {
        // Without a network only a snackbar is shown; no dialog or request is started.
        if (CommonUtils.isNetworkAvailable(this)) {
            loginWithAccessCode();
        } else {
            ShareHelper.showSnackbarWithOk(getResources().getString(R.string.cannot_connect), this);
        }

    }

    final void submitAccessCode() {
        // The trimmed code is saved before the request, so it stays stored even if the request
        // fails; AppConfig.preferences must already be set, which loginWithAccessCode does.
        AppConfig.preferences.edit().putString("accessCode", etAccessCode.getText().toString().trim()).apply();
        Builders.Any.U ion = Ion.with(this).load("POST", AppConfig.authenticatorUrl)
                .setHeader("Authorization", AppConfig.bearerToken)
                .setBodyParameter("operationId", Integer.toString(1))
                .setBodyParameter("accessCode", etAccessCode.getText().toString().trim())
                .setBodyParameter("accountId", getString(R.string.accountID));

        (pendingRequest = ion.asJsonObject()).setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {

                // Dismissed first, so every outcome below, including exceptions, closes the
                // dialog.
                progressDialog.dismiss();
                try {
                    if (result != null) {
                        Intent intent = new Intent(AccessCodeActivity.this, RegisterActivity.class);


                        // A reply without name or id makes get return null, and the call on it
                        // throws; the outer catch reports that as a generic failure.
                        if (!CommonUtils.isEmpty(result.get("name").toString()) && !CommonUtils.isEmpty(result.get("id").toString())) {
                            try {
                                // A missing or non-string relation throws, and the catch treats
                                // that as a student; a non-empty relation marks a parent.
                                if (!CommonUtils.isEmpty(result.get("relation").getAsString())) {
                                    intent.putExtra("user", "PARENT");
                                } else {
                                    intent.putExtra("user", "STUDENT");
                                }
                            } catch (Exception e1) {
                                intent.putExtra("user", "STUDENT");
                            }


                            intent.putExtra("name", result.get("name").getAsString());
                            intent.putExtra("id", result.get("id").getAsString());
                            startActivity(intent);
                            finish();
                        } else {
                            ShareHelper.showSnackbarWithOk("Wrong Access Code", activity);
                        }
                    } else if (e != null) {
                        // A reply that is not JSON surfaces as this parse message and is shown as
                        // a wrong code; other errors show their own message. If both result and e
                        // are null, only the dialog closes.
                        if (e.getMessage() != null && e.getMessage().equals("unable to parse json")) {
                            ShareHelper.showSnackbarWithOk("Wrong Access Code", activity);
                        } else {
                            ShareHelper.showSnackbarWithOk(e.getMessage(), activity);
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();

                    ShareHelper.showSnackbarWithOk("Something went wrong", activity);

                }

            }
        });
    }

    public void loginWithAccessCode() {
        progressDialog = new LoadingDialog2(activity);
        progressDialog.show();

        // Loaded here because submitAccessCode writes through this shared field.
        AppConfig.preferences = AppUtils.getActivityPreferences(activity);

        // The same trimmed code is sent as both username and password.
        Builders.Any.U stringRequest =
                Ion.with(activity)
                        .load(AppConfig.oauthTokenUrl)
                        .setBodyParameter("grant_type", "password")
                        .setBodyParameter("username", etAccessCode.getText().toString().trim())
                        .setBodyParameter("password", etAccessCode.getText().toString().trim())
                        .setBodyParameter("client_id", "my-trusted-client");

        stringRequest.asJsonObject().setCallback(new AccessCodeVerifier() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                if (result != null) {

                    // The refresh token's value is the only part of the first reply used; a
                    // missing object or value counts as an invalid code.
                    if (result.getAsJsonObject("refreshToken") != null && result.getAsJsonObject("refreshToken").get("value") != null) {
                        String refresh_token = result.getAsJsonObject("refreshToken").get("value").getAsString();


                        Builders.Any.U stringRequest =
                                Ion.with(activity)
                                        .load(AppConfig.oauthTokenUrl)
                                        .setBodyParameter("grant_type", "refresh_token")
                                        .setBodyParameter("refresh_token", result.getAsJsonObject("refreshToken").get("value").getAsString())
                                        .setBodyParameter("client_id", "my-trusted-client");

                        // this is the AccessCodeVerifier, handed over so the second callback can
                        // reach the activity through its field; the dialog stays open on this
                        // path.
                        stringRequest.asJsonObject().setCallback(new AccessCodeCallback(this));
                    } else {
                        progressDialog.dismiss();
                        ShareHelper.showSnackbarWithOk(getString(R.string.invalid_access_code_err), activity);
                    }
                } else {
                    progressDialog.dismiss();
                    ShareHelper.showSnackbarWithOk(getString(R.string.invalid_access_code_err), activity);
                }
            }
        });

    }

    /** The first token reply's callback; the second reply's callback reaches the activity through it. */
    abstract class AccessCodeVerifier implements FutureCallback<JsonObject> {
        final AccessCodeActivity activity = AccessCodeActivity.this;
    }
}
