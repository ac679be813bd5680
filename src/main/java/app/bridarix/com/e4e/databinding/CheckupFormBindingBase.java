/*
 * Holds the checkup form's views for data binding: the constructor receives each view the layout
 * binding found and keeps six of them as public fields for callers to read and fill, while the
 * comment fields, fever label, medications field and both fever radio buttons are accepted but not
 * stored. Subclasses must supply setCheckupRequest.
 */
package app.bridarix.com.e4e.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.bridarix.com.e4e.models.medicalCare.CheckupRequest;

import com.rengwuxian.materialedittext.MaterialEditText;

public abstract class CheckupFormBindingBase extends ViewDataBinding {

    public final MaterialEditText dateRangeEditText;
    public final LinearLayout feverContainer;
    public final RadioGroup radioGroup;
    public final MaterialEditText requestComplaintEditText;
    public final MaterialEditText sinceWhenEditText;
    public final MaterialEditText temperatureEditText;

    /**
     * Parameters are positional, so CheckupFormBindingImpl must pass its mapped views in exactly
     * this order or the fields end up holding the wrong views.
     */
    protected CheckupFormBindingBase(Object bindingComponent, View root, int localFieldCount, MaterialEditText additionalComments, MaterialEditText dateRangeEditText, MaterialEditText doctorsComments, LinearLayout feverContainer, TextView feverLabel, MaterialEditText medicationsEditText, RadioGroup radioGroup, RadioButton feverNoButton, RadioButton feverYesButton, MaterialEditText requestComplaintEditText, MaterialEditText sinceWhenEditText, MaterialEditText temperatureEditText) {
        super(bindingComponent, root, localFieldCount);
        this.dateRangeEditText = dateRangeEditText;
        this.feverContainer = feverContainer;
        this.radioGroup = radioGroup;
        this.requestComplaintEditText = requestComplaintEditText;
        this.sinceWhenEditText = sinceWhenEditText;
        this.temperatureEditText = temperatureEditText;
    }

    public abstract void setCheckupRequest(CheckupRequest checkupRequest);
}
