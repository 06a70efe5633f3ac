/*
 * Popup view holding search filters stored as ints in preferences. The own-audios checkbox stores
 * 1 when checked and 0 when not. The search-by group stores 0 for composition and 1 for artist.
 * The sort group stores 0 for date, 1 for duration and 2 for popular. On setup it reads each saved
 * value, falling back to the defaults below, and sets the controls to match; after that, every
 * change the user makes is written back at once.
 */
package com.lorlavia.vkmusic.custom.views;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.prefs.SSearchFiltersManager_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EViewGroup(R.layout.view_popup_filters_search)
public class JSearchFiltersView extends FrameLayout {
    /**
     * Defaults used when nothing is saved: own audios on, search by composition, sort by
     * popularity.
     */
    public static final int DEFAULT_OWN_AUDIOS = 1;
    public static final int DEFAULT_SEARCH_BY_VALUE = 0;
    public static final int DEFAULT_SORT_BY_VALUE = 2;

    @Pref
    protected SSearchFiltersManager_ searchFiltersManager;

    @ViewById(R.id.cbOwnAudios_VPFS)
    protected CheckBox ownAudiosCheckbox;

    @ViewById(R.id.rgSearch_VPFS)
    protected RadioGroup searchGroup;

    @ViewById(R.id.rgSort_VPFS)
    protected RadioGroup sortGroup;

    public JSearchFiltersView(Context context) {
        super(context);
    }

    @AfterViews
    protected void startInit() {
        // The checkbox listener is already attached when this runs, so setChecked can call
        // checkOwn, which stores the value just read. With nothing saved, that writes the default
        // 1.
        ownAudiosCheckbox.setChecked(searchFiltersManager.ownAudis().getOr(DEFAULT_OWN_AUDIOS) == 1);

        int searchBy = searchFiltersManager.searchVariant().getOr(DEFAULT_SEARCH_BY_VALUE);
        // Values other than 0 or 1 leave the group unchecked. The sort switch below treats values
        // outside 0..2 the same way.
        switch (searchBy) {
            case 0:
                searchGroup.check(R.id.rbSearchComposition_VPFS);
                break;
            case 1:
                searchGroup.check(R.id.rbSearchArtist_VPFS);
                break;
        }

        int sortBy = searchFiltersManager.sortVariant().getOr(DEFAULT_SORT_BY_VALUE);
        switch (sortBy) {
            case 0:
                sortGroup.check(R.id.rbSortDate_VPFS);
                break;
            case 1:
                sortGroup.check(R.id.rbSortDuration_VPFS);
                break;
            case 2:
                sortGroup.check(R.id.rbSortPopular_VPFS);
                break;
        }

        // Set after the saved choices are checked, so restoring them writes nothing back.
        searchGroup.setOnCheckedChangeListener(searchVariantListener);
        sortGroup.setOnCheckedChangeListener(sortVariantListener);
    }


    @CheckedChange(R.id.cbOwnAudios_VPFS)
    protected void checkOwn(final boolean isOwn) {
        // Stored as 1 or 0, the form startInit compares against when it restores the checkbox.
        searchFiltersManager.edit().ownAudis().put(isOwn ? 1 : 0).apply();
    }


    final RadioGroup.OnCheckedChangeListener searchVariantListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rbSearchComposition_VPFS:
                    searchFiltersManager.edit().searchVariant().put(0).apply();
                    break;
                case R.id.rbSearchArtist_VPFS:
                    searchFiltersManager.edit().searchVariant().put(1).apply();
                    break;
            }
        }
    };

    final RadioGroup.OnCheckedChangeListener sortVariantListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The ints written here are the ones startInit maps back to buttons, so changing one
            // side means changing the other.
            switch (checkedId) {
                case R.id.rbSortPopular_VPFS:
                    searchFiltersManager.edit().sortVariant().put(2).apply();
                    break;
                case R.id.rbSortDuration_VPFS:
                    searchFiltersManager.edit().sortVariant().put(1).apply();
                    break;
                case R.id.rbSortDate_VPFS:
                    searchFiltersManager.edit().sortVariant().put(0).apply();
                    break;
            }
        }
    };


}
