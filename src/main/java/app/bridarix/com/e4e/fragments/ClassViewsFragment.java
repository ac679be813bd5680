/*
 * Shows the cameras available for the current student as a list. It loads them over the network
 * when the view is created and again on each retry press. loadClassViews enqueues the request with
 * a ClassViewsCallback, which sets this fragment's package-private view fields and classViews and
 * calls back into parseClassViews and setupListView. The loading, error, retry and no-results
 * views are switched between those two classes to show the screen's state. onDestroyView clears
 * the fields and cancels any pending request.
 */
package app.bridarix.com.e4e.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import app.bridarix.com.e4e.adapters.ClassViewAdapter;
import app.bridarix.com.e4e.helper.App;
import app.bridarix.com.e4e.models.ClassView;
import app.bridarix.com.e4e.session.AppConfig;
import app.bridarix.com.e4e.utils.AppUtils;
import app.bridarix.com.e4e.utils.CommonUtils;
import app.bridarix.com.e4e.utils.ShareHelper;

import com.bridarix.newwinnersnursery.R;

import logging.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class ClassViewsFragment extends ListFragment implements View.OnClickListener{

    private ClassViewAdapter listAdapter;
    ProgressBar progressBar;
    Button retryButton;
    /**
     * Package-private so ClassViewsCallback can show and hide them.
     */
    TextView errorText,loadingText, noResultsText;
    private View rootView;
    private String cameraUrl;

    /**
     * Set by ClassViewsCallback from parseClassViews and given to the adapter; it is null after
     * onDestroyView.
     */
    List<ClassView> classViews = new ArrayList<>();

    /**
     * Kept so onDestroyView can cancel a request that is still running; each load replaces it.
     */
    private Call<com.google.gson.JsonArray> classViewsCall;

    private void loadClassViews() {
        // The query carries the student id and the value from AppUtils.getMacAddress, so for
        // student 12 it contains ?id=12&macAddress= followed by that value.
        // AppConfig.currentStudent must be set before this runs.
        String classViewsUrl = AppConfig.cameraUrl + "?id=" + Integer.toString(AppConfig.currentStudent.getId()) + "&macAddress=" + AppUtils.getMacAddress(getActivity());

        classViewsCall = App.getSecondaryService().getClassViews(classViewsUrl, AppConfig.bearerToken);
        classViewsCall.enqueue(new ClassViewsCallback(this));
    }

    public void setupListView() {

        if (classViews != null) {
            listAdapter = new ClassViewAdapter(getActivity(), classViews);
            Logger.debug("count", new StringBuilder("initListView: ").append(listAdapter.getCount()).toString());
            // A ListFragment with its own layout needs a ListView with id android.R.id.list in
            // fragment_class_view_main for this adapter to show.
            setListAdapter(listAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the retry button has this listener, so any click here reloads. The loading views
        // come back and the retry button stays hidden until this request ends.
        errorText.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.VISIBLE);
        loadClassViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.fragment_class_view_main, container, false);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        retryButton = (Button) rootView.findViewById(R.id.btnRetryloading);
        loadingText = (TextView) rootView.findViewById(R.id.tvLoading);
        errorText = (TextView) rootView.findViewById(R.id.tvErrorLoading);
        retryButton.setOnClickListener(this);
        noResultsText = (TextView) rootView.findViewById(R.id.tvNoResults);

        // The request starts while the view is built, so it runs again each time the view is
        // recreated.
        loadClassViews();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        ShareHelper.dismissSnackbar();

        if (listAdapter != null)
            listAdapter = null;
        if (classViews != null)
            classViews = null;
        if (progressBar != null)
            progressBar = null;
        if (retryButton != null)
            retryButton = null;
        if (errorText != null)
            errorText = null;
        if (loadingText != null)
            loadingText = null;
        if (noResultsText != null)
            noResultsText = null;
        if (rootView != null)
            rootView = null;
        if (cameraUrl != null)
            cameraUrl = null;

        // Cancelling makes Retrofit report the call to ClassViewsCallback.onFailure, whose null
        // checks keep it away from the fields cleared above.
        if (classViewsCall != null) {
            classViewsCall.cancel();
            classViewsCall = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Turns the JSON array text into one ClassView per element, in array order. Each element needs
     * name, ip, username, password, enabled and channel. A missing one throws JSONException, which
     * ends the loop and returns the cameras parsed so far.
     */
    List<ClassView> parseClassViews(String JsonResponse) {

        JSONArray jArray;
        JSONObject obj;
        ClassView classView = null;
        List<ClassView> parsedClassViewsList = null;

        try {

            parsedClassViewsList = new ArrayList<>();


            jArray = new JSONArray(JsonResponse);

            for (int i = 0; i < jArray.length(); i++) {
                obj = jArray.getJSONObject(i);
                String name = obj.getString("name");
                String ip = obj.getString("ip");
                String userName = obj.getString("username");
                String password = obj.getString("password");
                String enabled = obj.getString("enabled");
                int channel = obj.getInt("channel");
                JSONObject cameraTypeObj = null;
                // A missing cameraType, or one that is not an object, throws inside this block and
                // is caught, so only this camera goes without a type.
                try {
                    if (!CommonUtils.isEmpty(obj.getString("cameraType"))) {
                        cameraTypeObj = obj.getJSONObject("cameraType");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String cURLFormat = null;
                // -1 marks a camera with no camera type.
                int cameraTypeId = -1;

                if (cameraTypeObj != null) {
                    cURLFormat = cameraTypeObj.getString("urlFormat");
                    cameraTypeId = cameraTypeObj.getInt("id");
                }

                classView = new ClassView(name, userName, password, enabled, ip, cURLFormat, cameraTypeId);
                classView.setChannel(channel);
                // cameras without a camera type have no url format to fill in
                if (cURLFormat != null) {
                    // Fills the template with this camera's values. For example, the format
                    // ^CAMERA_IP^/^CHANNEL^ with ip cam1 and channel 2 becomes cam1/2. The channel
                    // is set first because the values are read back through the getters.
                    classView.setcURLFormat(cURLFormat.replace("^CAMERA_IP^", classView.getcIP())
                        .replace("^USERNAME^", classView.getcUserName())
                        .replace("^PASSWORD^", classView.getcPassword())
                        .replace("^CHANNEL^", String.valueOf(classView.getChannel())));
                }
                // the filled url holds the camera password, so only the ip is logged
                Logger.debug("Classview", "parseClassViewJSON: " + classView.getcIP());
                parsedClassViewsList.add(classView);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parsedClassViewsList;
    }
}
