/*
 * Static helpers used across the app: unit conversion, persistence backed by preferences,
 * clipboard and media-file handling, date and schedule formatting, enabling and disabling views,
 * and Crashlytics user tagging. Persistence goes through AppConfig's static fields. getPreferences
 * opens the private preferences file, and loadCurrentStudent, loadStudentsList and sendFcmToken
 * assign it to AppConfig.preferences, which saveStudentsList and saveCurrentStudent then write
 * through. Student records are stored as Gson JSON strings under "currentStudent" and
 * "studentsList" and read back into AppConfig.currentStudent and AppConfig.students. The
 * "is_fcm_token_sent" flag is cleared whenever a registration id is saved, and set true only when
 * the server answers 201.
 */
package app.bridarix.com.e4e.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.bridarix.com.e4e.helper.App;
import app.bridarix.com.e4e.models.medicalCare.Instruction;
import app.bridarix.com.e4e.models.medicalCare.MedicationSchedule;
import app.bridarix.com.e4e.models.user.StudentsList;
import app.bridarix.com.e4e.session.AppConfig;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import logging.util.Logger;

public class AppUtils
{
    private static final AtomicInteger nextId = new AtomicInteger(1);
    
    public AppUtils() {
    }
    
    public static int applyDipDimension(Context context, int dim) {
        // The result is truncated, so 3 dip at density 1.5
        // gives 4, not 4.5.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dim, context.getResources().getDisplayMetrics());
    }
    
