/*
 * Reads the string argument view_id and uses it as the key of the record to show. A missing record
 * gives the empty-state layout. Otherwise the record's date goes on top and each question-answer
 * pair becomes one two-line row handed to CheckupIncidentArrayAdapter.
 */
package app.bridarix.com.e4e.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.bridarix.com.e4e.models.medicalCare.QuestionAnswer;
import app.bridarix.com.e4e.models.medicalCare.CheckupReport;
import app.bridarix.com.e4e.models.medicalCare.Incident;

import com.bridarix.newwinnersnursery.R;

import java.util.List;

/**
 * A checkup report or an incident ("view_id" names the argument that holds it): its date and its questions with
 * their answers, or the empty state when the record has none.
 */
public class MedicalCareCheckupIncidentDetailsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String viewId = getArguments().getString("view_id");
        Object item = getArguments().getSerializable(viewId);
        if (item == null) {
            View rootView = inflater.inflate(R.layout.fragment_medical_care_details_empty_state, container, false);
            ((TextView) rootView.findViewById(R.id.textView)).setText(R.string.empty_state_nothing_here);
            return rootView;
        }
        String date;
        List<QuestionAnswer> answers;
        // Anything that is not a CheckupReport is cast to Incident, so the argument must be one of
        // those two types.
        if (item instanceof CheckupReport) {
            date = ((CheckupReport) item).getCheckupDate();
            answers = ((CheckupReport) item).getCheckupQuestionAnswerList();
        } else {
            date = ((Incident) item).getIncidentDate();
            answers = ((Incident) item).getIncidentQuestionAnswerList();
        }
        // A record with a null answer list gets zero rows; it still shows its date rather than the
        // empty state.
        String[] rows = new String[answers == null ? 0 : answers.size()];
        // A question "Fever?" with the answer "No" becomes the row "Fever?\nNo".
        for (int i = 0; i < rows.length; i++)
            rows[i] = answers.get(i).getQuestion() + "\n" + answers.get(i).getAnswer();

        View rootView = inflater.inflate(R.layout.fragment_medical_care_checkup_incident_details, container, false);
        ((TextView) rootView.findViewById(R.id.details_date)).setText(date);
        ((ListView) rootView.findViewById(R.id.details_list)).setAdapter(new CheckupIncidentArrayAdapter(this, getContext(),
                android.R.layout.simple_list_item_1, android.R.id.text1, rows));
        return rootView;
    }
}
