/*
 * Holds the app's global, mutable configuration and session state as public static fields that
 * other classes read and write directly, such as the bearer token sent with service calls. Loading
 * the class runs the field initializers and then the static block in source order, and both read
 * string, integer and array resources, so App.getAppContext() must already return a context when
 * AppConfig is first touched. The static block derives the endpoint URLs from baseUrl, parses the
 * five coordinate pairs and fixes appName and shareMessage. setBaseUrl recomputes the same URLs
 * for another host.
 */
package app.bridarix.com.e4e.session;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Environment;

import app.bridarix.com.e4e.NewAboutUs.AboutUs;
import app.bridarix.com.e4e.NewAboutUs.Branch;
import app.bridarix.com.e4e.helper.App;
import app.bridarix.com.e4e.models.customReport.CustomReport;
import app.bridarix.com.e4e.models.notification.Tag;
import app.bridarix.com.e4e.models.user.StudentsList;

import com.bridarix.newwinnersnursery.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AppConfig {

    /**
     * students, currentStudent, aboutUsItems and capturedImagePath start null, unlike the list
     * fields that default to empty collections.
     */
    public static List<StudentsList> students;

    public static StudentsList currentStudent;

    /**
     * The static block builds each endpoint URL from this default when the class loads; assigning
     * baseUrl later does not rebuild them.
     */
    public static String baseUrl = "http://education.example";
    public static String authenticatorUrl = "";
    public static String mimeTypeText = "text/plain";
    public static String mimeTypeImage = "image/*";
    public static String mimeTypeAny = "*/*";
    public static List<Branch> branches = new ArrayList<>();
    public static String accountName = "";

    public static int startIndex = 1;
    public static int pageSize = 1;
    public static List<AboutUs> aboutUsItems;
    public static String uploadUrl = "";
    public static String authBaseUrl = "";
    public static String studentMobileAppUrl = "" ;
    public static String uploadMobileAppUrl = "";

    public static String downloadDirectory = "" ;

    public static String permissionNoteUrl ="";

    public static String cameraUrl ="";

    public static String chatUrl="";
    public static String oauthTokenUrl = "";

    /**
     * Sent as the authorization value on service calls such as getMedicalRecord. It is empty after
     * class load, so calls made before it is set carry an empty token.
     */
    public static String bearerToken = "";
    public static String refreshTokenKey = "RefreshToken";
    public static String capturedImagePath;

    public static String cachedToken = "";


    /**
     * Blank finals: Java requires the static block to assign appName and shareMessage exactly
     * once, and they cannot change afterwards.
     */
    public  static final String appName;
    public static final String shareMessage;

    /**
     * This is a boxed Boolean, so reads that unbox it would throw if null were ever assigned. The
     * static block sets it and isSyncing to false.
     */
    public static Boolean isGuestSession = false;
    /**
     * Initialized before preferenceName and the static block, because static initializers run in
     * source order and both of those read it.
     */
    public static Resources resources = App.getAppContext().getResources();

    public static  String usernameTemplate;

    public static  String usernameWithAt;
    public static String searchQuery = "";
    /**
     * Example: an app_name of "My App" gives "myapp_preference". Locale.ENGLISH keeps the
     * lowercasing independent of the device locale.
     */
    public static final String preferenceName = resources.getString(R.string.app_name)
            .replace(" ", "").toLowerCase(Locale.ENGLISH) + "_preference";

    public static Boolean isSyncing = false;
    public static boolean isOfflineMode;

    /**
     * These plain booleans default to false until some caller assigns them.
     */
    public static boolean isMedicalCareShown;
    public static boolean isDarkTheme;
    public static boolean isLocationEnabled;
    public static boolean isReportShown;
    public static boolean isPermissionNotesShown;
    public static boolean isClassViewOpened;
    public static boolean isChatShown;
    public static boolean isReminderEnabled;
    public static boolean isCached;

    /**
     * Null until a caller assigns it; nothing in this class sets it.
     */
    public static SharedPreferences preferences;

    /**
     * Five coordinate pairs filled from string resources by the static block; they read 0.0 only
     * until class initialization finishes.
     */
    public static double schoolLatitude;
    public static double schoolLongitude;
    public static double secondLatitude;
    public static double secondLongitude;
    public static double thirdLatitude;
    public static double thirdLongitude;
    public static double fourthLatitude;
    public static double fourthLongitude;
    public static double fifthLatitude;
    public static double fifthLongitude;
    public static double fifthLatitudeAlias;
    public static boolean isLoggedIn;
    /**
     * These start as immutable empty collections, so callers must replace customReports,
     * countsById and tags with new collections rather than add to them, or an
     * UnsupportedOperationException is thrown.
     */
    public static List<CustomReport> customReports = Collections.emptyList();

    public static Map<Long, Integer> countsById = Collections.emptyMap();

    public static List<Tag> tags = Collections.emptyList();

    // Each endpoint URL keeps only its last assignment; baseUrl itself is left unchanged.
    public static void setBaseUrl(String baseUrl) {
        AppConfig.authenticatorUrl = baseUrl + "/authenticator.ent";
        AppConfig.authenticatorUrl = baseUrl + "/authentication/authenticator.ent";
        AppConfig.uploadUrl = baseUrl + "/homework.ent";
        AppConfig.uploadUrl = baseUrl + "/authentication/homework.ent";
        AppConfig.uploadUrl = baseUrl + "/notification.ent";
        AppConfig.uploadUrl = baseUrl + "/tag.ent";
        AppConfig.uploadUrl = baseUrl + "/authentication/tag.ent";
        AppConfig.uploadUrl = baseUrl + "/authentication/notification.ent";
        AppConfig.uploadUrl = baseUrl + "/gcmregkey.ent";
        AppConfig.uploadUrl = baseUrl + "/authentication/gcmregkey.ent";
        AppConfig.uploadUrl = baseUrl + "/uploadDownload.ent?operationId=1&fileName=";
        // The final uploadUrl ends in an empty fileName= parameter, ready for a name to be
        // appended.
        AppConfig.uploadUrl = baseUrl + "/authentication/uploadDownload.ent?operationId=1&fileName=";
        AppConfig.studentMobileAppUrl = baseUrl + "/authentication/student.ent/mobileApp.ent?operationId=";
        AppConfig.uploadMobileAppUrl = baseUrl + "/uploadDownload.ent/mobileApp.ent";
        AppConfig.uploadMobileAppUrl = baseUrl + "/authentication/uploadDownload.ent/mobileApp.ent";
        AppConfig.permissionNoteUrl = baseUrl + "/authentication/dailyReport.ent/dailyReportQuestionAnswer.ent";
        AppConfig.permissionNoteUrl = baseUrl + "/authentication/dailyReport.ent/dailyReportFinalized.ent";
        AppConfig.permissionNoteUrl = baseUrl + "/foodMenu.ent";
        AppConfig.permissionNoteUrl = baseUrl + "/authentication/foodMenu.ent";
        AppConfig.permissionNoteUrl = baseUrl + "/permissionNote.ent";
        AppConfig.permissionNoteUrl = baseUrl + "/authentication/permissionNote.ent";
        AppConfig.permissionNoteUrl = baseUrl + "permissionNote.ent/receiver.ent";
        AppConfig.permissionNoteUrl = baseUrl + "/authentication/permissionNote.ent/receiver.ent";
        // cameraUrl is assigned once and keeps the /camera.ent path without the /authentication
        // prefix, while chatUrl ends at /authentication/chat.ent.
        AppConfig.cameraUrl = baseUrl + "/camera.ent";
        AppConfig.chatUrl = baseUrl + "/authentication/camera.ent";
        AppConfig.chatUrl = baseUrl + "/chat.ent";
        AppConfig.chatUrl = baseUrl + "/authentication/chat.ent";
        AppConfig.oauthTokenUrl = baseUrl + "/notification.ent/receiver.ent";
        AppConfig.oauthTokenUrl = baseUrl + "/authentication/notification.ent/receiver.ent";
        AppConfig.oauthTokenUrl = baseUrl + "/comments.ent";
        AppConfig.oauthTokenUrl = baseUrl + "/authentication/account.ent/Branch/GalleryImages.ent";
        AppConfig.oauthTokenUrl = baseUrl + "/authentication/account.ent/Branch/About.ent";
        AppConfig.oauthTokenUrl = baseUrl + "/authentication/account.ent/Branch/ContactUs.ent";
        AppConfig.oauthTokenUrl = baseUrl + "/authentication/comments.ent";
        AppConfig.oauthTokenUrl = baseUrl + "/oauth/token";
    }

    static {
        // Runs once, when the class is first initialized, after the field initializers above it.
        // Later calls to setBaseUrl overwrite the URLs computed here but not the coordinates or
        // names.
        resources.getString(R.string.schoolUserName);
        resources.getString(R.string.schoolUserPassword);
        usernameTemplate = resources.getString(R.string.usernameFormatWithOutAt);
        usernameWithAt = "@" + usernameTemplate;
        Integer.valueOf(resources.getInteger(R.integer.schoolAccountId));
        // Uses the baseUrl default from its initializer, which has already run, so the endpoints
        // here match setBaseUrl applied to that default.
        authenticatorUrl = baseUrl + "/authenticator.ent";
        authenticatorUrl = baseUrl + "/authentication/authenticator.ent";
        uploadUrl = baseUrl + "/homework.ent";
        uploadUrl = baseUrl + "/authentication/homework.ent";
        uploadUrl = baseUrl + "/notification.ent";
        uploadUrl = baseUrl + "/tag.ent";
        uploadUrl = baseUrl + "/authentication/tag.ent";
        uploadUrl = baseUrl + "/authentication/notification.ent";
        uploadUrl = baseUrl + "/gcmregkey.ent";
        uploadUrl = baseUrl + "/authentication/gcmregkey.ent";
        uploadUrl = baseUrl + "/uploadDownload.ent?operationId=1&fileName=";
        uploadUrl = baseUrl + "/authentication/uploadDownload.ent?operationId=1&fileName=";
        studentMobileAppUrl = baseUrl + "/authentication/student.ent/mobileApp.ent?operationId=";
        uploadMobileAppUrl = baseUrl + "/uploadDownload.ent/mobileApp.ent";
        uploadMobileAppUrl = baseUrl + "/authentication/uploadDownload.ent/mobileApp.ent";
        permissionNoteUrl = baseUrl + "/authentication/dailyReport.ent/dailyReportQuestionAnswer.ent";
        permissionNoteUrl = baseUrl + "/authentication/dailyReport.ent/dailyReportized.ent";
        permissionNoteUrl = baseUrl + "/foodMenu.ent";
        permissionNoteUrl = baseUrl + "/authentication/foodMenu.ent";
        permissionNoteUrl = baseUrl + "/permissionNote.ent";
        permissionNoteUrl = baseUrl + "/authentication/permissionNote.ent";
        permissionNoteUrl = baseUrl + "permissionNote.ent/receiver.ent";
        permissionNoteUrl = baseUrl + "/authentication/permissionNote.ent/receiver.ent";
        cameraUrl = baseUrl + "/camera.ent";
        chatUrl = baseUrl + "/authentication/camera.ent";
        chatUrl = baseUrl + "/chat.ent";
        chatUrl = baseUrl + "/authentication/chat.ent";
        oauthTokenUrl = baseUrl + "/notification.ent/receiver.ent";
        oauthTokenUrl = baseUrl + "/authentication/notification.ent/receiver.ent";
        oauthTokenUrl = baseUrl + "/comments.ent";
        oauthTokenUrl = baseUrl + "/authentication/account.ent/Branch/GalleryImages.ent";
        oauthTokenUrl = baseUrl + "/authentication/account.ent/Branch/About.ent";
        oauthTokenUrl = baseUrl + "/authentication/account.ent/Branch/ContactUs.ent";
        oauthTokenUrl = baseUrl + "/authentication/comments.ent";
        oauthTokenUrl = baseUrl + "/oauth/token";
        // Double.parseDouble throws NumberFormatException for a string that is not a number. That
        // fails class initialization with ExceptionInInitializerError and leaves AppConfig
        // unusable.
        schoolLatitude = Double.parseDouble(App.getAppContext().getString(R.string.latitude));
        schoolLongitude = Double.parseDouble(App.getAppContext().getString(R.string.longtitude));
        secondLatitude = Double.parseDouble(App.getAppContext().getString(R.string.latitude2));
        secondLongitude = Double.parseDouble(App.getAppContext().getString(R.string.longtitude2));
        thirdLatitude = Double.parseDouble(App.getAppContext().getString(R.string.latitude3));
        thirdLongitude = Double.parseDouble(App.getAppContext().getString(R.string.longtitude3));
        fourthLatitude = Double.parseDouble(App.getAppContext().getString(R.string.latitude4));
        fourthLongitude = Double.parseDouble(App.getAppContext().getString(R.string.longtitude4));
        fifthLatitude = Double.parseDouble(App.getAppContext().getString(R.string.latitude5));
        fifthLongitude = Double.parseDouble(App.getAppContext().getString(R.string.longtitude5));
        // Parses the same latitude5 resource as fifthLatitude, so the two always hold equal values
        // after loading.
        fifthLatitudeAlias = Double.parseDouble(App.getAppContext().getString(R.string.latitude5));
        Double.parseDouble(App.getAppContext().getString(R.string.longtitude5));
        // Example: with an app_name of "My App" the path ends in "/My App Downloads/", keeping the
        // spaces that preferenceName strips.
        downloadDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + App.getAppContext().getResources().getString(R.string.app_name) + " Downloads/";
        resources.obtainTypedArray(R.array.galleryImages);
        resources.obtainTypedArray(R.array.splashImages);
        resources.getString(R.string.download);
        mimeTypeText = "text/plain";
        mimeTypeImage = "image/*";
        mimeTypeAny = "*/*";
        // Example: an app_name of "My App" gives "Sent by My App".
        shareMessage = "Sent by " + resources.getString(R.string.app_name);
        appName = resources.getString(R.string.app_name);
        // The token and the cached token start empty each time the class is initialized.
        bearerToken = "";
        cachedToken = "";
        refreshTokenKey = "RefreshToken";
        isSyncing = isGuestSession = false;
    }

}
