/*
 * Shows the current student's profile (name, address, mobile, email and picture) and lets the user
 * edit those fields, change the password and replace the photo. Field edits go through
 * showEditDialog into working fields, which are paired with the values populateUserInfo loaded.
 * uploadUserInfo sends only the changed fields in a PUT, and on success saveUserInfo writes all
 * four back into the cached student data. A new photo goes from the permission checks to the image
 * chooser, a crop, a PNG file on external storage and a multipart upload, then
 * updateProfileImagePath and loadProfileImage. All of it reads and writes the shared static
 * AppConfig.currentStudent and AppConfig.students.
 */
package app.bridarix.com.e4e;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.bridarix.com.e4e.dialogs.ConfirmDialog;
import app.bridarix.com.e4e.session.AppConfig;
import app.bridarix.com.e4e.upload.ChatUploadTask;
import app.bridarix.com.e4e.utils.AppUtils;
import app.bridarix.com.e4e.utils.CommonUtils;
import app.bridarix.com.e4e.utils.ShareHelper;
import app.bridarix.com.e4e.view.SquareImageView;
import logging.util.Logger;
import runtime.permission.helper.PermissionCallback;
import runtime.permission.helper.PermissionHelper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bridarix.newwinnersnursery.R;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileActivity extends AppCompatActivity {

    /**
     * Bound by ButterKnife.bind in onCreate, so they are only usable after that call;
     * populateUserInfo also looks up profileImageView again with findViewById.
     */
    @BindView(R.id.ivUserProfile) SquareImageView profileImageView;
    @BindView(R.id.tvUsername) TextView usernameTextView;
    @BindView(R.id.tvAddress) TextView addressTextView;
    @BindView(R.id.tvMobile) TextView mobileTextView;
    @BindView(R.id.tvEmail) TextView emailTextView;

    /**
     * Both dialogs are rebuilt from scratch each time they open, so these fields only ever point
     * at the most recent instance.
     */
    Dialog passwordDialog;
    Dialog editInfoDialog;

    /**
     * Views of the change-password dialog, looked up in onOptionsItemSelected each time that
     * dialog is built.
     */
    EditText currentPasswordEdit;
    EditText newPasswordEdit;
    EditText confirmPasswordEdit;
    TextView passwordHintView;

    /**
     * The text typed into the three password boxes, read again on every Change click.
     */
    String currentPassword;
    String newPassword;
    String confirmPassword;
    /**
     * expectedPassword is copied from savedPassword, which loadStoredPassword refreshes from the
     * cached student right before each comparison.
     */
    String expectedPassword;
    String savedPassword;
    /**
     * Set to "resetorturnoffpass" when the password dialog opens; the Change button only acts
     * while it holds that value.
     */
    String pendingAction;
    /**
     * Each working value is paired with an original*. The working value changes as the user edits;
     * the original keeps what was loaded, and uploadUserInfo compares the two to decide which
     * fields go into the request.
     */
    String username;
    String originalUsername;
    String address;
    String originalAddress;
    String telephone;
    String originalTelephone;
    String email;
    String originalEmail;

    CheckBox showPasswordCheckBox;

    /**
     * Set to this activity in onCreate; the dialogs, permission requests and network callbacks
     * reach resources and views through it.
     */
    Activity hostActivity;
    /**
     * Created in onCreate and not cancelable, so the user waits until uploadProfileImage's
     * callback dismisses it.
     */
    ProgressDialog progressDialog;
    CollapsingToolbarLayout collapsingToolbar;

    ConfirmDialog editProfileDialog;

    /**
     * Holds the task started after a successful password change, which sends the student id and
     * the new password.
     */
    ChatUploadTask updateTask;
    Context appContext;

    /**
     * uploadRequest holds the PUT from uploadUserInfo; onDestroy cancels only pendingRequest.
     */
    Future<Response<JsonObject>> uploadRequest;
    Future<JsonObject> pendingRequest;

    /**
     * Second step of the photo flow, run once storage permission is settled. Below Android M,
     * permissions are granted at install, so capture starts directly. From M on, it starts capture
     * when camera permission is already held or granted, and does nothing if it is denied.
     */
    private void checkCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                startCameraCapture();
            } else {
                PermissionHelper.request(hostActivity, Manifest.permission.CAMERA, new PermissionCallback() {
                    @Override
                    public void onDenied() {

                    }

                    @Override
                    public void onGranted() {
                        startCameraCapture();
                    }
                });
            }
        } else {
            startCameraCapture();
        }
    }

    /**
     * Builds <external storage>/<app_name>/<student id>.png, the same path loadProfileImage reads,
     * creating the folder if needed. Any existing file there is deleted first. For example,
     * student 42 gets .../<app_name>/42.png, and after this call that file no longer exists until
     * someone writes it.
     */
    private File getProfileImageFile() {
        File file;
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                + getResources().getString(R.string.app_name);

        File newdir = new File(dir);

        if (!newdir.exists()) {
            newdir.mkdirs();
        }

        File tmpFile = new File(newdir, Integer.toString(AppConfig.currentStudent.getId()) + ".png");

        if (tmpFile.exists()) {
            tmpFile.delete();
        }

        file = new File(newdir, Integer.toString(AppConfig.currentStudent.getId()) + ".png");

        return file;
    }

    /**
     * The chooser intent comes from ShareHelper; its result returns to onActivityResult under
     * request code 1, which is the value checked there.
     */
    private void startCameraCapture() {
        Intent intent = null;
        try {
            intent = ShareHelper.createImageChooserIntent(this);
        } catch (IOException e) {
            // If building the chooser throws, intent stays null and is still passed to
            // startActivityForResult.
            e.printStackTrace();
        }
        startActivityForResult(intent, 1);
    }

    /**
     * Passes the current working value, not the loaded one, so reopening the dialog shows the
     * user's latest unsent edit.
     */
    public void addresstEdit(View view) {
        showEditDialog(address, getResources().getString(R.string.address), addressTextView);
    }

    /**
     * Prefers the local PNG written after a crop over the network copy, so a new picture shows
     * even before the server URL changes. Without the file, it falls back to Picasso loading
     * profileImg, showing the default picture while loading and on error.
     */
    public void loadProfileImage() {
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                + getResources().getString(R.string.app_name);

        File newdir = new File(dir);

        if (!newdir.exists()) {
            newdir.mkdirs();
        }

        File tmpFile = new File(newdir, Integer.toString(AppConfig.currentStudent.getId()) + ".png");

        if (tmpFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(tmpFile.getAbsolutePath());
            profileImageView.setImageBitmap(bitmap);
        } else {
            RequestCreator picassoRequest = Picasso.get().load(AppConfig.currentStudent.getProfileImg());
            picassoRequest.placeholder(R.drawable.default_profile_picture);
            picassoRequest.error(R.drawable.default_profile_picture);
            picassoRequest.into(profileImageView, null);
        }
    }

    /**
     * Email counterpart of addresstEdit; the label string passed here is the key showEditDialog
     * uses to decide which field to update.
     */
    public void emailEdit(View view) {
        showEditDialog(email, getResources().getString(R.string.E_mail), emailTextView);
    }

    /**
     * Reloads the cached student, then fills each TextView and its working and original fields. An
     * empty value shows the no_data text, but both fields get "" so a later comparison treats it
     * as unchanged until the user types something.
     */
    void populateUserInfo() {
        AppUtils.loadCurrentStudent(this);

        if (CommonUtils.isEmpty(AppConfig.currentStudent.getUsername())) {
            usernameTextView.setText(getResources().getString(R.string.no_data));
            username = "";
            originalUsername = "";
        } else {
            // Only the part before the first '@' is shown and edited, while originalUsername keeps
            // the whole stored value. For example, "ann@school" gives username "ann" and
            // originalUsername "ann@school".
            String[] nameParts = AppConfig.currentStudent.getUsername().split("@");
            // A stored value of just "@" splits to an empty array, so this branch is skipped and
            // both fields keep whatever they held before.
            if (nameParts.length >= 1) {
                usernameTextView.setText(nameParts[0]);
                username = nameParts[0];
                originalUsername = AppConfig.currentStudent.getUsername();
            }
        }

        if (CommonUtils.isEmpty(AppConfig.currentStudent.getAddress())) {
            addressTextView.setText(getResources().getString(R.string.no_data));
            address = "";
            originalAddress = "";
        } else {
            addressTextView.setText(AppConfig.currentStudent.getAddress());
            address = AppConfig.currentStudent.getAddress();
            originalAddress = AppConfig.currentStudent.getAddress();
        }

        if (CommonUtils.isEmpty(AppConfig.currentStudent.getTelephone())) {
            mobileTextView.setText(getResources().getString(R.string.no_data));
            telephone = "";
            originalTelephone = "";
        } else {
            mobileTextView.setText(AppConfig.currentStudent.getTelephone());
            telephone = AppConfig.currentStudent.getTelephone();
            originalTelephone = AppConfig.currentStudent.getTelephone();
        }

        if (CommonUtils.isEmpty(AppConfig.currentStudent.getEmail())) {
            emailTextView.setText(getResources().getString(R.string.no_data));
            email = "";
            originalEmail = "";
        } else {
            emailTextView.setText(AppConfig.currentStudent.getEmail());
            email = AppConfig.currentStudent.getEmail();
            originalEmail = AppConfig.currentStudent.getEmail();
        }

        profileImageView = findViewById(R.id.ivUserProfile);

        collapsingToolbar = findViewById(R.id.collapsing_toolbar);

        // If no student is cached yet, it tries one more load before setting the toolbar title;
        // with still no student, the title is left as it is.
        if (AppConfig.currentStudent != null) {
            collapsingToolbar.setTitle(AppConfig.currentStudent.getName());
        } else {
            AppUtils.loadCurrentStudent(this);
            if (AppConfig.currentStudent != null) {
                collapsingToolbar.setTitle(AppConfig.currentStudent.getName());
            }
        }

        loadProfileImage();
    }

    /**
     * Mobile counterpart of addresstEdit; showEditDialog also switches this dialog to numeric
     * input.
     */
    public void mobileEdit(View view) {
        showEditDialog(telephone, getResources().getString(R.string.mobile), mobileTextView);
    }

    /**
     * Handles three kinds of result in turn: the chooser (request code 1), UCrop's crop result or
     * error, and request code 55. The last two both decode an image, save it as the profile PNG
     * and upload it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // getProfileImageFile deletes the old cached PNG here, so until the crop
                    // finishes loadProfileImage would fall back to the network image. UCrop writes
                    // the crop to that path, limited to 1024 by 1024 pixels.
                    UCrop.of(data.getData(), Uri.fromFile(getProfileImageFile()))
                            .withMaxResultSize(1024, 1024)
                            .start(this);
                } else {
                    // With no data intent, the source is the file path saved under
                    // "lastcuptureImage"; if that key is empty, nothing is cropped.
                    SharedPreferences preferences = AppUtils.getActivityPreferences(this);
                    String lastImage = preferences.getString("lastcuptureImage", "");

                    if (!lastImage.isEmpty()) {
                        UCrop.of(Uri.parse("file://" + lastImage), Uri.fromFile(getProfileImageFile()))
                                .withMaxResultSize(1024, 1024)
                                .start(this);
                    }
                }
            }
        }

        // This is checked apart from the request-code-1 block because the crop result arrives in a
        // later, separate call to this method.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // UCrop.getOutput returns the Uri of the cropped file; null means there is nothing to
            // upload.
            Uri resultUri = UCrop.getOutput(data);

            if (resultUri != null) {

                Bitmap uploadBitmap = null;

                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A sample size of 1 decodes at full resolution. The crop's 1024-pixel limit
                    // keeps the bitmap bounded.
                    options.inSampleSize = 1;

                    AssetFileDescriptor fileDescriptor = null;
                    fileDescriptor = getContentResolver().openAssetFileDescriptor(resultUri, "r");
                    uploadBitmap = BitmapFactory.decodeFileDescriptor(
                            fileDescriptor.getFileDescriptor(), null, options);

                    // The bitmap is written back to the same path as a PNG. This call deletes the
                    // file first, which is why the decode above has to finish before it.
                    File tmpFile = getProfileImageFile();
                    FileOutputStream fOut = new FileOutputStream(tmpFile);

                    uploadBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                    fOut.flush();
                    fOut.close();

                    // The progress dialog is shown before the upload starts and dismissed only in
                    // uploadProfileImage's callback.
                    progressDialog.show();
                    uploadProfileImage(tmpFile);

                    if (AppUtils.getBitmapSize(uploadBitmap) < 1024 * 1024) {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } else if (resultCode == UCrop.RESULT_ERROR) {
            Throwable cropError = UCrop.getError(data);
            Logger.error(cropError);
        }

        // Here the image Uri comes from an extra named "uri" rather than from getData. Otherwise
        // the steps match the crop branch: decode, save as PNG, show progress, upload.
        if (requestCode == 55) {

            Uri resultUri = null;
            if (data != null && data.getExtras() != null) {
                Bundle extras = data.getExtras();
                resultUri = (Uri) extras.get("uri");
            }

            if (resultUri != null) {
                try {

                    Bitmap uploadBitmap = null;

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 1;

                    AssetFileDescriptor fileDescriptor = null;
                    fileDescriptor = getContentResolver().openAssetFileDescriptor(resultUri, "r");
                    uploadBitmap = BitmapFactory.decodeFileDescriptor(
                            fileDescriptor.getFileDescriptor(), null, options);

                    File tmpFile = getProfileImageFile();
                    FileOutputStream fOut = new FileOutputStream(tmpFile);

                    uploadBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                    fOut.flush();
                    fOut.close();

                    progressDialog.show();
                    uploadProfileImage(tmpFile);

                    if (AppUtils.getBitmapSize(uploadBitmap) < 1024 * 1024) {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Back does not return to the previous screen. Every activity in this task is finished and
     * MainActivity is started fresh, with the same steps as the toolbar home button.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        finishAffinity();
        startActivity(intent);

    }

    /**
     * The order matters: ButterKnife.bind must run before populateUserInfo touches the bound
     * views, and progressDialog and hostActivity must be set before any upload or dialog can use
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_profile);

        ButterKnife.bind(this);

        CommonUtils.setupActivity(this);
        CommonUtils.setupToolbar(this, "Profile", true);

        hostActivity = this;

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait ...");
        progressDialog.setCancelable(false);

        appContext = this;

        populateUserInfo();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu_profile, menu);
        return true;
    }

    /**
     * Cancels the request held in pendingRequest so its callback does not run against a destroyed
     * activity. It then drops the references to views, dialogs, context and entered text.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (pendingRequest != null) {
            pendingRequest.cancel(true);
            pendingRequest = null;
        }

        if (profileImageView != null) {
            profileImageView = null;
        }

        if (passwordDialog != null) {
            passwordDialog = null;
        }

        if (editInfoDialog != null) {
            editInfoDialog = null;
        }

        if (showPasswordCheckBox != null) {
            showPasswordCheckBox = null;
        }

        if (currentPasswordEdit != null) {
            currentPasswordEdit = null;
        }

        if (newPasswordEdit != null) {
            newPasswordEdit = null;
        }

        if (confirmPasswordEdit != null) {
            confirmPasswordEdit = null;
        }

        if (passwordHintView != null) {
            passwordHintView = null;
        }

        if (currentPassword != null) {
            currentPassword = null;
        }

        if (newPassword != null) {
            newPassword = null;
        }

        if (confirmPassword != null) {
            confirmPassword = null;
        }

        if (expectedPassword != null) {
            expectedPassword = null;
        }

        if (pendingAction != null) {
            pendingAction = null;
        }

        if (savedPassword != null) {
            savedPassword = null;
        }

        if (updateTask != null) {
            updateTask = null;
        }

        if (appContext != null) {
            appContext = null;
        }

        if (hostActivity != null) {
            hostActivity = null;
        }

        if (collapsingToolbar != null) {
            collapsingToolbar = null;
        }

        if (usernameTextView != null) {
            usernameTextView = null;
        }

        if (addressTextView != null) {
            addressTextView = null;
        }

        if (mobileTextView != null) {
            mobileTextView = null;
        }

        if (emailTextView != null) {
            emailTextView = null;
        }

        if (username != null) {
            username = null;
        }

        if (address != null) {
            address = null;
        }

        if (telephone != null) {
            telephone = null;
        }

        if (email != null) {
            email = null;
        }

        if (progressDialog != null) {
            progressDialog = null;
        }

        if (originalUsername != null) {
            originalUsername = null;
        }

        if (originalAddress != null) {
            originalAddress = null;
        }

        if (originalTelephone != null) {
            originalTelephone = null;
        }

        if (originalEmail != null) {
            originalEmail = null;
        }
    }

    /**
     * Builds a fresh change-password dialog each time the menu item is picked. The home item
     * restarts MainActivity the same way onBackPressed does.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_change_password) {
            passwordDialog = new Dialog(UserProfileActivity.this);
            passwordDialog.setContentView(R.layout.dialog_change_password);
            passwordDialog.setTitle(hostActivity.getResources().getString(R.string.changePassword));
            passwordDialog.setCancelable(true);

            passwordHintView = passwordDialog.findViewById(R.id.hinttv);

            currentPasswordEdit = passwordDialog.findViewById(R.id.etCurrentPass);
            currentPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

            newPasswordEdit = passwordDialog.findViewById(R.id.etPasswordNew);
            newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

            confirmPasswordEdit = passwordDialog.findViewById(R.id.etPasswordConfirm);
            confirmPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

            showPasswordCheckBox = passwordDialog.findViewById(R.id.cb_password);

            // Fills savedPassword once now; the Change handler calls it again so a password
            // changed meanwhile is used.
            loadStoredPassword();

            currentPasswordEdit.setEnabled(true);
            newPasswordEdit.setEnabled(true);
            confirmPasswordEdit.setEnabled(true);
            pendingAction = "resetorturnoffpass";

            // Ticking the box switches all three fields between hidden and visible password input
            // together.
            showPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (buttonView.isChecked()) {

                        currentPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        confirmPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

                    } else {
                        currentPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        confirmPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                    }

                }
            });


            Button changeButton = passwordDialog.findViewById(R.id.btnChange);
            changeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    passwordHintView.setText("");

                    currentPassword = currentPasswordEdit.getText().toString();
                    newPassword = newPasswordEdit.getText().toString();
                    confirmPassword = confirmPasswordEdit.getText().toString();

                    // Checks run in a fixed order and stop at the first failure. The order is:
                    // wrong current password, empty new password, empty confirmation, mismatch.
                    // Only when all pass is the password saved and sent.
                    if (pendingAction.equals("resetorturnoffpass")) {

                        loadStoredPassword();
                        expectedPassword = savedPassword;

                        // When the cached student has no password (null), the current-password
                        // check is skipped, so any text, including none, is accepted there.
                        if (expectedPassword != null &&
                                !expectedPassword.equals(currentPassword)) {
                            passwordHintView.setText("Wrong password!");
                        } else {
                            if (newPassword.length() < 1) {
                                passwordHintView.setText("Type a password!");
                            } else if (confirmPassword.length() < 1) {
                                passwordHintView.setText("Type a password!");
                            } else if (!newPassword.equals(confirmPassword)) {
                                passwordHintView.setText("Passwords don't match!");
                            } else {
                                // The new password goes into AppConfig.preferences under
                                // "password" before the request is sent; the server call runs in
                                // ChatUploadTask.
                                savePreference("password", newPassword);

                                passwordDialog.dismiss();

                                JSONObject jo = new JSONObject();
                                try {
                                    jo.put("id", AppConfig.currentStudent.getId());
                                    jo.put("password", confirmPasswordEdit.getText().toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                updateTask = (ChatUploadTask) new ChatUploadTask(UserProfileActivity.this,
                                        getString(R.string.loading),
                                        jo.toString(), UserProfileActivity.this.hostActivity).execute();
                            }
                        }
                    }
                }
            });

            Button cancelbutton = passwordDialog.findViewById(R.id.btnCancel);
            cancelbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    passwordDialog.dismiss();
                }
            });

            passwordDialog.show();
        }

        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finishAffinity();
            startActivity(intent);
        }

        return false;
    }

    /**
     * Hands the grant results to PermissionHelper; the PermissionCallback objects given to
     * PermissionHelper.request in uploadPhoto and checkCameraPermission receive the outcome from
     * there.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionHelper.onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Go back through the splash screen once the login is six days old
        long oAuthStartDate = AppUtils.getActivityPreferences(this).getLong("OAUTHStartDate", 0);
        // The limit is 6 × 24 × 60 × 60 × 1000 = 518,400,000 ms, which still fits in an int before
        // being widened for the comparison with the long.
        if (System.currentTimeMillis() - oAuthStartDate >= 6 * 24 * 60 * 60 * 1000) {
            Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * First step of the photo flow. It makes sure write-storage permission is held, because the
     * cropped image is saved on external storage, then moves on to the camera check. A denial
     * stops the flow silently.
     */
    @OnClick(R.id.profileImageframe) public void uploadPhoto(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(hostActivity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);

            // hasCameraPermission is read but not used; checkCameraPermission checks the camera
            // again itself.
            int hasCameraPermission = ContextCompat.checkSelfPermission(hostActivity,
                    Manifest.permission.CAMERA);

            if (hasWriteExternalStoragePermission == PackageManager.PERMISSION_GRANTED) {
                checkCameraPermission();
            } else {
                PermissionHelper.request(hostActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        checkCameraPermission();
                    }

                    @Override
                    public void onDenied() {
                    }
                });
            }
        } else {
            checkCameraPermission();
        }
    }

    /**
     * Nothing is sent until the user confirms in ConfirmDialog. The confirm listener builds the
     * body from the working fields at that moment.
     */
    public void uploadUserInfo(View view) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsonObject jsonObject = new JsonObject();
                // The id is always sent; the other keys appear only when the working value differs
                // from the one loaded in populateUserInfo.
                jsonObject.addProperty("id", AppConfig.currentStudent.getId());

                if (!username.equals(originalUsername)) {
                    // The stored username is rebuilt as the edited part, '@' and the
                    // usernameFormatWithOutAt string.
                    jsonObject.addProperty("username", username + "@" + hostActivity.getResources().getString(R.string.usernameFormatWithOutAt));
                }

                if (!address.equals(originalAddress)) {
                    jsonObject.addProperty("address", address);
                }

                if (!telephone.equals(originalTelephone)) {
                    jsonObject.addProperty("telephone", telephone);
                }

                if (!email.equals(originalEmail)) {
                    jsonObject.addProperty("email", email);
                }

                LoadBuilder builder = Ion.with(appContext);
                // The student endpoint gets "1" appended to its URL, with a JSON body, a bearer
                // token header and a PUT method.
                builder.load("PUT", AppConfig.studentMobileAppUrl + "1");

                Builders.Any.B header = (Builders.Any.B) builder;
                header.setHeader("Authorization", AppConfig.bearerToken);
                header.setHeader("Content-Type", "application/json");
                header.setJsonObjectBody(jsonObject);

                (uploadRequest = ((Builders.Any.F) header).asJsonObject().withResponse()).setCallback(new FutureCallback<Response<JsonObject>>() {

                    @Override
                    public void onCompleted(Exception e, Response<JsonObject> result) {
                        try {
                            // A non-null body counts as success, and then all four working values
                            // are cached, changed or not. With a response but no body, the
                            // server's "err" header is shown. When result is null, nothing is
                            // shown.
                            if (result != null && result.getResult() != null) {
                                // Note that the username saved locally is the part before '@' held
                                // in the field, not the suffixed form sent to the server.
                                saveUserInfo(username, address, telephone, email);

                                ShareHelper.showMessageAnchored(hostActivity.getResources().getString(R.string.successfully_updated), hostActivity,
                                        hostActivity.findViewById(R.id.fab_cards2));
                            } else if (result != null) {
                                ShareHelper.showSnackbarWithOk(result.getHeaders()
                                                        .getHeaders()
                                                        .get("err"),
                                        hostActivity);
                            }
                        } catch (Resources.NotFoundException e1) {
                            e1.printStackTrace();
                        }
                    }
                });

                // The confirm dialog closes right after the request is sent, without waiting for
                // the response.
                editProfileDialog.dismiss();
            }
        };

        editProfileDialog = new ConfirmDialog(this, getResources().getString(R.string.edit_profile),
                getResources().getString(R.string.edit_profile_message), listener);
        editProfileDialog.show();
    }

    public void usernameEdit(View view) {
        showEditDialog(username, getResources().getString(R.string.user_name), usernameTextView);
    }

    /**
     * Writes to the shared AppConfig.preferences, not to the per-activity preferences read in
     * onStart; apply commits asynchronously.
     */
    public void savePreference(String key, String value) {
        SharedPreferences.Editor preferencesEditor = AppConfig.preferences.edit();
        preferencesEditor.putString(key, value);
        preferencesEditor.apply();
    }

    /**
     * Reloads the cached student so the password reflects the latest stored data. It also
     * overwrites the shared static AppConfig.searchQuery with that password.
     */
    public void loadStoredPassword() {
        AppUtils.loadCurrentStudent(this);
        AppConfig.searchQuery = AppConfig.currentStudent.getPassword();
        savedPassword = AppConfig.searchQuery;
    }

    /**
     * Sends the PNG as multipart field "file" to the upload URL, with the student id in the query
     * string. A response with a "profileImg" string updates the stored path and reloads the
     * picture. Without that key, an error message is shown, and a null result only closes the
     * progress dialog.
     */
    private void uploadProfileImage(File tmpFile) {
        LoadBuilder builder = Ion.with(appContext);
        builder.load(AppConfig.uploadMobileAppUrl +
                "?studentId=" + Integer.toString(AppConfig.currentStudent.getId()));

        Builders.Any.B header = (Builders.Any.B) builder;
        header.setHeader("Authorization", AppConfig.bearerToken);
        header.setMultipartFile("file", "image/*", tmpFile);
        ((Builders.Any.F) header).asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        progressDialog.dismiss();
                        if (result != null) {

                            try {
                                JSONObject jsonObject = new JSONObject(result.toString());
                                updateProfileImagePath(jsonObject.getString("profileImg"));

                                // loadProfileImage finds the PNG just written in onActivityResult
                                // and shows it from disk rather than from the new URL.
                                loadProfileImage();

                                ShareHelper.showMessageAnchored("Image updated successfully !", hostActivity,
                                        hostActivity.findViewById(R.id.fab_cards2));
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                ShareHelper.showMessageAnchored("Error while uploading the image !", hostActivity,
                                        hostActivity.findViewById(R.id.fab_cards2));
                            }
                            // Runs for every non-null response, success or parse error, so the raw
                            // server reply is always logged.
                            Logger.error(result.toString());
                        }
                    }
                });
    }

    /**
     * Reloads the student list, sets the new path on the current student and on the list entry
     * with the same id, then saves both. Ids are compared with equals, so boxed values match by
     * value. If no entry matches, only the current student changes.
     */
    public void updateProfileImagePath(String path) {
        AppUtils.loadStudentsList(this);
        AppConfig.currentStudent.setProfileImg(path);

        //Replace the student info in active students list
        for (int i = 0; i < AppConfig.students.size(); i++) {
            if (AppConfig.students
                    .get(i)
                    .getId()
                    .equals(AppConfig.currentStudent.getId())) {
                AppConfig.students.get(i).setProfileImg(path);
                break;
            }
        }

        AppUtils.saveStudentsList(AppConfig.students);
        AppUtils.saveCurrentStudent(AppConfig.currentStudent);
    }

    /**
     * Same reload, update and save pattern as updateProfileImagePath, applied to the four editable
     * fields. Both caches are reloaded first so other changes are not overwritten with stale
     * copies.
     */
    public void saveUserInfo(String username, String address, String telephone, String email) {
        AppUtils.loadStudentsList(appContext);
        AppUtils.loadCurrentStudent(appContext);

        AppConfig.currentStudent.setUsername(username);
        AppConfig.currentStudent.setAddress(address);
        AppConfig.currentStudent.setTelephone(telephone);
        AppConfig.currentStudent.setEmail(email);

        //Replace the student info in active students list
        for (int i = 0; i < AppConfig.students.size(); i++) {
            if (AppConfig.students
                    .get(i)
                    .getId()
                    .equals(AppConfig.currentStudent.getId())) {
                AppConfig.students.get(i).setUsername(username);
                AppConfig.students.get(i).setAddress(address);
                AppConfig.students.get(i).setTelephone(telephone);
                AppConfig.students.get(i).setEmail(email);
                break;
            }
        }

        AppUtils.saveStudentsList(AppConfig.students);
        AppUtils.saveCurrentStudent(AppConfig.currentStudent);
    }

    /**
     * Opens a one-field editor seeded with editInfoStr. On Change, it copies the text into the
     * given TextView and into the working field chosen by comparing editInfoType with the
     * localized label strings; nothing is sent until uploadUserInfo.
     */
    public void showEditDialog(String editInfoStr, String editInfoType, TextView editTextView) {
        editInfoDialog = new Dialog(UserProfileActivity.this);
        editInfoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        editInfoDialog.setContentView(R.layout.dialog_edit_user_info);
        editInfoDialog.setCancelable(true);

        EditText editInfoEdit = editInfoDialog.findViewById(R.id.edittext);
        TextInputLayout editInfoLayout = editInfoDialog.findViewById(R.id.input_layout_edittext);

        Button changeButton = editInfoDialog.findViewById(R.id.btnChange);
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editTextView.setText(editInfoEdit.getText().toString());

                // The label text is the key that picks the field. If it matches none of the four
                // labels, only the TextView changes.
                if (editInfoType.equals(hostActivity.getResources().getString(R.string.user_name))) {
                    username = editInfoEdit.getText().toString();
                } else if (editInfoType.equals(hostActivity.getResources().getString(R.string.mobile))) {
                    telephone = editInfoEdit.getText().toString();
                } else if (editInfoType.equals(hostActivity.getResources().getString(R.string.address))) {
                    address = editInfoEdit.getText().toString();
                } else if (editInfoType.equals(hostActivity.getResources().getString(R.string.E_mail))) {
                    email = editInfoEdit.getText().toString();
                }

                editInfoDialog.dismiss();
            }
        });

        Button cancelbutton = editInfoDialog.findViewById(R.id.btnCancel);
        cancelbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editInfoDialog.dismiss();
            }
        });

        // The capitalized label becomes the field hint; only the mobile label switches the
        // keyboard to digits.
        String dialogTitle = AppUtils.capitalize(editInfoType);

        if (editInfoType.equals(hostActivity.getResources().getString(R.string.mobile))) {
            editInfoEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        editInfoLayout.setHint(dialogTitle);
        editInfoEdit.setText(editInfoStr);
        // Puts the cursor after the existing text so the user can keep typing without tapping
        // first.
        editInfoEdit.setSelection(editInfoEdit.getText().length());

        editInfoDialog.show();
    }
}
