/*
 * Shows the current student's notifications and permission notes in a pull-to-refresh list and
 * reports to the server which entries have been viewed. onCreateView builds the views and calls
 * loadNotifications. That method fetches a JSON array (filtered by tag unless the tag is -1 or
 * -2), turns each element into a FeedItem with Gson, refills the shared items list the adapter
 * displays, labels attachments and sends a device-info seen report. The scroll listener added in
 * onStart looks at the top row: a Notifications entry goes through markNotificationSeen and
 * sendSeenBy, and a Permission entry goes through updatePermissionStatus. onResume stores the
 * share and download account settings in preferences, and onDestroyView cancels the stored calls
 * and drops view references.
 */
package app.bridarix.com.e4e.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.bridarix.com.e4e.adapters.PermissionNoteAdapter;
import app.bridarix.com.e4e.helper.App;
import app.bridarix.com.e4e.helper.InterfaceTypeAdapterFactory;
import app.bridarix.com.e4e.interfaces.FeedItem;
import app.bridarix.com.e4e.models.account.AccountSetting;
import app.bridarix.com.e4e.models.notification.Notifications;
import app.bridarix.com.e4e.models.notification.NotificationsAttachmentsList;
import app.bridarix.com.e4e.models.permission.Permission;
import app.bridarix.com.e4e.session.AppConfig;
import app.bridarix.com.e4e.utils.AppUtils;
import app.bridarix.com.e4e.utils.CommonUtils;
import app.bridarix.com.e4e.utils.ShareHelper;

import com.bridarix.newwinnersnursery.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import logging.util.Logger;

