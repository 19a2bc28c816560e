/*
 * Builds a single-choice AlertDialog whose labels come from the string array registered for the
 * data type id and whose checked row is the current item. A pick is passed by its position to the
 * handler, and the dialog then closes. The data type and the current item travel in the arguments
 * bundle, but the handler is held only in a field.
 */
package com.galvotor.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.SparseIntArray;

import com.galvotor.R;
import com.galvotor.interfaces.SortOptionsHandler;

/**
 * Lets the user pick one sort option of a data type, the current one checked.
 */
public class SortOptionsDialogFragment extends DialogFragment {
    /**
     * The labels of each data type's sort options, in the order of its SORT_OPTIONS; 1 is a
     * conference.
     */
    private static final SparseIntArray SORT_LABELS = new SparseIntArray();

    static {
        // Only data type 1 is registered; any other id gets SparseIntArray's default of 0 as the
        // label resource.
        SORT_LABELS.put(1, R.array.conference_sort_options);
    }

    /**
     * Set only by newInstance and not kept in the arguments bundle.
     */
    private SortOptionsHandler mHandler;

    public static SortOptionsDialogFragment newInstance(SortOptionsHandler handler, int dataTypeId, int currentItem) {
        SortOptionsDialogFragment fragment = new SortOptionsDialogFragment();
        Bundle args = new Bundle();
        args.putInt("data_type_id", dataTypeId);
        args.putInt("current_item", currentItem);
        fragment.setArguments(args);
        fragment.mHandler = handler;

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.sort_by)
                .setSingleChoiceItems(SORT_LABELS.get(getArguments().getInt("data_type_id")), getArguments().getInt("current_item"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the row's position, the same index used for
                                // current_item; picking the second row passes 1.
                                mHandler.handleSortSelection(which);
                                // Single-choice rows do not close an AlertDialog by themselves, so
                                // the dialog is dismissed here.
                                dismiss();
                            }
                        })
                .create();
    }
}
