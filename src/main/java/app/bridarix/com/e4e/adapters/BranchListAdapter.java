/*
 * Lists a branch's AboutUs sections in a RecyclerView, inflating about_us_item per row and filling
 * its title and body from the section at that position. The list is held by reference, so changes
 * to it appear only after the owner notifies the adapter.
 */
package app.bridarix.com.e4e.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.bridarix.com.e4e.NewAboutUs.AboutUs;

import com.bridarix.newwinnersnursery.R;

import java.util.List;

/**
 * One row per about-us section of a branch: its title and body.
 */
public class BranchListAdapter extends RecyclerView.Adapter<BranchListAdapter.SectionHolder> {
    private final Activity activity;
    private final List<AboutUs> sections;

    public BranchListAdapter(Activity activity, List<AboutUs> sections) {
        this.activity = activity;
        this.sections = sections;
    }

    @Override
    public SectionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because the RecyclerView attaches rows itself.
        return new SectionHolder(LayoutInflater.from(activity).inflate(R.layout.about_us_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SectionHolder holder, int position) {
        // position indexes sections directly, which is valid because getItemCount returns the
        // list's size.
        holder.title.setText(sections.get(position).getTitle());
        holder.body.setText(sections.get(position).getBody());
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    /**
     * Looks up the two TextViews once per row view, so binding does not repeat findViewById.
     */
    static class SectionHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView body;

        SectionHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            body = itemView.findViewById(R.id.body);
        }
    }
}
