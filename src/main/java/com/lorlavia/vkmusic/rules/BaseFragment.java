package com.lorlavia.vkmusic.rules;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.lorlavia.vkmusic.MainActivity;
import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.custom.views.JToolbarView;
import com.lorlavia.vkmusic.utils.KeyboardUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Screens must be hosted by MainActivity, or the cast in onAttach fails.
 */
public abstract class BaseFragment extends Fragment {

    protected MainActivity mainActivity;

    private JToolbarView toolbarView;

    private final View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mainActivity.finish();
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainActivity = (MainActivity) activity;
        // The isRegistered check keeps a repeated attach from registering twice, which EventBus
        // rejects with an exception.
        if (needBus() && !EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //Set up toolbar for every fragment
        if (isEnabledToolbar()) {
            // The toolbar belongs to the activity, so each fragment overwrites its icon, title and
            // subtitle when its view is created.
            toolbarView = mainActivity.getToolbar();
            if (mainActivity.withBackButton())
                toolbarView.setActionIcon(R.drawable.ic_back, closeListener);
            else toolbarView.setActionIcon(0, null);//need remove button
            toolbarView.setTitle(screenName());
            toolbarView.setSubTitle(screenSubName());
            //External content for toolbar, by default not used
            toolbarView.addContent(buildAdditionalContent());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        KeyboardUtils.hideKeyboard(mainActivity);
        // Unregistering is paired with onAttach so a detached fragment no longer receives events.
        if (needBus() && EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    //title of the screen, shown in toolbar
    public abstract String screenName();

    //don't necessary for override (present for special screens)
    public String screenSubName() {
        return null;
    }

    protected void setTitle(String title) {
        toolbarView.setTitle(title);
    }

    protected boolean isEnabledToolbar() {
        return true;
    }

    //for some children may have need additional content on toolbar
    protected View buildAdditionalContent() {
        return null;
    }

    protected void setActionIconInToolbar(int resId, View.OnClickListener clickListener) {
        // While a back button is shown, the action slot belongs to it and the request is ignored;
        // it is also ignored when the toolbar is disabled.
        if (isEnabledToolbar() && !mainActivity.withBackButton())
            toolbarView.setActionIcon(resId, clickListener);
    }

    //when need need just override in children class and return true
    protected boolean needBus() {
        return false;
    }
}
