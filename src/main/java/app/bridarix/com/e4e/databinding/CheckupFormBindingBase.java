package app.bridarix.com.e4e.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.bridarix.com.e4e.models.medicalCare.CheckupRequest;

import com.rengwuxian.materialedittext.MaterialEditText;

/**
 * Holds the checkup form views that callers use directly. The constructor receives every bound
 * view in a fixed order but keeps only six of them.
 */
public abstract class CheckupFormBindingBase extends ViewDataBinding {

    public final MaterialEditText dateRangeEditText;
    public final LinearLayout feverContainer;
    public final RadioGroup radioGroup;
    public final MaterialEditText requestComplaintEditText;
    public final MaterialEditText sinceWhenEditText;
    public final MaterialEditText temperatureEditText;

    /**
     * The parameter order must match the argument order in the subclass constructor: the second
     * edit text becomes the date range field, and the last three become the complaint, since-when
     * and temperature fields.
     */
    protected CheckupFormBindingBase(Object obj, View view, int localFieldCount, MaterialEditText materialEditText, MaterialEditText materialEditText2, MaterialEditText materialEditText3, LinearLayout linearLayout, TextView textView, MaterialEditText materialEditText4, RadioGroup radioGroup2, RadioButton radioButton, RadioButton radioButton2, MaterialEditText materialEditText5, MaterialEditText materialEditText6, MaterialEditText materialEditText7) {
        super(obj, view, localFieldCount);
        this.dateRangeEditText = materialEditText2;
        this.feverContainer = linearLayout;
        this.radioGroup = radioGroup2;
        this.requestComplaintEditText = materialEditText5;
        this.sinceWhenEditText = materialEditText6;
        this.temperatureEditText = materialEditText7;
    }

    public abstract void setCheckupRequest(CheckupRequest checkupRequest);
}
