/*
 * Shows a bottom sheet of buttons built from fragment arguments: one for each other title, then a
 * cancel button. Callers configure a Builder, whose show() packs the titles and the outside-touch
 * flag into the arguments, hands over the listener and shows the fragment. Each other-button click
 * clears isCancel before dismissing, so the onDismiss callback, which every close path reaches,
 * can tell a chosen option from a cancel.
 */
package com.telnenex.onionnews.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 底部弹出的一列按钮,最下面是取消按钮
 */
public class ActionSheet extends DialogFragment {
    /**
     * Argument keys shared by Builder.show, which writes them, and onCreateDialog, which reads
     * them.
     */
    private static final String ARG_CANCEL_TITLE = "cancel_title";
    private static final String ARG_OTHER_TITLES = "other_titles";
    private static final String ARG_CANCELABLE_ONTOUCHOUTSIDE = "cancelable_ontouchoutside";

    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    /**
     * Set directly by Builder.show, not stored in the arguments.
     */
    private ActionSheetListener mListener;
    /**
     * Stays true for the cancel button, back press and outside touch; only an other-button click
     * sets it to false.
     */
    private boolean isCancel = true;

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context, fragmentManager);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        LinearLayout panel = new LinearLayout(getActivity());
        panel.setOrientation(LinearLayout.VERTICAL);
        String[] titles = args.getStringArray(ARG_OTHER_TITLES);
        // Buttons stack top to bottom in the order of the titles array, and index is the position
        // in it: with titles {A, B}, tapping B reports 1.
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            panel.addView(createButton(titles[i], new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cleared before dismiss so that onDismiss reports false for this close.
                    isCancel = false;
                    dismiss();
                    if (mListener != null) {
                        mListener.onOtherButtonClick(ActionSheet.this, index);
                    }
                }
            }));
        }
        // Added last so the cancel button sits at the bottom; it only dismisses, leaving isCancel
        // true.
        panel.addView(createButton(args.getString(ARG_CANCEL_TITLE), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }));
        BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
        dialog.setContentView(panel);
        // Outside taps close the sheet only if the Builder asked for it; the flag defaults to
        // false.
        dialog.setCanceledOnTouchOutside(args.getBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE));
        return dialog;
    }

    private Button createButton(String title, View.OnClickListener listener) {
        Button button = new Button(getActivity());
        button.setText(title);
        button.setOnClickListener(listener);
        return button;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mListener != null) {
            mListener.onDismiss(this, isCancel);
        }
    }

    public static class Builder {
        private FragmentManager mFragmentManager;
        private String mCancelButtonTitle;
        /**
         * Starts empty so a sheet with no other titles still builds, with just the cancel button.
         */
        private String[] mOtherButtonTitles = new String[0];
        private boolean mCancelableOnTouchOutside;
        private ActionSheetListener mListener;

        public Builder(Context context, FragmentManager fragmentManager) {
            mFragmentManager = fragmentManager;
        }

        public Builder setCancelButtonTitle(String title) {
            mCancelButtonTitle = title;
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            mOtherButtonTitles = titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            mCancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            mListener = listener;
            return this;
        }

        public ActionSheet show() {
            Bundle args = new Bundle();
            args.putString(ARG_CANCEL_TITLE, mCancelButtonTitle);
            args.putStringArray(ARG_OTHER_TITLES, mOtherButtonTitles);
            args.putBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE, mCancelableOnTouchOutside);
            ActionSheet actionSheet = new ActionSheet();
            actionSheet.setArguments(args);
            actionSheet.mListener = mListener;
            // A new fragment is built on each call, so calling show twice shows two sheets.
            actionSheet.show(mFragmentManager, "actionSheet");
            return actionSheet;
        }
    }
}
