/*
 * Runs the launch screen: it applies the saved language, records the wlan0 hardware address, and
 * uses the stored credentials to decide whether to resume a session. With a saved student it
 * starts a chain of network calls: a refresh token from the stored username and password, then an
 * access token handled by AccessTokenCallback. checkAccountValidity starts the reports request,
 * and fetchTags opens the main screen once account features are known. A loading dialog stays up
 * during the chain, and each failure shows an error dialog whose RETRY restarts at
 * requestRefreshToken. The screen also shows a seven-page intro slider with parallax images, a
 * looping background pan and colours blended between pages; onDestroy cancels the pending calls
 * and the animator.
 */
package app.bridarix.com.e4e;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.bridarix.com.e4e.dialogs.LoadingDialog2;
import app.bridarix.com.e4e.helper.AccountFeatures;
import app.bridarix.com.e4e.helper.App;
import app.bridarix.com.e4e.models.auth2.Token;
import app.bridarix.com.e4e.models.customReport.CustomReport;
import app.bridarix.com.e4e.models.notification.Tag;
import app.bridarix.com.e4e.session.AppConfig;
import app.bridarix.com.e4e.utils.AppUtils;
import app.bridarix.com.e4e.utils.CommonUtils;
import app.bridarix.com.e4e.utils.ShareHelper;

import com.crashlytics.android.Crashlytics;
import com.bridarix.newwinnersnursery.R;
import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.UpdateFrom;

import java.io.IOException;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import me.relex.circleindicator.CircleIndicator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import logging.util.Logger;

