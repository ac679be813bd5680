/*
 * Reads the account's bus configuration and the two leg flags from its arguments. It enables the
 * leg switches, shows the period choices the configuration allows, then locks the form and fetches
 * the student's existing change requests. Submitting checks that a period and at least one leg are
 * chosen, sends them as one request for the current student, and leaves the screen once the server
 * accepts it. showLoading and hideLoading lock and unlock the form around each call.
 */
package app.bridarix.com.e4e.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.bridarix.com.e4e.helper.App;
import app.bridarix.com.e4e.interfaces.LoadingCallback;
import app.bridarix.com.e4e.models.bustracker.AccountBusConfiguration;
import app.bridarix.com.e4e.models.bustracker.RideChangeRequest;
import app.bridarix.com.e4e.session.AppConfig;
import app.bridarix.com.e4e.utils.AppUtils;
import app.bridarix.com.e4e.utils.ShareHelper;

import com.bridarix.newwinnersnursery.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Form for a new ride change: which legs change (pickup, dropoff) and for what period. Legs whose
 * change window is closed and periods the account does not offer are not selectable.
 */
public class RideChangeRequestFragment extends Fragment implements LoadingCallback {
    final String TAG = RideChangeRequestFragment.class.getSimpleName();

    /**
     * Receives each request the server accepts in submitRequest.
     */
    List<RideChangeRequest> requests = new ArrayList<>();

    /**
     * go_to_school stands for the pickup leg and go_home for the dropoff leg throughout.
     */
    CompoundButton go_home, go_to_school;
    RadioGroup radioGroup;
    private LinearLayout mainLayout;
    private FrameLayout loadingLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ride_change_request, container, false);
        go_home = view.findViewById(R.id.go_home);
        go_to_school = view.findViewById(R.id.go_to_school);
        radioGroup = view.findViewById(R.id.radioGroup);
        mainLayout = view.findViewById(R.id.mainLayout);
        loadingLayout = view.findViewById(R.id.loadingLayout);

        AccountBusConfiguration configuration = (AccountBusConfiguration) getArguments().getSerializable("accountBusConfiguration");
        // Legs the arguments mark as unchangeable start disabled, so they can't be checked.
        go_to_school.setEnabled(getArguments().getBoolean("canChangePickup"));
        go_home.setEnabled(getArguments().getBoolean("canChangeDropoff"));
        // configuration must be present. A period the account doesn't offer is removed from the
        // layout and so can't be chosen.
        view.findViewById(R.id.period_day).setVisibility(configuration.getPeriodDay() ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.period_tomorrow).setVisibility(configuration.getPeriodTomorrow() ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.period_week).setVisibility(configuration.getPeriodWeek() ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.period_month).setVisibility(configuration.getPeriodMonth() ? View.VISIBLE : View.GONE);

        view.findViewById(R.id.btn_submit).setOnClickListener(new RideChangeRequestClickListener(this));
        view.findViewById(R.id.btn_quit).setOnClickListener(new QuitClickListener(this));

        // Locks the form before the existing requests are fetched for the current student with the
        // saved bearer token.
        showLoading();
        App.getPrimaryService().getChangeRideRequests(String.valueOf(AppConfig.currentStudent.getId()), AppConfig.bearerToken)
                .enqueue(new RideChangeRequestCallback(this));
        return view;
    }

    @Override
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        // Disables the form's views while a call is in flight, so it can't be submitted twice.
        AppUtils.disableViews(mainLayout);
    }

    @Override
    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
        AppUtils.enableViews(mainLayout);
        // Applied again after enableViews, so a leg whose window is closed doesn't come back
        // enabled.
        go_to_school.setEnabled(getArguments().getBoolean("canChangePickup"));
        go_home.setEnabled(getArguments().getBoolean("canChangeDropoff"));
    }

    /** Sends the chosen legs and period; the server stores the request and returns it. */
    void submitRequest() {
        String period = null;
        // With no button checked the id is -1, which matches no case and leaves period null.
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.period_day: period = "day"; break;
            case R.id.period_tomorrow: period = "tomorrow"; break;
            case R.id.period_week: period = "week"; break;
            case R.id.period_month: period = "month"; break;
        }
        // Picking week with only go_home checked passes this check; no period, or neither leg
        // checked, shows the prompt and sends nothing.
        if (period == null || !(go_home.isChecked() || go_to_school.isChecked())) {
            ShareHelper.showSnackbarWithOk(getString(R.string.ride_change_choose), getActivity());
            return;
        }
        // With week and only go_home checked, the body becomes
        // {"period":"week","studentCommuteHistoryList":[{"changedPickup":false,"changedDropoff":true}]}.
        JsonObject commute = new JsonObject();
        commute.addProperty("changedPickup", go_to_school.isChecked());
        commute.addProperty("changedDropoff", go_home.isChecked());
        JsonArray history = new JsonArray();
        history.add(commute);
        JsonObject body = new JsonObject();
        body.addProperty("period", period);
        body.add("studentCommuteHistoryList", history);

        showLoading();
        // Gson maps the JSON onto RideChangeRequest by field name, so these keys must match that
        // model's fields.
        App.getPrimaryService().requestRideChange(String.valueOf(AppConfig.currentStudent.getId()), new Gson().fromJson(body, RideChangeRequest.class), AppConfig.bearerToken)
                .enqueue(new Callback<RideChangeRequest>() {
                    @Override
                    public void onResponse(Call<RideChangeRequest> call, Response<RideChangeRequest> response) {
                        // Unlocks the form whatever the result, before checking whether the
                        // fragment is still attached.
                        hideLoading();
                        // isAdded guards getString and getActivity, which need the fragment to be
                        // attached.
                        if (response.isSuccessful() && isAdded()) {
                            requests.add(response.body());
                            Toast.makeText(getContext(), getString(R.string.request_sent), Toast.LENGTH_LONG).show();
                            // Leaves the form by the back path once the request is stored.
                            getActivity().onBackPressed();
                        } else if (isAdded()) {
                            ShareHelper.showSnackbarWithOk(getString(R.string.error), getActivity());
                        }
                    }

                    @Override
                    public void onFailure(Call<RideChangeRequest> call, Throwable t) {
                        // A network or parse failure also unlocks the form and shows the generic
                        // error.
                        hideLoading();
                        if (isAdded())
                            ShareHelper.showSnackbarWithOk(getString(R.string.error), getActivity());
                    }
                });
    }
}
