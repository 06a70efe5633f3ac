/*
 * Shows a non-cancelable loading indicator with an optional message, which is passed in as a
 * fragment argument.
 */
package com.lorlavia.vkmusic.ui.dialogs;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.custom.views.JLoadingView;
import com.lorlavia.vkmusic.rules.BaseDialogFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dialog_progress_loading_full)
public class FullProgressDialog extends BaseDialogFragment {

    @ViewById(R.id.lvProgress_DPLF)
    protected JLoadingView loadingView;
    @ViewById(R.id.tvMessageLoading_DPLF)
    protected TextView messageView;
    @FragmentArg
    protected String mMessage;

    @AfterViews
    protected void initMessage() {
        // The back key and outside touches cannot close the dialog, so whoever shows it must
        // dismiss it.
        setCancelable(false);
        loadingView.setVisibility(View.VISIBLE);
        // A null or empty message leaves the layout's default text in place.
        if (!TextUtils.isEmpty(mMessage)) messageView.setText(mMessage);
    }
}