/**
 * Welcome screen with an intro slider; restores the saved session when one exists.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Keys of the intro pages, in slider order. It is static so the static SectionFragment can map
     * its 1-based section number back to a key. onCreate rebuilds it, and the key count must equal
     * lastPosition + 1.
     */
    public static ArrayList<String> sectionKeys;
    /**
     * Supplies one SectionFragment per page; its page count comes from lastPosition, not from
     * sectionKeys.
     */
    private SectionsPagerAdapter pagerAdapter;
    /**
     * Set in onCreate before any request starts, so the callbacks and the RETRY button always have
     * a non-null activity to work with.
     */
    private Activity activity;

    /**
     * Stays null until checkForUpdates first runs. It serves both as the update checker and as the
     * flag that stops a second start and fills the checked_for_updates extra.
     */
    private com.github.javiersantos.appupdater.AppUpdater updateChecker;

    private ViewPager viewPager;

    /**
     * The pending requests are kept in fields only so that onDestroy can cancel whichever ones are
     * still in flight when the screen goes away.
     */
    private Call<List<Tag>> tagsCall;

    private Call<Void> validityCall;

    private Call<List<CustomReport>> reportsCall;
    private Call<Token> accessTokenCall;
    private Call<Token> refreshTokenCall;
    /**
     * Set by onStop and cleared by onStart; while true, showErrorDialog builds no dialog, so no
     * dialog is shown on a screen that is not visible.
     */
    private boolean stopped = false;
    /**
     * The looping pan of the two background images. It is kept so onDestroy can cancel it, because
     * it repeats forever.
     */
    private ValueAnimator backgroundAnimator;

    /**
     * Hidden on the last page and shown on every other page, including the first, by
     * onPageSelected.
     */
    private ImageButton nextButton;
    private ImageView skipButton;

    /**
     * Index of the last intro page (set to 6 for seven pages). It drives getCount, the colour
     * blending limit and the visibility of the next button, so it must be changed together with
     * sectionKeys and the colors array.
     */
    private int lastPosition = 0;
    /**
     * The page the slider shows. onPageSelected updates it on swipes, and the two arrow buttons
     * step it by one before moving the pager.
     */
    private int currentPage = 0;
    /**
     * Shared by the whole request chain. Each step reuses the dialog if it is already showing, and
     * onPause and onDestroy dismiss it.
     */
    LoadingDialog2 loadingDialog;

    /**
     * Opens the login screen without finishing this one, so Back returns to the slider.
     */
    public void Login(View v) {
        startActivity(new Intent(SplashActivity.this, LoginActivity.class));
    }

    /**
     * Opens the access-code screen; as with Login, this activity stays on the back stack.
     */
    public void Register(View v) {
        startActivity(new Intent(SplashActivity.this, AccessCodeActivity.class));
    }

    /**
     * Sets up the session before any UI. The steps run in order: language, device address, stored
     * student, a credential check that may wipe the student, the branches request, and then either
     * the token chain or the update check. Only after that does it inflate the slider. All
     * requests are asynchronous, so the intro stays interactive while they run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Change language by re-applying the current one or the stored one
        if(AppUtils.getActivityPreferences(this).getString("lang", App.language).equals("ar")) {
            // Only the four codes ar, en, de and fr switch the locale; any other stored value
            // leaves the current one as it is.
            CommonUtils.setArabic(this);
        } else if (AppUtils.getActivityPreferences(this).getString("lang", App.language).equals("en")) {
            CommonUtils.setEnglish(this);
        } else if (AppUtils.getActivityPreferences(this).getString("lang", App.language).equals("de")) {
            CommonUtils.setGerman(this);
        } else if (AppUtils.getActivityPreferences(this).getString("lang", App.language).equals("fr")) {
            CommonUtils.setFrench(this);
        }
        // Logs the default language next to the one now in effect, which makes a mismatch between
        // them easy to see.
        Logger.debug("System language saved", "onCreate: " + App.language);
        Logger.debug("App language", "onCreate: " + CommonUtils.getLanguage(this));

        // Get the MAC of this device for future login requests
        macLookup:
        {
            // The labelled block lets each successful path break out before the fallback
            // assignment at the end, which otherwise runs when no wlan0 interface exists or the
            // lookup throws.
            try {
                List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface nf : interfaces) {
                    // Only the interface named wlan0 (case-insensitive) is read; every other
                    // interface is skipped.
                    if(!nf.getName().equalsIgnoreCase("wlan0")) continue;

                    byte[] macBytes = nf.getHardwareAddress();
                    // Some devices return no hardware address; the fixed fallback value is then
                    // stored, and the block exits at once.
                    if (macBytes == null) {
                        AppConfig.authBaseUrl = "02:00:00:00:00:00";
                        break macLookup;
                    }

                    StringBuilder macAddress = new StringBuilder();
                    for (byte b : macBytes) {
                        // Each byte becomes two upper-case hex digits and a colon; for the bytes
                        // 0x0A and 0x1B the builder holds 0A:1B: after the loop.
                        macAddress.append(String.format("%02X:",b));
                    }

                    // Removes the trailing colon, so 0A:1B: becomes 0A:1B. The length check covers
                    // an empty address array, where there is nothing to remove.
                    if (macAddress.length() > 0) {
                        macAddress.deleteCharAt(macAddress.length() - 1);
                    }
                    // Stores the formatted address and breaks out, so the fallback after the try
                    // is skipped.
                    AppConfig.authBaseUrl = macAddress.toString();
                    break macLookup;
                }
            } catch (Exception ex) {
                // Falls back to the placeholder address below
            }
            // No wlan0 interface found or lookup failed
            AppConfig.authBaseUrl = "02:00:00:00:00:00";
        }

        // Kept in a field because the anonymous callbacks and the RETRY handler need the activity
        // after onCreate has returned.
        activity = SplashActivity.this;

        // Load current student if exists in SP
        AppUtils.loadCurrentStudent(activity);
        // Loads the stored student and student list first; the credential check below may still
        // null both of them.
        AppUtils.loadStudentsList(activity);

        // Check current login state
        if (TextUtils.isEmpty(AppUtils.getActivityPreferences(activity).getString("username", null))
        || TextUtils.isEmpty(AppUtils.getActivityPreferences(activity).getString("password", null))) {
            // Clear the preferences
            AppConfig.preferences.edit().clear().apply();
            // Once credentials are missing, no student may survive. This forces the branch below
            // into the no-session path, even if loadCurrentStudent found one.
            AppConfig.currentStudent = null;
            AppConfig.students = null;
        }

        // Get the branches as early as possible
        App.getSecondaryService().getBranchesData(getString(R.string.accountID)).enqueue(new AccountDataCallback(this));

        // A remembered student means a session can be resumed, so the token chain starts;
        // otherwise the screen only clears notifications and checks for updates.
        if (AppConfig.currentStudent != null) {
            AppUtils.reportUserInfo();

            // Read before any clear below, so the language choice can be written back and survives
            // the wipe.
            String lang = AppConfig.preferences.getString("lang", App.language);

            try {
                // Only a synchronous exception while the call is built lands in the catch; network
                // errors arrive later in the callbacks.
                requestRefreshToken(activity);
            } catch (Exception e) {
                // The fallback for a failed start: clear notifications, check for updates, then
                // drop all stored settings.
                CommonUtils.clearNotifications(this);

                checkForUpdates();

                // The wipe resets LAST_STUDENT_ID to -1 and writes back the saved language, so the
                // next launch keeps the locale but has no student.
                AppConfig.preferences = AppUtils.getActivityPreferences(activity);
                AppConfig.preferences.edit().clear().apply();
                AppConfig.preferences.edit().putInt("LAST_STUDENT_ID", -1).apply();
                AppConfig.preferences.edit().putString("lang", lang).apply();

            }
        } else {
            // No session: there is no token chain, so notifications are cleared and the update
            // check runs at once.
            CommonUtils.clearNotifications(this);

            checkForUpdates();
        }

        /**
         * The pager view of SplashActivity
         */
        setContentView(R.layout.activity_pager);

        //----------------------------- Modified page transition animation -------------------------

        final ImageView backgroundOne = (ImageView) findViewById(R.id.background_one);
        final ImageView backgroundTwo = (ImageView) findViewById(R.id.background_two);

        // The value goes from 1 to 0 over 40 seconds, linearly, and repeats forever, so the
        // background never stops moving.
        backgroundAnimator = ValueAnimator.ofFloat(1, 0);
        backgroundAnimator.setRepeatCount(ValueAnimator.INFINITE);
        backgroundAnimator.setInterpolator(new LinearInterpolator());
        backgroundAnimator.setDuration(40 * 1000L);
        // The two images are laid side by side, one width apart. With width 1080 and progress 0.5,
        // image one sits at 540 and image two at -540. At progress 0 image one fills the screen
        // and image two is one full width to the left, so the restart at 1 does not jump.
        backgroundAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                float width = backgroundOne.getWidth();
                float translationX = width * progress;
                backgroundOne.setTranslationX(translationX);
                backgroundTwo.setTranslationX(translationX - width);
            }
        });
        try {
            // A failure to start the animation is only printed, so the screen still opens without
            // the moving background.
            backgroundAnimator.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //---------------------------------------------- End ----------------------------------------------


        /**---------------------------------------- Control the intro section pages ----------------------------------------**/
        sectionKeys = new ArrayList<>();
        // Adding new intro sections here
        sectionKeys.add("Notification");
        sectionKeys.add("CV");
        sectionKeys.add("DR");
        sectionKeys.add("Chat");
        sectionKeys.add("FM");
        sectionKeys.add("MC");
        sectionKeys.add("BusTracker");

        // IMPORTANT!!! The last page position = number_of_pages - 1
        lastPosition = 6;

        // On API 21 and later the layout extends under the status bar, and the bar gets a
        // translucent colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black_trans80));
        }

        // Create the adapter that will return a fragment for each of the
        // pages of the ViewPager.
        pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // The next button becomes visible only when there are at least two pages to move through.
        nextButton = (ImageButton) findViewById(R.id.intro_btn_next);

        if (sectionKeys.size() > 1) {
            nextButton.setVisibility(View.VISIBLE);
        }

        // On API 21 and below the chevron is wrapped and tinted white in code, using SRC_IN so
        // only its shape takes the colour.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            Drawable nextIcon = DrawableCompat.wrap(ContextCompat.getDrawable(this, R.drawable.ic_chevron_right_24dp));
            DrawableCompat.setTint(nextIcon, Color.WHITE);
            DrawableCompat.setTintMode(nextIcon, PorterDuff.Mode.SRC_IN);
            nextButton.setImageDrawable(nextIcon);
        }
        // Back-step button; onPageSelected hides it on the first page and shows it on every other
        // page.
        skipButton = (ImageButton) findViewById(R.id.intro_btn_skip);

        // Set up the ViewPager with the sections adapter.
        viewPager = (ViewPager) findViewById(R.id.container);
        // The adapter must be set before the transformer and the indicator, because both work on
        // the pager's pages.
        viewPager.setAdapter(pagerAdapter);
        // Passing true draws pages in reverse order. Each page is found by its root id, and then
        // its six images move by different fractions of the page width, so they slide at different
        // speeds while the page scrolls.
        viewPager.setPageTransformer(true, new ViewPager.PageTransformer() {

            // Parallax effect on the page images while sliding

            @Override
            public void transformPage(View page, float position) {
                // position is the page's offset in page widths: 0 when centred, -1 one page to the
                // left, and 1 one page to the right.
                int pageWidth = page.getWidth();

                // Pages more than one width off screen only get their alpha reset to 1; their
                // images keep the offsets they had last.
                if (position < -1) { // [-Infinity,-1)
                    // This page is way off-screen to the left.
                    page.setAlpha(1);
                } else if (position <= 1) { // [-1,1]
                    // Every page layout is expected to contain img1 through img6, because each
                    // branch below moves all six images.
                    ImageView img1, img2, img3, img4, img5, img6;

                    img1 = (ImageView) page.findViewById(R.id.img1);
                    img2 = (ImageView) page.findViewById(R.id.img2);
                    img3 = (ImageView) page.findViewById(R.id.img3);
                    img4 = (ImageView) page.findViewById(R.id.img4);
                    img5 = (ImageView) page.findViewById(R.id.img5);
                    img6 = (ImageView) page.findViewById(R.id.img6);

                    // On the first page img1 moves with the whole page width, and the deeper
                    // images move less, so they seem further away.
                    if (page.getId() == R.id.mainOne) {
                        img1.setTranslationX(pageWidth * position);
                        // pageWidth / 2 is integer division before the float multiply. With width
                        // 1081 and position 0.5 it gives 540 × 0.5 = 270.
                        img2.setTranslationX((pageWidth / 2) * position);
                        img3.setTranslationX((pageWidth / 2) * position);
                        img4.setTranslationX((pageWidth / 4) * position);
                        img5.setTranslationX((pageWidth / 5) * position);
                        img6.setTranslationX((pageWidth / 6) * position);
                    } else if (page.getId() == R.id.mainTwo) {
                        img1.setTranslationX(pageWidth * position);
                        // Dividing by 1f or 1.5f is float division. With width 1080 and position
                        // 0.5, img3 moves 720 × 0.5 = 360.
                        img2.setTranslationX((pageWidth / 1f) * position);
                        img3.setTranslationX((pageWidth / 1.5f) * position);
                        img4.setTranslationX((pageWidth / 1.5f) * position);
                        img5.setTranslationX((pageWidth / 2) * position);
                        img6.setTranslationX((pageWidth / 2) * position);
                    } else if (page.getId() == R.id.mainThree) {
                        img1.setTranslationX(pageWidth * position);
                        img2.setTranslationX((pageWidth / 1f) * position);
                        img3.setTranslationX((pageWidth / 2) * position);
                        img4.setTranslationX((pageWidth / 2) * position);
                        img5.setTranslationX((pageWidth / 3) * position);
                        img6.setTranslationX((pageWidth / 3) * position);
                    } else if (page.getId() == R.id.mainFour) {
                        img1.setTranslationX(pageWidth * position);
                        img2.setTranslationX((pageWidth / 1f) * position);
                        img3.setTranslationX((pageWidth / 2) * position);
                        img4.setTranslationX((pageWidth / 2) * position);
                        img5.setTranslationX((pageWidth / 5) * position);
                        img6.setTranslationX((pageWidth / 6) * position);

                    } else if (page.getId() == R.id.mainFive) {
                        img1.setTranslationX(pageWidth * position);
                        img2.setTranslationX((pageWidth / 2) * position);
                        img3.setTranslationX((pageWidth / 3) * position);
                        // On the fifth, sixth and seventh pages img4 moves vertically by a quarter
                        // of the width times position instead of horizontally.
                        img4.setTranslationY((pageWidth / 4) * position);
                        img5.setTranslationX((pageWidth / 5) * position);
                        img6.setTranslationX((pageWidth / 6) * position);

                    } else if (page.getId() == R.id.mainSix) {
                        img1.setTranslationX(pageWidth * position);
                        img2.setTranslationX((pageWidth / 2) * position);
                        img3.setTranslationX((pageWidth / 3) * position);
                        img4.setTranslationY((pageWidth / 4) * position);
                        img5.setTranslationX((pageWidth / 5) * position);
                        img6.setTranslationX((pageWidth / 6) * position);

                    } else if (page.getId() == R.id.mainSeven) {
                        img1.setTranslationX(pageWidth * position);
                        img2.setTranslationX((pageWidth / 2) * position);
                        img3.setTranslationX((pageWidth / 3) * position);
                        img4.setTranslationY((pageWidth / 4) * position);
                        img5.setTranslationX((pageWidth / 5) * position);
                        img6.setTranslationX((pageWidth / 6) * position);
                    }


                } else { // (1,+Infinity]
                    // This page is way off-screen to the right.
                    page.setAlpha(1);
                }
            }
        });

        // Create the page indicator of the slider
        CircleIndicator indicator = findViewById(R.id.indicator);
        // Ties the dot indicator to the pager, so it shows one dot per page and follows swipes.
        indicator.setViewPager(viewPager);
        // Starts on currentPage, which is 0 in a new activity.
        viewPager.setCurrentItem(currentPage);

        // Get the colors for splash screen (gradient animation between colors)
        final int color1 = ContextCompat.getColor(this, R.color.splash1);
        final int color2 = ContextCompat.getColor(this, R.color.splash2);
        final int color3 = ContextCompat.getColor(this, R.color.splash3);
        final int color4 = ContextCompat.getColor(this, R.color.splash4);
        final int color5 = ContextCompat.getColor(this, R.color.splash5);
        final int color6 = ContextCompat.getColor(this, R.color.splash6);
        final int color7 = ContextCompat.getColor(this, R.color.splash7);

        // One colour per page; index i must match page i, because the scroll listener indexes this
        // array by page position.
        final int[] colors = {color1, color2, color3, color4, color5, color6, color7};

        final ArgbEvaluator evaluator = new ArgbEvaluator();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Blends the background from the current page's colour toward the next one by the
            // scroll fraction. At position 2 with offset 0.5 it is halfway between color3 and
            // color4. On the last page it blends the colour with itself, so index position + 1 is
            // never read past the end.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                /* color update bit*/
                int colorUpdate = (Integer) evaluator.evaluate(
                        positionOffset,
                        colors[position],
                        colors[position == lastPosition ? position : position + 1]);
                viewPager.setBackgroundColor(colorUpdate);
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentPage in step with swipes, so the arrow buttons step from the page
                // the user actually sees.
                currentPage = position;

                // Snaps the background to the selected page's colour, so no blend is left over
                // when a scroll settles.
                switch (position) {
                    case 0:
                        viewPager.setBackgroundColor(color1);
                        break;

                    case 1:
                        viewPager.setBackgroundColor(color2);
                        break;

                    case 2:
                        viewPager.setBackgroundColor(color3);
                        break;

                    case 3:
                        viewPager.setBackgroundColor(color4);
                        break;

                    case 4:
                        viewPager.setBackgroundColor(color5);
                        break;

                    case 5:
                        viewPager.setBackgroundColor(color6);
                        break;

                    case 6:
                        viewPager.setBackgroundColor(color7);
                        break;
                }

                // The next button is hidden on the last page, so clicks cannot push currentPage
                // past lastPosition; the back button is hidden on page 0 for the same reason.
                nextButton.setVisibility(position == lastPosition ? View.GONE : View.VISIBLE);
                skipButton.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        /**---------------------------- End ---------------------------**/

        // Navigate through the pages
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds one to currentPage, then scrolls the pager there with animation;
                // onPageSelected then updates the colour and the buttons.
                ++currentPage;
                viewPager.setCurrentItem(currentPage, true);
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button moves one page back, not to the end: it subtracts one from
                // currentPage and scrolls there smoothly.
                --currentPage;
                viewPager.setCurrentItem(currentPage, true);
            }
        });

    }

    /**
     * Inflates menu_pager; returning true tells the framework to show the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_pager, menu);
        return true;
    }

    /**
     * Dismisses the dialog and cancels every request still in flight, so no late callback tries to
     * show dialogs on a destroyed screen. Each field is nulled after it is cancelled.
     */
    @Override
    protected void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (accessTokenCall != null) {
            accessTokenCall.cancel();
            accessTokenCall = null;
        }
        if (refreshTokenCall != null) {
            refreshTokenCall.cancel();
            refreshTokenCall = null;
        }
        if (reportsCall != null) {
            reportsCall.cancel();
            reportsCall = null;
        }
        if (validityCall != null) {
            validityCall.cancel();
            validityCall = null;
        }
        if (tagsCall != null) {
            tagsCall.cancel();
            tagsCall = null;
        }
        if (backgroundAnimator != null) {
            // The animator repeats forever, so it must be cancelled here; if it were not, its
            // listener would keep moving the views.
            backgroundAnimator.cancel();
        }
        // The parent's onDestroy is called last, after this screen's own resources are released.
        super.onDestroy();
    }

    /**
     * A click on the settings item is reported as handled without doing anything; all other items
     * go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The loading dialog is closed whenever the screen leaves the foreground. The requests keep
     * running, and their callbacks may show it again.
     */
    @Override
    protected void onPause() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onPause();
    }


    /**
     * A fragment showing one intro section of the slider.
     */
    public static class SectionFragment extends Fragment {
        /**
         * Fragments need a public no-argument constructor so they can be recreated; the page
         * number comes only from the arguments bundle.
         */
        public SectionFragment() {
        }

        /**
         * Converts the 1-based section number from the arguments to an index into sectionKeys, and
         * then inflates the layout for that key. Section 1 reads key 0, Notification, and builds
         * fragment_pager1.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Stays null when the key matches no case; the fragment then has no view.
            View rootView = null;

            // Represents a section
            String key = sectionKeys.get(getArguments().getInt(
                    ARG_SECTION_NUMBER) - 1);

            // This is data section to be displayed
            TextView title, description;
            String strTitle;
            String strDescription;

            // Return correct fragment for current section
            switch (key) {
                // Each case inflates its own layout and reads its own pair of title and
                // description strings; the seven cases differ only in those resources.
                case "Notification":
                    rootView = inflater.inflate(R.layout.fragment_pager1, container, false);

                    strTitle = getResources().getString(
                            R.string.splash_title_Notification);
                    strDescription = getResources().getString(
                            R.string.splash_description_Notification);


                    // Set the section texts
                    if (strTitle.length() > 0) {
                        // A label is filled only when its string is non-empty; an empty resource
                        // leaves whatever text the layout already holds.
                        title = ((TextView) rootView.findViewById(R.id.section_label));
                        title.setText(strTitle);
                    }

                    if (strDescription.length() > 0) {
                        description = ((TextView) rootView.findViewById(R.id.section2_label));
                        description.setText(strDescription);
                    }



                    break;

                case "CV":
                    rootView = inflater.inflate(R.layout.fragment_pager2, container, false);

                    strTitle = getResources().getString(
                            R.string.splash_title_CV);
                    strDescription = getResources().getString(
                            R.string.splash_description_CV);


                    // Set the section texts
                    if (strTitle.length() > 0) {
                        title = ((TextView) rootView.findViewById(R.id.section_label));
                        title.setText(strTitle);
                    }

                    if (strDescription.length() > 0) {
                        description = ((TextView) rootView.findViewById(R.id.section2_label));
                        description.setText(strDescription);
                    }

                    break;

                case "DR":
                    rootView = inflater.inflate(R.layout.fragment_pager3, container, false);

                    strTitle = getResources().getString(
                            R.string.splash_title_DR);
                    strDescription = getResources().getString(
                            R.string.splash_description_DR);

                    // Set the section texts
                    if (strTitle.length() > 0) {
                        title = ((TextView) rootView.findViewById(R.id.section_label));
                        title.setText(strTitle);
                    }

                    if (strDescription.length() > 0) {
                        description = ((TextView) rootView.findViewById(R.id.section2_label));
                        description.setText(strDescription);
                    }


                    break;

                case "Chat":
                    rootView = inflater.inflate(R.layout.fragment_pager4, container, false);

                    strTitle = getResources().getString(
                            R.string.splash_title_Chat);
                    strDescription = getResources().getString(
                            R.string.splash_description_Chat);

                    // Set the section texts
                    if (strTitle.length() > 0) {
                        title = ((TextView) rootView.findViewById(R.id.section_label));
                        title.setText(strTitle);
                    }

                    if (strDescription.length() > 0) {
                        description = ((TextView) rootView.findViewById(R.id.section2_label));
                        description.setText(strDescription);
                    }


                    break;

                case "FM":
                    rootView = inflater.inflate(R.layout.fragment_pager5, container, false);

                    strTitle = getResources().getString(
                            R.string.splash_title_FM);
                    strDescription = getResources().getString(
                            R.string.splash_description_FM);


                    //Set the section texts
                    if (strTitle.length() > 0) {
                        title = ((TextView) rootView.findViewById(R.id.section_label));
                        title.setText(strTitle);
                    }

                    if (strDescription.length() > 0) {
                        description = ((TextView) rootView.findViewById(R.id.section2_label));
                        description.setText(strDescription);
                    }


                    break;

                case "MC":
                    rootView = inflater.inflate(R.layout.fragment_pager6, container, false);


                    strTitle = getResources().getString(
                            R.string.splash_title_MC);
                    strDescription = getResources().getString(
                            R.string.splash_description_MC);


                    // Set the section texts
                    if (strTitle.length() > 0) {
                        title = ((TextView) rootView.findViewById(R.id.section_label));
                        title.setText(strTitle);
                    }

                    if (strDescription.length() > 0) {
                        description = ((TextView) rootView.findViewById(R.id.section2_label));
                        description.setText(strDescription);
                    }

                    break;
                case "BusTracker":
                    rootView = inflater.inflate(R.layout.fragment_pager7, container, false);

                    strTitle = getResources().getString(
                            R.string.splash_title_BT);
                    strDescription = getResources().getString(
                            R.string.splash_description_BT);

                    // Set the section texts
                    if (strTitle.length() > 0) {
                        title = ((TextView) rootView.findViewById(R.id.section_label));
                        title.setText(strTitle);
                    }

                    if (strDescription.length() > 0) {
                        description = ((TextView) rootView.findViewById(R.id.section2_label));
                        description.setText(strDescription);
                    }

                    break;

                default:
                    break;
            }
            // Null only for the default case; every listed key sets a view.
            return rootView;
        }

        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";
    }

    /**
     * A pager adapter that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        /**
         * Uses the single-argument FragmentPagerAdapter constructor, which keeps the fragments of
         * visited pages in the fragment manager.
         */
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // With lastPosition 6 this gives seven pages, one for each entry in sectionKeys.
            return lastPosition + 1;
        }

        @Override
        public Fragment getItem(int position) {
            // Instantiates the fragment for the given page.
            Fragment fragment = new SectionFragment();
            Bundle args = new Bundle();
            // Stores position + 1, so page 0 becomes section 1; SectionFragment subtracts 1 to get
            // back the list index.
            args.putInt(SectionFragment.ARG_SECTION_NUMBER, position + 1);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns titles for positions 0 to 5 only; position 6 and any other position fall
            // through to null.
            switch (position) {
                case 0:
                    return "SECTION 1";
                case 1:
                    return "SECTION 2";
                case 2:
                    return "SECTION 3";
                case 3:
                    return "SECTION 4";
                case 4:
                    return "SECTION 5";
                case 5:
                    return "SECTION 6";
            }
            return null;
        }
    }

    /**
     * Opens the tour screen on top of this one without finishing the splash.
     */
    public void takeATour(View view) {
        startActivity(new Intent(SplashActivity.this, TakeATourActivity.class));
    }

    /**
     * Does nothing when activity is null. Otherwise it starts the main screen and finishes the
     * splash, so Back does not return here. The extra is true whenever checkForUpdates has already
     * run in this instance.
     */
    private void openMainActivity(Activity activity) {
        if (activity != null) {
            Intent mainIntent = MainActivity.newIntent(activity);
            mainIntent.putExtra("checked_for_updates", updateChecker != null);
            activity.startActivity(mainIntent);
            activity.finish();
        }
    }

    /**
     * Starts the session chain. The stored username and password are exchanged for a refresh
     * token, and its value is then sent for an access token, which AccessTokenCallback handles.
     * Each failure closes the dialog and shows an error with code 1001, 1002 or 1003; the RETRY
     * button calls this method again.
     */
    public void requestRefreshToken(final Activity activity) {
        // A new dialog is created on every call, including retries, and replaces the one held in
        // the field.
        loadingDialog = new LoadingDialog2(activity);
        loadingDialog.show();

        // AppConfig.preferences is pointed at this activity's preferences again, so the
        // credentials are read from the same store that onCreate checked.
        AppConfig.preferences = AppUtils.getActivityPreferences(activity);

        // Missing credentials are sent as empty strings, not as null.
        refreshTokenCall = App.getSecondaryService().getRefreshToken(
                AppConfig.preferences.getString("username", ""),
                AppConfig.preferences.getString("password", ""));

        // The callbacks use the same activity that was passed in, so the chain and the error
        // dialogs stay tied to the screen that started it.
        refreshTokenCall.enqueue(new Callback<Token>() {
                                     @Override
                                     @SuppressLint("StringFormatInvalid")
                                     public void onResponse(Call<Token> call, Response<Token> response) {
                                         // Both checks can log for one response, because a
                                         // conditional cache hit that the server revalidated has
                                         // both a cache part and a network part.
                                         if (response.raw().cacheResponse() != null) {
                                             // response came from cache
                                             Logger.info("RESPONSE FROM CACHE: getAccessToken");
                                         }

                                         if (response.raw().networkResponse() != null) {
                                             // response came from server
                                             Logger.info("RESPONSE FROM SERVER: getAccessToken");
                                         }

                                         // Check the status code
                                         if (response.isSuccessful()) {
                                             // A successful status is not enough on its own: the
                                             // token body must also carry a non-null refresh token
                                             // value before the next call is made.
                                             Logger.debug("Access token retrieved successfully!");

                                             // The body is expected to be present whenever the
                                             // status is successful; it is read without a null
                                             // check.
                                             Token token = response.body();

                                             // Check the token validity
                                             if (token.getRefreshToken() != null && token.getRefreshToken().getValue() != null) {

                                                 //Show the loading screen
                                                 if (loadingDialog == null) {
                                                     // Guards against the dialog having been dropped
                                                     // between calls, and shows it only if it is not
                                                     // already visible, so no second dialog is stacked on
                                                     // the first.
                                                     loadingDialog = new LoadingDialog2(activity);
                                                 }

                                                 if(!loadingDialog.isShowing()) {
                                                     loadingDialog.show();
                                                 }

                                                 // The access-token request uses only the refresh
                                                 // token's value. The activity is passed to the
                                                 // callback so it can continue the chain.
                                                 accessTokenCall = App.getSecondaryService().getAccessToken(token.getRefreshToken().getValue());
                                                 accessTokenCall.enqueue(new AccessTokenCallback(SplashActivity.this, activity));
                                             } else {
                                                 // Close loading dialog
                                                 if (!isFinishing())
                                                     loadingDialog.dismiss();

                                                 // Show error dialog, retry
                                                 showErrorDialog(getResources().getString(R.string.error, "1001"));
                                                 // Error 1001 (a success status but no refresh token
                                                 // value) is reported to Crashlytics, together with
                                                 // the response summary.
                                                 AppUtils.reportUserInfo();
                                                 Crashlytics.setString("Response", response.toString());
                                                 Crashlytics.log("Code error 1001");
                                             }
                                         } else {
                                             // Non-success status: this logs the error body, shows
                                             // error 1002, reports to Crashlytics and runs the
                                             // update check.
                                             Logger.error("ERROR: getAccessToken, error mssg: " + (response.errorBody() != null ? response.errorBody().toString() : ""));
                                             // Close loading dialog
                                             if (!isFinishing())
                                                 loadingDialog.dismiss();

                                             // Show error dialog, retry
                                             showErrorDialog(getResources().getString(R.string.error, "1002"));
                                             AppUtils.reportUserInfo();
                                             // For 1002 the error body is attached as the Response
                                             // key, in place of the summary used for 1001.
                                             Crashlytics.setString("Response", response.errorBody().toString());
                                             Crashlytics.log("Code error 1002");

                                             // The update check runs after the error dialog is
                                             // requested. It is a no-op if the checker already
                                             // exists.
                                             checkForUpdates();
                                         }
                                     }

                                     @Override
                                     public void onFailure(Call<Token> call, Throwable t) {
                                         // Transport failure, for example no connection or a
                                         // timeout: this shows error 1003, reports the throwable
                                         // and checks for updates.
                                         Logger.error("ERROR: getAccessToken, error mssg: " + (t != null ? t.getMessage() : ""));

                                         // Close loading dialog
                                         if (!isFinishing())
                                             loadingDialog.dismiss();

                                         // Show error dialog, retry
                                         showErrorDialog(getResources().getString(R.string.error, "1003"));
                                         AppUtils.reportUserInfo();
                                         // The throwable's text is stored under the Error key
                                         // before the 1003 log line, so the two appear together in
                                         // the report.
                                         Crashlytics.setString("Error", Objects.requireNonNull(t).toString());
                                         Crashlytics.log("Code error 1003");

                                         checkForUpdates();
                                     }
                                 }
        );
    }

    /**
     * Asks the primary service whether the account is still active. A stored parentId means the
     * parent account is checked, and otherwise the current student's id is used. On success the
     * valid flag is saved and the reports request starts. On failure an error dialog is chosen
     * from the error body or the exception message.
     */
    public void checkAccountValidity(final Activity activity) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog2(activity);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        AppConfig.preferences = AppUtils.getActivityPreferences(activity);
        final String userType;
        final String id;
        // -1 is the sentinel for no parent; the student id is then read from
        // AppConfig.currentStudent, which must not be null in that case.
        int parentId = AppConfig.preferences.getInt("parentId", -1);
        if (parentId == -1) {
            userType = "student";
            id = String.valueOf(AppConfig.currentStudent.getId());
        } else {
            userType = "parent";
            id = String.valueOf(parentId);
        }
        // Sends the user type, the id and AppConfig.bearerToken, which an earlier step of the
        // chain must already have set.
        validityCall = App.getPrimaryService().checkValidity(userType, id, AppConfig.bearerToken);
        validityCall.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.raw().cacheResponse() != null) {
                    // response came from cache
                    Logger.info("RESPONSE FROM CACHE: checkValidity");
                }
                if (response.raw().networkResponse() != null) {
                    // response came from server
                    Logger.info("RESPONSE FROM SERVER: checkValidity");
                }

                // Check the status code
                if (response.isSuccessful()) {
                    // The valid flag is remembered, so a later launch that fails DNS lookup can
                    // still move on to the reports.
                    AppUtils.getActivityPreferences(activity).edit().putBoolean("valid",true).apply();

                    // Start getting reports
                    reportsCall = App.getSecondaryService().getReports(Integer.parseInt(getResources().getString(R.string.accountID)));
                    // The account ID string resource must parse as an integer; ReportsCallback
                    // receives this activity to continue the chain.
                    reportsCall.enqueue(new ReportsCallback(SplashActivity.this));
                } else {
                    // On any failure the update check runs first, before the error is parsed and
                    // the dialog shown.
                    checkForUpdates(); //Need to check now if any update is there

                    Logger.error("ERROR: checkValidity, error mssg: " + (response.errorBody() != null ? response.errorBody().toString() : ""));
                    // Close loading dialog
                    if (!isFinishing())
                        loadingDialog.dismiss();

                    // Parse error message
                    if (response.errorBody() != null) {
                        // The error body can be read only once; if reading it fails, errorMssg
                        // stays null and the generic server error is shown.
                        String errorMssg = null;
                        try {
                            errorMssg = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // A body containing Invalid is treated as a deactivated or deleted account
                        // and gets its own message; any other body gets the internal server error
                        // text.
                        if (errorMssg != null && errorMssg.contains("Invalid")) {
                            Exception e = new Exception("Account Deactivated");
                            String what = "errorMssg:" + errorMssg;
                            String what1 = "type" + ":" + userType;
                            String what2 = "id:" + id;
                            String what3 = "oth:" + AppConfig.bearerToken;
                            AppUtils.reportUserInfo();

                            // Show error dialog, try later
                            showErrorDialog(getString(R.string.inactive_deleted_account_error_mssg));
                        } else {
                            // Show error dialog, try later
                            showErrorDialog(getString(R.string.internal_server_error));
                        }
                    }
                    // Generic server error
                    else {
                        // Show error dialog, try later
                        showErrorDialog(getString(R.string.internal_server_error));
                    }
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                checkForUpdates(); //Need to check now if any update is there

                Logger.error("ERROR: checkValidity, error mssg: " + (t != null ? t.getMessage() : ""));
                // Close loading dialog
                if (!isFinishing())
                    loadingDialog.dismiss();

                // The same Invalid rule is applied to the exception message; a null throwable or
                // message skips both special cases.
                if (t != null && t.getMessage() != null && t.getMessage().contains("Invalid")) {
                    String what = "thrawblererrormessage:" + t.getMessage();
                    String what1 = "type" + ":" + userType;
                    String what2 = "id:" + id;
                    String what3 = "oth:" + AppConfig.bearerToken;
                    AppUtils.reportUserInfo();

                    // Show error dialog, try later
                    showErrorDialog(getString(R.string.inactive_deleted_account_error_mssg));
                } else if (t != null && t.getMessage() != null && t.getMessage().contains("No address associated with hostname")) {
                    // No address associated with hostname is an offline DNS failure. If an earlier
                    // check passed, the chain moves on to the reports; otherwise the no-internet
                    // message is shown.
                    if (AppUtils.getActivityPreferences(activity).getBoolean("valid", false)) {
                        // Start getting reports
                        reportsCall = App.getSecondaryService().getReports(Integer.parseInt(getResources().getString(R.string.accountID)));
                        reportsCall.enqueue(new ReportsCallback(SplashActivity.this));
                    } else {
                        showErrorDialog(getString(R.string.no_internet));
                    }
                } else {
                    // Any other failure gets the generic internal server error text.
                    showErrorDialog(getString(R.string.internal_server_error));
                }
            }
        });
    }

    /**
     * Skips the dialog while the activity is finishing or stopped, so callbacks that arrive late
     * or in the background are silently dropped.
     */
    public void showErrorDialog(String errorText) {
        if (!isFinishing() && !stopped) {
            // Notify the user
            androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
            dialogBuilder.setMessage(errorText);
            // Not cancelable, so the user must choose OK or RETRY; Back and outside taps do
            // nothing.
            dialogBuilder.setCancelable(false);
            // OK only closes the dialog, which leaves the user on the intro slider with no session
            // restored.
            dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                }
            });

            // RETRY always restarts from the refresh-token step, whichever step failed, because
            // each step's input depends on the one before it.
            dialogBuilder.setNegativeButton("RETRY", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    requestRefreshToken(activity);
                }
            });

            // Built anew on every call, so several failures in a row can stack several dialogs.
            dialogBuilder.create().show();
        }
    }


    /**
     * Loads the notification tags for the current student's branch, then waits for AccountFeatures
     * and opens the main screen once its result is true. A non-success status still goes on to
     * that wait after error 1004. A transport failure (1005) clears the stored tag cache and stops
     * the chain.
     */
    public void fetchTags(final Context context) {
        final SharedPreferences preferences = AppUtils.getPreferences(context);
        // Needs AppConfig.currentStudent and AppConfig.bearerToken to be set, because both go into
        // the request.
        tagsCall = App.getSecondaryService().getTags(AppConfig.currentStudent.getBranchId(), AppConfig.bearerToken);
        tagsCall.enqueue(new Callback<List<Tag>>() {
            @Override
            public void onResponse(Call<List<Tag>> call, Response<List<Tag>> response) {
                if (response.raw().cacheResponse() != null) {
                    // response came from cache
                    Logger.info("RESPONSE FROM CACHE: getTagsRetrofit");
                }
                if (response.raw().networkResponse() != null) {
                    // response came from server
                    Logger.info("RESPONSE FROM SERVER: getTagsRetrofit");
                }

                // Check the status code
                if (response.isSuccessful()) {
                    Logger.debug("Tags retrieved successfully!");

                    // An empty list leaves AppConfig.tags as it was, so tags set earlier are kept.
                    if (response.body().size() > 0) {
                        // We have some tags for this audience
                        AppConfig.tags = response.body();
                    }


                    // whenFetched calls back with true once the account features are available;
                    // only then is the splash replaced by the main screen.
                    AccountFeatures.whenFetched(res -> {
                        if(res) {
                            openMainActivity(activity);
                        } else {
                            if (loadingDialog != null)
                                loadingDialog.dismiss();

                            // A false result closes the dialog, shows error 2000 as a snackbar and
                            // runs the update check, which leaves the user on the slider.
                            ShareHelper.showSnackbarWithOk("Unable to get account info. Error: 2000", SplashActivity.this);

                            checkForUpdates(); //Need to check now if any update is there

                        }
                    });

                } else {
                    // Non-success status: error 1004 is shown and reported, and the screen then
                    // still waits on the account features. A tag error alone does not stop the
                    // move to the main screen.
                    Logger.error("ERROR: getTagsRetrofit, error mssg: " + (response.errorBody() != null ? response.errorBody().toString() : ""));
                    // Close loading dialog
                    if (!isFinishing())
                        loadingDialog.dismiss();

                    // If the feature callback later opens the main screen, this dialog is dropped
                    // when the activity finishes.
                    showErrorDialog(getResources().getString(R.string.error, "1004"));
                    AppUtils.reportUserInfo();
                    Crashlytics.setString("Response", response.toString());
                    Crashlytics.log("Code error 1004");

                    checkForUpdates(); //Need to check now if any update is there

                    // Same result handling as the success path, with the same 2000 snackbar when
                    // the features cannot be fetched.
                    AccountFeatures.whenFetched(res -> {
                        if(res) {
                            openMainActivity(activity);
                        } else {
                            if (loadingDialog != null)
                                loadingDialog.dismiss();

                            ShareHelper.showSnackbarWithOk("Unable to get account info. Error: 2000", SplashActivity.this);
                            checkForUpdates(); //Need to check now if any update is there

                        }
                    });

                }
            }

            @Override
            public void onFailure(Call<List<Tag>> call, Throwable t) {
                // Only a non-null throwable is handled; with a null one nothing happens beyond
                // this log line.
                Logger.error("ERROR: getTagsRetrofit, error mssg: " + (t != null ? t.getMessage() : ""));
                if (t != null) {
                    Logger.error(t);
                    // Clears the cached tags and resets their start time to 0, so stale tags are
                    // not used after a failed refresh.
                    preferences.edit().putString("SchoolTags", null).apply();
                    preferences.edit().putLong("tagsStartDate", 0l).apply();

                    // Close loading dialog
                    if (!isFinishing())
                        loadingDialog.dismiss();

                    showErrorDialog(getResources().getString(R.string.error, "1005"));
                    AppUtils.reportUserInfo();
                    Crashlytics.setString("Error", t.toString());
                    Crashlytics.log("Code error 1005");

                    checkForUpdates(); //Need to check now if any update is there

                }
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Cleared after super.onStart, so error dialogs are allowed again once the screen is
        // visible.
        stopped = false;
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Set on every stop, so callbacks that finish while the app is in the background show no
        // dialog.
        stopped = true;
    }



    /**
     * Starts the store update check at most once per activity instance; later calls from the many
     * error paths do nothing because updateChecker is no longer null.
     */
    final void checkForUpdates() {
        if(updateChecker == null) {
            updateChecker = new com.github.javiersantos.appupdater.AppUpdater(this);
            updateChecker.setUpdateFrom(UpdateFrom.GOOGLE_PLAY);
            updateChecker.setDisplay(Display.DIALOG);
            updateChecker.setTitleOnUpdateAvailable(R.string.update_available);
            updateChecker.setContentOnUpdateAvailable(R.string.update_available_description_dialog);
            updateChecker.setButtonUpdate(R.string.update_btn_update);
            updateChecker.setButtonDismiss(R.string.update_btn_dismiss);
            // Passing null removes the do-not-show-again button, so only the update and dismiss
            // buttons appear.
            updateChecker.setButtonDoNotShowAgain(null);
            // The update dialog can't be closed with Back or an outside tap; the user must press
            // one of its buttons.
            updateChecker.setCancelable(Boolean.valueOf(false));

            // The check runs asynchronously; updateChecker is already set, so openMainActivity
            // reports that a check happened even while it is still running.
            updateChecker.start();
        }
    }
}