    /**
     * All preferences live in one private file named by AppConfig.preferenceName;
     * getActivityPreferences opens the same file from an Activity.
     */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(AppConfig.preferenceName, Context.MODE_PRIVATE);
    }
    
    /**
     * Storing a new token clears is_fcm_token_sent, so the token counts as unsent until
     * sendFcmToken gets a 201 back.
     */
    public static void saveRegistrationId(Context context, String registrationId) {
        SharedPreferences.Editor editor = AppUtils.getPreferences(context).edit();
        editor.putString("registration_id", registrationId);
        editor.putBoolean("is_fcm_token_sent", false);
        editor.apply();
    }
    
    public static String getMacAddress(Context context) {
        // Before Android M the address comes straight from the Wi-Fi connection info; from M on,
        // the interface named wlan0 is looked up instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return ((WifiManager)context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
        }
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] macBytes = networkInterface.getHardwareAddress();
                // A wlan0 interface with no hardware address yields an empty string, as does
                // finding no wlan0 interface or any exception during the scan.
                if (macBytes == null) {
                    return "";
                }
                // Each byte is written as two uppercase hex digits plus a colon, and the final
                // colon is removed, so bytes 0x0A and 0xFF give "0A:FF".
                StringBuilder builder = new StringBuilder();
                for (byte macByte : macBytes) {
                    builder.append(String.format("%02X:", macByte));
                }
                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                return builder.toString();
            }
        } catch(Exception e) {
            Logger.error(e, "Failed to get Mac address");
        }
        return "";
    }
    
    /**
     * Removes everything up to and including the last asterisk, so "a*b*c" gives "c"; str must be
     * non-null.
     */
    public static String stripBeforeLastAsterisk(String str) {
        String updatedStr = str;
        int lastIndex = str.lastIndexOf("*");
        String strToReplace = str.substring(0, lastIndex + 1);
        updatedStr = updatedStr.replace(strToReplace, "");
        return updatedStr;
    }
    
    /**
     * Puts text on the clipboard as plain text labelled "Copied Text " and confirms with a short
     * toast.
     */
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Copied Text ", text);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(context, "copied to clipboard", Toast.LENGTH_SHORT).show();
    }

    /**
     * Registers fcmToken with the server for the current student, so AppConfig.currentStudent must
     * be loaded first; the result is recorded in is_fcm_token_sent later, in the Retrofit
     * callback.
     */
    public static void sendFcmToken(Context context, String fcmToken) {

        JsonObject params = new JsonObject();
        // Also refreshes the shared AppConfig.preferences that the save methods write through.
        AppConfig.preferences = getPreferences(context);

        params.addProperty("branchId", AppConfig.currentStudent.getBranchId());

        // -1 is the default returned when no parentId is stored, so a stored parent id is sent in
        // place of the student id.
        if(AppConfig.preferences.getInt("parentId", -1) == -1) {
            params.addProperty("studentId", AppConfig.currentStudent.getId());
        }
        else {
            params.addProperty("parentId", AppConfig.preferences.getInt("parentId", -1));
        }

        params.addProperty("gcmRegKey", fcmToken);
        params.addProperty("macAddress", AppConfig.authBaseUrl);

        App.getPrimaryService().sendFcmTokenToServer(AppConfig.bearerToken, params).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Only status 201 counts as success; any other code, including other 2xx codes,
                // leaves the flag false so the token is treated as unsent.
                if (response.code() == 201) {
                    Logger.info("Sending Fcm token is successful: " + response);
                    SharedPreferences.Editor editor = getPreferences(context).edit();
                    editor.putBoolean("is_fcm_token_sent", true);
                    editor.apply();
                } else {
                    Logger.info("Sending Fcm token is Failed: " + response);
                    noOp();
                    SharedPreferences.Editor editor = getPreferences(context).edit();
                    editor.putBoolean("is_fcm_token_sent", false);
                    editor.apply();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Logger.error(t, "Sending Fcm is failed ");
                noOp();
                SharedPreferences.Editor editor = getPreferences(context).edit();
                editor.putBoolean("is_fcm_token_sent", false);
                editor.apply();
            }
        });
    }

    /**
     * When nothing is stored under currentStudent, Gson returns null for the null string and
     * AppConfig.currentStudent becomes null.
     */
    public static void loadCurrentStudent(Context context) {
        AppConfig.preferences = getPreferences(context);
        String studentString = AppConfig.preferences.getString("currentStudent", null);
        Gson gson = new Gson();

        AppConfig.currentStudent = gson.fromJson(studentString, StudentsList.class);
    }

    /**
     * Uppercases the first character and lowercases the rest, so "hELLO" gives "Hello"; text must
     * be non-empty, since substring(0, 1) throws on an empty string.
     */
    public static String capitalize(String text) {
        return text.substring(0, 1).toUpperCase() + text.substring(1).toLowerCase();
    }

    /**
     * Dismisses only a dialog that is showing; any exception from the check or the dismissal is
     * ignored.
     */
    public static void dismissDialog(ProgressDialog progressDialog) {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Opens the file at path with FileOpener, then asks the media scanner to index it; if opening
     * throws IOException, no scan is requested.
     */
    public static void scanMediaFile(Activity activity, String path) {
        final String TAG = "ExternalStorage";

        File file = new File(path);
        try {
            FileOpener.openFile(activity, file);
            MediaScannerConnection.scanFile(activity, new String[]{
                            path},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Logger.info(TAG, "Scanned " + path + ":");
                            Logger.info(TAG, "-> uri=" + uri);
                        }
                    });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static SharedPreferences getActivityPreferences(Activity activity) {
        return activity.getSharedPreferences(AppConfig.preferenceName, Context.MODE_PRIVATE);
    }

    /**
     * Writes only when AppConfig.preferences is already set, for example by loadStudentsList or
     * loadCurrentStudent; otherwise the list is not saved and no error is raised.
     */
    public static void saveStudentsList(List<StudentsList> list) {
        if(AppConfig.preferences != null) {
            SharedPreferences.Editor editor = AppConfig.preferences.edit();
            Gson gson = new Gson();
            String stdList = gson.toJson(list);

            editor.putString("studentsList", stdList);
            editor.apply();
        }
    }

    /**
     * Leaves AppConfig.students unchanged when nothing is stored under studentsList.
     */
    public static void loadStudentsList(Context context) {
        AppConfig.preferences = getPreferences(context);
        String studentString = AppConfig.preferences.getString("studentsList", null);
        Gson gson = new Gson();

        StudentsList[] stdList = gson.fromJson(studentString, StudentsList[].class);

        if(stdList != null) {
            AppConfig.students = Arrays.asList(stdList);
            // Arrays.asList returns a fixed-size list, so copying it into an ArrayList lets
            // callers add and remove students.
            AppConfig.students = new ArrayList<>(AppConfig.students);
        }
    }

    /**
     * Dereferences AppConfig.preferences without a null check, so it must be set before this is
     * called.
     */
    public static void saveCurrentStudent(StudentsList student) {
        SharedPreferences.Editor editor = AppConfig.preferences.edit();
        Gson gson = new Gson();
        String stdList = gson.toJson(student);

        editor.putString("currentStudent", stdList);
        editor.apply();
    }

    /**
     * Copies in 1024-byte chunks until read returns 0 or -1, then closes both streams, so callers
     * must not reuse them afterwards.
     */
    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[1024];
        int length;
        while ((length = is.read(buffer)) > 0) {
            os.write(buffer, 0, length);
        }
        is.close();
        os.close();
    }

    /**
     * Truncates the same way applyDipDimension does: 5 dp at density 2.625 is 13.125, which gives
     * 13.
     */
    public static int dpToPx(int dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    /**
     * Formats in the default locale and time zone as a short month name, a two-digit day, a comma
     * with no following space, and a four-digit year.
     */
    public static String formatDate(long milliSeconds) {
        String dateFormat = "MMM dd,yyyy";
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

        Date resultdate = new Date(milliSeconds);
        return formatter.format(resultdate);
    }

    public static void noOp() {
    }

    /**
     * Returns bitmap.getByteCount() on every Android version.
     */
    public static int getBitmapSize(Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getByteCount();
        }
        // Pre HC-MR1
        return bitmap.getByteCount();
    }

    /**
     * scheduleType picks the layout: 1 lists the weekdays of the first MedicationSchedule, 2 joins
     * MedicationSchedule times, and 3 joins Instruction names. Any other type, or an empty list,
     * gives an empty string.
     */
    public static String formatSchedule(ArrayList scheduleList, String delimiter, int scheduleType){
        String formattedSchedule = "";

        switch (scheduleType) {
            case 1:
                if(scheduleList.size() > 0) {
                    MedicationSchedule medicationSchedule = (MedicationSchedule) scheduleList.get(0);

                    // Only Sunday through Thursday are checked, and each name after the first gets
                    // a ", " prefix, so Sunday plus Tuesday gives "Sun, Tues".
                    if(medicationSchedule.getSunday()) {
                        formattedSchedule = formattedSchedule.concat("Sun");
                    }
                    if (medicationSchedule.getMonday()) {
                        if (formattedSchedule.length() == 0) {
                            formattedSchedule = formattedSchedule.concat("Mon");
                        } else {
                            formattedSchedule = formattedSchedule.concat(", Mon");
                        }
                    }
                    if (medicationSchedule.getTuesday()) {
                        if (formattedSchedule.length() == 0) {
                            formattedSchedule = formattedSchedule.concat("Tues");
                        } else {
                            formattedSchedule = formattedSchedule.concat(", Tues");
                        }
                    }
                    if (medicationSchedule.getWednesday()) {
                        if (formattedSchedule.length() == 0) {
                            formattedSchedule = formattedSchedule.concat("Wed");
                        } else {
                            formattedSchedule = formattedSchedule.concat(", Wed");
                        }
                    }
                    if (medicationSchedule.getThursday()) {
                        if (formattedSchedule.length() == 0) {
                            formattedSchedule = formattedSchedule.concat("Thurs");
                        } else {
                            formattedSchedule = formattedSchedule.concat(", Thurs");
                        }
                    }
                }

                break;

            case 2:
                if(scheduleList.size() == 1){
                    // Only the first five characters of the time are kept, so "08:30:00" becomes
                    // "08:30".
                    formattedSchedule = formattedSchedule.concat(((MedicationSchedule)scheduleList.get(0)).getTime().substring(0, 5));
                } else {
                    // The delimiter follows every item except the last, so the times 08:30 and
                    // 14:00 with " | " give "08:30 | 14:00".
                    for (int i = 0; i < scheduleList.size(); i++) {
                        if (i == (scheduleList.size() - 1)) {
                            formattedSchedule = formattedSchedule.concat(((MedicationSchedule) scheduleList.get(i)).getTime().substring(0, 5));
                        } else {
                            formattedSchedule = formattedSchedule.concat(((MedicationSchedule) scheduleList.get(i)).getTime().substring(0, 5) + delimiter);
                        }
                    }
                }

                break;

            case 3:
                if(scheduleList.size() == 1){
                    formattedSchedule = formattedSchedule.concat(((Instruction)scheduleList.get(0)).getName());
                } else {
                    for (int i = 0; i < scheduleList.size(); i++) {
                        if (i == (scheduleList.size() - 1)) {
                            formattedSchedule = formattedSchedule.concat(((Instruction) scheduleList.get(i)).getName());
                        } else {
                            formattedSchedule = formattedSchedule.concat(((Instruction) scheduleList.get(i)).getName() + delimiter);
                        }
                    }
                }

                break;
        }

        return formattedSchedule;
    }

    /**
     * Enables the group itself, recurses into nested groups, and enables every leaf child;
     * disableViews does the same with false.
     */
    public static void enableViews(ViewGroup mainLayout) {
        mainLayout.setEnabled(true);
        for (int i = 0; i < mainLayout.getChildCount(); i++) {
            View child = mainLayout.getChildAt(i);
            if (child instanceof ViewGroup) {
                enableViews((ViewGroup) child);
            } else {
                child.setEnabled(true);
            }
        }
    }

    public static void disableViews(ViewGroup mainLayout) {
        mainLayout.setEnabled(false);
        for (int i = 0; i < mainLayout.getChildCount(); i++) {
            View child = mainLayout.getChildAt(i);
            if (child instanceof ViewGroup) {
                disableViews((ViewGroup) child);
            } else {
                child.setEnabled(false);
            }
        }
    }

    /**
     * Saving and then reloading replaces AppConfig.currentStudent with a copy deserialized from
     * preferences. Only the first matching id is used, an unknown id changes nothing, and
     * AppConfig.preferences must already be set for the save.
     */
    public static void selectStudentById(long studentId, Context context) {
        for(int i = 0; i < AppConfig.students.size(); i++){
            if(AppConfig.students.get(i).getId() == studentId) {
                AppUtils.saveCurrentStudent(AppConfig.students.get(i));
                AppUtils.loadCurrentStudent(context);

                break;
            }
        }
    }

    /**
     * Tags Crashlytics reports with the current student's id, username and language, then with
     * each info entry written as key:value, so "screen:home" sets key screen to home.
     */
    public static void reportUserInfo(String... infoList) {
        if (AppConfig.currentStudent != null) {
            if(AppConfig.currentStudent.getId() != null) {
                Crashlytics.setUserIdentifier(AppConfig.currentStudent.getId().toString());
            }
            if(AppConfig.currentStudent.getUsername() != null) {
                Crashlytics.setUserName(AppConfig.currentStudent.getUsername());
            }

            String lang = "";

            // The language comes from the stored lang preference, defaulting to App.language, when
            // preferences exist; otherwise App.language if non-empty, otherwise the device
            // locale's language.
            if(AppConfig.preferences != null) {
                lang = AppConfig.preferences.getString("lang", App.language);
            }
            else if(!TextUtils.isEmpty(App.language)) {
                lang = App.language;
            }
            else{
                lang = Locale.getDefault().getLanguage();
            }

            Crashlytics.setString("Language", lang);
        }

        if (infoList != null) {
            for(String info : infoList){
                String[] infoSplit = info.split(":");

                if(infoSplit[1] != null) {
                    Crashlytics.setString(infoSplit[0], infoSplit[1]);
                }
            }
        }
    }
}
