/*
 * Resolves the launcher activity through the package manager and runs it through its lifecycle on
 * Robolectric's main looper. It then walks the decor view recursively and draws it into a bitmap
 * that is written out as a PNG. Server start and stop happen once per class. They only touch the
 * e4e.baseUrl property when this class set it, so a server named on the command line is used and
 * left alone.
 */
package app.bridarix.com.e4e;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import schoolserver.SchoolServer;

/**
 * "Start the app" without a device: Robolectric launches the launcher activity, prints the
 * visible view tree with its texts and saves a PNG of the window to target/preview/. The app talks
 * to the stand-in school server (stubs/server), started here unless -De4e.baseUrl names a server.
 * Not a test (surefire's default includes skip this name); run it with
 *   mvn -q test -Dtest=AppPreview -Dsurefire.failIfNoSpecifiedTests=false
 * or, after test-compile, through main() (exec:exec@preview in pom.xml).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppPreview {

    /**
     * Runs the class through JUnit directly and prints each failure's trace to stderr; the exit
     * code is 0 only when every test passed.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppPreview.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Null when e4e.baseUrl came from outside, which tells stopServer not to touch that server.
     */
    private static SchoolServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("e4e.baseUrl") == null) {
            server = SchoolServer.start(0);
            // The app reads this property to find its server, so it must be set before any
            // activity is built.
            System.setProperty("e4e.baseUrl", server.url());
            System.out.println("== school server: " + server.url());
        }
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            // Cleared so that a later run in the same JVM does not point at the stopped server.
            System.clearProperty("e4e.baseUrl");
            server.stop();
        }
    }

    @Test
    public void launch() throws Exception {
        // the launcher activity that the manifest names
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) throws if the manifest declares no launcher activity; if several match, the first
        // is taken.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        // The class is loaded by the name the manifest gives, so the preview follows whatever the
        // manifest names.
        Class<? extends Activity> launcherClass = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume; idling afterwards runs
        // whatever it posted before the tree is read.
        Activity activity = Robolectric.buildActivity(launcherClass, launcher).setup().get();
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName() + " (" + root.getWidth() + "x" + root.getHeight() + " px)");
        dump(root, "");

        // createBitmap throws for a zero width or height, so the window must have been laid out;
        // @Config sets 360 by 640 dp at xhdpi, which is two pixels per dp.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The folder can be changed with preview.dir; the file is named after the activity's
        // class, so a later run with the same launcher overwrites it.
        File out = new File(System.getProperty("preview.dir", "target/preview"), activity.getClass().getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("== screenshot: " + out.getAbsolutePath());
    }

    /**
     * Prints one line per visible view, indented two spaces per level, with its class, id name,
     * text, hint, content description, screen position and size.
     */
    private static void dump(View view, String indent) {
        // Gone and invisible views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // Ids made in code have no resource entry, so the lookup throws and the id is simply left
        // off the line.
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException ignored) {
                // generated ids
            }
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // Empty text is left out, while a hint is printed whenever one is set.
            if (tv.getText().length() > 0) line.append(" text=\"").append(tv.getText()).append('"');
            if (tv.getHint() != null) line.append(" hint=\"").append(tv.getHint()).append('"');
        }
        if (view.getContentDescription() != null) {
            line.append(" desc=\"").append(view.getContentDescription()).append('"');
        }
        int[] xy = new int[2];
        // The position is on screen, so nested views show absolute coordinates rather than offsets
        // from their parent.
        view.getLocationOnScreen(xy);
        line.append(" @").append(xy[0]).append(',').append(xy[1]).append(' ').append(view.getWidth()).append('x').append(view.getHeight());
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
