/*
 * Shows a full-screen dialog with a titled, closable toolbar and embeds the one child fragment
 * carried by its FragmentSerializerHelper argument. Tapping the toolbar's close icon dismisses it.
 */
package com.lorlavia.vkmusic;

import com.lorlavia.vkmusic.custom.views.JClosableToolbarView;
import com.lorlavia.vkmusic.rules.BaseDialogFragment;
import com.lorlavia.vkmusic.rules.BaseFragment;
import com.lorlavia.vkmusic.utils.FragmentSerializerHelper;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dialog_main)
public class MainDialog extends BaseDialogFragment {

    @ViewById(R.id.toolbar)
    protected JClosableToolbarView closableToolbarView;

    @FragmentArg
    protected String screenTitle;

    @FragmentArg
    protected String screenSubTitle;

    @FragmentArg
    @InstanceState
    protected FragmentSerializerHelper fragmentSerializerHelper;

    @AfterInject
    protected void initFullScreenDialog() {
        // Runs from the generated onCreate before super.onCreate, so the style is in place before
        // the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.StyleFullScreenTransparentDialog);
    }

    @AfterViews
    protected void startInitialize() {
        closableToolbarView.setTitle(screenTitle);
        closableToolbarView.setSubTitle(screenSubTitle);

        // Make action for selected content from passed object
        parseOpenedContent();
    }

    // ---------- Opened content

    /**
     * Open the passed fragment, if any
     */
    private void parseOpenedContent() {
        // The helper must be non-null here; if it carries no fragment, the content area stays
        // empty.
        if (fragmentSerializerHelper.getSendedFragment() != null) {
            updateFragment(fragmentSerializerHelper.getSendedFragment());
        }
    }

    protected void updateFragment(BaseFragment fragment) {
        if (fragment != null) {
            // The child fragment manager ties the embedded fragment to this dialog's lifecycle;
            // replace swaps out any fragment already in the container.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.contentFragments, fragment)
                    .commit();
        }
    }

    // ----------- Actions

    @Click(R.id.ivMenuView_TJ)
    protected void clickDismiss() {
        dismiss();
    }
}
