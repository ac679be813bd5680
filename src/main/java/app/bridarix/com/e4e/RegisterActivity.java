/*
 * Runs the registration screen that turns a student record, passed in the launching intent, into
 * an app account. onCreate reads the intent extras, binds the views and listeners, and shows the
 * address field only when the bus tracker feature is on. Text watchers keep the register button
 * enabled only while the required fields are filled. A click or the keyboard Done action runs
 * validateForm, which checks the fields in a fixed order and, on success, shows a loading dialog
 * and posts the form through Ion. A successful reply is stored in preferences and AppConfig and
 * the app restarts at SplashActivity; a failed reply shows the server's err header or a generic
 * message.
 */
package app.bridarix.com.e4e;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.bridarix.com.e4e.dialogs.LoadingDialog2;
import app.bridarix.com.e4e.helper.AccountFeatures;
import app.bridarix.com.e4e.helper.PlaceIntentHelper;
import app.bridarix.com.e4e.models.user.StudentsList;
import app.bridarix.com.e4e.models.user.UserParent;
import app.bridarix.com.e4e.session.AppConfig;
import app.bridarix.com.e4e.utils.AppUtils;
import app.bridarix.com.e4e.utils.CommonUtils;
import app.bridarix.com.e4e.utils.ShareHelper;

import butterknife.ButterKnife;

import com.bridarix.newwinnersnursery.R;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;

import java.util.ArrayList;

import placepicker.widget.result.PlaceResults;

/**
 * Register activity
 */

public class RegisterActivity extends AppCompatActivity implements TextWatcher, View.OnClickListener {
    /**
     * Normalised username built by validateForm; the async callback later saves this same value,
     * so it must not change while a request is pending.
     */
    private String username;
    /**
     * Address, latitude and longitude are set only by onActivityResult after a place is picked;
     * otherwise they are still null when the request body is built.
     */
    private String address;
    private String latitude;
    private String longitude;
    /**
     * Copied from the intent extras "name", "id" and "user" in onCreate; a userType equal to
     * "PARENT" selects the request branch in submitRegistration.
     */
    private String studentName, studentId, userType;

    /**
     * These view fields are assigned by ButterKnife.bind, which looks up
     * RegisterActivity_ViewBinding by name and runs its constructor; they are null before that
     * call.
     */
    EditText etStudentName;
    EditText etStudentUsername;
    EditText etPassword;
    EditText etConfirmPassword;
    EditText etEmail;
    EditText etMobileNumber;
    EditText etAddress;
    TextInputLayout etAddressLayout;
    Button btnRegister;
    ImageButton btnSelectAddress;

    /**
     * Created anew for each registration attempt and dismissed only from the request callback.
     */
    LoadingDialog2 progressDialog;
    private Activity activity;

    /**
     * Mirrors whether the bus tracker feature is active and decides whether the address row is
     * shown.
     */
    private Boolean addressEnabled = false;

