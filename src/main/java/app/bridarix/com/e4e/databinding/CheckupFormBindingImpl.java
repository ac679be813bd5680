/*
 * Binds the checkup form layout. The public constructor has mapBindings gather the layout's views
 * into a 13-slot array, and the private one hands those slots to CheckupFormBindingBase in its
 * parameter order and then marks the binding dirty. No variable is bound: setCheckupRequest does
 * nothing, setVariable returns false for every id and executeBindings only clears the dirty flags,
 * so a rebind leaves the views as they are.
 */
package app.bridarix.com.e4e.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import app.bridarix.com.e4e.models.medicalCare.CheckupRequest;

import com.bridarix.newwinnersnursery.R;
import com.rengwuxian.materialedittext.MaterialEditText;

public class CheckupFormBindingImpl extends CheckupFormBindingBase {

    /**
     * Maps each layout view id to its array slot for mapBindings; slot 0 is kept for the root
     * view, so the ids fill slots 1 to 12.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long mDirtyFlags;
    private final ScrollView mboundView0;

    static {
        sViewsWithIds.put(R.id.requestComplaintEditText, 1);
        sViewsWithIds.put(R.id.sinceWhenEditText, 2);
        sViewsWithIds.put(R.id.fever_label, 3);
        sViewsWithIds.put(R.id.radio_group, 4);
        sViewsWithIds.put(R.id.rbtn_fever_yes, 5);
        sViewsWithIds.put(R.id.rbtn_fever_no, 6);
        sViewsWithIds.put(R.id.fever_container, 7);
        sViewsWithIds.put(R.id.dateRangeEditText, 8);
        sViewsWithIds.put(R.id.temperatureEditText, 9);
        sViewsWithIds.put(R.id.medicationsTextInputLayout, 10);
        sViewsWithIds.put(R.id.additional_comments, 11);
        sViewsWithIds.put(R.id.doctors_comments, 12);
    }

    public CheckupFormBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 13 is the array size: the root plus the twelve ids put in sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, null, sViewsWithIds));
    }

    private CheckupFormBindingImpl(DataBindingComponent bindingComponent, View root, Object[] objs) {
        // Slots follow sViewsWithIds, e.g. R.id.radio_group was put at 4, so objs[4] becomes
        // radioGroup; objs[6] (rbtn_fever_no) goes to feverNoButton and objs[5] (rbtn_fever_yes)
        // to feverYesButton, matching the base parameter order.
        super(bindingComponent, root, 1, (MaterialEditText) objs[11], (MaterialEditText) objs[8], (MaterialEditText) objs[12], (LinearLayout) objs[7], (TextView) objs[3], (MaterialEditText) objs[10], (RadioGroup) objs[4], (RadioButton) objs[6], (RadioButton) objs[5], (MaterialEditText) objs[1], (MaterialEditText) objs[2], (MaterialEditText) objs[9]);
        this.mDirtyFlags = -1;
        // Slot 0 is the root ScrollView; its own tag is cleared and setRootTag then tags the root
        // with this binding.
        this.mboundView0 = (ScrollView) objs[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setCheckupRequest(CheckupRequest checkupRequest) {
    }

    @Override
    protected void executeBindings() {
        // The long flag is only read and written under this lock, so hasPendingBindings never sees
        // a half-written value.
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // After invalidateAll the flags are 2, so this returns true until executeBindings
            // resets them to 0.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * The flags are written under the lock, and requestRebind() is called after the lock is released.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
