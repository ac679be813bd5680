/*
 * Resolves data-binding classes for the checkup layout by looking the layout id up in a small
 * table, checking the root view's tag, and building a CheckupFormBindingImpl on that view.
 * getLayoutId does the reverse lookup, from tag to layout id. Unmatched layout ids give null, and
 * unmatched tags in getLayoutId give 0.
 */
package app.bridarix.com.e4e;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.baseAdapters.DataBinderMapperImpl;

import app.bridarix.com.e4e.databinding.CheckupFormBindingImpl;

import com.bridarix.newwinnersnursery.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps one layout to its binding class and returns null for all others. Other layouts are handled
 * by the DataBinderMapperImpl returned from collectDependencies.
 */
public class MedicalRequestDataBinderMapper extends DataBinderMapper {
	/**
	 * Maps the layout resource id to a local case number; SparseIntArray.get returns 0 for absent
	 * keys, so a result above 0 means the layout is known.
	 */
	private static final SparseIntArray layoutIds = new SparseIntArray(1);
	
	static {
		layoutIds.put(R.layout.fragment_medical_request_checkup, 1);
	}

	@Override
	public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
		int localizedLayoutId = layoutIds.get(layoutId);
		if(localizedLayoutId > 0) {
			final Object tag = view.getTag();
			if(tag == null) {
				throw new RuntimeException("view must have a tag");
			}
			switch(localizedLayoutId) {
				case  1: {
					// The tag must be exactly the layout's "_0" tag; a tagged view with any other
					// tag throws instead of returning null.
					if("layout/fragment_medical_request_checkup_0".equals(tag)) {
						return new CheckupFormBindingImpl(bindingComponent, view);
					}
					throw new IllegalArgumentException("The tag for fragment_medical_request_checkup is invalid. Received: " + tag);
				}
			}
		}
		return null;
	}

	@Override
	public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
		if(views == null || views.length == 0) {
			return null;
		}
		// The multi-view form checks the first view's tag but has no cases, so a known layout
		// passes the tag check and still returns null.
		int localizedLayoutId = layoutIds.get(layoutId);
		if(localizedLayoutId > 0) {
			final Object tag = views[0].getTag();
			if(tag == null) {
				throw new RuntimeException("view must have a tag");
			}
			switch(localizedLayoutId) {
			}
		}
		return null;
	}

	@Override
	public List<DataBinderMapper> collectDependencies() {
		ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
		result.add(new DataBinderMapperImpl());
		return result;
	}

	@Override
	public String convertBrIdToString(int localId) {
		return null;
	}

	@Override
	public int getLayoutId(String tag) {
		return "layout/fragment_medical_request_checkup_0".equals(tag) ? R.layout.fragment_medical_request_checkup : 0;
	}
}