    /**
     * Request code 1 links this launch to the branch in onActivityResult; any failure building the
     * picker intent is only printed, leaving the form unchanged.
     */
    public void openPlacePicker() {
        try {
            Intent intent = PlaceIntentHelper.createPickerIntent(this);
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results of the picker launched with request code 1 are handled; a cancelled pick
        // leaves the previous address and coordinates in place.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Place place = PlaceResults.Reader.getPlace(data);
                if (place != null) {
                    etAddress.setText(place.getAddress());
                    // Coordinates are kept as strings because they are sent as form parameters.
                    latitude = String.valueOf(place.getLatLng().latitude);
                    longitude = String.valueOf(place.getLatLng().longitude);
                    // If the place has no address text, the stored address falls back to the
                    // coordinates, e.g. "25.2, 55.3", while the visible field stays empty.
                    this.address = place.getAddress().length() == 0 ?
                            latitude + ", " + longitude : place.getAddress().toString();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both the register button and the map button route here; other views are ignored.
        if (v.getId() == R.id.btnRegister)
            validateForm();
        else if (v.getId() == R.id.select_address) {
            // The keyboard is hidden first so it does not stay over the picker screen.
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(v.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            openPlacePicker();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Must run right after setContentView and before bindListeners, which dereferences the
        // bound views.
        ButterKnife.bind(this);
        CommonUtils.setupActivity(this);

        String title = getResources().getString(R.string.registration);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);

        bindListeners();
        activity = RegisterActivity.this;

        // Read once per creation; a change to the feature flag shows only after the screen is
        // recreated.
        addressEnabled = AccountFeatures.getInstance().isBusTrackerActivated();
        // getExtras is used without a null check, so the launching intent must carry extras; each
        // missing key becomes an empty string.
        studentName = getIntent().getExtras().getString("name","");
        studentId = getIntent().getExtras().getString("id","");
        userType = getIntent().getExtras().getString("user","");

        // The name comes from the launching screen and is neither watched nor validated here.
        etStudentName.setText(studentName);

        if (addressEnabled)
            etAddressLayout.setVisibility(View.VISIBLE);
        else
            etAddressLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // For Arabic the password fields are aligned to the end explicitly; this runs on every
        // resume.
        if (CommonUtils.getLanguage(this).equals("ar")) {
            etPassword.setGravity(Gravity.END);
            etConfirmPassword.setGravity(Gravity.END);
        }
    }

    /**
     * Cancel request
     */
    @Override
    protected void onStop() {
        // Cancels the pending Ion request when the screen leaves view; onStop runs whenever the
        // activity is hidden, not only when it finishes.
        super.onStop();
        if (pendingRequest != null) {
            pendingRequest.cancel(true);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs after any change in one of the five watched fields and rechecks all five, so the
        // button state never depends on which field changed; spaces alone count as empty because
        // of trim.
        if (etStudentUsername.getText().toString().trim().length() > 0 &&
                etPassword.getText().toString().trim().length() > 0 &&
                etConfirmPassword.getText().toString().trim().length() > 0 &&
                etEmail.getText().toString().trim().length() > 0 &&
                etMobileNumber.getText().toString().trim().length() > 0) {

            // The text colour is set together with the enabled state so the button visibly
            // reflects it.
            btnRegister.setEnabled(true);
            btnRegister.setTextColor(getResources().getColor(android.R.color.white));
        } else {
            btnRegister.setEnabled(false);
            btnRegister.setTextColor(getResources().getColor(R.color.gray));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Registers this activity as the text watcher for the required fields and as click listener
     * for both buttons; called once from onCreate.
     */
    void bindListeners(){
        etStudentUsername.addTextChangedListener(this);
        etPassword.addTextChangedListener(this);
        etConfirmPassword.addTextChangedListener(this);
        etEmail.addTextChangedListener(this);
        etMobileNumber.addTextChangedListener(this);
        btnSelectAddress.setOnClickListener(this);

        // Focusing the address field opens the picker instead of the keyboard, so the address can
        // only come from a picked place; the keyboard is hidden on both focus gain and loss.
        etAddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(v.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                if (hasFocus)
                    openPlacePicker();
            }
        });

        btnRegister.setOnClickListener(this);

        // Done on the last field submits the form like the button does, even while the button
        // itself is disabled.
        etMobileNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE)
                    validateForm();
                // Returning false leaves the event unconsumed, so the default Done handling still
                // happens.
                return false;
            }
        });
    }

    /**
     * Shows the blocking dialog before the request starts; the request callback is the only place
     * it is dismissed.
     */
    void startRegistration(){
        progressDialog = new LoadingDialog2(activity);
        progressDialog.show();
        submitRegistration(userType);
    }

    /**
     * Matches string against regular expression of username
     *
     * @param username string
     * @return true if matched, else false
     */
    boolean isUsernameValid(String username) {
        // No @ symbol keyed in, means it is a username
        if (!username.contains("@"))
            return true;

        // Reached only when the text contains "@": "ann@school" splits into two parts and passes,
        // "@school" has an empty first part and fails, "ann@" gives one part because split drops
        // trailing empties, and "a@b@c" gives three parts and fails.
        String text = username.trim();
        String[] splitText = text.split("@");

        boolean splitByAt = (splitText.length == 2);
        boolean checkForEmpty = (splitText.length > 0 && !splitText[0].trim().equals(""));

        return (splitByAt & checkForEmpty);
    }

