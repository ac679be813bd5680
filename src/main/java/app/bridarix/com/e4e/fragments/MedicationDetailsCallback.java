/*
 * Gathers the suggestion data that the medication edit screen needs, then launches that screen for
 * the fragment's current medication. Each nested callback starts the next request only after a
 * successful response and stores that call on the fragment. It clears and refills one of the
 * fragment's three suggestion lists, and all three are passed on as extras. A network failure at
 * any step logs the message and hides loading, and it shows a network error snackbar with an OK
 * button only if the fragment is still attached.
 */
package app.bridarix.com.e4e.fragments;

import android.content.Intent;
import android.os.Bundle;

import app.bridarix.com.e4e.MedicalCareEditActivity;
import app.bridarix.com.e4e.helper.App;
import app.bridarix.com.e4e.models.medicalCare.DosageType;
import app.bridarix.com.e4e.models.medicalCare.Instruction;
import app.bridarix.com.e4e.models.medicalCare.Medicine;
import app.bridarix.com.e4e.session.AppConfig;
import app.bridarix.com.e4e.utils.ShareHelper;

import com.bridarix.newwinnersnursery.R;

import logging.util.Logger;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads medicines, then instructions, then dosage types, one call after another. It opens the
 * medication edit screen only when all three succeed. An unsuccessful status at any step ends the
 * chain without a message, hiding the loading overlay.
 */
class MedicationDetailsCallback implements Callback<List<Medicine>> {

    /**
     * Supplies the suggestion lists, the medication being edited, the log tag, the host activity
     * and the loading overlay.
     */
    final MedicalCareMedicationDetailsFragment fragment;

    MedicationDetailsCallback(MedicalCareMedicationDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call<List<Medicine>> call, Throwable t) {
        if (t != null && t.getMessage() != null)
            Logger.error(fragment.tag, t.getMessage());

        fragment.hideLoading();
        // getString needs the fragment to be attached, so a failure that arrives after it has left
        // its activity only logs and hides loading.
        if (fragment.isAdded())
            ShareHelper.showSnackbarWithOk(fragment.getString(R.string.error_network), fragment.activity);
    }

    @Override
    public void onResponse(Call<List<Medicine>> call, Response<List<Medicine>> response) {
        if (response.isSuccessful()) {
            List<Medicine> list = response.body();
            // Replaces what an earlier edit left; a null body would make addAll throw.
            fragment.medicineSuggestions.clear();
            fragment.medicineSuggestions.addAll(list);

            // instructions call
            fragment.instructionsCall = App.getPrimaryService().getInstructions(AppConfig.bearerToken);
            fragment.instructionsCall.enqueue(new Callback<List<Instruction>>() {
                @Override
                public void onFailure(Call<List<Instruction>> call, Throwable t) {
                    if (t != null && t.getMessage() != null)
                        Logger.error(fragment.tag, t.getMessage());

                    fragment.hideLoading();

                    if (fragment.isAdded())
                        ShareHelper.showSnackbarWithOk(fragment.getString(R.string.error_network), fragment.activity);
                }

                @Override
                public void onResponse(Call<List<Instruction>> call, Response<List<Instruction>> response) {
                    if (response.isSuccessful()) {
                        List<Instruction> instructions = response.body();
                        // Clearing first means a second edit starts from fresh server data rather
                        // than adding to the first edit's list.
                        fragment.instructionSuggestions.clear();
                        fragment.instructionSuggestions.addAll(instructions);

                        // dosage types call
                        fragment.dosageTypesCall = App.getPrimaryService().getDosageTypes(AppConfig.bearerToken);
                        fragment.dosageTypesCall.enqueue(new Callback<List<DosageType>>() {
                            @Override
                            public void onFailure(Call<List<DosageType>> call, Throwable t) {
                                if (t != null && t.getMessage() != null)
                                    Logger.error(fragment.tag, t.getMessage());

                                fragment.hideLoading();

                                if (fragment.isAdded())
                                    ShareHelper.showSnackbarWithOk(fragment.getString(R.string.error_network), fragment.activity);
                            }

                            @Override
                            public void onResponse(Call<List<DosageType>> call, Response<List<DosageType>> response) {
                                if (response.isSuccessful()) {
                                    List<DosageType> dosageTypes = response.body();
                                    fragment.dosageTypeSuggestions.clear();
                                    fragment.dosageTypeSuggestions.addAll(dosageTypes);

                                    Bundle bundle = new Bundle();

                                    // The edit screen receives a fixed view_id of 5, the
                                    // medication as a Serializable and the three lists under the
                                    // keys medicines, instructions and dosage_types.
                                    bundle.putInt("view_id", 5);

                                    bundle.putSerializable("medication", fragment.medication);

                                    bundle.putString("view_title", fragment.getString(R.string.edit_medication));

                                    // putParcelableArrayList takes an ArrayList of Parcelable
                                    // items, so the three suggestion fields must be ArrayLists of
                                    // Parcelable types.
                                    bundle.putParcelableArrayList("medicines", fragment.medicineSuggestions);
                                    bundle.putParcelableArrayList("instructions", fragment.instructionSuggestions);
                                    bundle.putParcelableArrayList("dosage_types", fragment.dosageTypeSuggestions);

                                    Intent medicationEditIntent = new Intent(fragment.activity, MedicalCareEditActivity.class);
                                    medicationEditIntent.putExtras(bundle);

                                    // Request code 1 identifies this launch when its result comes
                                    // back to the fragment's onActivityResult.
                                    fragment.startActivityForResult(medicationEditIntent, 1);

                                    // Loading is hidden only after the launch, so the overlay
                                    // covers the whole chain of three requests.
                                    fragment.hideLoading();
                                } else {
                                    // An unsuccessful status at this last step leaves the three
                                    // lists filled but opens nothing.
                                    fragment.hideLoading();
                                }
                            }
                        });
                    } else {
                        fragment.hideLoading();
                    }
                }
            });
        } else {
            fragment.hideLoading();
        }
    }
}
