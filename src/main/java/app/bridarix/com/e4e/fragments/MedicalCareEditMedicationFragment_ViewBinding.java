/*
 * Connects the fragment's view fields to views in its inflated layout and releases them again. The
 * constructor looks up each id in the given root view and assigns the result straight into the
 * fragment's package-private fields. unbind() later sets the same thirteen fields back to null.
 */
package app.bridarix.com.e4e.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bridarix.newwinnersnursery.R;
import com.nex3z.togglebuttongroup.MultiSelectToggleGroup;
import com.nex3z.togglebuttongroup.button.CircularToggle;
import com.rengwuxian.materialedittext.MaterialAutoCompleteTextView;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.MaterialMultiAutoCompleteTextView;

public class MedicalCareEditMedicationFragment_ViewBinding implements Unbinder {
  private MedicalCareEditMedicationFragment target;

  /**
   * Runs from ButterKnife.bind in onCreateView, before the fragment touches any of these fields.
   */
  public MedicalCareEditMedicationFragment_ViewBinding(MedicalCareEditMedicationFragment target,
      View view) {
    this.target = target;

    // findRequiredViewAsType fails when an id is missing or has another view type, naming the
    // field in its message, so a layout change surfaces at bind time.
    target.medicine_name = Utils.findRequiredViewAsType(view, R.id.medication_name, "field 'medicine_name'", MaterialAutoCompleteTextView.class);
    target.dosage = Utils.findRequiredViewAsType(view, R.id.dosage, "field 'dosage'", MaterialEditText.class);
    target.dateRange = Utils.findRequiredViewAsType(view, R.id.dateRange, "field 'dateRange'", MaterialEditText.class);
    target.week_days_error = Utils.findRequiredViewAsType(view, R.id.week_days_error, "field 'week_days_error'", TextView.class);
    target.week_days = Utils.findRequiredViewAsType(view, R.id.week_days, "field 'week_days'", MultiSelectToggleGroup.class);
    // The day toggles use the same ids that week_days.check and getCheckedIds use, so each toggle
    // and its checked state share one id.
    target.toggle_sunday = Utils.findRequiredViewAsType(view, R.id.sun, "field 'toggle_sunday'", CircularToggle.class);
    target.toggle_monday = Utils.findRequiredViewAsType(view, R.id.mon, "field 'toggle_monday'", CircularToggle.class);
    target.toggle_tuesday = Utils.findRequiredViewAsType(view, R.id.tues, "field 'toggle_tuesday'", CircularToggle.class);
    target.toggle_wednesday = Utils.findRequiredViewAsType(view, R.id.wed, "field 'toggle_wednesday'", CircularToggle.class);
    target.toggle_thursday = Utils.findRequiredViewAsType(view, R.id.thurs, "field 'toggle_thursday'", CircularToggle.class);
    target.instructionsAutoComplete = Utils.findRequiredViewAsType(view, R.id.instructions, "field 'instructionsAutoComplete'", MaterialMultiAutoCompleteTextView.class);
    target.timesAutoComplete = Utils.findRequiredViewAsType(view, R.id.times, "field 'timesAutoComplete'", MaterialMultiAutoCompleteTextView.class);
    target.btn_read_health_policy = Utils.findRequiredViewAsType(view, R.id.btn_health_policy, "field 'btn_read_health_policy'", com.gc.materialdesign.views.ButtonFlat.class);
  }

  @Override
  public void unbind() {
    MedicalCareEditMedicationFragment target = this.target;
    // A second unbind call throws, because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first means this binding no longer holds the fragment.
    this.target = null;

    target.medicine_name = null;
    target.dosage = null;
    target.dateRange = null;
    target.week_days_error = null;
    target.week_days = null;
    target.toggle_sunday = null;
    target.toggle_monday = null;
    target.toggle_tuesday = null;
    target.toggle_wednesday = null;
    target.toggle_thursday = null;
    target.instructionsAutoComplete = null;
    target.timesAutoComplete = null;
    target.btn_read_health_policy = null;
  }
}
