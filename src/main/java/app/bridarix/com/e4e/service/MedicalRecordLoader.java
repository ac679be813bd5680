/*
 * Fetches a student's medical record list and opens MedicalCareDetailsActivity with its first
 * element, or shows a retry snackbar when the call fails or returns nothing. loadMedicalRecord
 * shows the loading indicator and enqueues the request, and both callbacks hide the indicator
 * before acting. The record's createdFrom value decides which bundle is built.
 */
package app.bridarix.com.e4e.service;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.bridarix.com.e4e.MedicalCareDetailsActivity;
import app.bridarix.com.e4e.helper.App;
import app.bridarix.com.e4e.interfaces.LoadingCallback;
import app.bridarix.com.e4e.models.medicalCare.MedicalRecord;
import app.bridarix.com.e4e.models.medicalCare.MedicalRecordObject;
import app.bridarix.com.e4e.session.AppConfig;
import app.bridarix.com.e4e.utils.ShareHelper;

import com.bridarix.newwinnersnursery.R;

import logging.util.Logger;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lazily created singleton, so every caller shares one instance and therefore one loadedRecord.
 */
public class MedicalRecordLoader {

    private static MedicalRecordLoader instance;

    private String logTag;

    /**
     * Holds the record from the last successful, non-empty response. It is null until then, is
     * overwritten by each later success and is never cleared on failure.
     */
    private MedicalRecordObject loadedRecord;

    private MedicalRecordLoader(){
        logTag = MedicalRecordLoader.class.getSimpleName();
        loadedRecord = null;
    }

    public static MedicalRecordLoader getInstance(){

        if (instance == null) instance = new MedicalRecordLoader();

        return instance;
    }

    public void loadMedicalRecord(int studentId, int detailsId, AppCompatActivity activity, LoadingCallback loadingCallback,
                                  boolean fromMedicalCareMoreFragment, Bundle extras){

        // Retry action for the error snackbar. It calls this method again with the same arguments,
        // so a retry shows the loading indicator again and sends a fresh request.
        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMedicalRecord(studentId, detailsId, activity, loadingCallback, fromMedicalCareMoreFragment, extras);
            }
        };


        loadingCallback.showLoading();

        // Only studentId reaches the server; detailsId is used only in the web-path bundle.
        App.getSecondaryService().getMedicalRecord(AppConfig.bearerToken, studentId).enqueue(new Callback<List<MedicalRecordObject>>() {
            @Override
            public void onResponse(Call<List<MedicalRecordObject>> call, Response<List<MedicalRecordObject>> response) {

                // Both can be present when a cached entry is revalidated, so one response may log
                // both lines.
                if (response.raw().cacheResponse() != null)
                    Logger.debug("RESPONSE FROM CACHE: getMedicalRecord");

                if (response.raw().networkResponse() != null)
                    Logger.debug("RESPONSE FROM SERVER: getMedicalRecord");

                // An empty list counts as a failure and leads to the retry snackbar, because the
                // code below always reads element 0.
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {

                    loadingCallback.hideLoading();

                    loadedRecord = response.body().get(0);

                    MedicalRecord medicalRecord = response.body().get(0).getMedicalRecord();
                    // The check is exact and case-sensitive: createdFrom "mob" takes this branch,
                    // while null or any other value, such as "MOB", takes the web branch.
                    if (medicalRecord.getCreatedFrom() != null && medicalRecord.getCreatedFrom().equals("mob")){
                        Bundle bundle = new Bundle();
                        bundle.putInt("view_id", 7);
                        bundle.putSerializable("medical_record_object", loadedRecord);
                        bundle.putBoolean("created_by_mob", true);
                        bundle.putBoolean("created_by_web", false);
                        bundle.putBoolean("fromMedicalCareMoreFragment", fromMedicalCareMoreFragment);
                        // If extras lacks medication_more, the Bundle lookup yields null and that
                        // null is stored under the same key.
                        if (extras != null) bundle.putParcelableArrayList("medication_more",
                                extras.getParcelableArrayList("medication_more"));
                        Intent intent = new Intent(activity, MedicalCareDetailsActivity.class);

                        activity.startActivity(intent.putExtras(bundle));
                    }else{
                        Bundle bundle = new Bundle();
                        bundle.putInt("view_id", 7);

                        // Before serializing, the wrapper's question-answer lists are copied onto
                        // the nested checkup and incident, which changes loadedRecord in place;
                        // sections that are absent are skipped.
                        if (loadedRecord.getMedicalRecord().getCheckup() != null)
                            loadedRecord.getMedicalRecord().getCheckup().setCheckupQuestionAnswerList(loadedRecord.getCheckupQuestionAnswerList());

                        if (loadedRecord.getMedicalRecord().getIncident() != null)
                            loadedRecord.getMedicalRecord().getIncident().setIncidentQuestionAnswerList(loadedRecord.getIncidentQuestionAnswerList());

                        bundle.putSerializable("medical_record_object", loadedRecord);
                        bundle.putBoolean("created_by_web", true);
                        bundle.putBoolean("created_by_mob", false);
                        bundle.putBoolean("fromMedicalCareMoreFragment", fromMedicalCareMoreFragment);
                        bundle.putInt("medical_record_details_id", detailsId);

                        Intent intent = new Intent(activity, MedicalCareDetailsActivity.class);

                        activity.startActivity(intent.putExtras(bundle));
                    }


                } else {
                    // Covers a non-2xx status, a null body and an empty list alike.
                    loadingCallback.hideLoading();

                    Logger.debug(response.toString());

                    ShareHelper.showSnackbarWithAction(
                            activity.getString(R.string.error_network),
                            activity,
                            activity.getString(R.string.retry),
                            onClickListener
                    );

                }
            }

            @Override
            public void onFailure(Call<List<MedicalRecordObject>> call, Throwable t) {

                // A throwable without a message is not logged, but the indicator is still hidden
                // and the retry snackbar is still shown.
                if (t != null && t.getMessage() != null)
                    Logger.error(logTag, t.getMessage());

                loadingCallback.hideLoading();

                ShareHelper.showSnackbarWithAction(
                        activity.getString(R.string.error_network),
                        activity,
                        activity.getString(R.string.retry),
                        onClickListener
                );

            }
        });
    }

}
