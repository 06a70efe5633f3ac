/*
 * Shows a radio row of friend-content tabs and passes choices both ways between the radio buttons
 * and a pager. A checked button is mapped by its id to a tab index from 0 to 3 and handed to the
 * listener set in withListener. getManualChooserFromPager goes the other way and checks the button
 * at a pager index.
 */
package com.lorlavia.vkmusic.custom.views;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.ui.TabAudiosFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_friend_tabs)
public class JFriendTabsView extends FrameLayout implements RadioGroup.OnCheckedChangeListener {

    private ITabChosen tabChosenListener;
    @ViewById(R.id.rgFriendTabs_VFT)
    protected RadioGroup friendTabsGroup;

    public JFriendTabsView(Context context) {
        super(context);
    }


    /**
     * Needs friendTabsGroup already bound; for GROUP content it removes the fourth button, leaving
     * indexes 0–2.
     */
    public JFriendTabsView withListener(TabAudiosFragment.TypeTabContent typeContent, ITabChosen tabChosen) {
        if (typeContent.equals(TabAudiosFragment.TypeTabContent.GROUP)) {
            friendTabsGroup.removeViewAt(3);
        }
        this.tabChosenListener = tabChosen;
        return this;
    }

    @AfterViews
    protected void initListener() {
        friendTabsGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Checking a button that changes the selection fires onCheckedChanged, so the listener also
     * hears choices made from the pager.
     */
    public ITabChosen getManualChooserFromPager() {
        return new ITabChosen() {
            @Override
            public void chooseTab(int tabNumber) {
                ((RadioButton) friendTabsGroup.getChildAt(tabNumber)).setChecked(true);
            }
        };
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (tabChosenListener != null) {
            // Ids not listed here send nothing.
            switch (checkedId) {
                case R.id.rbAudios_VFT:
                    tabChosenListener.chooseTab(0);
                    break;
                case R.id.rbAlbums_VFT:
                    tabChosenListener.chooseTab(1);
                    break;
                case R.id.rbWall_VFT:
                    tabChosenListener.chooseTab(2);
                    break;
                case R.id.rbRecommendations_VFT:
                    tabChosenListener.chooseTab(3);
                    break;
            }
        }
    }

    public interface ITabChosen {
        void chooseTab(int tabNumber);
    }

}
