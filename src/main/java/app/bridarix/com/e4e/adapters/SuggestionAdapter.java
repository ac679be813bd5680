/*
 * Feeds an autocomplete field from a list of suggestions, matching by prefix. It keeps two private
 * copies: allSuggestions, the full set, and displayedSuggestions, the current matches. getCount,
 * getItem and getView read only the matches, so the list handed to ArrayAdapter itself is not what
 * is shown. The filter computes matches from the full set, publishResults rewrites the displayed
 * copy, and replaceSuggestions resets both copies.
 */
package app.bridarix.com.e4e.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import app.bridarix.com.e4e.interfaces.AutoCompleteSuggestion;

import java.util.ArrayList;

public class SuggestionAdapter extends ArrayAdapter {

    private final Context context;
    private final int layoutResId;
    private final ArrayList<AutoCompleteSuggestion> allSuggestions;
    private final ArrayList<AutoCompleteSuggestion> displayedSuggestions;

    public SuggestionAdapter(Context context, int layoutResId, ArrayList<AutoCompleteSuggestion> suggestions) {

        super(context, layoutResId, suggestions);
        this.context = context;
        this.layoutResId = layoutResId;
        // Both are copies, so clearing them never touches the caller's list, which ArrayAdapter
        // keeps.
        this.displayedSuggestions = new ArrayList<>(suggestions);
        this.allSuggestions = new ArrayList<>(suggestions);
    }

    public int getCount() {
        return displayedSuggestions.size();
    }

    public Filter getFilter() {

        return new Filter() {

            // When a suggestion is picked, its value is what goes into the text field.
            public CharSequence convertResultToString(Object resultValue) {
                return ((AutoCompleteSuggestion) resultValue).getValue();
            }

            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults filterResults = new FilterResults();
                ArrayList<AutoCompleteSuggestion> temp;

                // A null constraint returns results with null values and a count of 0.
                if (constraint != null) {
                    temp = new ArrayList<>();
                    for (AutoCompleteSuggestion suggestion : allSuggestions) {
                        // Matches by prefix, ignoring case: typing "ma" keeps "Math" and "MAPS"
                        // but not "Grammar".
                        if (suggestion.getValue().toLowerCase().startsWith(constraint.toString().toLowerCase()))
                            temp.add(suggestion);
                    }
                    filterResults.values = temp;
                    filterResults.count = temp.size();
                }

                return filterResults;
            }

            // Matches replace the displayed list and notify the view. A null constraint restores
            // the full list and invalidates. A non-null constraint with no matches leaves the
            // displayed list empty without notifying.
            protected void publishResults(CharSequence constraint, FilterResults results) {
                displayedSuggestions.clear();

                if (results != null && results.count > 0) {
                    ArrayList<?> objects = (ArrayList<?>) results.values;
                    for (Object object : objects)
                        if (object instanceof AutoCompleteSuggestion)
                            displayedSuggestions.add((AutoCompleteSuggestion) object);

                    notifyDataSetChanged();

                } else if (constraint == null) {
                    displayedSuggestions.addAll(allSuggestions);
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    @Override
    public Object getItem(int position) {
        return displayedSuggestions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever filtering changes the list.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        try {
            // The context must be an Activity and the layout's root a TextView. Any exception is
            // printed, and the view is returned as it stands.
            if (convertView == null)
                convertView = ((Activity) this.context).getLayoutInflater().inflate(this.layoutResId, parent, false);

            AutoCompleteSuggestion suggestion = displayedSuggestions.get(position);
            TextView textView = (TextView) convertView;
            textView.setText(suggestion.getValue());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Does not notify the views; the change shows after the next filter pass or an explicit
     * notify.
     */
    public void replaceSuggestions(ArrayList<AutoCompleteSuggestion> suggestions) {

        if (displayedSuggestions != null) {
            displayedSuggestions.clear();
            displayedSuggestions.addAll(suggestions);
        }

        if (allSuggestions != null) {
            allSuggestions.clear();
            allSuggestions.addAll(suggestions);
        }
    }
}
