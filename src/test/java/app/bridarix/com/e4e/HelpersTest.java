/*
 * Checks CommonUtils' rules for dates, language, blank text and file names, and PermissionHelper's
 * routing of permission answers, with Robolectric supplying activities and permission results. The
 * JVM's default time zone and locale are restored after each test, so the order the tests run in
 * does not matter.
 */
package app.bridarix.com.e4e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import app.bridarix.com.e4e.utils.CommonUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import runtime.permission.helper.PermissionCallback;
import runtime.permission.helper.PermissionHelper;

/** The rules the app's static helpers carry: dates, language, blank text, file names, permissions. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /**
     * Captured when the test instance is built, before any test changes them.
     */
    private final TimeZone timeZone = TimeZone.getDefault();
    private final Locale locale = Locale.getDefault();

    @After
    public void restore() {
        TimeZone.setDefault(timeZone);
        Locale.setDefault(locale);
    }

    @Test
    public void daysBetweenCountsCalendarDaysAcrossSummerTime() {
        // A zone with a spring clock change inside the range; GregorianCalendar reads the default
        // zone when it is built, so the zone must be set first.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        Calendar from = new GregorianCalendar(2024, Calendar.MARCH, 30);
        Calendar to = new GregorianCalendar(2024, Calendar.APRIL, 2);
        // The range holds a 23-hour day, 71 hours in all; counting calendar days must still give
        // 3, where dividing milliseconds by a day's length and rounding down would give 2.
        // Reversing the arguments gives the negative count.
        assertEquals(3, CommonUtils.daysBetween(from.getTime(), to.getTime()));
        assertEquals(-3, CommonUtils.daysBetween(to.getTime(), from.getTime()));
        // Only two hours apart but across midnight, so the count is one calendar day.
        assertEquals(1, CommonUtils.daysBetween(new GregorianCalendar(2024, Calendar.MAY, 1, 23, 0).getTime(),
                new GregorianCalendar(2024, Calendar.MAY, 2, 1, 0).getTime()));

        Calendar morning = new GregorianCalendar(2024, Calendar.APRIL, 2, 8, 0);
        // to is at midnight and morning is later on the same date, yet the answer is true, so the
        // time of day is ignored.
        assertTrue(CommonUtils.isSameDayOrLater(to, morning));
        assertTrue(CommonUtils.isSameDayOrLater(to, from));
        assertFalse(CommonUtils.isSameDayOrLater(from, to));
        // Across a year boundary the earlier day still does not count as later, so the year is
        // compared and not only the day.
        assertFalse(CommonUtils.isSameDayOrLater(new GregorianCalendar(2023, Calendar.DECEMBER, 31), new GregorianCalendar(2024, Calendar.JANUARY, 1)));
    }

    @Test
    public void languageSwitchUpdatesTheConfiguration() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // After the switch, the language must show on the activity's configuration and also
        // through the application context.
        CommonUtils.setArabic(activity);
        assertEquals("ar", CommonUtils.getLanguage(activity));
        assertEquals("ar", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("ar", CommonUtils.getLanguage(activity.getApplicationContext()));
        // report dates stay in Latin digits, for the server; e() writes them in Arabic digits
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // Formatted with Locale.US, so the expected string has Latin digits whatever the default
        // locale is after setArabic.
        String date = new java.text.SimpleDateFormat("dd-MM-yyyy", Locale.US).format(yesterday.getTime());
        assertEquals(date, CommonUtils.formatDaysFromToday(-1));
        // Only the digits are replaced; the hyphen is kept.
        assertEquals("\u0660\u0661-\u0661\u0662", CommonUtils.toArabicDigits("01-12"));

        // Each switch replaces the previous language; English is checked through the older locale
        // field.
        CommonUtils.setGerman(activity);
        assertEquals("de", CommonUtils.getLanguage(activity));
        CommonUtils.setFrench(activity);
        assertEquals("fr", CommonUtils.getLanguage(activity));
        CommonUtils.setEnglish(activity);
        assertEquals("en", activity.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void blankAndFileNameRules() {
        assertTrue(CommonUtils.isEmpty(null));
        assertTrue(CommonUtils.isEmpty(""));
        // Whitespace alone, tabs and newlines included, counts as blank; text with a letter
        // between the spaces does not.
        assertTrue(CommonUtils.isEmpty(" \t\n"));
        assertFalse(CommonUtils.isEmpty(" a "));

        // The name follows the encoded slash %2F, the query is dropped, and the slash inside the
        // token is not taken as a path separator.
        String url = "http://127.0.0.1/o/notes%2Fmy%20report.PDF?alt=media&token=x/y";
        assertEquals("my%20report.PDF", CommonUtils.getEncodedFileName(url));
        // Decoded, so %20 becomes a space.
        assertEquals("my report.PDF", CommonUtils.getFileName(url));
        // The type follows the extension whatever its case, .PDF giving application/pdf, and works
        // from a URL or from a bare name.
        assertEquals("application/pdf", CommonUtils.getMimeType(url));
        assertEquals("image/gif", CommonUtils.getMimeType("photo.gif"));
        // Judged by the file name's extension; the query is ignored.
        assertTrue(CommonUtils.isImage("http://127.0.0.1/o/a%2Fb.jpg?alt=media"));
        assertFalse(CommonUtils.isImage(url));
    }

    @Test
    public void permissionAnswersReachTheCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Application application = activity.getApplication();
        final StringBuilder answers = new StringBuilder();
        PermissionCallback callback = new PermissionCallback() {
            @Override
            public void onDenied() {
                answers.append("denied ");
            }

            @Override
            public void onGranted() {
                answers.append("granted ");
            }
        };

        // Denied for the application, so request must ask the platform rather than answer at once.
        shadowOf(application).denyPermissions(Manifest.permission.CAMERA);
        // The helper's pending map is static and may still hold callbacks from earlier tests;
        // reset clears it.
        PermissionHelper.reset(activity);
        PermissionHelper.request(activity, Manifest.permission.CAMERA, callback);
        assertEquals("", answers.toString());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        PermissionHelper.onRequestPermissionsResult(request.requestCode, new int[]{PackageManager.PERMISSION_DENIED});
        // A second result under the same code is ignored, because the first result removed the
        // callback; only "denied " is recorded.
        PermissionHelper.onRequestPermissionsResult(request.requestCode, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("denied ", answers.toString());

        // A fresh request gets its own code, and the grant reaches the same callback.
        PermissionHelper.request(activity, Manifest.permission.CAMERA, callback);
        PermissionHelper.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("denied granted ", answers.toString());

        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Already granted, so onGranted runs at once and nothing is asked of the platform.
        PermissionHelper.request(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, callback);
        assertEquals("denied granted granted ", answers.toString());
    }
}
