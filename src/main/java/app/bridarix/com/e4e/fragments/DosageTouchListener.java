/*
 * On a touch-down, builds and shows a dialog with two wheel pickers: dosage counts from 1 to 30,
 * and the names from the fragment's dosage types. Both wheels start at the fragment's current
 * choices. Pressing done writes the chosen count and the matching DosageType back to the fragment
 * and its medication, refreshes the dosage text and closes the dialog.
 */
package app.bridarix.com.e4e.fragments;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;

import app.bridarix.com.e4e.models.medicalCare.DosageType;

import com.aigestudio.wheelpicker.WheelPicker;
import com.bridarix.newwinnersnursery.R;
import com.gc.materialdesign.views.ButtonFlat;

import java.util.ArrayList;
import java.util.List;

class DosageTouchListener implements View.OnTouchListener {
    final MedicalCareEditMedicationFragment fragment;

    DosageTouchListener(MedicalCareEditMedicationFragment medicalCareEditMedicationFragment) {
        fragment = medicalCareEditMedicationFragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A new dialog and new wheel data are built on each ACTION_DOWN.
            final Dialog dialog = new Dialog(fragment.getContext());
            dialog.setContentView(R.layout.dialog_dosage_picker);
            final List<String> dosageNumbers = new ArrayList<>();
            // The loop runs i from 1 to 30, so each count sits at index count minus one. For
            // example "5" is at index 4.
            for (int i = 1; i < 31; i++) {
                dosageNumbers.add(String.valueOf(i));
            }
            final WheelPicker leftWheel = (WheelPicker) dialog.findViewById(R.id.main_wheel_left);
            leftWheel.setData(dosageNumbers);
            final List<String> dosageTypeNames = new ArrayList<>();
            for (DosageType dosageType : fragment.dosageTypes) {
                dosageTypeNames.add(dosageType.getType());
            }
            final WheelPicker rightWheel = (WheelPicker) dialog.findViewById(R.id.main_wheel_right);
            rightWheel.setData(dosageTypeNames);
            // A dosageNumber of -1 means no count has been chosen yet. Otherwise a value of 5
            // selects position 4, matching the list above.
            if (fragment.dosageNumber != -1) {
                leftWheel.setSelectedItemPosition(fragment.dosageNumber - 1);
            }
            if (fragment.dosageTypeName != null) {
                // The right wheel is preselected by name, and the first equal name wins. If no
                // name matches, the wheel stays at its default position.
                for (int i = 0; i < dosageTypeNames.size(); i++) {
                    if (dosageTypeNames.get(i).equals(fragment.dosageTypeName)) {
                        rightWheel.setSelectedItemPosition(i);
                        break;
                    }
                }
            }
            ((ButtonFlat) dialog.findViewById(R.id.btn_done)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selected string is parsed back to an int. The same value is stored both
                    // on the fragment and on the medication.
                    fragment.dosageNumber = Integer.valueOf(dosageNumbers.get(leftWheel.getCurrentItemPosition()));
                    fragment.medication.setDosageNumber(Integer.valueOf(dosageNumbers.get(leftWheel.getCurrentItemPosition())));
                    // The DosageType is looked up by the selected name. If two types share a name,
                    // the first one in the fragment's list is used.
                    for (DosageType dosageType : fragment.dosageTypes) {
                        if (dosageType.getType().equals(dosageTypeNames.get(rightWheel.getCurrentItemPosition()))) {
                            fragment.medication.setDosageType(dosageType);
                            fragment.dosageTypeName = dosageTypeNames.get(rightWheel.getCurrentItemPosition());
                            break;
                        }
                    }
                    // The text is the count, a space, and the type name. For example, count 2 with
                    // type name "ml" shows "2 ml".
                    fragment.dosage.setText(fragment.medication.getDosageNumber() + " " + fragment.medication.getDosageType().getType());
                    dialog.dismiss();
                }
            });
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
        // Returning true for every event consumes the whole touch sequence, so the view's own
        // touch handling does not run.
        return true;
    }
}
