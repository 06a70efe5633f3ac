/*
 * Links a two-button radio tab strip with a pager in both directions. When the user checks a
 * button, it is turned into a tab index and passed to the listener set through withListener. The
 * ITabChosen returned by getManualChooserFromPager lets the pager check the matching button.
 */
package com.lorlavia.vkmusic.custom.views;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lorlavia.vkmusic.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_album_audios_tabs)
public class JAlbumAudiosTabsView extends FrameLayout implements RadioGroup.OnCheckedChangeListener {

    private ITabChosen tabChosenListener;

    @ViewById(R.id.rgAudioTabs_VAAT)
    protected RadioGroup albumAudioTabsGroup;

    public JAlbumAudiosTabsView(Context context) {
        super(context);
    }

    public JAlbumAudiosTabsView withListener(final ITabChosen iTabChosen){
        this.tabChosenListener = iTabChosen;
        return this;
    }

    @AfterViews
    protected void initListener() {
        albumAudioTabsGroup.setOnCheckedChangeListener(this);
    }

    public ITabChosen getManualChooserFromPager() {
        // The position is a child index of the radio group, so position 1 checks the second child.
        // Checking it fires onCheckedChanged, which reports the same position back to the
        // listener.
        return position -> ((RadioButton) albumAudioTabsGroup.getChildAt(position)).setChecked(true);
    }

    @Override
    public void onCheckedChanged(final RadioGroup group, final int checkedId) {
        // With no listener set, checks are not reported; ids other than the two known buttons are
        // ignored.
        if(this.tabChosenListener != null)
            switch (checkedId){
                case R.id.rbAllAudios_VAAT:
                    this.tabChosenListener.chooseTab(0);
                    break;
                case R.id.rbChosenAudios_VAAT:
                    this.tabChosenListener.chooseTab(1);
                    break;
            }
    }

    public interface ITabChosen{

        void chooseTab(final int position);
    }
}
