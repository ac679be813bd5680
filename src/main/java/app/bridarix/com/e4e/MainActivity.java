/*
 * Runs the main screen after sign-in. It builds an account header with one profile per student, a
 * navigation drawer whose items come from the current student's class feature list or from
 * account-wide feature flags, and a collapsible bar of tag chips that filters the notification
 * list. Drawer clicks, push-notification routing in showTheRightFragment, back presses and tag
 * taps all swap a fragment into frame_container. Each of these paths records the shown drawer
 * identifier in currentFragmentId, and most also clear the matching unread badge and counter on
 * AppConfig.currentStudent and on its entry in AppConfig.students, then save both. Much of the
 * state is static and shared: AppConfig fields and the routing fields of
 * MyFirebaseMessagingService, which this class reads and resets. It also checks for updates,
 * downloads a health policy file, registers the Firebase token and handles logout.
 */
package app.bridarix.com.e4e;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.bridarix.com.e4e.NewAboutUs.GalleryMainFragment;
import app.bridarix.com.e4e.database.ChatDatabase;
import app.bridarix.com.e4e.dialogs.ConfirmDialog;
import app.bridarix.com.e4e.fragments.AboutUsFragment;
import app.bridarix.com.e4e.fragments.BusTrackerFragment;
import app.bridarix.com.e4e.fragments.CafeteriaCardFragment;
import app.bridarix.com.e4e.fragments.ChannelBookMainFragment;
import app.bridarix.com.e4e.fragments.ChatFragment;
import app.bridarix.com.e4e.fragments.ClassViewsFragment;
import app.bridarix.com.e4e.fragments.ContactUsFragment;
import app.bridarix.com.e4e.fragments.FoodMenuMainFragment;
import app.bridarix.com.e4e.fragments.MedicalCareMainFragment;
import app.bridarix.com.e4e.fragments.NotificationFragment;
import app.bridarix.com.e4e.fragments.PermissionNoteFragment;
import app.bridarix.com.e4e.fragments.SendFeedbackFragment;
import app.bridarix.com.e4e.helper.AccountFeatures;
import app.bridarix.com.e4e.helper.App;
import app.bridarix.com.e4e.models.customReport.CustomReport;
import app.bridarix.com.e4e.models.medicalCare.HealthPolicy;
import app.bridarix.com.e4e.models.notification.Tag;
import app.bridarix.com.e4e.models.user.FeaturesList;
import app.bridarix.com.e4e.service.MyFirebaseMessagingService;
import app.bridarix.com.e4e.session.AppConfig;
import app.bridarix.com.e4e.utils.AppUtils;
import app.bridarix.com.e4e.utils.CommonUtils;
import app.bridarix.com.e4e.utils.MyCoordinatorLayout;
import app.bridarix.com.e4e.utils.ShareHelper;

import butterknife.ButterKnife;

import com.bridarix.newwinnersnursery.R;
import com.github.javiersantos.appupdater.AppUpdater;
import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.holder.BadgeStyle;
import com.mikepenz.materialdrawer.holder.StringHolder;
import com.mikepenz.materialdrawer.model.AbstractDrawerItem;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.ExpandableDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import com.mikepenz.materialdrawer.util.AbstractDrawerImageLoader;
import com.mikepenz.materialdrawer.util.DrawerImageLoader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import logging.util.Logger;
import runtime.permission.helper.PermissionCallback;
import runtime.permission.helper.PermissionHelper;

public class MainActivity extends AppCompatActivity {
    /**
     * Caret next to the tag selector. The app bar offset listener turns it to 180 degrees while
     * the tag area is expanded and back to 0 when the area is fully collapsed.
     */
    ImageView arrow;
    /**
     * Static, so it keeps its value across instances. onCreate sets it to true only when
     * AppConfig.tags had at least one entry. It controls whether the tag button, the tag subtitle
     * and the caret animation are used at all.
     */
    public static boolean hasTags = false;
    /**
     * Null until drawerBuilder.build() in onCreate, and null again after onDestroy.
     * updateNavigationDrawer and onBackPressed check for null before they use it.
     */
    private Drawer navigationDrawer = null;
    Toolbar toolbar;
    private AccountHeader accountHeader = null;
    private String tagKey;
    LinearLayout tagsLayoutContainer;
    RelativeLayout selectTagButton;
    CoordinatorLayout frame_container;
    AppBarLayout mAppBarLayout;
    CollapsingToolbarLayout mCollapsingToolbarLayout;
    MyCoordinatorLayout mainCorCoordinatorLayout;

    private Context appContext;
    private Activity hostActivity;

    /**
     * Identifier of the active header profile, which is a student id. The header listener compares
     * a tapped profile against it: a tap on the already active student opens the profile screen
     * instead of switching students.
     */
    long selectedDrawerId;
    int addProfileId = 2;

    /**
     * True while the tag area is treated as open. The offset listener, showTagsContainer and
     * hideTagsContainer keep it current, and hideTagButton reads it to decide whether it must
     * collapse the area first.
     */
    boolean tagsExpanded = false;
    /**
     * Id of the chosen tag chip, where -1 is the "all tags" chip. It is static, and onDestroy
     * resets it to -1 so a new instance starts unfiltered. Drawer item 1 passes it to
     * NotificationFragment, so the current filter survives a switch to another screen and back.
     */
    private static int selectedTagId = -1;
    /**
     * The literal is only a fallback. onCreate replaces it with the localized resource string
     * before any chip is created.
     */
    private static String allTagsLabel = "All Tags";

    FlowLayout tagsContainer;
    TextView tagSubtitle;
    private BroadcastReceiver notificationReceiver;

    ConfirmDialog logoutDialog;

    /**
     * Drawer identifier of the screen being shown, such as 1, 2 or 1110 and up for custom reports.
     * The click branches compare against it to skip reloading the current screen. The value 0
     * matches no identifier, so the first click fired after a fresh start always loads a fragment.
     */
    int currentFragmentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        Intent mIntent = getIntent();
        // Callers set this extra to true when they have already run the update check, so the
        // dialog is not shown twice. Without the extra it defaults to false and the check runs.
        boolean doneUpdated = mIntent.getBooleanExtra("checked_for_updates", false);

        // Check for update
        if (!doneUpdated) {
            // The update dialog is built with no "do not show again" button and cannot be
            // cancelled, so the user must pick either update or dismiss.
            AppUpdater checkUpdate = new AppUpdater(this);
            checkUpdate.setUpdateFrom(UpdateFrom.GOOGLE_PLAY);
            checkUpdate.setDisplay(Display.DIALOG);
            checkUpdate.setTitleOnUpdateAvailable(getString(R.string.update_available));
            checkUpdate.setContentOnUpdateAvailable(getString(R.string.update_available_description_dialog));
            checkUpdate.setButtonUpdate(getString(R.string.update_btn_update));
            checkUpdate.setButtonDismiss(getString(R.string.update_btn_dismiss));
            checkUpdate.setButtonDoNotShowAgain((String) null);
            checkUpdate.setCancelable((Boolean) false);
            checkUpdate.start();
        }

        AppUtils.reportUserInfo();

        ButterKnife.bind(this);

        // The current student and the student list are loaded before any other step. The header,
        // the drawer, the badges and the receiver below all read AppConfig.currentStudent and
        // AppConfig.students.
        AppUtils.loadCurrentStudent(this);

        AppUtils.loadStudentsList(this);

        PermissionHelper.reset(this);

        if (AppConfig.isCached) {
            ShareHelper.loginWithSavedCredentials(this);
        }
        // Read here because static initializers cannot use resources. addTag below uses this
        // localized value for the "all tags" chip.
        allTagsLabel = getString(R.string.all_tags);

        // Load drawer images through Picasso
        DrawerImageLoader.init(new AbstractDrawerImageLoader() {
            @Override
            public void set(ImageView imageView, Uri uri, Drawable placeholder) {
                // Fills drawer images that are given as a URI. In this file that means profile
                // images set from a URL string. The request shows the drawer's placeholder while
                // loading, and no callback is passed, so this loader does not react to success or
                // failure.
                RequestCreator request = Picasso.get().load(uri);
                request.placeholder(placeholder);
                request.into(imageView, null);
            }

            @Override
            public void cancel(ImageView imageView) {
                // Cancels any pending load for a view the drawer is reusing, so an older request
                // cannot later draw into it.
                Picasso.get().cancelRequest(imageView);
            }
        });

