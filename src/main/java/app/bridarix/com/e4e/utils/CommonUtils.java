/*
 * Gathers stateless static helpers shared across screens. The language setters change the default
 * locale and both the given and the application resources, and setupActivity later applies that
 * default locale and its layout direction to each new screen, so a language choice carries over to
 * screens set up afterwards. The date helpers count calendar days in the device's time zone. The
 * file helpers derive names and MIME types from URLs by chaining getEncodedFileName, getFileName
 * and getMimeType, and downloadAttachment makes two authorized requests through copy: the first
 * gives the file's location and the second gives its bytes.
 */
package app.bridarix.com.e4e.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.BidiFormatter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.webkit.MimeTypeMap;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationManagerCompat;

import app.bridarix.com.e4e.session.AppConfig;

import com.bridarix.newwinnersnursery.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * The app's static helpers: language, screen setup, checks, dialogs, dates, files and links.
 */
public class CommonUtils {

    /**
     * Milliseconds in one day: 24 × 60 × 60 × 1000 = 86 400 000, the divisor used by dayNumber.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    // ---- language and screen setup ----

    /** Arabic. */
    public static void setArabic(Context context) {
        setLanguage(context, "ar");
    }

    /** English. */
    public static void setEnglish(Context context) {
        setLanguage(context, "en");
    }

    /** German. */
    public static void setGerman(Activity activity) {
        setLanguage(activity, "de");
    }

    /** French. */
    public static void setFrench(Activity activity) {
        setLanguage(activity, "fr");
    }

    /** The language code in force, e.g. "ar" or "en". */
    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * The default locale is set first so that setupActivity on later screens picks it up. Both the
     * context's and the application's resources are then updated, so strings loaded through either
     * come in the new language.
     */
    private static void setLanguage(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        updateConfiguration(context.getResources(), locale);
        updateConfiguration(context.getApplicationContext().getResources(), locale);
    }

    /**
     * Writes the locale into the resources' own configuration and reapplies it with the current
     * display metrics, which resource lookups then use.
     */
    private static void updateConfiguration(Resources resources, Locale locale) {
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /** Lays the screen out left to right. */
    public static void setLeftToRight(Activity activity) {
        activity.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }

    /** Sets a new screen up in the language in force, laid out in that language's direction. */
    public static void setupActivity(Activity activity) {
        // Reads the default locale that setLanguage set, so every new screen follows the last
        // language chosen.
        Locale locale = Locale.getDefault();
        updateConfiguration(activity.getResources(), locale);
        // Right-to-left for locales such as Arabic, left-to-right otherwise.
        activity.getWindow().getDecorView().setLayoutDirection(TextUtils.getLayoutDirectionFromLocale(locale));
    }

    /** Clears the notifications shown for the previous student or session. */
    public static void clearNotifications(Activity activity) {
        NotificationManagerCompat.from(activity).cancelAll();
    }

    /** The toolbar (R.id.toolbar, if the layout has one) as action bar, with title and up button. */
    public static void setupToolbar(AppCompatActivity activity, String title, boolean homeAsUp) {
        // When the layout has no toolbar, the activity's existing action bar is used, and it must
        // exist for the two calls below.
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        if (toolbar != null) {
            activity.setSupportActionBar(toolbar);
        }
        activity.getSupportActionBar().setTitle(title);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(homeAsUp);
    }

    // ---- checks ----

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null, which counts as unavailable.
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** Blank: null, empty or only white space. */
    public static boolean isEmpty(String text) {
        // Trimming makes white space count as blank: "  " gives true, while " a " gives false.
        return text == null || text.trim().isEmpty();
    }

    // ---- dialogs ----

    /** A message with an OK button. */
    public static AlertDialog createMessageDialog(Context context, String title, String message, DialogInterface.OnClickListener okListener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, okListener)
                .create();
    }

    /** A question: the first listener answers Cancel, the second OK. */
    public static AlertDialog createQuestionDialog(Context context, String title, String message,
                                                   DialogInterface.OnClickListener cancelListener, DialogInterface.OnClickListener okListener) {
        // The order is swapped here, so okListener becomes the positive button and cancelListener
        // the negative one, with the system's OK and Cancel labels.
        return createQuestionDialog(context, title, message, okListener, cancelListener,
                context.getString(android.R.string.ok), context.getString(android.R.string.cancel));
    }

