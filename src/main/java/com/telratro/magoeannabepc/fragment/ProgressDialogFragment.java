/*
 * Shows an indeterminate progress dialog whose message travels in the fragment's arguments Bundle,
 * so the dialog only finds its text when the fragment is built through newInstance rather than the
 * bare constructor.
 */
package com.telratro.magoeannabepc.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

/**
 * Boîte de progression affichant le message donné à newInstance.
 */
public class ProgressDialogFragment extends DialogFragment {

    public static final String TAG_PROGRESS_DIALOG = "progress_dialog";
    private static final String ARG_MESSAGE = "message";

    public ProgressDialogFragment() {
    }

    /**
     * The message goes into the arguments rather than a field because the framework keeps the
     * arguments when it recreates the fragment.
     */
    public static ProgressDialogFragment newInstance(String message) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getArguments().getString(ARG_MESSAGE));
        dialog.setIndeterminate(true);
        return dialog;
    }
}