    /**
     * Appends the configured domain suffix if @ symbol not present,
     * else ensures that domain part matches the configured domain
     *
     * @param username string
     * @return email suffixed string
     */
    String appendEmailDomain(String username) {
        // If @ symbol present
        StringBuilder sb = new StringBuilder();
        // Precondition: isUsernameValid accepted the value, so splitText has exactly two parts and
        // index 1 exists.
        if (username.contains("@")) {
            String text = username.trim();
            String[] splitText = text.split("@");
            String domain = splitText[1];
            // A domain equal to AppConfig.usernameTemplate after lowercasing keeps the original
            // text unchanged, case included; any other domain is replaced by the configured suffix
            // after the lowercased local part.
            if (domain.toLowerCase().equals(AppConfig.usernameTemplate))
                return username;
            else
                return sb.append(splitText[0].toLowerCase()).append(AppConfig.usernameWithAt).toString();
        } else {
            // A plain name keeps its case, e.g. "Ann" becomes "Ann" followed by
            // AppConfig.usernameWithAt.
            return sb.append(username).append(AppConfig.usernameWithAt).toString();
        }
    }

    /**
     * Checks run in the order username, password match, length, email, mobile, spaces, network;
     * only the first failure is shown as a snackbar, and nothing is sent until all pass.
     */
    public void validateForm() {

        username = etStudentUsername.getText().toString().trim();
        if (isUsernameValid(username)) {

            // Only the field value is normalised; the text shown in the username field is left as
            // typed.
            username = appendEmailDomain(username);
            String password = etPassword.getText().toString().trim();
            String confirmPass = etConfirmPassword.getText().toString().trim();

            if (password.equals(confirmPass)) {
                // More than 7 characters after trimming, so 8 is the minimum; the confirm field
                // needs no length check because it must equal this one.
                if (etPassword.getText().toString().trim().toCharArray().length > 7) {

                    java.util.regex.Pattern pattern = java.util.regex.Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
                    java.util.regex.Matcher matcher = pattern.matcher(etEmail.getText().toString().trim());
                    if (matcher.matches()) {
                        // The trimmed mobile number must be 8 to 15 characters long; its content
                        // is not checked, so letters pass.
                        if (etMobileNumber.getText().toString().trim().toCharArray().length >= 8 &&
                                etMobileNumber.getText().toString().trim().toCharArray().length <= 15) {
                            // Because the input was trimmed, only inner spaces reach here, e.g.
                            // "ann lee" is rejected.
                            if (!username.contains(" ")) {
                                if (CommonUtils.isNetworkAvailable(this)) {
                                    startRegistration();
                                } else {
                                    ShareHelper.showSnackbarWithOk(activity.getResources().getString(R.string.cannot_connect), activity);
                                }
                            } else {
                                ShareHelper.showSnackbarWithOk(activity.getResources().getString(R.string.username_without_spaces), activity);
                            }
                        } else {
                            ShareHelper.showSnackbarWithOk(activity.getResources().getString(R.string.invalid_mobile), activity);
                        }
                    } else {
                        ShareHelper.showSnackbarWithOk(activity.getResources().getString(R.string.invalid_email), activity);
                    }
                } else {
                    ShareHelper.showSnackbarWithOk(activity.getResources().getString(R.string.invalid_password), activity);
                }
            } else {
                ShareHelper.showSnackbarWithOk(activity.getResources().getString(R.string.password_mismatch), activity);
            }
        } else {
            ShareHelper.showSnackbarWithOk(activity.getResources().getString(R.string.invalid_username), activity);
        }
    }

