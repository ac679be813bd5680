/*
 * Fills the two loading-overlay fields of the medication details fragment from the root view when
 * ButterKnife binds it. A missing or wrongly typed view throws, and unbind leaves both fields set.
 */
package app.bridarix.com.e4e.fragments;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bridarix.newwinnersnursery.R;

public class MedicalCareMedicationDetailsFragment_ViewBinding implements Unbinder {
    public MedicalCareMedicationDetailsFragment_ViewBinding(MedicalCareMedicationDetailsFragment medicationDetailsFragment, View view) {
        medicationDetailsFragment.loadingFrameLayout = Utils.findRequiredViewAsType(view, R.id.container_loading, "field 'loadingFrameLayout'", FrameLayout.class);
        medicationDetailsFragment.frameLayout = Utils.findRequiredViewAsType(view, R.id.container, "field 'frameLayout'", FrameLayout.class);
    }

    @Override
    public void unbind() {}
}
