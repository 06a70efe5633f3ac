/*
 * A dialog fragment showing up to three texts and two buttons, with all text arriving as fragment
 * arguments that initContent reads once the views exist. Both buttons go through answer, which
 * closes the dialog before telling the listener.
 */
package com.lorlavia.vkmusic.ui.dialogs;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.rules.BaseDialogFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

/**
 * Asks a yes/no question. The listener hears the answer of a button; a dialog closed by back or
 * by an outside touch reports nothing.
 */
@EFragment(R.layout.dialog_confirmation)
public class ConfirmationDialog extends BaseDialogFragment {

    public interface IConfirmationListener {
        /**
         * Receives true from the yes button and false from the no button.
         */
        void choose(boolean yes);
    }

    @ViewById(R.id.tvTitle_DC)
    protected TextView titleView;
    @ViewById(R.id.tvSubTitle_DC)
    protected TextView subTitleView;
    @ViewById(R.id.tvMessage_DC)
    protected TextView messageView;
    @ViewById(R.id.btnYes_DC)
    protected TextView yesView;
    @ViewById(R.id.btnNo_DC)
    protected TextView noView;

    @FragmentArg
    protected String title;
    @FragmentArg
    protected String subTitle;
    @FragmentArg
    protected String message;
    @FragmentArg
    protected String textYes;
    @FragmentArg
    protected String textNo;

    /**
     * Set through the chained listener method, not an argument; if it is null, the buttons only
     * close the dialog.
     */
    private IConfirmationListener listener;

    public ConfirmationDialog listener(IConfirmationListener listener) {
        this.listener = listener;
        return this;
    }

    @AfterViews
    protected void initContent() {
        // An empty title, subtitle or message is hidden; empty button texts keep the layout's.
        setTextOrHide(titleView, title);
        setTextOrHide(subTitleView, subTitle);
        setTextOrHide(messageView, message);
        // For example, a null textYes keeps whatever label the layout gives btnYes_DC.
        if (!TextUtils.isEmpty(textYes)) yesView.setText(textYes);
        if (!TextUtils.isEmpty(textNo)) noView.setText(textNo);
    }

    private void setTextOrHide(TextView view, String text) {
        // A null text counts as empty for TextUtils.isEmpty, so it hides the view too.
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @Click(R.id.btnYes_DC)
    protected void clickYes() {
        answer(true);
    }

    @Click(R.id.btnNo_DC)
    protected void clickNo() {
        answer(false);
    }

    private void answer(boolean yes) {
        // Dismissing first means the dialog is already closing when the listener runs.
        dismiss();
        if (listener != null) listener.choose(yes);
    }
}
