/*
 * Shows the current student's permission notes in a list and marks them as read on the server.
 * fetchPermissionNotes loads the notes through the secondary Retrofit service into the permissions
 * list that PermissionAdapter displays, and it drives the swipe-refresh spinner, the hint and
 * try-again views and the scroll-to-top button. It runs on first layout, on pull-to-refresh, on
 * try-again and when the local broadcast arrives while the screen is resumed.
 * PermissionNoteScrollListener records the top row and calls updatePermissionStatus for it, which
 * sends a PUT with Ion when a status of that note is still "0" and sets it to "1" locally.
 * AppConfig.isPermissionNotesShown is true while the screen is resumed.
 */
package app.bridarix.com.e4e.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.bridarix.com.e4e.adapters.PermissionAdapter;
import app.bridarix.com.e4e.helper.App;
import app.bridarix.com.e4e.models.permission.Permission;
import app.bridarix.com.e4e.session.AppConfig;
import app.bridarix.com.e4e.utils.AppUtils;
import app.bridarix.com.e4e.utils.ShareHelper;

import com.bridarix.newwinnersnursery.R;
import com.gc.materialdesign.views.ButtonRectangle;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;

import logging.util.Logger;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PermissionNoteFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Shared with PermissionNoteScrollListener, which reads the top child's adapter position from
     * it.
     */
    RecyclerView.LayoutManager layoutManager;
    View rootView;
    /**
     * Scroll-to-top button: a broadcast-triggered reload may show it, and the scroll listener
     * hides it once row 0 is on top.
     */
    Button floatingButton;
    /**
     * True while a fetch is pending; try-again ignores taps during that time.
     */
    private boolean loading;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    /**
     * Backing list handed to PermissionAdapter; it is cleared and refilled in place, so
     * notifyDataSetChanged is enough to update the rows.
     */
    private List<Permission> permissions = new ArrayList<>();
    /**
     * The latest fetch, cancelled in onDestroy.
     */
    private Call<JsonArray> call;
    private SwipeRefreshLayout swipeRefreshLayout;
    private BroadcastReceiver receiver;
    private Activity activity;
    private TextView hintView;
    private ButtonRectangle tryAgainButton;
    private Context context;
    /**
     * Set from the UserParentType preference in onCreateView; chooses parent or student fields in
     * updatePermissionStatus.
     */
    private Boolean isParent;
    /**
     * -1 until the first scroll; PermissionNoteScrollListener writes the adapter position of the
     * top row here.
     */
    int firstVisiblePosition = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created once per fragment, registered in onResume and unregistered in onPause, so
        // broadcasts reload only while resumed; such reloads skip the posted spinner and may show
        // the floating button.
        receiver = new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) {
                fetchPermissionNotes(AppConfig.currentStudent.getId(), false, true);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        activity = getActivity();
        context = getActivity();
        SharedPreferences preferences = AppUtils.getActivityPreferences(activity);
        // A missing preference counts as a student.
        if (preferences.getBoolean("UserParentType", false)) {
            isParent = true;
        } else {
            isParent = false;
        }

        // When the view is rebuilt, the old root is removed from its parent before a new one is
        // inflated.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        try {
            rootView = inflater.inflate(R.layout.permission_note_layout_three, container, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.primaryColor);
        // Pull-to-refresh stays off until fetchPermissionNotes turns it on, and a failed or empty
        // load turns it off again, leaving try-again as the way to retry.
        swipeRefreshLayout.setEnabled(false);

        hintView = (TextView) rootView.findViewById(R.id.hint);
        tryAgainButton = (ButtonRectangle) rootView.findViewById(R.id.tryAgain);
        // Ignored while a fetch is pending; otherwise hides the hint and button and reloads with
        // the spinner.
        tryAgainButton.setOnClickListener(v -> {
            if (!loading) {
                hintView.setVisibility(View.GONE);
                tryAgainButton.setVisibility(View.GONE);
                fetchPermissionNotes(AppConfig.currentStudent.getId(), true, false);
            }
        });

        recyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PermissionAdapter(permissions, context, activity);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new PermissionNoteScrollListener(this));

        floatingButton = (Button) rootView.findViewById(R.id.floating_button);
        floatingButton.setOnClickListener(v -> recyclerView.scrollToPosition(0));

        // First load shows the spinner and never the floating button.
        fetchPermissionNotes(AppConfig.currentStudent.getId(), true, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Cancelling the pending fetch makes Retrofit report it to onFailure rather than
        // onResponse.
        ShareHelper.dismissSnackbar();
        if (call != null) {
            call.cancel();
            call = null;
        }
        // The flag is cleared both here and in onDetach.
        AppConfig.isPermissionNotesShown = false;
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        AppConfig.isPermissionNotesShown = false;
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only local broadcasts with this action trigger the receiver.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,
                new IntentFilter("com.bridarix.app.PERMISSION_NOTE")
        );
        // The flag is on only while this screen is resumed; onDetach and onDestroy switch it
        // off.
        AppConfig.isPermissionNotesShown = true;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onRefresh() {
        // The swipe gesture already shows the layout's spinner, so none is posted here.
        fetchPermissionNotes(AppConfig.currentStudent.getId(), false, false);
    }

    /**
     * Marks the note at position as read. The JSON body carries the parent id from preferences (-1
     * if absent) or the student id, the device brand and model, status "1" and the type Parent or
     * Student, and the URL adds the note and student ids as query parameters. A parent sends when
     * the receiver's parent status is "0"; otherwise, for either user type, the request goes when
     * the student status is "0". The reply is not used.
     */
    @SuppressWarnings("ConstantConditions")
    public void updatePermissionStatus(int position) {
        // Create payload body
        JsonObject body = new JsonObject();

        if (isParent) {
            SharedPreferences preferences = AppUtils.getActivityPreferences(activity);
            body.addProperty("id", Integer.toString(preferences.getInt("UserParentID", -1)));
        } else {
            body.addProperty("id", Integer.toString(AppConfig.currentStudent.getId()));
        }
        body.addProperty("openWhere", "list");
        body.addProperty("macAddress", AppConfig.authBaseUrl);
        body.addProperty("deviceType", Build.BRAND + " " + Build.MODEL);
        body.addProperty("status", Integer.toString(1));

        if (isParent) {
            body.addProperty("type", "Parent");
        } else {
            body.addProperty("type", "Student");
        }

        body.addProperty("name", AppConfig.currentStudent.getUsername());

        String url = AppConfig.permissionNoteUrl + "?permissionNoteId=" + Integer.toString(permissions.get(position).getId()) +
                "&studentId=" + Integer.toString(AppConfig.currentStudent.getId());

        // getPermissionNoteReceiver is checked for null before its status is read, so notes
        // without a receiver send nothing.
        if (isParent
                && permissions.get(position).getPermissionNoteReceiver() != null
                && permissions.get(position).getPermissionNoteReceiver().getStatusByParent().equals("0")) {
            // Set before the request goes out, so later scroll callbacks over the same row skip it
            // even while the PUT is pending or after it fails.
            permissions.get(position).getPermissionNoteReceiver().setStatusByParent("1");

            // load sets the method and URL, the builder then gets the bearer header and JSON body,
            // and asJsonObject sends the request asynchronously.
            LoadBuilder<Builders.Any.B> loadBuilder = Ion.with(activity);
            loadBuilder.load("PUT", url);
            Builders.Any.B ionRequestBuilder = (Builders.Any.B) loadBuilder;
            ionRequestBuilder.setHeader("Authorization", AppConfig.bearerToken);
            ionRequestBuilder.setHeader("Content-Type", "application/json");
            ionRequestBuilder.setJsonObjectBody(body);
            ((Builders.Any.F) ionRequestBuilder).asJsonObject().setCallback((exception, result) -> {
                if (result != null) {
                    result.toString();
                }
            });
        } else if (permissions.get(position).getPermissionNoteReceiver() != null
                && permissions.get(position).getPermissionNoteReceiver().getStatusByStudent().equals("0")) {

            // Reached by students, and by parents whose own status is no longer "0".
            permissions.get(position).getPermissionNoteReceiver().setStatusByStudent("1");

            LoadBuilder<Builders.Any.B> loadBuilder = Ion.with(activity);
            loadBuilder.load("PUT", url);
            Builders.Any.B ionRequestBuilder = (Builders.Any.B) loadBuilder;
            ionRequestBuilder.setHeader("Authorization", AppConfig.bearerToken);
            ionRequestBuilder.setHeader("Content-Type", "application/json");
            ionRequestBuilder.setJsonObjectBody(body);
            ((Builders.Any.F) ionRequestBuilder).asJsonObject().setCallback((exception, result) -> {
                if (result != null) {
                    result.toString();
                }
            });
        }
    }

    /**
     * Fetch permission notes.
     *
     * @param studentID the student id
     */
    @SuppressWarnings("ConstantConditions")
    public void fetchPermissionNotes(int studentID, boolean showPb, boolean showBtn) {
        // showPb posts the spinner so it starts once the layout is ready; showBtn lets a
        // successful non-empty load show the floating button unless the last recorded top row is
        // 0.
        swipeRefreshLayout.setEnabled(true);
        if (showPb) {
            swipeRefreshLayout.post(() -> {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(true);
                }
            });
        }
        loading = true;
        // Replacing call means onDestroy can cancel only the latest request.
        call = App.getSecondaryService().getPermissionNotes(Integer.toString(studentID), AppConfig.bearerToken);
        call.enqueue(new Callback<JsonArray>() {

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                Logger.error("ERROR: " + "GetPermissionNote" + ", " + "error mssg: " + (t != null ? t.getMessage() : ""));
                loading = false;
                swipeRefreshLayout.setEnabled(false);
                hintView.setVisibility(View.VISIBLE);
                tryAgainButton.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(false);
            }

            @SuppressWarnings("UnusedAssignment")
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                loading = false;

                // Both logs can fire when a cached response was revalidated over the network.
                if (response.raw().cacheResponse() != null) {
                    Logger.debug("RESPONSE FROM CACHE: " + "GetPermissionNote");
                }
                if (response.raw().networkResponse() != null) {
                    Logger.debug("RESPONSE FROM SERVER: " + "GetPermissionNote");
                }

                if (response.isSuccessful()) {
                    Logger.info("GetPermissionNote success!");

                    // Cleared on any successful response, so an empty reply also empties the list.
                    permissions.clear();
                    JsonArray responseBody = response.body();
                    Gson gson = new Gson();
                    Permission permissionNote = null;

                    // A null or empty body goes to the else branch and is shown as the hint with
                    // try-again.
                    if (responseBody != null && responseBody.size() != 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        for (int i = 0; i < responseBody.size(); i++) {
                            permissionNote = gson.fromJson(responseBody.get(i), Permission.class);
                            permissions.add(permissionNote);
                        }

                        if (permissions != null) {
                            adapter.notifyDataSetChanged();
                        }
                        if (showBtn) {
                            if (floatingButton != null && firstVisiblePosition != 0) {
                                floatingButton.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        Logger.error("ERROR: " + "GetPermissionNote" + ", " + "error mssg: " + (response.errorBody() != null ? response.errorBody().toString() : ""));
                        // The list was cleared above, so the shown notes go too.
                        adapter.notifyDataSetChanged();
                        swipeRefreshLayout.setEnabled(false);
                        hintView.setVisibility(View.VISIBLE);
                        tryAgainButton.setVisibility(View.VISIBLE);
                    }

                } else {
                    Logger.error("ERROR: " + "GetPermissionNote" + ", " + "error mssg: " + (response.errorBody() != null ? response.errorBody().toString() : ""));
                    swipeRefreshLayout.setEnabled(false);
                    hintView.setVisibility(View.VISIBLE);
                    tryAgainButton.setVisibility(View.VISIBLE);
                }
                // Runs after each onResponse branch so the spinner always stops.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }
}