    /** A question with the given labels: the first listener and label are the positive answer. */
    public static AlertDialog createQuestionDialog(Context context, String title, String message,
                                                   DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener,
                                                   String positiveText, String negativeText) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .create();
    }

    // ---- dates ----

    /** Calendar days from the first date to the second (negative when the second is earlier). */
    public static int daysBetween(Date from, Date to) {
        // Both dates become local day numbers, so only calendar days count and the hours do not.
        // For example, 23:00 on one day to 01:00 on the next gives 1.
        return (int) (dayNumber(to) - dayNumber(from));
    }

    private static long dayNumber(Date date) {
        long time = date.getTime();
        // Adding the zone's offset at that instant turns UTC time into local time before dividing,
        // so the day number changes at local midnight. For example, in UTC+2, 23:00 UTC is 01:00
        // local on the next day and falls into the following day number.
        return (time + TimeZone.getDefault().getOffset(time)) / DAY;
    }

    /** True when the first calendar's day is the second's or later. */
    public static boolean isSameDayOrLater(Calendar first, Calendar second) {
        // The year is compared first, and the day of year decides only within the same year, so 1
        // January of a later year counts as later than 31 December before it.
        int year = first.get(Calendar.YEAR) - second.get(Calendar.YEAR);
        return year > 0 || (year == 0 && first.get(Calendar.DAY_OF_YEAR) >= second.get(Calendar.DAY_OF_YEAR));
    }

    /** Sets the second calendar to the first one's day at midnight. */
    public static void setStartOfDay(Calendar from, Calendar to) {
        // set covers year through second, with hour, minute and second zero; milliseconds are
        // cleared separately on the next line.
        to.set(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        to.set(Calendar.MILLISECOND, 0);
    }

    /** The day that many days from today, as dd-MM-yyyy in Latin digits. */
    public static String formatDaysFromToday(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, days);
        // Locale.US keeps Latin digits whatever the default locale is; toArabicDigits can convert
        // them afterwards.
        return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(calendar.getTime());
    }

    /** A time in milliseconds as dd-MM-yyyy. */
    public static String formatDate(Long time) {
        // The Long is unboxed, so it must not be null.
        return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date(time));
    }

    /** Latin digits written as Arabic-Indic digits. */
    public static String toArabicDigits(String text) {
        StringBuilder builder = new StringBuilder(text);
        for (int k = 0; k < builder.length(); k++) {
            char ch = builder.charAt(k);
            if (ch >= '0' && ch <= '9') {
                // Digits are offset from U+0660, Arabic-Indic zero, so '7' becomes U+0667; every
                // other character is left as it is.
                builder.setCharAt(k, (char) ('\u0660' + ch - '0'));
            }
        }
        return builder.toString();
    }

    /** Right-to-left text kept in order inside a left-to-right screen. */
    public static CharSequence bidiWrap(String text) {
        // getInstance(true) formats for a right-to-left context; unicodeWrap adds direction marks
        // where the text's direction differs from that context.
        return BidiFormatter.getInstance(true).unicodeWrap(text);
    }

    // ---- HTTP ----

    /** The session cookie the response sets, or the one held so far. */
    public static String getCookie(HttpResponse response, String cookie) {
        if (response != null) {
            // Only the first Set-Cookie header is read. Without a response or such a header, the
            // cookie passed in is kept.
            Header header = response.getFirstHeader("Set-Cookie");
            if (header != null) {
                return header.getValue();
            }
        }
        return cookie;
    }

    public static Map<String, String> headersToMap(Header[] headers) {
        Map<String, String> map = new HashMap<>();
        for (Header header : headers) {
            // A header name that appears twice keeps its last value.
            map.put(header.getName(), header.getValue());
        }
        return map;
    }

    // ---- files and links ----

    /** The file name as it stands at the end of the URL, still URL-encoded. */
    public static String getEncodedFileName(String url) {
        // Cutting at the first ? or # drops the query and fragment, and then only the text after
        // the last / stays.
        String path = url.split("[?#]")[0];
        path = path.substring(path.lastIndexOf('/') + 1);
        // An encoded slash %2F, in any case, also marks a folder, and +3 skips past it. For
        // example, a%2fb%20c.pdf gives b%20c.pdf, which getFileName decodes to b c.pdf.
        int folder = path.toUpperCase(Locale.US).lastIndexOf("%2F");
        return folder < 0 ? path : path.substring(folder + 3);
    }

    /** The file name at the end of the URL, decoded. */
    public static String getFileName(String url) {
        return Uri.decode(getEncodedFileName(url));
    }

    /** The MIME type of a file name or URL, by its extension; any type when unknown. */
    public static String getMimeType(String name) {
        String file = getFileName(name);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                file.substring(file.lastIndexOf('.') + 1).toLowerCase(Locale.US));
        return type != null ? type : "*/*";
    }

    /** True when the URL names an image. */
    public static boolean isImage(String url) {
        // A blank URL gives false before any parsing.
        return !isEmpty(url) && getMimeType(url).startsWith("image/");
    }

    /** Saves the bitmap under the name in the download directory: its path, or null when it can't be written. */
    public static String saveBitmap(Bitmap bitmap, String name) {
        File file = new File(AppConfig.downloadDirectory, name);
        // Creates the directory if it is missing; a failure there shows up as an IOException on
        // opening the stream, which returns null.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 applies to JPEG; PNG is lossless and ignores it.
            bitmap.compress(name.toLowerCase(Locale.US).endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
            return file.getPath();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Downloads an attachment into the download folder, waiting for it: the server gives the
     * file's location for its name (as {@link #getEncodedFileName} reads it), and the file is saved as fileName.
     */
    public static void downloadAttachment(String nameFromUrl, String fileName, String type) throws IOException {
        ByteArrayOutputStream location = new ByteArrayOutputStream();
        copy(AppConfig.uploadUrl + nameFromUrl, location);
        File directory = new File(AppConfig.downloadDirectory);
        directory.mkdirs();
        // The file is created only after the location request has succeeded, so a failing first
        // request leaves no file behind.
        try (OutputStream out = new FileOutputStream(new File(directory, fileName))) {
            // The first response is the file's location, not the file itself: it is gathered in
            // memory, read as UTF-8, trimmed of surrounding white space and then requested in
            // turn.
            copy(location.toString("UTF-8").trim(), out);
        }
    }

    private static void copy(String url, OutputStream out) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Both requests in downloadAttachment carry the stored bearer token.
        connection.setRequestProperty("Authorization", AppConfig.bearerToken);
        // getInputStream throws an IOException on an error status, and that exception reaches the
        // caller; finally disconnects either way. The caller's output stream is left open.
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            connection.disconnect();
        }
    }

    /** Density-independent pixels in pixels. */
    public static float dpToPx(int dp, Resources resources) {
        // For example, 8 dp at density 2.0 gives 16.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /** Opens the place in a maps app. */
    public static void openMap(Context context, double longitude, double latitude) {
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude)));
    }

    /** Opens the link in a browser or the app that handles it. */
    public static void openUrl(Context context, String url) {
        // Throws ActivityNotFoundException when no app handles the URL.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
