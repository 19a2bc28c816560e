/*
 * Holds the lead editor layout and serves as the view side of LeadEditorActivity. submit and
 * lookup read the fields and hand them to the activity's tasks. The activity calls the hide and
 * show methods to switch from the email lookup section to the form for typing a lead in. Some of
 * the toggled buttons belong to the activity's layout and not the fragment's.
 */
package com.galvotor.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvotor.R;
import com.galvotor.activities.LeadEditorActivity;
import com.galvotor.api.forms.UserForm;

/**
 * Adds a lead by email first; the form for typing one in shows once that is given up.
 */
public class LeadEditorFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lead_editor, container, false);
    }

    public void submit() {
        UserForm form = new UserForm();
        form.firstName = text(R.id.lead_first_name);
        form.lastName = text(R.id.lead_last_name);
        form.email = text(R.id.lead_email);
        form.company = text(R.id.lead_company);

        ((LeadEditorActivity) getActivity()).executeLeadEditorTask(form);
    }

    public void lookup() {
        ((LeadEditorActivity) getActivity()).executeLookupTask(text(R.id.lead_lookup_email));
    }

    public void hideAddByEmailSection() {
        getView().findViewById(R.id.add_by_email_section).setVisibility(View.GONE);
        // The lookup button sits in the activity's layout, so it is found through getActivity
        // rather than getView.
        getActivity().findViewById(R.id.lookup_by_email_button).setVisibility(View.GONE);
    }

    public void showLeadEditorForm() {
        getView().findViewById(R.id.lead_editor_form).setVisibility(View.VISIBLE);
        // The submit button also lives in the activity's layout, so it is shown there along with
        // the fragment's form.
        getActivity().findViewById(R.id.lead_add_submit_button).setVisibility(View.VISIBLE);
    }

    /**
     * Trims each field, so a field of only spaces comes back as an empty string; this needs the
     * fragment's view to exist already.
     */
    private String text(int id) {
        return ((TextView) getView().findViewById(id)).getText().toString().trim();
    }
}
