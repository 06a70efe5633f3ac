/*
 * Popup view with a radio group that picks which localization of popular audios to show. The
 * choice is stored as an int in preferences: 0 for all, 1 for the English set. On setup it reads
 * the saved value and checks the matching button, then writes each new choice back.
 */
package com.lorlavia.vkmusic.custom.views;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.prefs.SPopularManager_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EViewGroup(R.layout.view_popup_filters_popular)
public class JPopularFiltersView extends FrameLayout {
    public static final int DEFAULT_LOCALE = 0;

    @Pref
    protected SPopularManager_ popularFilterManager;

    @ViewById(R.id.rgLocalization_VPFP)
    protected RadioGroup localeGroup;

    public JPopularFiltersView(Context context) {
        super(context);
    }

    @AfterViews
    protected void startInit() {
        // A stored value other than 0 or 1 leaves the group with nothing checked.
        int locale = popularFilterManager.localizationAudios().getOr(DEFAULT_LOCALE);
        switch (locale) {
            case DEFAULT_LOCALE:
                localeGroup.check(R.id.rbAllAudios_VPFP);
                break;
            case 1:
                localeGroup.check(R.id.rbEngAudios_VPFP);
                break;

        }
        // Attached only after the saved choice is checked, so restoring it does not trigger a
        // write back to preferences.
        localeGroup.setOnCheckedChangeListener(localizationChooseListener);
    }


    final RadioGroup.OnCheckedChangeListener localizationChooseListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rbAllAudios_VPFP:
                    // apply() saves asynchronously. The ints written here must match the cases
                    // read in startInit.
                    popularFilterManager.edit().localizationAudios().put(0).apply();
                    break;
                case R.id.rbEngAudios_VPFP:
                    popularFilterManager.edit().localizationAudios().put(1).apply();
                    break;
            }
        }
    };


}
