package com.lorlavia.vkmusic.rules;

import android.support.v4.app.DialogFragment;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EFragment;

/**
 * Base of the app's dialogs: a dialog without the system title bar.
 */
@EFragment
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Runs from onCreate before the base onCreate, so the style applies to the dialog that gets
     * built. Subclasses may set their own style after it.
     */
    @AfterInject
    protected void initDialog() {
        setStyle(STYLE_NO_TITLE, 0);
    }
}