public class NotificationFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Adapter position of the first attached row, updated on every scroll and -1 until the first
     * one; loadNotifications shows the floating button only when it is above 0.
     */
    private int scrollPosition = -1;
    private RecyclerView.Adapter adapter;
    /**
     * Set in onCreateView from the "UserParentType" preference; as a boxed Boolean it stays null
     * until then, so updatePermissionStatus must not run earlier.
     */
    private Boolean isParent;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * True while a notifications request is in flight; the retry button ignores clicks until a
     * callback sets it back to false.
     */
    private boolean loading;
    /**
     * Becomes true after the first non-empty list; from then on, load errors show a snackbar
     * instead of the hint and retry button.
     */
    private boolean hasLoaded;
    /**
     * Tag read from the arguments in onCreate; loadNotifications treats both -1 and -2 as "no tag
     * filter".
     */
    private int notificationTagId;

    private Activity hostActivity;
    private TextView hintView;
    private Button retryButton, floatingButton;

    private Resources resources;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * The one list shared with the adapter; loadNotifications clears and refills it in place so
     * the adapter keeps seeing the same object. Its entries are FeedItem results, checked as
     * Notifications or Permission when scrolled to.
     */
    private List<Object> items;
    private View rootView;
    private BroadcastReceiver newReceiver;

    /**
     * Calls are kept in fields so onDestroyView can cancel whatever is still pending.
     */
    private Call<JsonArray> pendingCall, notificationsCall;
    private Call<AccountSetting> shareSettingCall, downloadSettingCall;
    private Call<JsonObject> seenByCall;

    public NotificationFragment() {
    }

    /**
     * onCreate reads "notification_tag_id" from the arguments, so a fragment built with the bare
     * constructor has no arguments and fails there; pass -1 or -2 for an unfiltered list.
     */
    public static Fragment newInstance(int tagId) {
        Bundle bundle = new Bundle();
        bundle.putInt("notification_tag_id", tagId);
        Fragment fragment = new NotificationFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cached so updateAttachmentStates can look up the "download" label when it runs from a
        // network callback.
        resources = getActivity().getResources();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hostActivity = getActivity();
        notificationTagId = getArguments().getInt("notification_tag_id");

        setHasOptionsMenu(true);
        // onCreateView replaces this list with the one it hands to the adapter.
        items = new ArrayList<>();

        FragmentManager fragmentManager = getFragmentManager();
        CommonUtils.setupActivity(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.fragment_notification_main, container, false);

        hintView = (TextView) rootView.findViewById(R.id.hint);
        retryButton = (Button) rootView.findViewById(R.id.tryAgain);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping while loading keeps the running request alive, since loadNotifications
                // cancels any previous call first.
                if (!loading) {
                    hintView.setVisibility(View.GONE);
                    retryButton.setVisibility(View.GONE);
                    loadNotifications(true, false, notificationTagId);
                }
            }
        });

        SharedPreferences sharedPreferences = AppUtils.getActivityPreferences(getActivity());
        if (sharedPreferences.getBoolean("UserParentType", false)) {
            isParent = true;
        }
        else
            isParent = false;

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.primaryColor);
        // Stays disabled until loadNotifications enables it at the start of each load.
        refreshLayout.setEnabled(false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        items = new ArrayList<>();
        // The adapter receives the very list object held in items, so later in-place updates
        // followed by notifyDataSetChanged are enough to redraw.
        adapter = new PermissionNoteAdapter(items, getActivity());
        recyclerView.setAdapter(adapter);

        // Runs before the first load below, which reads AppConfig.currentStudent to build its
        // request.
        AppUtils.loadCurrentStudent(getActivity());

        floatingButton = (Button) rootView.findViewById(R.id.floating_button);
        floatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.scrollToPosition(0);
            }
        });

        // The first load shows the refresh spinner and never the floating button.
        loadNotifications(true, false, notificationTagId);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Pending calls are cancelled so their work stops with the view; the other three stored
        // calls are cancelled further down.
        if (notificationsCall != null) {
            notificationsCall.cancel();
            notificationsCall = null;
        }
        if (seenByCall != null) {
            seenByCall.cancel();
            seenByCall = null;
        }
        rootView = null;
        newReceiver = null;
        refreshLayout = null;
        floatingButton = null;
        items = null;
        recyclerView = null;
        adapter = null;
        layoutManager = null;
        ShareHelper.dismissSnackbar();


        if (pendingCall != null) {
            pendingCall.cancel();
            pendingCall = null;
        }
        if (shareSettingCall != null) {
            shareSettingCall.cancel();
            shareSettingCall = null;
        }
        if (downloadSettingCall != null) {
            downloadSettingCall.cancel();
            downloadSettingCall = null;
        }
        AppConfig.isPermissionNotesShown = false;
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so the receiver only listens while the
        // fragment is resumed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(newReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listens for the new-notification local broadcast until onPause unregisters it.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(newReceiver, new IntentFilter("com.bridarix.app.NEW_NOTIFICATION"));

        AppConfig.isDarkTheme = true;

        // Fetches the CAN_SHARE account setting on every resume and stores it in the activity
        // preferences; the download setting below follows the same pattern.
        shareSettingCall = App.getPrimaryService().getAccountSettingBySettingKey(getString(R.string.accountID), null, null, "CAN_SHARE", AppConfig.bearerToken);
        shareSettingCall.enqueue(new Callback<AccountSetting>() {
            @Override
            public void onResponse(Call<AccountSetting> call, Response<AccountSetting> response) {
                if (response.isSuccessful() && response.body() != null) {
                    Logger.info("Notifications Share Settings received!");
                    AccountSetting setting = response.body();
                    // Boolean.parseBoolean yields true only for "true" in any letter case, so "1",
                    // "yes" or a null value store false.
                    AppUtils.getActivityPreferences(hostActivity).edit().putBoolean("CAN_SHARE", Boolean.parseBoolean(setting.getSettingValue())).apply();
                } else {
                    // An unsuccessful or empty reply stores true, as does a network failure in
                    // onFailure.
                    AppUtils.getActivityPreferences(hostActivity).edit().putBoolean("CAN_SHARE", true).apply();
                    Logger.error("Failed to get notifications share settings, error mssg:" + (response.errorBody() != null ? response.errorBody().toString() : ""));
                }
            }

            @Override
            public void onFailure(Call<AccountSetting> call, Throwable error) {
                AppUtils.getActivityPreferences(hostActivity).edit().putBoolean("CAN_SHARE", true).apply();
                Logger.error("Failed to get notifications share settings, error mssg:" + (error != null ? error.getMessage() : ""));
            }
        });

        // Same flow for CAN_DOWNLOAD: the parsed value is stored on success, and true is stored on
        // any error or failure.
        downloadSettingCall = App.getPrimaryService().getAccountSettingBySettingKey(getString(R.string.accountID), null, null, "CAN_DOWNLOAD", AppConfig.bearerToken);
        downloadSettingCall.enqueue(new Callback<AccountSetting>() {
            @Override
            public void onResponse(Call<AccountSetting> call, Response<AccountSetting> response) {
                if (response.isSuccessful() && response.body() != null) {
                    Logger.info("Notifications Download Settings received!");
                    AccountSetting setting = response.body();
                    AppUtils.getActivityPreferences(hostActivity).edit().putBoolean("CAN_DOWNLOAD", Boolean.parseBoolean(setting.getSettingValue())).apply();
                } else {
                    AppUtils.getActivityPreferences(hostActivity).edit().putBoolean("CAN_DOWNLOAD", true).apply();
                    Logger.error("Failed to get notifications download settings, error mssg:" + (response.errorBody() != null ? response.errorBody().toString() : ""));
                }
            }

            @Override
            public void onFailure(Call<AccountSetting> call, Throwable error) {
                AppUtils.getActivityPreferences(hostActivity).edit().putBoolean("CAN_DOWNLOAD", true).apply();
                Logger.error("Failed to get notifications download settings, error mssg:" + (error != null ? error.getMessage() : ""));
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // On each scroll, takes the adapter position of the first attached child, hides the
        // floating button at the top, and marks that entry as seen.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    // The layout manager's first child is the topmost laid-out row; getPosition
                    // maps it to its index in items.
                    View view = layoutManager.getChildAt(0);
                    scrollPosition = layoutManager.getPosition(view);
                    if (scrollPosition == 0) {
                        if (floatingButton != null && floatingButton.getVisibility() == View.VISIBLE) {
                            floatingButton.setVisibility(View.GONE);
                        }
                    }
                    // With an empty list or a stale position this throws; the catch below logs it
                    // so scrolling does not crash on it.
                    final Object object = items.get(scrollPosition);
                    if (object instanceof Notifications) {
                        markNotificationSeen(scrollPosition);
                    } else if (object instanceof Permission) {
                        updatePermissionStatus(scrollPosition);
                    }
                } catch (Exception e) {
                    Logger.info("Exception", e.toString());
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Called by loadNotifications after a non-empty load; sends a seen report with notification ID
     * 0 for the whole list. A parent is identified by the saved parent ID and name, a student by
     * AppConfig.currentStudent. A parent without a saved ID (-1), or a student with no current
     * student set, sends nothing.
     */
    public void sendDeviceInfo() {
        JsonObject postParams = new JsonObject();
        postParams.addProperty("deviceType", Build.BRAND + " " + Build.MODEL);
        postParams.addProperty("macAddress", AppConfig.authBaseUrl);
        postParams.addProperty("openWhere", "list");

        SharedPreferences prefs = AppUtils.getActivityPreferences(getActivity());
        if (prefs.getBoolean("UserParentType", false)) {
            int parentID = prefs.getInt("UserParentID", -1);
            String parentName = prefs.getString("UserParentName", "");

            if (parentID != -1) {
                postParams.addProperty("type", "Parent");
                postParams.addProperty("name", parentName);
                postParams.addProperty("id", Integer.toString(parentID));
                sendSeenBy(0, postParams);
            }
        } else if (AppConfig.currentStudent != null) {
            postParams.addProperty("type", "Student");
            postParams.addProperty("name", AppConfig.currentStudent.getName());
            postParams.addProperty("id", Integer.toString(AppConfig.currentStudent.getId()));
            sendSeenBy(0, postParams);
        }
    }

    /**
     * Marks the permission note at this position as opened, with a PUT to
     * AppConfig.permissionNoteUrl carrying status "1". The matching local status is set to "1"
     * before the request, so the same check does not fire again for that entry.
     */
    public void updatePermissionStatus(final int position) {
        final Permission permission = (Permission) items.get(position);

        final JsonObject postParams = new JsonObject();
        if (isParent) {
            SharedPreferences prefs = AppUtils.getActivityPreferences(getActivity());
            postParams.addProperty("id", Integer.toString(prefs.getInt("UserParentID", -1)));
        } else {
            postParams.addProperty("id", Integer.toString(AppConfig.currentStudent.getId()));
        }
        postParams.addProperty("openWhere", "list");
        postParams.addProperty("macAddress", AppConfig.authBaseUrl);
        postParams.addProperty("deviceType", Build.BRAND + " " + Build.MODEL);
        postParams.addProperty("status", Integer.toString(1));

        if (isParent) {
            postParams.addProperty("type", "Parent");
        } else {
            postParams.addProperty("type", "Student");
        }

        postParams.addProperty("name", AppConfig.currentStudent.getUsername());

        // For note 12 and student 5 this gives "?permissionNoteId=12&studentId=5"; both roles read
        // AppConfig.currentStudent here and for the name, so it must be set when this runs.
        String endpoint = "?permissionNoteId=" + Integer.toString(permission.getId()) +
                "&studentId=" + Integer.toString(AppConfig.currentStudent.getId());

        String url = AppConfig.permissionNoteUrl + endpoint;

        // For a parent whose status is "0", only the parent status is updated. In every other case
        // where a receiver exists, the else-if below checks and updates the student status
        // instead.
        if (isParent && permission.getPermissionNoteReceiver() != null && permission.getPermissionNoteReceiver().getStatusByParent().equals("0")) {
            // Set before sending, so the check above is false on the next scroll whatever the
            // request's outcome.
            permission.getPermissionNoteReceiver().setStatusByParent("1");
            LoadBuilder<Builders.Any.B> loadBuilder = Ion.with(getActivity());
            loadBuilder.load("PUT", url);
            Builders.Any.B requestBuilder = (Builders.Any.B) loadBuilder;
            requestBuilder.setHeader("Authorization", AppConfig.bearerToken);
            requestBuilder.setHeader("Content-Type", "application/json");
            requestBuilder.setJsonObjectBody(postParams);
            ((Builders.Any.F) requestBuilder).asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, JsonObject result) {
                    JsonElement element = result;
                    if (element != null) {
                        element.toString();
                    }
                }
            });
        } else if (permission.getPermissionNoteReceiver() != null && permission.getPermissionNoteReceiver().getStatusByStudent().equals("0")) {
            permission.getPermissionNoteReceiver().setStatusByStudent("1");
            LoadBuilder<Builders.Any.B> loadBuilder = Ion.with(getActivity());
            loadBuilder.load("PUT", url);
            Builders.Any.B requestBuilder = (Builders.Any.B) loadBuilder;
            requestBuilder.setHeader("Authorization", AppConfig.bearerToken);
            requestBuilder.setHeader("Content-Type", "application/json");
            requestBuilder.setJsonObjectBody(postParams);
            ((Builders.Any.F) requestBuilder).asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, JsonObject result) {
                    JsonElement element = result;
                    if (element != null) {
                        element.toString();
                    }
                }
            });
        }
    }

    // Labels each attachment as "download" or "open" depending on whether its file is already stored locally.
    private static void updateAttachmentStates(NotificationFragment notificationFragment) {
        // Null or empty lists are skipped; otherwise every attachment of every Notifications entry
        // is checked.
        if (notificationFragment.items != null && notificationFragment.items.size() > 0) {
            for (final Object item : notificationFragment.items) {
                if (item instanceof Notifications) {
                    for (NotificationsAttachmentsList attachment : ((Notifications) item).getNotificationsAttachmentsList()) {
                        // Attachments with a null or empty type get no label.
                        if (attachment.getType() != null && !CommonUtils.isEmpty(attachment.getType())) {
                            attachment.setRealName();
                            String s3FileName = "";
                            if (attachment.getUrl() != null) {
                                // The local name is the text between the first "%2F" and the first
                                // "?", with '*' turned into '_'. If a "/" remains, only the second
                                // segment is kept. For example, ".../files%2Freport.pdf?alt=media"
                                // gives "report.pdf". A "%2F" only after the "?" yields nothing.
                                int start = attachment.getUrl().indexOf("%2F"); // URL-encoded "/"
                                int end = attachment.getUrl().indexOf("?");
                                if (end != -1 && start != -1 && end < attachment.getUrl().length() && start < end) {
                                    s3FileName = attachment.getUrl().substring(start + 3, end).replace('*', '_');
                                    if (s3FileName.contains("/"))
                                        s3FileName = s3FileName.split("/")[1];
                                } else s3FileName = "";
                            }

                            // When the URL yields no name, the attachment's own name is used.
                            if (s3FileName.length() == 0) {
                                s3FileName = attachment.getName();
                            }
                            // Whitespace is removed before the lookup, so "my report.pdf" is
                            // looked for as "myreport.pdf" in the download directory.
                            File targetFile = new File(AppConfig.downloadDirectory + "/" + s3FileName.replaceAll("\\s+",""));
                            if(!targetFile.exists()){
                                // The "download" label needs the resources cached in
                                // onActivityCreated and is skipped when they are null, while the
                                // "open" label is read through getActivity().
                                if(notificationFragment.resources != null)
                                  attachment.setAttachmentDownload(notificationFragment.resources.getString(R.string.download));

                            }else {
                                attachment.setAttachmentDownload(notificationFragment.getActivity().getResources().getString(R.string.open));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reports the notification at this position as seen. The receiver's seen flag is set before
     * sendSeenBy, so later scrolls over the same loaded object skip it. A parent uses the saved
     * parent ID and name and sends nothing while that ID is -1; a student uses
     * AppConfig.currentStudent. Entries without a receiver are ignored.
     */
    public void markNotificationSeen(int position) {
        JsonObject postParams = new JsonObject();
        postParams.addProperty("deviceType", Build.BRAND + " " + Build.MODEL);
        postParams.addProperty("macAddress", AppConfig.authBaseUrl);
        postParams.addProperty("openWhere", "list");

        Notifications notification = (Notifications) items.get(position);
        SharedPreferences prefs = AppUtils.getActivityPreferences(getActivity());
        if (prefs.getBoolean("UserParentType", false)) {
            if (notification.getNotificationsReceiver() != null && !notification.getNotificationsReceiver().getSeenByParent()) {
                int parentID = prefs.getInt("UserParentID", -1);
                String parentName = prefs.getString("UserParentName", "");
                if (parentID != -1) {
                    notification.getNotificationsReceiver().setSeenByParent(true);
                    postParams.addProperty("type", "Parent");
                    postParams.addProperty("name", parentName);
                    postParams.addProperty("id", Integer.toString(parentID));
                    sendSeenBy(notification.getId(), postParams);
                }
            }
        } else {
            if (notification.getNotificationsReceiver() != null && !notification.getNotificationsReceiver().getSeenByStudent()) {
                notification.getNotificationsReceiver().setSeenByStudent(true);
                postParams.addProperty("type", "Student");
                postParams.addProperty("name", AppConfig.currentStudent.getName());
                postParams.addProperty("id", Integer.toString(AppConfig.currentStudent.getId()));
                sendSeenBy(notification.getId(), postParams);
            }
        }

    }

    /**
     * Posts the seen-by body for the notification ID (0 for the list-wide report) together with
     * the current student's ID. Each call replaces seenByCall, and SeenByCallback only logs the
     * outcome.
     */
    public void sendSeenBy(final int notificationID, JsonObject postParams) {
        seenByCall = App.getSecondaryService().getNotificationsSeenBy(Integer.toString(notificationID),
                Integer.toString(AppConfig.currentStudent.getId()), "application/json", postParams, AppConfig.bearerToken);

        seenByCall.enqueue(new SeenByCallback(this));
    }

    @Override
    public void onRefresh() {
        // A swipe already shows the indicator, so showDialog is false here.
        loadNotifications(false, false, notificationTagId);
    }

    /**
     * Cancels any earlier request so only the newest reply fills the list, rereads the bearer
     * token from the "OAUTH" preference, and picks the endpoint by tag. Failures show the hint and
     * retry button before the first non-empty load, and a snackbar afterwards. Each callback turns
     * the spinner off when it finishes.
     */
    public void loadNotifications(boolean showDialog, final boolean showFilterButton, final int tag) {
        if (notificationsCall != null)
            notificationsCall.cancel();

        if (refreshLayout != null) {
            refreshLayout.setEnabled(true);
            if (showDialog)
                refreshLayout.setRefreshing(true);
        }

        loading = true;

        SharedPreferences sharedPreferences = AppUtils.getActivityPreferences(getActivity());
        AppConfig.bearerToken = sharedPreferences.getString("OAUTH", null);

        // For example, tag 7 asks for the notifications tagged "7"; tag -1 or -2 asks for all of
        // them.
        if (tag != -1 && tag != -2) {
            notificationsCall = App.getSecondaryService().getNotificationsWithTag(String.valueOf(AppConfig.currentStudent.getId()), String.valueOf(tag), true, AppConfig.bearerToken);
        } else {
            notificationsCall = App.getSecondaryService().getNotifications(String.valueOf(AppConfig.currentStudent.getId()), true, AppConfig.bearerToken);
        }

        notificationsCall.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                // Both lines can log for one reply when a cached copy was revalidated with the
                // server.
                if (response.raw().cacheResponse() != null) {
                    Logger.info("RESPONSE FROM CACHE: getNotifications");
                }
                if (response.raw().networkResponse() != null) {
                    Logger.info("RESPONSE FROM SERVER: getNotifications");
                }
                loading = false;
                if (response.isSuccessful()) {
                    Logger.debug("getNotifications success!");
                    final JsonArray notifications = response.body();
                    if (notifications != null) {
                        // Cleared in place rather than replaced, so the adapter keeps the same
                        // list.
                        if (items != null)
                            items.clear();
                        else
                            items = new ArrayList<>();
                        for (int i = 0; i < notifications.size(); i++) {
                            // Gson cannot build an interface type on its own, so the registered
                            // factory lets each element become a FeedItem.
                            final GsonBuilder gsonBuilder = new GsonBuilder();
                            gsonBuilder.registerTypeAdapterFactory(new InterfaceTypeAdapterFactory());
                            final Gson gson = gsonBuilder.create();
                            FeedItem item = gson.fromJson(notifications.get(i), FeedItem.class);
                            items.add(item);
                        }
                        // Labels are set before notifyDataSetChanged so the rows bind with them.
                        updateAttachmentStates(NotificationFragment.this);
                        adapter.notifyDataSetChanged();

                        // An empty result shows the hint and retry button; a non-empty one sets
                        // hasLoaded and sends the device-info seen report.
                        if (items.size() == 0) {
                            hintView.setVisibility(View.VISIBLE);
                            retryButton.setVisibility(View.VISIBLE);
                        } else {
                            hintView.setVisibility(View.GONE);
                            retryButton.setVisibility(View.GONE);

                            hasLoaded = true;

                            sendDeviceInfo();
                        }

                        // The floating button appears only when requested and when the list was
                        // last scrolled past its first row.
                        if (showFilterButton && floatingButton != null) {
                            if (scrollPosition > 0) {
                                floatingButton.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else if (response.errorBody() != null) {
                    Logger.error("ERROR: getNotifications, error mssg: " + (response.errorBody() != null ? response.errorBody().toString() : ""));
                    // Refresh stays disabled when the error text equals the cancellation text.
                    // Otherwise a first-load failure shows the hint and retry button, and a later
                    // failure shows a snackbar and enables refresh again.
                    if (refreshLayout != null) refreshLayout.setEnabled(false);
                    if (!response.errorBody().toString().equals("java.util.concurrent.CancellationException")) {
                        if (!hasLoaded) {
                            hintView.setVisibility(View.VISIBLE);
                            retryButton.setVisibility(View.VISIBLE);
                        } else {
                            if (getActivity() != null) {
                                ShareHelper.showSnackbarWithOk("Failed to load Notifications", getActivity());
                            }
                            if (refreshLayout != null) refreshLayout.setEnabled(true);
                        }
                    }
                }
                // Runs for every reply, ending the spinner whichever branch was taken.
                if (refreshLayout != null)
                    refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable error) {
                loading = false;
                Logger.error("ERROR: getNotifications, error mssg: " + (error != null ? error.getMessage() : ""));
                // A null error is only logged. One with a null message or the cancellation text
                // leaves refresh disabled and shows nothing else.
                if (error != null) {
                    if (refreshLayout != null) refreshLayout.setEnabled(false);
                    if (error.getMessage() != null && !error.getMessage().equals("java.util.concurrent.CancellationException")) {
                        if (!hasLoaded) {
                            hintView.setVisibility(View.VISIBLE);
                            retryButton.setVisibility(View.VISIBLE);
                            if (refreshLayout != null)
                                refreshLayout.setRefreshing(false);
                        } else {
                            if (getActivity() != null) {
                                ShareHelper.showSnackbarWithOk("Failed to load Notifications", getActivity());
                            }
                            if (refreshLayout != null) refreshLayout.setEnabled(true);
                        }
                    }

                }
                if (refreshLayout != null)
                    refreshLayout.setRefreshing(false);
            }
        });
    }

}
