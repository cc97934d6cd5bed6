/*
 * Shows a full-screen, untitled permission prompt with a start button and a disagree button. Each
 * button dismisses the fragment and then reports the choice to the listener. The dialog cannot be
 * closed by touching outside, and the back key is consumed. A button is therefore the only normal
 * way out. The listener is held only in a field and is not saved in the arguments bundle.
 */
package com.quavivik.dict.ui.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.quavivik.dict.R;

@SuppressLint("ValidFragment")
public class PermissionRequestDialogFragment extends DialogFragment {

    /**
     * Set only by newInstance. It is null after the framework recreates the fragment, and the
     * click handlers check for that.
     */
    private PermissionRequestListener listener;

    /**
     * Used by the framework when it recreates the fragment. The listener is then null.
     */
    public PermissionRequestDialogFragment() {
    }

    /**
     * The listener arrives through this constructor and lives only in the field, so new instances
     * have to come from newInstance.
     */
    @SuppressLint("ValidFragment")
    private PermissionRequestDialogFragment(PermissionRequestListener listener) {
        this.listener = listener;
    }

    public static PermissionRequestDialogFragment newInstance(PermissionRequestListener listener) {
        return new PermissionRequestDialogFragment(listener);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must be called before the fragment's dialog is created, which is why it is in
        // onCreate and not onCreateView.
        setStyle(STYLE_NO_TITLE, R.style.DialogFragment_FullScreen);
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        View rootView = inflater.inflate(R.layout.layout_dialog_fragment_permission_request, container);
        TextView startPermissionRequest = rootView.findViewById(R.id.tv_start_permission_request_dialog);
        TextView disagree = rootView.findViewById(R.id.tv_disagree_permission_request_dialog);

        // dismiss() runs before the listener is notified; a null listener is skipped.
        startPermissionRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionRequestDialogFragment.this.dismiss();
                if (null != listener) {
                    listener.onStartRequest();
                }
            }
        });

        // Same order as the start button: dismiss() first, then onDisagree if a listener exists.
        disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionRequestDialogFragment.this.dismiss();
                if (null != listener) {
                    listener.onDisagree();
                }
            }
        });

        // getDialog can return null when the fragment is not showing a dialog, so the window
        // settings are applied only when one exists.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setCancelable(false);
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true consumes the back key, so it can never close the prompt.
                    // Every other key returns false and is handled as usual.
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
        }


        return rootView;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The override only delegates. No listener callback fires here, so closing the prompt some
        // other way reports neither choice.
        super.onDismiss(dialog);
    }

    /**
     * Each button click reaches exactly one of these methods, and only when a listener was
     * supplied.
     */
    public interface PermissionRequestListener {
        void onStartRequest();

        void onDisagree();
    }
}
