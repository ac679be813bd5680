/*
 * Signs in through a chain of asynchronous requests, each started from the previous one's
 * callback: credentials to refresh token, refresh token to bearer token, bearer token to account
 * JSON. One LoadingDialog2 is opened on the button tap, and whichever step ends the chain
 * dismisses it, after a failure or once the account arrives. The results go into AppConfig's
 * static fields and the activity preferences. fetchAccount writes through AppConfig.preferences,
 * which fetchAccessToken assigns, so fetchAccessToken must run before fetchAccount.
 */
package app.bridarix.com.e4e;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import app.bridarix.com.e4e.dialogs.LoadingDialog2;
import app.bridarix.com.e4e.helper.App;
import app.bridarix.com.e4e.models.auth2.Token;
import app.bridarix.com.e4e.models.user.StudentsList;
import app.bridarix.com.e4e.models.user.UserParent;
import app.bridarix.com.e4e.session.AppConfig;
import app.bridarix.com.e4e.utils.AppUtils;
import app.bridarix.com.e4e.utils.ShareHelper;

import com.bridarix.newwinnersnursery.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Login with username and password: the password grant gives the refresh token (LoginTokenCallback),
 * the refresh grant the access token, the authenticator the signed-in account. The credentials and
 * the account are saved and SplashActivity runs the saved-session chain on to the main screen.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Holds this activity so the anonymous callbacks have a Context after onCreate has returned.
     */
    Activity activity;
    /**
     * Created on each login tap; every step that ends the chain dismisses it.
     */
    LoadingDialog2 progressDialog;
    /**
     * Both fields are read again in fetchAccount, so the saved username is the trimmed field text
     * at the moment the account arrives.
     */
    EditText etUsername;
    EditText etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        activity = this;
        setTitle(R.string.login);
        etUsername = findViewById(R.id.etUsername);
        etPassword = findViewById(R.id.etPassword);
        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown before the first request so progress stays visible until a later step
                // dismisses it.
                progressDialog = new LoadingDialog2(activity);
                progressDialog.show();
                // Both values are trimmed, so leading and trailing spaces are dropped before the
                // password grant.
                App.getSecondaryService().getRefreshToken(etUsername.getText().toString().trim(),
                        etPassword.getText().toString().trim()).enqueue(new LoginTokenCallback(LoginActivity.this));
            }
        });
    }

    /**
     * Writes the refresh token to the activity preferences under AppConfig.refreshTokenKey; apply
     * saves it asynchronously.
     */
    void storeRefreshToken(String refreshToken) {
        AppUtils.getActivityPreferences(activity).edit().putString(AppConfig.refreshTokenKey, refreshToken).apply();
    }

    /**
     * Exchanges the refresh token for an access token. On success it goes straight on to
     * fetchAccount; otherwise it ends the chain by dismissing the dialog and showing a snackbar.
     */
    void fetchAccessToken(String refreshToken) {
        App.getSecondaryService().getAccessToken(refreshToken).enqueue(new Callback<Token>() {
            @Override
            public void onResponse(Call<Token> call, Response<Token> response) {
                // A successful reply with no body or no token value also counts as failure; the
                // snackbar then shows the HTTP code, for example 200.
                if (!response.isSuccessful() || response.body() == null || response.body().getValue() == null) {
                    progressDialog.dismiss();
                    ShareHelper.showSnackbarWithOk(getString(R.string.error, String.valueOf(response.code())), activity);
                    return;
                }
                // Stored with the "bearer " prefix so it can go into an Authorization header
                // unchanged, as fetchAccount does.
                AppConfig.bearerToken = "bearer " + response.body().getValue();
                // Must be assigned here, because fetchAccount writes through AppConfig.preferences
                // and never assigns it.
                AppConfig.preferences = AppUtils.getActivityPreferences(activity);
                // Records when this token was obtained, in epoch milliseconds, next to the token
                // itself.
                AppConfig.preferences.edit().putString("OAUTH", AppConfig.bearerToken)
                        .putLong("OAUTHStartDate", System.currentTimeMillis()).apply();
                fetchAccount();
            }

            @Override
            public void onFailure(Call<Token> call, Throwable t) {
                progressDialog.dismiss();
                ShareHelper.showSnackbarWithOk(getString(R.string.cannot_connect), activity);
            }
        });
    }

    /** The signed-in account: a parent with its studentsList, or a student. */
    void fetchAccount() {
        // Sends the bearer token to the authenticator's /user endpoint; the callback only checks
        // whether a JsonObject arrived and does not inspect the exception e.
        Ion.with(activity).load(AppConfig.authenticatorUrl + "/user")
                .setHeader("Authorization", AppConfig.bearerToken)
                .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject account) {
                // Dismissed first so that every exit below, including the null case, closes the
                // dialog.
                progressDialog.dismiss();
                if (account == null) {
                    ShareHelper.showSnackbarWithOk(getString(R.string.cannot_connect), activity);
                    return;
                }
                Gson gson = new Gson();
                // The presence of studentsList is the only test for a parent account; any other
                // account is parsed as a single student.
                if (account.has("studentsList")) {
                    UserParent parent = gson.fromJson(account, UserParent.class);
                    AppConfig.preferences.edit().putInt("parentId", parent.getId()).putInt("UserParentID", parent.getId())
                            .putString("UserParentName", parent.getName()).apply();
                    AppConfig.students = parent.getStudentsList();
                    // A parent's current student becomes the last entry of studentsList, for
                    // example the third of three.
                    AppConfig.currentStudent = parent.getStudentsList().get(parent.getStudentsList().size() - 1);
                } else {
                    AppConfig.currentStudent = gson.fromJson(account, StudentsList.class);
                    // A student account gets a one-item list containing itself, so
                    // AppConfig.students is set by either branch.
                    AppConfig.students = new ArrayList<>();
                    AppConfig.students.add(AppConfig.currentStudent);
                }
                // UserParentType records which branch ran: true for a parent, false for a student.
                AppConfig.preferences.edit().putBoolean("UserParentType", account.has("studentsList"))
                        .putString("username", etUsername.getText().toString().trim())
                        .putString("password", etPassword.getText().toString().trim()).apply();
                // Persisted through AppUtils as well as kept in AppConfig.
                AppUtils.saveStudentsList(AppConfig.students);
                AppUtils.saveCurrentStudent(AppConfig.currentStudent);

                // Hands over to SplashActivity once the session is saved; finishAffinity then
                // closes this activity and the activities below it in the task that share its
                // affinity.
                Intent intent = new Intent(activity, SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finishAffinity();
            }
        });
    }
}