        // The health policy is only fetched when the account has medical care enabled. The call is
        // kept in healthPolicyCall so that onDestroy can cancel it.
        if (AccountFeatures.getInstance().isMedicalCareEnabled()) {

            // Get health policy when entering Main activity
            final File policyFile = new File(AppConfig.downloadDirectory + "/" + getResources().getString(R.string.health_policy));
            healthPolicyCall = App.getPrimaryService().getAccountHealthPolicy(getString(R.string.accountID), AppConfig.bearerToken);
            healthPolicyCall.enqueue(new Callback<HealthPolicy>() {
                @Override
                public void onResponse(Call<HealthPolicy> call, Response<HealthPolicy> response) {
                    // On success, the has_health_policy flag and the policy as Gson JSON are
                    // stored first. The old file at policyFile is then deleted, and only after
                    // that is a new download started.
                    if (response.isSuccessful() && response.body() != null) {
                        Logger.info("Health policy received!");

                        // Set that the health policy is obtained successfully.
                        AppUtils.getPreferences(getApplicationContext()).edit().putBoolean("has_health_policy", true).apply();

                        // Save object response.body() in SharedPreference as String through Gson.
                        Gson gson = new Gson();
                        String json = gson.toJson(response.body());
                        AppUtils.getPreferences(getApplicationContext()).edit().putString("health_policy", json).apply();

                        // Delete old file if exists
                        if (policyFile.exists()) {
                            Logger.info("Old health policy file deletion status: " + policyFile.delete());
                        }

                        // From Android M on, writing to external storage needs a runtime grant. If
                        // it is missing, the download is deferred to the PermissionHelper
                        // callback. onDenied does nothing, so a refused grant leaves the stored
                        // JSON and flag in place but no file.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (androidx.core.content.ContextCompat.checkSelfPermission(hostActivity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                downloadHealthPolicy(response.body().getHealthPolicyURL());
                            } else {
                                PermissionHelper.request(hostActivity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                                    @Override
                                    public void onDenied() {

                                    }

                                    @Override
                                    public void onGranted() {
                                        downloadHealthPolicy(response.body().getHealthPolicyURL());
                                    }
                                });
                            }

                        } else {
                            downloadHealthPolicy(response.body().getHealthPolicyURL());
                        }
                    } else {
                        // Set that the health policy obtaining failed.
                        AppUtils.getPreferences(getApplicationContext()).edit().putBoolean("has_health_policy", false).apply();
                        Logger.error("Failed to get health policy, error mssg:" + (response.errorBody() != null ? response.errorBody().toString() : ""));
                    }
                }

