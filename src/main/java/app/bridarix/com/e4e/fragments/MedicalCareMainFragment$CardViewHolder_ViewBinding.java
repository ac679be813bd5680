/*
 * Binds a card view holder's title text and list to their views in a card layout, looking each one
 * up by id and by type. Its unbind does nothing.
 */
package app.bridarix.com.e4e.fragments;

import android.view.View;
import android.widget.TextView;

import app.bridarix.com.e4e.view.MaxSizedRecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bridarix.newwinnersnursery.R;

public class MedicalCareMainFragment$CardViewHolder_ViewBinding implements Unbinder {
  public MedicalCareMainFragment$CardViewHolder_ViewBinding(MedicalCareMainFragment.CardViewHolder target,
      View source) {
    // If an id is missing, or its view has another type, the lookup fails with an error that names
    // the field.
    target.title = Utils.findRequiredViewAsType(source, R.id.card_title, "field 'title'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", MaxSizedRecyclerView.class);
  }

  @Override
  public void unbind() {}
}