    /**
     * Holds the latest request so onStop can cancel it; each submit overwrites it.
     */
    Future<Response<JsonObject>> pendingRequest;
    public void submitRegistration(String userType) {
        // Preferences are reloaded into the shared AppConfig field, which the callback also writes
        // to; accessCode stays null if none was stored.
        AppConfig.preferences = AppUtils.getActivityPreferences(activity);
        String accessCode = AppConfig.preferences.getString("accessCode", null);
        // Both branches post the same form fields to AppConfig.authenticatorUrl with operation id
        // 2 and the bearer token; only the "PARENT" branch adds the type and accessCode and
        // separates a null reply from an empty one.
        if(userType.equals("PARENT")){
            LoadBuilder<Builders.Any.B> loader = Ion.with(this);
            loader.load(AppConfig.authenticatorUrl);
            // setBodyParameter makes Ion send the fields as a URL-encoded form body; the builder
            // is cast to the body interface so the remaining fields can be set.
            Builders.Any.B request = (Builders.Any.B) loader;
            request.setHeader("Authorization", AppConfig.bearerToken);
            request.setBodyParameter("operationId",Integer.toString(2));
            Builders.Any.U body = (Builders.Any.U) request;
            body.setBodyParameter("id", studentId);
            body.setBodyParameter("name", etStudentName.getText().toString().trim());
            body.setBodyParameter("username", username);
            body.setBodyParameter("address", address);
            body.setBodyParameter("latitude", latitude);
            body.setBodyParameter("longitude", longitude);
            body.setBodyParameter("email", etEmail.getText().toString().trim());
            body.setBodyParameter("password", etPassword.getText().toString().trim());
            body.setBodyParameter("telephone", etMobileNumber.getText().toString().trim());
            body.setBodyParameter("type", userType);
            body.setBodyParameter("type", userType);
            body.setBodyParameter("type", userType);
            body.setBodyParameter("accessCode", accessCode);
            (pendingRequest = body.asJsonObject()
                    .withResponse())
                    .setCallback(new FutureCallback<Response<JsonObject>>() {
                        @Override
                        public void onCompleted(Exception e, Response<JsonObject> result) {
                            // Dismissed first so the dialog closes on every outcome, including a
                            // null result, for which nothing else happens here and the exception
                            // is not shown.
                            progressDialog.dismiss();
                            if(result != null && result.getResult() != null) {
                                // Credentials are saved only after the server returns a JSON body;
                                // they are written again to the activity preferences further down.
                                AppConfig.preferences.edit().putString("username", username).apply();
                                AppConfig.preferences.edit().putString("password", etPassword.getText().toString().trim()).apply();
                                // The reply shape decides the account type: a "studentsList" array
                                // means a parent record, anything else is read as a single
                                // student.
                                AppUtils.getActivityPreferences(activity).edit()
                                        .putBoolean("UserParentType", result.getResult().getAsJsonArray("studentsList") != null).apply();
                                com.google.gson.Gson gson = new com.google.gson.GsonBuilder().create();
                                StudentsList students;
                                if (result.getResult().getAsJsonArray("studentsList") != null) {
                                    UserParent parent = gson.fromJson(result.getResult(), UserParent.class);
                                    AppConfig.preferences.edit().putInt("parentId", parent.getId()).apply();
                                    AppConfig.preferences.edit().putInt("UserParentID", parent.getId()).putString("UserParentName", parent.getName()).apply();
                                    if (parent.getStudentsList() != null && parent.getStudentsList().size() != 0) {
                                        AppConfig.students = parent.getStudentsList();
                                        // The last entry becomes the current student, e.g. with
                                        // three students index 2 is chosen; an empty or missing
                                        // list leaves AppConfig.students and currentStudent as
                                        // they were.
                                        AppConfig.currentStudent = parent.getStudentsList().get(parent.getStudentsList().size() - 1);
                                    }
                                } else {
                                    students = gson.fromJson(result.getResult(), StudentsList.class);
                                    if (students != null) {
                                        // A single-student reply replaces the shared list with a
                                        // one-item list.
                                        AppConfig.students = new ArrayList<>();
                                        AppConfig.students.add(students);
                                        AppConfig.currentStudent = students;
                                    }
                                }
                                AppUtils.getActivityPreferences(activity).edit().putString("username", username).apply();
                                AppUtils.getActivityPreferences(activity).edit().putString("password", etPassword.getText().toString().trim()).apply();
                                // Persists the in-memory student list and current student so
                                // SplashActivity can read them.
                                AppUtils.saveStudentsList(AppConfig.students);
                                AppUtils.saveCurrentStudent(AppConfig.currentStudent);
                                Intent intent = new Intent(activity, SplashActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                // CLEAR_TOP plus finishAffinity closes this and every other
                                // activity of the task, so Back cannot return to the form.
                                finishAffinity();
                            }else if(result != null && result.getResult() == null){
                                // A reply without a JSON body is treated as an error; the message
                                // comes from the "err" response header, falling back to the
                                // generic error string.
                                String message = result.getHeaders().getHeaders().getMultiMap().getString("err");
                                if(message != null)
                                    ShareHelper.showSnackbarWithOk(message, activity);
                                else
                                    ShareHelper.showSnackbarWithOk(getString(R.string.error), activity);
                            }
                        }
                    });
        }else {
            // Non-parent branch: same request as above but without the type and accessCode fields.
            LoadBuilder<Builders.Any.B> loader = Ion.with(this);
            loader.load(AppConfig.authenticatorUrl);
            Builders.Any.B request = (Builders.Any.B) loader;
            request.setHeader("Authorization", AppConfig.bearerToken);
            request.setBodyParameter("operationId", Integer.toString(2));
            Builders.Any.U body = (Builders.Any.U) request;
            body.setBodyParameter("id", studentId);
            body.setBodyParameter("name", etStudentName.getText().toString().trim());
            body.setBodyParameter("username", username);
            body.setBodyParameter("address", address);
            body.setBodyParameter("latitude", latitude);
            body.setBodyParameter("longitude", longitude);
            body.setBodyParameter("email", etEmail.getText().toString().trim());
            body.setBodyParameter("password", etPassword.getText().toString().trim());
            body.setBodyParameter("telephone", etMobileNumber.getText().toString().trim());
            (pendingRequest = body.asJsonObject()
                    .withResponse())
                    .setCallback(new FutureCallback<Response<JsonObject>>() {
                        @Override
                        public void onCompleted(Exception e, Response<JsonObject> result) {
                            // Same success and error handling as the parent branch, except that a
                            // null result only closes the dialog.
                            progressDialog.dismiss();
                            if (result != null) {
                                if(result.getResult() != null) {
                                    AppUtils.getActivityPreferences(activity).edit()
                                            .putBoolean("UserParentType", result.getResult().getAsJsonArray("studentsList") != null).apply();
                                    com.google.gson.Gson gson = new com.google.gson.GsonBuilder().create();
                                    StudentsList students;
                                    if (result.getResult().getAsJsonArray("studentsList") != null) {
                                        UserParent parent = gson.fromJson(result.getResult(), UserParent.class);
                                        AppConfig.preferences.edit().putInt("parentId", parent.getId()).apply();
                                        AppConfig.preferences.edit().putInt("UserParentID", parent.getId()).putString("UserParentName", parent.getName()).apply();
                                        if (parent.getStudentsList() != null && parent.getStudentsList().size() != 0) {
                                            AppConfig.students = parent.getStudentsList();
                                            AppConfig.currentStudent = parent.getStudentsList().get(parent.getStudentsList().size() - 1);
                                        }
                                    } else {
                                        students = gson.fromJson(result.getResult(), StudentsList.class);
                                        if (students != null) {
                                            AppConfig.students = new ArrayList<>();
                                            AppConfig.students.add(students);
                                            AppConfig.currentStudent = students;
                                        }
                                    }
                                    AppUtils.getActivityPreferences(activity).edit().putString("username", username).apply();
                                    AppUtils.getActivityPreferences(activity).edit().putString("password", etPassword.getText().toString().trim()).apply();
                                    AppUtils.saveStudentsList(AppConfig.students);
                                    AppUtils.saveCurrentStudent(AppConfig.currentStudent);
                                    Intent intent = new Intent(activity, SplashActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finishAffinity();
                                }else{
                                    String message = result.getHeaders().getHeaders().getMultiMap().getString("err");
                                    if(message != null)
                                        ShareHelper.showSnackbarWithOk(message, activity);
                                    else
                                        ShareHelper.showSnackbarWithOk(getString(R.string.error), activity);
                                }
                            }
                        }
                    });
        }
    }
}