                @Override
                public void onFailure(Call<HealthPolicy> call, Throwable t) {

                    // Set that the health policy obtaining failed.
                    AppUtils.getPreferences(getApplicationContext()).edit().putBoolean("has_health_policy", false).apply();
                    Logger.error("Failed to get health policy, error mssg:" + (t != null ? t.getMessage() : ""));
                }
            });
        }

        // Keep references to this activity
        appContext = this;
        // Retrofit on Android delivers callbacks on the main thread, so the health policy callback
        // cannot run before onCreate returns. By then hostActivity has been set here. Note that
        // appContext is replaced by the application context further down when the network is
        // available.
        hostActivity = this;

        // Must be set before the addTag calls below, because addTag inflates each chip with it.
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (hasTags) {
                    // The area counts as collapsed only when the offset equals minus the
                    // difference of the two heights. For example, with a 400 px collapsing layout
                    // and a 56 px toolbar, only an offset of -344 collapses it. Any other offset,
                    // including partial scrolls, counts as expanded. The expand branch only acts
                    // once per change, guarded by tagsExpanded.
                    if (verticalOffset != -mCollapsingToolbarLayout.getHeight() + toolbar.getHeight()) {
                        if (!tagsExpanded) {
                            tagsExpanded = true;
                            mainCorCoordinatorLayout.setAllowForScroll(true);
                            ViewPropertyAnimatorCompat tagCaretViewPropertyAnimatorCompat = ViewCompat.animate(arrow);
                            tagCaretViewPropertyAnimatorCompat.rotation(180.0f);
                            tagCaretViewPropertyAnimatorCompat.start();
                        }
                    } else {
                        tagsExpanded = false;
                        ViewPropertyAnimatorCompat tagCaretViewPropertyAnimatorCompat = ViewCompat.animate(arrow);
                        tagCaretViewPropertyAnimatorCompat.rotation(0f);
                        tagCaretViewPropertyAnimatorCompat.start();
                        mainCorCoordinatorLayout.setAllowForScroll(false);
                    }
                }
            }
        });
        // With its own title disabled, the collapsing layout does not draw a title over the
        // toolbar. Titles then go through setToolbarTitle.
        mCollapsingToolbarLayout.setTitleEnabled(false);
        List<Tag> tags = AppConfig.tags;

        // The "all tags" chip with value -1 is always added first, then one chip per tag in list
        // order. For example, tags 5 "Sports" and 7 "Trips" give chips -1, 5 and 7. With an empty
        // list no chips exist and the tag button is hidden.
        if (tags.size() >= 1) {
            int value = -1;
            addTag(value, allTagsLabel);

            for (Tag tag : tags) {
                value = tag.getId();
                String name = tag.getName();
                addTag(value, name);
            }

            selectTagButton.setOnClickListener(new MainClickListener(this));
            hasTags = true;
        } else {
            hasTags = false;
            hideTagButton();
        }

        notificationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // The broadcast's TYPE extra decides which badge to refresh. Each badge number is
                // the drawer identifier of the matching item: 1 notifications, 4 chat, 6
                // permission notes, 2 daily report, 8 medical care. Types not listed change
                // nothing.
                if (intent.getStringExtra("TYPE").equals("notification")) {
                    navigationDrawer.updateBadge(1, new StringHolder(Integer.toString(AppConfig.currentStudent.getNumberOfMissedNotification())));
                    ShareHelper.showSnackbarWithOk("New Notification !", hostActivity);
                } else if (intent.getStringExtra("TYPE").equals("msg")) {

                    navigationDrawer.updateBadge(4, new StringHolder(Integer.toString(AppConfig.currentStudent.getNumberOfMissedMessages())));
                    ShareHelper.showSnackbarWithOk("New chat message !", hostActivity);

                } else if (intent.getStringExtra("TYPE").equals("permission")) {

                    navigationDrawer.updateBadge(6, new StringHolder(Integer.toString(AppConfig.currentStudent.getNumberOfMissedPermissionNote())));
                    ShareHelper.showSnackbarWithOk("New Permission note !", hostActivity);

                } else if (intent.getStringExtra("TYPE").equals("dailyreport")) {
                    // The daily report badge shows the stored string itself instead of a count, as
                    // updateNavigationDrawer also does.
                    navigationDrawer.updateBadge(2, new StringHolder(AppConfig.currentStudent.getNewDailyReport()));
                    ShareHelper.showSnackbarWithOk("New daily report !", hostActivity);

                } else if (intent.getStringExtra("TYPE").equals("MedicalCare")) {
                    navigationDrawer.updateBadge(8, new StringHolder(Integer.toString(AppConfig.currentStudent.getNumberOfMissedMedicalCareNotification())));
                    ShareHelper.showSnackbarWithOk("New medical care notification !", hostActivity);

                }
            }
        };

        // The toolbar has to be the support action bar before the drawer is built, because
        // withToolbar below attaches the drawer toggle to it.
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Directory on external storage named after the app. Cached student pictures are looked up
        // here as "<student id>.png", for example 42.png for student 42.
        String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name);
        File projDir = new File(dirPath);
        if (!projDir.exists())
            projDir.mkdirs();

        // Create the AccountHeader
        AccountHeaderBuilder headerBuilder = new AccountHeaderBuilder();
        headerBuilder.withActivity(this);
        headerBuilder.withHeaderBackground(R.drawable.header);
        headerBuilder.withOnAccountHeaderListener(new AccountHeader.OnAccountHeaderListener() {
            @Override
            public boolean onProfileChanged(View view, IProfile profile, boolean current) {
                // A tap on the profile already active (selectedDrawerId) opens
                // UserProfileActivity, and both SDK branches do the same. A tap on any other
                // profile falls through to the block below.
                if (profile instanceof IDrawerItem) {
                    long id = ((AbstractDrawerItem) profile).getIdentifier();
                    if (id == selectedDrawerId) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Intent intent = new Intent(MainActivity.this, UserProfileActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(MainActivity.this, UserProfileActivity.class);
                            startActivity(intent);
                        }

                        return false;
                    }
                }
                {
                    // Switches to the tapped student and clears notifications. Then it rebuilds
                    // the drawer for that student's features. updateNavigationDrawer ends in
                    // showTheRightFragment, which may fire a click while currentFragmentId still
                    // holds the old value. The two lines after it then mark item 1 as selected
                    // without firing a click.
                    long id = ((AbstractDrawerItem) profile).getIdentifier();
                    AppUtils.selectStudentById(id, appContext);

                    selectedDrawerId = ((AbstractDrawerItem) profile).getIdentifier();
                    CommonUtils.clearNotifications(hostActivity);
                    updateNavigationDrawer();
                    navigationDrawer.setSelection(1L, false);
                    currentFragmentId = 1;
                }
                return false;
            }
        });
        // Lets the header restore the state written by onSaveInstanceState after a configuration
        // change.
        headerBuilder.withSavedInstance(savedInstanceState);
        accountHeader = headerBuilder.build();

        // One profile per student, inserted at index i so the header keeps list order. The icon
        // comes from the first source available: the cached PNG decoded from projDir, then the
        // profile image URL, loaded through the DrawerImageLoader set up above, then the bundled
        // avatar.
        for (int i = 0; i < AppConfig.students.size(); i++) {
            File cachedImage = new File(projDir, Integer.toString(AppConfig.students.get(i).getId()) + ".png");
            if (cachedImage.exists()) {
                System.gc();
                String classSuffix;
                String gradeName = null;
                String className = null;

                // Grade name
                if (AppConfig.students.get(i).getClasses() != null) {
                    if (AppConfig.students.get(i).getClasses().getGrade() != null) {
                        if (AppConfig.students.get(i).getClasses().getGrade().getName() != null) {
                            gradeName = AppConfig.students.get(i).getClasses().getGrade().getName();
                        }
                    }

                    // Class name
                    if (AppConfig.students.get(i).getClasses().getName() != null) {
                        className = AppConfig.students.get(i).getClasses().getName();
                    }
                }

                // The suffix is added only when both names are known. For grade "KG1" and class
                // "A", the name becomes "Sara (KG1 - A) ", with a trailing space. If either name
                // is missing, the bare student name is used.
                if ((gradeName != null) && (className != null)) {
                    classSuffix = " (" + gradeName + " - " + className + ") ";
                } else {
                    classSuffix = "";
                }

                // The profile identifier is the student id. The header listener later passes it to
                // AppUtils.selectStudentById. The username fills the profile's email line only
                // when it is not empty.
                ProfileDrawerItem profile = new ProfileDrawerItem().withName(AppConfig.students.get(i).getName() + classSuffix).withNameShown(true).withIcon(BitmapFactory.decodeFile(cachedImage.getAbsolutePath())).withIdentifier(AppConfig.students.get(i).getId());
                if (!CommonUtils.isEmpty(AppConfig.students.get(i).getUsername()))
                    profile.withEmail(AppConfig.students.get(i).getUsername());
                accountHeader.addProfile(profile, i);
            } else {
                if (!CommonUtils.isEmpty(AppConfig.students.get(i).getProfileImg())) {
                    String classSuffix;
                    String gradeName = null;
                    String className = null;

                    // Grade name
                    if (AppConfig.students.get(i).getClasses() != null) {
                        if (AppConfig.students.get(i).getClasses().getGrade() != null) {
                            if (AppConfig.students.get(i).getClasses().getGrade().getName() != null) {
                                gradeName = AppConfig.students.get(i).getClasses().getGrade().getName();
                            }
                        }

                        // Class name
                        if (AppConfig.students.get(i).getClasses().getName() != null) {
                            className = AppConfig.students.get(i).getClasses().getName();
                        }
                    }

                    if ((gradeName != null) && (className != null)) {
                        classSuffix = " (" + gradeName + " - " + className + ") ";
                    } else {
                        classSuffix = "";
                    }

                    ProfileDrawerItem profile = new ProfileDrawerItem().withName(AppConfig.students.get(i).getName() + classSuffix).withNameShown(true).withIcon(AppConfig.students.get(i).getProfileImg()).withIdentifier(AppConfig.students.get(i).getId());
                    if (!CommonUtils.isEmpty(AppConfig.students.get(i).getUsername()))
                        profile.withEmail(AppConfig.students.get(i).getUsername());
                    accountHeader.addProfile(profile, i);
                } else {
                    String classSuffix;
                    String gradeName = null;
                    String className = null;

                    // Grade name
                    if (AppConfig.students.get(i).getClasses() != null) {
                        if (AppConfig.students.get(i).getClasses().getGrade() != null) {
                            if (AppConfig.students.get(i).getClasses().getGrade().getName() != null) {
                                gradeName = AppConfig.students.get(i).getClasses().getGrade().getName();
                            }
                        }

                        // Class name
                        if (AppConfig.students.get(i).getClasses().getName() != null) {
                            className = AppConfig.students.get(i).getClasses().getName();
                        }
                    }

                    if ((gradeName != null) && (className != null)) {
                        classSuffix = " (" + gradeName + " - " + className + ") ";
                    } else {
                        classSuffix = "";
                    }

                    ProfileDrawerItem profile = new ProfileDrawerItem().withName(AppConfig.students.get(i).getName() + classSuffix).withNameShown(true).withIcon(R.drawable.avatar).withIdentifier(AppConfig.students.get(i).getId());
                    if (!CommonUtils.isEmpty(AppConfig.students.get(i).getUsername()))
                        profile.withEmail(AppConfig.students.get(i).getUsername());
                    accountHeader.addProfile(profile, i);
                }
            }
        }

        // Marks the current student as active. selectedDrawerId mirrors it so that a second tap on
        // that profile opens the profile screen.
        accountHeader.setActiveProfile(AppConfig.currentStudent.getId().intValue());
        selectedDrawerId = AppConfig.currentStudent.getId();

        // Create the Drawer
        DrawerBuilder drawerBuilder = new DrawerBuilder();
        drawerBuilder.withActivity(this);
        drawerBuilder.withToolbar(toolbar);
        // Stable ids let items be found and selected by identifier. The click listener,
        // setSelection and updateBadge all rely on this.
        drawerBuilder.withHasStableIds(true);
        drawerBuilder.withAccountHeader(accountHeader);
        drawerBuilder.withStickyHeader(R.layout.stickyheader);
        drawerBuilder.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                Fragment fragment = null;
                String title = null;
                // Each branch maps the item identifier to a fragment and a title. Each branch is
                // guarded, so tapping the screen already shown does nothing. Settings and logout
                // leave fragment null, so no transaction is made for them.
                if (drawerItem != null) {
                    AbstractDrawerItem drawerItemSelected = (AbstractDrawerItem) drawerItem;
                    if (drawerItemSelected.getIdentifier() == 1) { // Notification
                        if (currentFragmentId != 1) {
                            currentFragmentId = 1;
                            // Reopens notifications with the current tag filter instead of always
                            // showing all tags.
                            fragment = NotificationFragment.newInstance(selectedTagId);
                            title = appContext.getString(R.string.notification);

                            // Clears the unread count in three places that must stay in step: the
                            // badge, the current student object, and the matching entry in
                            // AppConfig.students, found by id with the loop stopping at the first
                            // match. Both copies are then saved.
                            navigationDrawer.updateBadge(1, new StringHolder(""));
                            AppConfig.currentStudent.setNumberOfMissedNotification(0);
                            AppUtils.saveCurrentStudent(AppConfig.currentStudent);
                            for (int i1 = 0; i1 < AppConfig.students.size(); i1++) {
                                if (AppConfig.currentStudent.getId().equals(AppConfig.students.get(i1).getId())) {
                                    AppConfig.students.get(i1).setNumberOfMissedNotification(0);
                                    break;
                                }
                            }
                            AppUtils.saveStudentsList(AppConfig.students);
                        }
                    } else if (drawerItemSelected.getIdentifier() == 2) { // Daily report

                        if (currentFragmentId != 2) {
                            currentFragmentId = 2;
                            // The daily report screen reuses the report fragment with the default
                            // report from createDefaultReport. Only the title depends on whether
                            // channel book is enabled.
                            fragment = ChannelBookMainFragment.newInstance(createDefaultReport());
                            if (AccountFeatures.getInstance().isChannelBookEnabled()) {
                                title = appContext.getString(R.string.channelbook);
                            } else {
                                title = appContext.getString(R.string.daily_report);
                            }
                            navigationDrawer.updateBadge(2, new StringHolder(""));
                            AppConfig.currentStudent.setNewDailyReport("");
                            AppUtils.saveCurrentStudent(AppConfig.currentStudent);
                            for (int i1 = 0; i1 < AppConfig.students.size(); i1++) {
                                if (AppConfig.currentStudent.getId().equals(AppConfig.students.get(i1).getId())) {
                                    AppConfig.students.get(i1).setNewDailyReport("");
                                    break;
                                }
                            }
                            AppUtils.saveStudentsList(AppConfig.students);
                        }
                    } else if (drawerItemSelected.getIdentifier() == 3) { // Food menu
                        if (currentFragmentId != 3) {
                            currentFragmentId = 3;
                            fragment = new FoodMenuMainFragment();
                            title = appContext.getString(R.string.food_menu);
                        }
                    } else if (drawerItemSelected.getIdentifier() == 4) { // Chat
                        if (currentFragmentId != 4) {
                            currentFragmentId = 4;
                            fragment = new ChatFragment();
                            title = appContext.getString(R.string.chatting);

                            navigationDrawer.updateBadge(4, new StringHolder(""));
                            AppConfig.currentStudent.setNumberOfMissedMessages(0);
                            AppUtils.saveCurrentStudent(AppConfig.currentStudent);
                            for (int i1 = 0; i1 < AppConfig.students.size(); i1++) {
                                if (AppConfig.currentStudent.getId().equals(AppConfig.students.get(i1).getId())) {
                                    AppConfig.students.get(i1).setNumberOfMissedMessages(0);
                                    break;
                                }
                            }
                            AppUtils.saveStudentsList(AppConfig.students);
                        }
                    } else if (drawerItemSelected.getIdentifier() == 5) { // Class view

                        if (currentFragmentId != 5) {
                            AppConfig.isClassViewOpened = true;
                            currentFragmentId = 5;
                            fragment = new ClassViewsFragment();
                            title = appContext.getString(R.string.class_view);
                        }
                    } else if (drawerItemSelected.getIdentifier() == 6) { // Permission note
                        if (currentFragmentId != 6) {
                            currentFragmentId = 6;
                            fragment = new PermissionNoteFragment();
                            title = appContext.getString(R.string.permissions);

                            navigationDrawer.updateBadge(6, new StringHolder(""));
                            AppConfig.currentStudent.setNumberOfMissedPermissionNote(0);
                            AppUtils.saveCurrentStudent(AppConfig.currentStudent);
                            for (int i1 = 0; i1 < AppConfig.students.size(); i1++) {
                                if (AppConfig.currentStudent.getId().equals(AppConfig.students.get(i1).getId())) {
                                    AppConfig.students.get(i1).setNumberOfMissedPermissionNote(0);
                                    break;
                                }
                            }
                            AppUtils.saveStudentsList(AppConfig.students);
                        }
                    } else if (drawerItemSelected.getIdentifier() == 8) { // Medical care
                        if (currentFragmentId != 8) {
                            currentFragmentId = 8;
                            fragment = new MedicalCareMainFragment();
                            title = appContext.getString(R.string.medical_care);

                            navigationDrawer.updateBadge(8, new StringHolder(""));
                            AppConfig.currentStudent.setNumberOfMissedMedicalCareNotification(0);
                            AppUtils.saveCurrentStudent(AppConfig.currentStudent);
                            for (int i1 = 0; i1 < AppConfig.students.size(); i1++) {
                                if (AppConfig.currentStudent.getId().equals(AppConfig.students.get(i1).getId())) {
                                    AppConfig.students.get(i1).setNumberOfMissedMedicalCareNotification(0);
                                    break;
                                }
                            }
                            AppUtils.saveStudentsList(AppConfig.students);
                        }
                    } else if (drawerItemSelected.getIdentifier() == 9) { // Bus
                        if (currentFragmentId != 9) {
                            currentFragmentId = 9;
                            fragment = new BusTrackerFragment();
                            title = appContext.getString(R.string.bustracker);

                            // Clears badge 9 and saves the current student, but no counter on the
                            // student is changed.
                            navigationDrawer.updateBadge(9, new StringHolder(""));
                            AppUtils.saveCurrentStudent(AppConfig.currentStudent);
                        }
                    } else if (drawerItemSelected.getIdentifier() == 20) { // About us
                        if (currentFragmentId != 20) {
                            currentFragmentId = 20;
                            fragment = new AboutUsFragment();
                            title = appContext.getString(R.string.about_us);
                        }
                    } else if (drawerItemSelected.getIdentifier() == 21) { // Contact us
                        if (currentFragmentId != 21) {
                            currentFragmentId = 21;
                            fragment = new ContactUsFragment();
                            title = appContext.getString(R.string.contact_us);
                        }
                    } else if (drawerItemSelected.getIdentifier() == 22) { // Gallery
                        if (currentFragmentId != 22) {
                            currentFragmentId = 22;
                            fragment = new GalleryMainFragment();
                            title = appContext.getString(R.string.gallery);
                        }
                    } else if (drawerItemSelected.getIdentifier() == 23) { // Settings
                        if (currentFragmentId != 23) {
                            currentFragmentId = 23;
                            // Settings is a separate activity, and this one finishes. fragment
                            // stays null, so the transaction code below is skipped.
                            Intent intent = new Intent(hostActivity, SettingsActivity.class);
                            hostActivity.startActivity(intent);
                            hostActivity.finish();
                        }
                    } else if (drawerItemSelected.getIdentifier() == 24) { // Feedback
                        if (currentFragmentId != 24) {
                            currentFragmentId = 24;
                            fragment = new SendFeedbackFragment();
                            title = appContext.getString(R.string.etFeedback);
                        }
                    } else if (drawerItemSelected.getIdentifier() == 25) { // Logout
                        // This runs only when the user confirms the dialog. Opening the logout
                        // item by itself changes nothing.
                        View.OnClickListener listener = new View.OnClickListener() {
                            @Override
                            @SuppressLint("ApplySharedPref")
                            public void onClick(View v) {
                                // Clear all stored preferences, keeping only the student id and the language
                                AppConfig.preferences = AppUtils.getPreferences(hostActivity);
                                // The student id and the language are read before the preferences
                                // are cleared, because clear() would erase them.
                                int studentId = AppConfig.currentStudent.getId();
                                String lang = AppConfig.preferences.getString("lang", App.language);

                                // commit() is synchronous, so the clear has finished before the
                                // editor below writes the kept values back. is_fcm_token_sent
                                // false and registration_id "N/A" make the token check in onCreate
                                // resend the token after the next sign-in.
                                AppConfig.preferences.edit().clear().commit();

                                SharedPreferences.Editor editor = AppConfig.preferences.edit();
                                editor.putInt("LAST_STUDENT_ID", studentId);
                                editor.putString("lang", lang);
                                editor.putBoolean("is_fcm_token_sent", false);
                                editor.putString("registration_id", "N/A");
                                editor.apply();

                                // Delete the Firebase instance id
                                try {
                                    // A failure to delete the instance id is only printed, and
                                    // logout continues.
                                    FirebaseInstanceId.getInstance().deleteInstanceId();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                Intent intent = new Intent(hostActivity, SplashActivity.class);
                                // NEW_TASK together with CLEAR_TASK removes every activity in the
                                // task, so the splash screen becomes the only one and back cannot
                                // return here.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                // Reset some app parameters before we are leaving.
                                resetAppState();

                                startActivity(intent);
                                hostActivity.finish();
                            }
                        };

                        // Ask for confirmation before logging out.
                        logoutDialog = new ConfirmDialog(
                                MainActivity.this,
                                hostActivity.getResources().getString(R.string.logout),
                                hostActivity.getResources().getString(R.string.are_you_sure_you_want_to) + " " + hostActivity.getResources().getString(R.string.logout).toLowerCase() + "?",
                                listener);

                        // After the dialog is shown, the drawer reselects the screen still on
                        // display, so the logout item does not stay highlighted. This fires a
                        // click for currentFragmentId, which the guards turn into a no-op.
                        logoutDialog.show();
                        navigationDrawer.setSelection((long) currentFragmentId, true);


                    } else if (drawerItemSelected.getIdentifier() == 10) { // Cafeteria
                        if (currentFragmentId != 10) {
                            currentFragmentId = 10;
                            fragment = new CafeteriaCardFragment();
                            title = appContext.getString(R.string.cafeteria_credit);
                        }
                    }
                    // Custom report items have identifiers 1110 + index, as built by
                    // addReportsToDrawer. For example, the second report (s = 1) is item 1111.
                    // Opening one clears the same newDailyReport marker that the daily report item
                    // clears.
                    if (AppConfig.customReports.size() > 0) {
                        for (int s = 0; s < AppConfig.customReports.size(); s++) {
                            int id = 1110 + s;
                            if (drawerItemSelected.getIdentifier() == id) {
                                if (currentFragmentId != id) {
                                    currentFragmentId = id;
                                    fragment = ChannelBookMainFragment.newInstance(AppConfig.customReports.get(s));
                                    title = AppConfig.customReports.get(s).getName();
                                    navigationDrawer.updateBadge(currentFragmentId, new StringHolder(""));
                                    AppConfig.currentStudent.setNewDailyReport("");
                                    AppUtils.saveCurrentStudent(AppConfig.currentStudent);
                                    for (int i1 = 0; i1 < AppConfig.students.size(); i1++) {
                                        if (AppConfig.currentStudent.getId().equals(AppConfig.students.get(i1).getId())) {
                                            AppConfig.students.get(i1).setNewDailyReport("");
                                            break;
                                        }
                                    }
                                    AppUtils.saveStudentsList(AppConfig.students);
                                }
                            }
                        }
                    }
                    // The fragment container is made visible before the swap.
                    // commitAllowingStateLoss avoids the exception a plain commit throws when a
                    // click arrives after the state has been saved.
                    if (fragment != null) {

                        // show the fragment container
                        frame_container.setVisibility(View.VISIBLE);
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        // Only the notification fragment gets the "NotificationFragment" tag,
                        // which onBackPressed looks up to decide whether back should return to
                        // notifications.
                        if (drawerItemSelected.getIdentifier() == 1 && currentFragmentId == 1)
                            transaction.replace(R.id.frame_container, fragment, "NotificationFragment");
                        else
                            transaction.replace(R.id.frame_container, fragment, null);
                        transaction.commitAllowingStateLoss();
                        // The tag button belongs to the notification screen only, and
                        // hideTagButton also collapses an open tag area. This must run before
                        // setToolbarTitle, which picks where the title goes from the button's
                        // visibility.
                        if (drawerItemSelected.getIdentifier() == 1)
                            showTagButton();
                        else
                            hideTagButton();
                        if (hasTags) {
                            if (selectedTagId == -1) {
                                setTagSubtitle(allTagsLabel);
                            }
                        }
                        setToolbarTitle(title);
                    }
                }

                return false;
            }
        });
        drawerBuilder.withSavedInstance(savedInstanceState);
        drawerBuilder.withShowDrawerOnFirstLaunch(true);
        navigationDrawer = drawerBuilder.build();
        // On a fresh start, item 1 is marked without firing a click and currentFragmentId is set
        // to 0. The click fired later by showTheRightFragment then sees no match and loads the
        // first screen. After a restore, the drawer's saved state is kept.
        if (savedInstanceState == null) {
            navigationDrawer.setSelection(1L, false);
            currentFragmentId = 0;
        }

        // Update navigation drawer options on start according to list of features
        updateNavigationDrawer();

        if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
            appContext = getApplicationContext();
            boolean playServicesAvailable = false;
            // Checked only when the network is up. A resolvable problem shows the Play services
            // error dialog. An unresolvable one finishes the activity. Only the success case goes
            // on to fetch the token.
            int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(appContext);
            if (resultCode != ConnectionResult.SUCCESS) {
                if (GoogleApiAvailability.getInstance().isUserResolvableError(resultCode)) {
                    GoogleApiAvailability.getInstance().getErrorDialog(this,
                            resultCode, 9000, null).show();
                } else {
                    Logger.debug("GCMDemo", "This device is not supported.");
                    finish();
                }
            } else {
                playServicesAvailable = true;
            }
            if (playServicesAvailable) {
                FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(result -> {
                    final String token = result.getToken();

                    // Save token
                    SharedPreferences prefs = AppUtils.getPreferences(this);
                    boolean isFcmTokenSent = prefs.getBoolean("is_fcm_token_sent", false);
                    String regId = prefs.getString("registration_id", "N/A");
                    // The token is sent only if it was never sent or differs from the stored one,
                    // and only when a current student exists. For example, after logout the stored
                    // id is "N/A", so any real token is sent again.
                    if (!isFcmTokenSent || !regId.equals(token)) {
                        if (AppConfig.currentStudent != null) {
                            AppUtils.sendFcmToken(this, token);
                            AppUtils.saveRegistrationId(this, token);
                        }
                    }
                });
            }
        }
    }

    /**
     * Called from the logout confirmation before the splash screen starts. It empties the chat
     * database and sets AppConfig.startIndex back to 1 for the next session.
     */
    private void resetAppState() {
        // Clear stored chat data and reset the start index
        ChatDatabase chatDatabase = new ChatDatabase(this);
        chatDatabase.deleteMessages();
        chatDatabase.deleteChats();
        chatDatabase.deleteAll();

        AppConfig.startIndex = 1;
    }

    /**
     * Adds custom report items and rebuilds AppConfig.countsById, which maps each server report id
     * to its drawer identifier. For reports with ids 300 and 301, the map becomes 300→1110 and
     * 301→1111. A null list leaves the map untouched. An empty list resets the map and adds
     * nothing.
     */
    private void addReportsToDrawer() {
        List<CustomReport> list = AppConfig.customReports;

        if (list != null) {
            AppConfig.countsById = new HashMap<Long, Integer>();

            // Two or more reports go into an expandable "Reports" group. The group itself cannot
            // be selected; only its sub-items open reports.
            if (list.size() > 1) {
                int reportColorValue = Color.RED;

                // Report size 2 or more show submenu
                ExpandableDrawerItem reports = new ExpandableDrawerItem();
                List<IDrawerItem> reportSubItems = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    CustomReport customReport = list.get(i);
                    int counterNumber = 1110 + i;
                    SecondaryDrawerItem subItem = new SecondaryDrawerItem().withName(customReport.getName())
                            .withLevel(2)
                            .withIcon(R.drawable.test_ic_dailyreport)
                            .withIconTintingEnabled(true)
                            .withIdentifier((long) counterNumber);
                    BadgeStyle drawerColor = new BadgeStyle();
                    drawerColor.withTextColor(reportColorValue);
                    subItem.withBadgeStyle(drawerColor);

                    reportSubItems.add(subItem);
                    AppConfig.countsById.put(customReport.getId(), counterNumber);
                }

                reports.withSubItems(reportSubItems);
                reports.withName("Reports").withIcon(R.drawable.test_ic_dailyreport).withIconTintingEnabled(true);
                navigationDrawer.addItem(reports.withSelectable(false));
            } else if (list.size() == 1) {
                int reportColorValue = Color.RED;
                // A single report gets its own top-level item with identifier 1110, the same
                // identifier the first sub-item would get. That keeps the 1110 + index rule in the
                // click listener valid.
                navigationDrawer.addItem(new PrimaryDrawerItem().withName(list.get(0).getName()).withIcon(R.drawable.test_ic_dailyreport).withIconTintingEnabled(true).withIdentifier(1110L).withSelectable(true).withBadgeStyle(new BadgeStyle().withTextColor(reportColorValue)));
                AppConfig.countsById.put(list.get(0).getId(), 1110);
            }
        }
    }

    /**
     * Holds the report list request made for a pushed report. The response callback fills in the
     * report screen later.
     */
    private Call<List<CustomReport>> reportsCall;

    /**
     * Routes to the screen named by MyFirebaseMessagingService.featureType. The bearer token is
     * first reread from preferences. Each case selects the drawer item without firing a click,
     * clears that feature's badge and unread marker, and swaps the fragment with commit(). When no
     * type is pending, it falls back to firing a click at drawer position 1.
     */
    private void showTheRightFragment() {

        Fragment fragment = null;
        FragmentTransaction ft = null;
        Logger.info("showTheRightFragment: getFeatureType = " + MyFirebaseMessagingService.featureType);

        AppConfig.bearerToken = AppUtils.getPreferences(this).getString("OAUTH", null);

        if (navigationDrawer != null) {
            if (MyFirebaseMessagingService.featureType != null) {
                switch (MyFirebaseMessagingService.featureType) {
                    case "Notification":
                        navigationDrawer.setSelection(1L, false);
                        navigationDrawer.updateBadge(1, new StringHolder(""));
                        currentFragmentId = 1;
                        // This goes through showNotificationFragment with -1, which always shows
                        // all notifications, whatever tag was chosen before.
                        showNotificationFragment(-1);

                        AppConfig.currentStudent.setNumberOfMissedNotification(0);
                        AppUtils.saveCurrentStudent(AppConfig.currentStudent);
                        for (int i1 = 0; i1 < AppConfig.students.size(); i1++) {
                            if (AppConfig.currentStudent.getId().equals(AppConfig.students.get(i1).getId())) {
                                AppConfig.students.get(i1).setNumberOfMissedNotification(0);
                                break;
                            }
                        }
                        AppUtils.saveStudentsList(AppConfig.students);
                        break;
                    case "MedicalCare":
                        currentFragmentId = 8;
                        navigationDrawer.setSelection(8L, false);
                        navigationDrawer.updateBadge(8, new StringHolder(""));
                        AppConfig.currentStudent.setNumberOfMissedMedicalCareNotification(0);
                        AppUtils.saveCurrentStudent(AppConfig.currentStudent);
                        for (int i1 = 0; i1 < AppConfig.students.size(); i1++) {
                            if (AppConfig.currentStudent.getId().equals(AppConfig.students.get(i1).getId())) {
                                AppConfig.students.get(i1).setNumberOfMissedMedicalCareNotification(0);
                                break;
                            }
                        }
                        AppUtils.saveStudentsList(AppConfig.students);
                        hideTagButton();
                        fragment = new MedicalCareMainFragment();
                        String title = getString(R.string.medical_care);
                        ft = getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.frame_container, fragment, null);
                        ft.commit();
                        if (title != null)
                            getSupportActionBar().setTitle(title);
                        break;
                    case "permissionNote":
                        navigationDrawer.setSelection(6L, false);
                        navigationDrawer.updateBadge(6, new StringHolder(""));
                        currentFragmentId = 6;
                        hideTagButton();
                        fragment = new PermissionNoteFragment();
                        title = getString(R.string.permissions);
                        ft = getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.frame_container, fragment, null);
                        ft.commit();
                        if (title != null)
                            getSupportActionBar().setTitle(title);

                        AppConfig.currentStudent.setNumberOfMissedPermissionNote(0);
                        AppUtils.saveCurrentStudent(AppConfig.currentStudent);
                        for (int i1 = 0; i1 < AppConfig.students.size(); i1++) {
                            if (AppConfig.currentStudent.getId().equals(AppConfig.students.get(i1).getId())) {
                                AppConfig.students.get(i1).setNumberOfMissedPermissionNote(0);
                                break;
                            }
                        }
                        AppUtils.saveStudentsList(AppConfig.students);
                        break;
                    case "msg":
                        navigationDrawer.setSelection(4L, false);
                        navigationDrawer.updateBadge(4, new StringHolder(""));
                        currentFragmentId = 4;
                        hideTagButton();
                        fragment = new ChatFragment();
                        title = getString(R.string.chatting);
                        ft = getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.frame_container, fragment, null);
                        ft.commit();
                        if (title != null)
                            getSupportActionBar().setTitle(title);

                        AppConfig.currentStudent.setNumberOfMissedMessages(0);
                        AppUtils.saveCurrentStudent(AppConfig.currentStudent);
                        for (int i1 = 0; i1 < AppConfig.students.size(); i1++) {
                            if (AppConfig.currentStudent.getId().equals(AppConfig.students.get(i1).getId())) {
                                AppConfig.students.get(i1).setNumberOfMissedMessages(0);
                                break;
                            }
                        }
                        AppUtils.saveStudentsList(AppConfig.students);
                        break;
                    // Both report push types open the daily report screen. Unlike the drawer
                    // click, the title here is always the channel book string.
                    case "DailyReportComment":
                    case "DailyReport":
                        navigationDrawer.setSelection(2L, false);
                        navigationDrawer.updateBadge(2, new StringHolder(""));
                        currentFragmentId = 2;
                        AppConfig.currentStudent.setNewDailyReport("");
                        AppUtils.saveCurrentStudent(AppConfig.currentStudent);
                        for (int i1 = 0; i1 < AppConfig.students.size(); i1++) {
                            if (AppConfig.currentStudent.getId().equals(AppConfig.students.get(i1).getId())) {
                                AppConfig.students.get(i1).setNewDailyReport("");
                                break;
                            }
                        }
                        AppUtils.saveStudentsList(AppConfig.students);
                        hideTagButton();
                        fragment = ChannelBookMainFragment.newInstance(createDefaultReport());
                        title = getString(R.string.channelbook);
                        ft = getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.frame_container, fragment, null);
                        ft.commit();
                        if (title != null)
                            getSupportActionBar().setTitle(title);

                        break;
                    case "ReportComment":
                    case "Report":
                        // The list request is asynchronous. The reset of featureType at the end of
                        // the switch runs before the response arrives, so the
                        // updateNavigationDrawer call in the callback takes the fallback click
                        // path. The callback then replaces that screen with the pushed report.
                        Integer accountId = Integer.parseInt(getResources().getString(R.string.accountID));
                        reportsCall = App.getSecondaryService().getReports(accountId);
                        reportsCall.enqueue(new Callback<List<CustomReport>>() {
                            @Override
                            public void onResponse(Call<List<CustomReport>> call, Response<List<CustomReport>> response) {
                                if (response.isSuccessful() && response.body() != null) {
                                    List<CustomReport> reportList = response.body();
                                    AppConfig.customReports = reportList;
                                    Logger.info(response.body().toString());

                                    // Rebuilding the drawer refills AppConfig.countsById from the
                                    // fresh list. The lookup below depends on that. If the pushed
                                    // report id is not in the map, only the custom report marker
                                    // is cleared.
                                    updateNavigationDrawer();

                                    Integer id = AppConfig.countsById.get(MyFirebaseMessagingService.reportId);
                                    if (id != null) {
                                        navigationDrawer.setSelection((long) id.intValue(), false);
                                        navigationDrawer.updateBadge(id, new StringHolder(""));
                                        currentFragmentId = id;
                                        hideTagButton();
                                        Fragment fragment = null;
                                        CustomReport report = null;

                                        Logger.info("setCustomReportFragment, sCustomReportList size = " + AppConfig.customReports.size());

                                        // Picks the first report whose id matches the pushed
                                        // report id. Its name is used both for logging and as the
                                        // toolbar title.
                                        for (CustomReport cr : AppConfig.customReports) {
                                            if (MyFirebaseMessagingService.reportId == cr.getId()) {
                                                report = cr;
                                                break;
                                            }
                                        }

                                        Logger.info("setCustomReportFragment, report's name = " + report.getName());

                                        fragment = ChannelBookMainFragment.newInstance(report);
                                        String title = report.getName();

                                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                                        ft.replace(R.id.frame_container, fragment, null);
                                        ft.commit();

                                        if (title != null)
                                            getSupportActionBar().setTitle(title);
                                    }

                                    // The custom report marker is cleared on every successful
                                    // response, even when the pushed report had no drawer item.
                                    AppConfig.currentStudent.setNewCustomReport("");
                                    AppUtils.saveCurrentStudent(AppConfig.currentStudent);
                                    for (int i1 = 0; i1 < AppConfig.students.size(); i1++) {
                                        if (AppConfig.currentStudent.getId().equals(AppConfig.students.get(i1).getId())) {
                                            AppConfig.students.get(i1).setNewCustomReport("");
                                            break;
                                        }
                                    }
                                    AppUtils.saveStudentsList(AppConfig.students);

                                } else {
                                    Logger.info(String.valueOf(response.errorBody()));
                                }
                            }

                            @Override
                            public void onFailure(Call<List<CustomReport>> call, Throwable t) {
                                Logger.error(t);
                            }
                        });

                        break;
                }

                // Clearing both fields marks the push as handled, so onResume does not route to
                // the same screen again. This also applies to feature types that match no case.
                MyFirebaseMessagingService.handled = false;
                MyFirebaseMessagingService.featureType = null;
                return;
            }
        }
        navigationDrawer.setSelectionAtPosition(1, true);
    }

    /**
     * Rebuilds every drawer item. A class with no feature list falls back to the account-wide
     * flags in a fixed order. Otherwise the class feature list decides, in its own order. The
     * fixed secondary items and the badges follow, and the method ends by routing through
     * showTheRightFragment.
     */
    private void updateNavigationDrawer() {
        if (navigationDrawer == null) {
            return;
        }
        navigationDrawer.removeAllItems();
        // Without a feature list from the server, use the account features
        if (AppConfig.currentStudent.getClasses().getFeaturesList() == null || AppConfig.currentStudent.getClasses().getFeaturesList().size() == 0) {

            Log.d("Main Activity Drawer", "updateNavigationDrawer: No feature list");
            if (AccountFeatures.getInstance().isNotificationEnabled()) {
                navigationDrawer.addItem(new PrimaryDrawerItem().withName(appContext.getString(R.string.notification)).withIcon(R.drawable.test_ic_notification).withIconTintingEnabled(true).withIdentifier(1L).withSelectable(true).withBadgeStyle(new BadgeStyle().withTextColor(Color.RED)));
            }

            if (AccountFeatures.getInstance().isDailyReportEnabled()) {
                if (AccountFeatures.getInstance().isChannelBookEnabled()) {
                    // In this branch the flag is only ever set to true and never cleared. The
                    // feature-list branch below first resets it to false.
                    AppConfig.isReminderEnabled = true;
                    navigationDrawer.addItem(new PrimaryDrawerItem().withName(appContext.getString(R.string.channelbook)).withIcon(R.drawable.test_ic_dailyreport).withIconTintingEnabled(true).withIdentifier(2L).withSelectable(true).withBadgeStyle(new BadgeStyle().withTextColor(Color.RED)));
                } else {
                    navigationDrawer.addItem(new PrimaryDrawerItem().withName(appContext.getString(R.string.daily_report)).withIcon(R.drawable.test_ic_dailyreport).withIconTintingEnabled(true).withIdentifier(2L).withSelectable(true).withBadgeStyle(new BadgeStyle().withTextColor(Color.RED)));
                }
            }

            if (AccountFeatures.getInstance().isFoodMenuEnabled()) {
                navigationDrawer.addItem(new PrimaryDrawerItem().withName(appContext.getString(R.string.food_menu)).withIcon(R.drawable.test_ic_food).withIconTintingEnabled(true).withIdentifier(3L).withSelectable(true));
            }

            if (AccountFeatures.getInstance().isChatEnabled()) {
                navigationDrawer.addItem(new PrimaryDrawerItem().withName(appContext.getString(R.string.chatting)).withIcon(R.drawable.test_ic_chatting).withIconTintingEnabled(true).withIdentifier(4L).withSelectable(true).withBadgeStyle(new BadgeStyle().withTextColor(Color.RED)));
            }

            if (AccountFeatures.getInstance().isClassViewEnabled()) {
                navigationDrawer.addItem(new PrimaryDrawerItem().withName(appContext.getString(R.string.class_view)).withIcon(R.drawable.test_ic_classviewtow).withIconTintingEnabled(true).withIdentifier(5L).withSelectable(true));
            }

            if (AccountFeatures.getInstance().isPermissionNoteEnabled()) {
                navigationDrawer.addItem(new PrimaryDrawerItem().withName(appContext.getString(R.string.permissions)).withIcon(R.drawable.test_ic_flag).withIconTintingEnabled(true).withIdentifier(6L).withSelectable(true).withBadgeStyle(new BadgeStyle().withTextColor(Color.RED)));
            }

            // The newsletter item depends on a resource value, not on a feature flag, and cannot
            // be selected. The click listener has no branch for identifier 7, so tapping it opens
            // nothing.
            if (getResources().getInteger(R.integer.newsletter) == 1) {
                navigationDrawer.addItem(new PrimaryDrawerItem().withName(appContext.getString(R.string.newsletter)).withIcon(R.drawable.test_ic_whatisthis).withIconTintingEnabled(true).withIdentifier(7L).withSelectable(false));
            }

            if (AccountFeatures.getInstance().isMedicalCareEnabled()) {
                navigationDrawer.addItem(new PrimaryDrawerItem().withName(appContext.getString(R.string.medical_care)).withIcon(R.drawable.test_ic_medical_care).withIconTintingEnabled(true).withIdentifier(8L).withSelectable(true).withBadgeStyle(new BadgeStyle().withTextColor(Color.RED)));
            }

            if (AccountFeatures.getInstance().isBusTrackerEnabled()) {
                navigationDrawer.addItem(new PrimaryDrawerItem().withName(appContext.getString(R.string.bustracker)).withIcon(R.drawable.ic_map).withIconTintingEnabled(true).withIdentifier(9L).withSelectable(true));
            }

            if (AccountFeatures.getInstance().isCafeteriaEnabled()) {
                navigationDrawer.addItem(new PrimaryDrawerItem().withName(appContext.getString(R.string.cafeteria_credit)).withIcon(R.drawable.ic_cafeteria_icon).withIconTintingEnabled(true).withIdentifier(10L).withSelectable(true).withBadgeStyle(new BadgeStyle().withTextColor(Color.RED)));
            }

            if (AccountFeatures.getInstance().isCustomReportsEnabled()) {
                addReportsToDrawer();
            }

        } else {

            // Feature 20 is only recorded during the loop, and its item is added afterwards. Its
            // name depends on feature 24, which may come later in the list. For example, [20, 1,
            // 24] adds notifications in the loop and then the channel book item.
            AppConfig.isReminderEnabled = false;
            Log.d("Main Activity Drawer", "updateNavigationDrawer: Enter feature list");
            List<FeaturesList> featuresLists = AppConfig.currentStudent.getClasses().getFeaturesList();

            int isDailyReportEnabled = 0;
            for (int i = 0; i < featuresLists.size(); i++) {
                FeaturesList featuresList = featuresLists.get(i);
                if (featuresList.getId() == 20) {
                    isDailyReportEnabled = 1;
                } else if (featuresList.getId() == 1) {
                    // add notifications
                    navigationDrawer.addItem(new PrimaryDrawerItem().withName(appContext.getString(R.string.notification)).withIcon(R.drawable.test_ic_notification).withIconTintingEnabled(true).withIdentifier(1L).withSelectable(true).withBadgeStyle(new BadgeStyle().withTextColor(Color.RED)));
                } else if (featuresList.getId() == 24) {
                    // the daily report item is shown as channel book
                    AppConfig.isReminderEnabled = true;
                } else if (featuresList.getId() == 21) {
                    // add food menu
                    navigationDrawer.addItem(new PrimaryDrawerItem().withName(appContext.getString(R.string.food_menu)).withIcon(R.drawable.test_ic_food).withIconTintingEnabled(true).withIdentifier(3L).withSelectable(true));
                } else if (featuresList.getId() == 22) {
                    // add permission notes
                    navigationDrawer.addItem(new PrimaryDrawerItem().withName(appContext.getString(R.string.permissions)).withIcon(R.drawable.test_ic_flag).withIconTintingEnabled(true).withIdentifier(6L).withSelectable(true).withBadgeStyle(new BadgeStyle().withTextColor(Color.RED)));
                } else if (featuresList.getId() == 19) {
                    // add chat
                    navigationDrawer.addItem(new PrimaryDrawerItem().withName(appContext.getString(R.string.chatting)).withIcon(R.drawable.test_ic_chatting).withIconTintingEnabled(true).withIdentifier(4L).withSelectable(true).withBadgeStyle(new BadgeStyle().withTextColor(Color.RED)));
                } else if (featuresList.getId() == 13) {
                    // add class view
                    navigationDrawer.addItem(new PrimaryDrawerItem().withName(appContext.getString(R.string.class_view)).withIcon(R.drawable.test_ic_classviewtow).withIconTintingEnabled(true).withIdentifier(5L).withSelectable(true));
                } else if (featuresList.getId() == 35) {
                    // add medical care
                    navigationDrawer.addItem(new PrimaryDrawerItem().withName(appContext.getString(R.string.medical_care)).withIcon(R.drawable.test_ic_medical_care).withIconTintingEnabled(true).withIdentifier(8L).withSelectable(true).withBadgeStyle(new BadgeStyle().withTextColor(Color.RED)));
                } else if (featuresList.getId() == 52) {
                    // Features 52 and 51 add no item; they only set global flags. Like
                    // isReminderEnabled in the other branch, these flags are set here and never
                    // cleared.
                    AppConfig.isSyncing = true;
                } else if (featuresList.getId() == 47) {
                    // add bus tracker
                    navigationDrawer.addItem(new PrimaryDrawerItem().withName(appContext.getString(R.string.bustracker)).withIcon(R.drawable.ic_map).withIconTintingEnabled(true).withIdentifier(9L).withSelectable(true));
                } else if (featuresList.getId() == 51) {
                    AppConfig.isGuestSession = true;
                } else if (featuresList.getId() == 32) {
                    // add custom reports
                    addReportsToDrawer();

                } else if (featuresList.getId() == 58) {
                    // add cafeteria credits screen
                    navigationDrawer.addItem(new PrimaryDrawerItem().withName(appContext.getString(R.string.cafeteria_credit)).withIcon(R.drawable.ic_cafeteria_icon).withIconTintingEnabled(true).withIdentifier(10L).withSelectable(true).withBadgeStyle(new BadgeStyle().withTextColor(Color.RED)));
                }
            }

            if (AppConfig.isReminderEnabled && isDailyReportEnabled != 0) {
                // add channel book
                navigationDrawer.addItem(new PrimaryDrawerItem().withName(appContext.getString(R.string.channelbook)).withIcon(R.drawable.test_ic_dailyreport).withIconTintingEnabled(true).withIdentifier(2L).withSelectable(true).withBadgeStyle(new BadgeStyle().withTextColor(Color.RED)));
            } else if (isDailyReportEnabled != 0) {
                // add daily report
                navigationDrawer.addItem(new PrimaryDrawerItem().withName(appContext.getString(R.string.daily_report)).withIcon(R.drawable.test_ic_dailyreport).withIconTintingEnabled(true).withIdentifier(2L).withSelectable(true).withBadgeStyle(new BadgeStyle().withTextColor(Color.RED)));
            }
        }

        // add 'about' us
        navigationDrawer.addItem(new DividerDrawerItem());
        // These secondary items are added for every student, whichever branch built the feature
        // items above.
        navigationDrawer.addItem(new SecondaryDrawerItem().withName(appContext.getString(R.string.about_us)).withIcon(R.drawable.test_ic_aboutus).withIconTintingEnabled(true).withIdentifier(20L).withSelectable(true));
        // add contact us
        navigationDrawer.addItem(new SecondaryDrawerItem().withName(appContext.getString(R.string.contact_us)).withIcon(R.drawable.test_ic_contactus).withIconTintingEnabled(true).withIdentifier(21L).withSelectable(true));
        // add settings
        navigationDrawer.addItem(new SecondaryDrawerItem().withName(appContext.getString(R.string.settings)).withIcon(R.drawable.test_ic_settingstow).withIconTintingEnabled(true).withIdentifier(23L).withSelectable(true));
        // add feedback
        navigationDrawer.addItem(new SecondaryDrawerItem().withName(appContext.getString(R.string.etFeedback)).withIcon(R.drawable.test_ic_mail).withIconTintingEnabled(true).withIdentifier(24L));
        // add logout
        navigationDrawer.addItem(new SecondaryDrawerItem().withName(appContext.getString(R.string.logout)).withIcon(R.drawable.ic_action_logout).withIconTintingEnabled(true).withIdentifier(25L));

        // Counts above zero appear as the number and zero clears the badge. For example, 3 missed
        // notifications show "3" on item 1. Badge 2 shows the newDailyReport string directly.
        if (AppConfig.currentStudent.getNumberOfMissedNotification() > 0) {
            navigationDrawer.updateBadge(1, new StringHolder(Integer.toString(AppConfig.currentStudent.getNumberOfMissedNotification())));
        } else {
            navigationDrawer.updateBadge(1, new StringHolder(""));
        }
        if (AppConfig.currentStudent.getNumberOfMissedMessages() > 0) {
            navigationDrawer.updateBadge(4, new StringHolder(Integer.toString(AppConfig.currentStudent.getNumberOfMissedMessages())));
        } else {
            navigationDrawer.updateBadge(4, new StringHolder(""));
        }

        if (AppConfig.currentStudent.getNumberOfMissedPermissionNote() > 0) {
            navigationDrawer.updateBadge(6, new StringHolder(Integer.toString(AppConfig.currentStudent.getNumberOfMissedPermissionNote())));
        } else {
            navigationDrawer.updateBadge(6, new StringHolder(""));
        }

        if (AppConfig.currentStudent.getNumberOfMissedMedicalCareNotification() > 0) {
            navigationDrawer.updateBadge(8, new StringHolder(Integer.toString(AppConfig.currentStudent.getNumberOfMissedMedicalCareNotification())));
        } else {
            navigationDrawer.updateBadge(8, new StringHolder(""));
        }

        navigationDrawer.updateBadge(2, new StringHolder(AppConfig.currentStudent.getNewDailyReport()));


        showTheRightFragment();
    }

    @Override
    public void onBackPressed() {
        // check if the nav drawer is open
        // if so then close it
        if (navigationDrawer != null && navigationDrawer.isDrawerOpen()) {
            navigationDrawer.closeDrawer();
        } else {

            // Any back press that does not just close the drawer turns offline mode off first.
            AppConfig.isOfflineMode = false;
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("NotificationFragment");

            // Go back to the notifications unless they are already shown or disabled
            if ((fragment == null || !fragment.isVisible()) && getResources().getInteger(R.integer.notifcations) != 0) {
                if (navigationDrawer != null) {
                    navigationDrawer.setSelection(1L, false);
                    navigationDrawer.updateBadge(1, new StringHolder(""));
                    currentFragmentId = 1;
                }

                showNotificationFragment(-1);
            } else {
                super.onBackPressed();
            }
        }
    }

    private void showNotificationFragment(int tagId) {
        // The title is set before the tag button is made visible. setToolbarTitle therefore
        // chooses its target from the button's earlier visibility.
        setToolbarTitle(getString(R.string.notification));
        if (hasTags) {
            if (hasTags) {
                selectTagButton.setVisibility(View.VISIBLE);
            }

            setTagSubtitle(allTagsLabel);
        }

        Fragment fragment = NotificationFragment.newInstance(tagId);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The fragment is tagged so onBackPressed can find it. Unlike the drawer path, it is
        // committed with commit(), which throws if called after the state has been saved.
        ft.replace(R.id.frame_container, fragment, "NotificationFragment");
        ft.commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // add the values which need to be saved from the drawer to the bundle
        navigationDrawer.saveInstanceState(outState);
        // add the values which need to be saved from the accountHeader to the bundle
        accountHeader.saveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }


    @Override
    protected void onStart() {

        super.onStart();
        // Send the user back to the splash screen once the login is six days old
        if (System.currentTimeMillis() - AppUtils.getPreferences(this).getLong("OAUTHStartDate", 0) >= 518400000L) {
            // 518400000 is 6 × 86400000 ms. With no stored OAUTHStartDate, the default 0 makes the
            // elapsed time the whole current epoch time, so the user is always sent to
            // SplashActivity.
            Intent toSplash = new Intent(this, SplashActivity.class);
            startActivity(toSplash);
            finish();
        }
    }

    /**
     * Builds a plain launch intent with no extras. Because checked_for_updates is absent, the
     * started activity runs the update check.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clear activity status
        AppConfig.isLoggedIn = false;
        // The static tag filter is reset so the next instance starts on all tags.
        selectedTagId = -1;

        // Perform necessary cleanup when the activity is destroyed
        if (appContext != null) {
            appContext = null;
        }
        if (tagKey != null) {
            tagKey = null;
        }
        if (hostActivity != null) {
            hostActivity = null;
        }
        if (accountHeader != null) {
            accountHeader = null;
        }
        if (navigationDrawer != null) {
            navigationDrawer = null;
        }
        if (notificationReceiver != null) {
            notificationReceiver = null;
        }
        if (logoutDialog != null) {
            logoutDialog = null;
        }
        // Cancelling the pending request stops the response branch from running after the activity
        // is gone.
        if (healthPolicyCall != null) {
            healthPolicyCall.cancel();
            healthPolicyCall = null;
        }

        // Reset notification values.
        MyFirebaseMessagingService.handled = false;
        // Clears the pending push routing, so a new instance does not act on a push that belonged
        // to this one.
        MyFirebaseMessagingService.featureType = null;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Clear activity status
        AppConfig.isLoggedIn = false;

        // Unregister the receiver that we have registered
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward the result to the permission helper.
        PermissionHelper.onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Set activity status
        AppConfig.isLoggedIn = true;

        // The receiver is registered for one custom action only, so only local broadcasts with
        // that action update the badges.
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver, new IntentFilter("com.bridarix.app.MainActivty"));

        // Only "ar", "en", "de" and "fr" are handled. Any other stored language changes nothing
        // here.
        if (AppUtils.getPreferences(this).getString("lang", App.language).equals("ar")) {
            // Arabic is the only branch that calls setupActivity instead of setLeftToRight. The
            // preference is read again for each comparison.
            CommonUtils.setArabic(this);
            CommonUtils.setupActivity(this);
        } else if (AppUtils.getPreferences(this).getString("lang", App.language).equals("en")) {
            CommonUtils.setEnglish(this);
            CommonUtils.setLeftToRight(this);
        } else if (AppUtils.getPreferences(this).getString("lang", App.language).equals("de")) {
            CommonUtils.setGerman(this);
            CommonUtils.setLeftToRight(this);
        } else if (AppUtils.getPreferences(this).getString("lang", App.language).equals("fr")) {
            CommonUtils.setFrench(this);
            CommonUtils.setLeftToRight(this);
        }

        // This class only clears the handled flag. When it is true on resume, the pending push
        // type is routed before the user sees the screen.
        if (MyFirebaseMessagingService.handled) {
            showTheRightFragment();
        }
    }

    /**
     * The extension comes from the last URL path segment, and only when that segment has exactly
     * one dot. For ".../policy.pdf" the parts are "policy" and "pdf", so the file is saved as
     * "<health_policy>.pdf". Segments such as "policy.v2.pdf" or "policy" log an error and nothing
     * is downloaded. A null URL does nothing.
     */
    public void downloadHealthPolicy(String policyUrl) {
        if (policyUrl != null) {
            String[] segments = policyUrl.split("/");
            String fileName = segments[segments.length - 1];
            String[] fileNameExt = fileName.split("\\.");
            if (fileNameExt.length == 2) {
                final String ext = fileNameExt[1];
                File dirs = new File(AppConfig.downloadDirectory);
                if (!dirs.exists()) {
                    dirs.mkdirs();
                    // A media scan is requested only when the directory did not exist before; the
                    // result is just logged.
                    MediaScannerConnection.scanFile(this, new String[]{dirs.toString()}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                    Logger.debug("ExternalStorage", "Scanned " + path + ":");
                                    Logger.debug("ExternalStorage", "-> uri=" + uri);
                                }
                            });
                }

                if (!dirs.exists())
                    dirs.mkdirs();

                // The file is written straight to disk. The file name preference is stored only
                // when the callback receives a file. On failure only an error is logged, and any
                // earlier file name stays stored.
                LoadBuilder<Builders.Any.B> healthPolicyLoad = Ion.with(appContext);
                healthPolicyLoad.load(policyUrl);
                ((Builders.Any.B) healthPolicyLoad)
                        .write(new File(AppConfig.downloadDirectory + "/" + getResources().getString(R.string.health_policy) + "." + ext)).setCallback(new FutureCallback() {
                    @Override
                    public void onCompleted(Exception error, Object file) {

                        File targetFile = (File) file;
                        if (targetFile != null) {

                            AppUtils.getPreferences(getApplicationContext()).edit()
                                    .putString("health_policy_file_name", getResources().getString(R.string.health_policy) + "." + ext)
                                    .apply();

                            Logger.info("Health policy downloaded!");
                        } else {
                            Logger.error("Health policy NOT downloaded!");
                        }
                    }
                });
            } else {
                Logger.error("Health policy file extension error!");
            }
        }
    }

    /**
     * Collapses the app bar with animation and marks the area closed at once. The container is
     * hidden 300 ms later, after its layout transition is removed, so the hide itself is not
     * animated.
     */
    final void hideTagsContainer() {
        mAppBarLayout.setExpanded(false, true);
        tagsExpanded = false;
        tagsContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                tagsLayoutContainer.setLayoutTransition(null);
                tagsContainer.setVisibility(View.GONE);
            }
        }, 300);
    }

    private void addTag(final int value, final String tagName) {
        // Each chip stores its tag id as the view tag. The click listener reads it back, and -1
        // stands for "all tags". Only the -1 chip starts with the selected background.
        final RelativeLayout tag = (RelativeLayout) inflater.inflate(R.layout.tag_layout, null);
        tag.setTag(value);
        TextView tagTextView = tag.findViewById(R.id.tagName);
        tagTextView.setText(tagName);

        final LinearLayout container = tag.findViewById(R.id.container);

        if (value == -1) {
            container.setBackground(getResources().getDrawable(R.drawable.tag_background_shape_selected));
        }

        tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a different chip resets every chip to the normal background through the
                // container's touchable views, highlights this one, and reloads notifications for
                // that tag. Tapping the selected chip again skips the reload but still updates the
                // subtitle and closes the area.
                if ((Integer) v.getTag() != selectedTagId) {
                    selectedTagId = (int) v.getTag();
                    for (View tagView : tagsContainer.getTouchables()) {
                        final LinearLayout container = tagView.findViewById(R.id.container);
                        container.setBackground(getResources().getDrawable(R.drawable.tag_background_shape));
                    }
                    container.setBackground(getResources().getDrawable(R.drawable.tag_background_shape_selected));

                    showNotificationFragment(selectedTagId);
                }

                setTagSubtitle(tagName);

                hideTagsContainer();
            }
        });

        tagsContainer.addView(tag);
    }

    /**
     * Set in onCreate before the first addTag call. addTag uses it to inflate each chip.
     */
    private LayoutInflater inflater;

    /**
     * Counterpart of hideTagsContainer. It sets a LayoutTransition first, so the container's
     * appearance is animated.
     */
    public void showTagsContainer() {
        tagsLayoutContainer.setLayoutTransition(new LayoutTransition());
        tagsContainer.setVisibility(View.VISIBLE);
        tagsExpanded = true;
    }

    private void hideTagButton() {
        // An open tag area is collapsed first, so it does not stay open under a screen that has no
        // tag button.
        if (tagsExpanded) {
            hideTagsContainer();
        }
        selectTagButton.setVisibility(View.GONE);
    }

    private void showTagButton() {
        // The button appears only when tags exist. Without tags it stays hidden on the
        // notification screen too.
        if (hasTags) {
            selectTagButton.setVisibility(View.VISIBLE);
        }
    }

    private void setToolbarTitle(String title) {
        // While the tag button shows, the title goes into the custom toolbar_title view; otherwise
        // it goes to the action bar title. If the needed view or action bar is missing, nothing is
        // set.
        if (selectTagButton.getVisibility() == View.VISIBLE) {
            TextView toolbarTextView = findViewById(R.id.toolbar_title);
            if (toolbarTextView != null) {
                toolbarTextView.setText(title);
            }
        } else {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(title);
            }
        }
    }

    /**
     * Kept so onDestroy can cancel an unfinished health policy request.
     */
    private Call<HealthPolicy> healthPolicyCall;

    public void setTagSubtitle(String tagName) {
        if (tagSubtitle != null) {
            tagSubtitle.setText(tagName);
            // While the "all tags" chip is selected, the subtitle always shows allTagsLabel,
            // whatever name was passed. For example, setTagSubtitle("Sports") with selectedTagId
            // -1 still shows the all-tags label.
            if (selectedTagId == -1) {
                tagSubtitle.setText(allTagsLabel);
            }
        }
    }

    private CustomReport createDefaultReport() {
        // Each call builds a new report object with fixed negative period and id values. It is
        // passed to ChannelBookMainFragment both for drawer item 2 and for daily report pushes.
        CustomReport cr = new CustomReport();
        cr.setPeriod(-111L);
        cr.setName("Daily Report");
        cr.setDescription("the old normal report");
        cr.setId((long) -1000);

        return cr;
    }
}
