/*
 * Subclass that wires JSearchFiltersView. The constructor creates the preference manager and
 * registers for view-change callbacks, and the first onFinishInflate inflates the layout and
 * notifies. The callback binds the checkbox and both radio groups, hooks the checkbox to checkOwn,
 * and then runs startInit. As a result, the checkbox listener is live before the saved state is
 * applied.
 */
package com.lorlavia.vkmusic.custom.views;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.prefs.SSearchFiltersManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class JSearchFiltersView_ extends JSearchFiltersView
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public JSearchFiltersView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Views made in code get no inflation callback, so build calls onFinishInflate itself.
     */
    public static JSearchFiltersView build(Context context) {
        JSearchFiltersView_ instance = new JSearchFiltersView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Guards against inflating the layout and running startInit a second time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_popup_filters_search, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Installing this instance's notifier first makes the registration below go to it. The
        // previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        searchFiltersManager = new SSearchFiltersManager_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        ownAudiosCheckbox = (CheckBox) hasViews.findViewById(R.id.cbOwnAudios_VPFS);
        searchGroup = (RadioGroup) hasViews.findViewById(R.id.rgSearch_VPFS);
        sortGroup = (RadioGroup) hasViews.findViewById(R.id.rgSort_VPFS);
        if (ownAudiosCheckbox != null) {
            ownAudiosCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Forwards each checked-state change to checkOwn, including the ones caused by
                    // setChecked in startInit.
                    JSearchFiltersView_.this.checkOwn(isChecked);
                }

            });
        }
        startInit();
    }

}
