/*
 * Subclass that wires EqualizerFragment to its preferences and views at runtime. In onCreate it
 * swaps in its own notifier while init_ creates the preference holder and registers itself. In
 * onCreateView it inflates and keeps the root view. onViewCreated then fires the notifier, which
 * calls onViewChanged to bind each annotated view field, attach the click handlers and finally run
 * initUI. onDestroyView drops the root and every bound view, and the builder produces instances of
 * this subclass so that all of this wiring takes place.
 */
package com.lorlavia.vkmusic.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.prefs.SMusicParams_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EqualizerFragment_
    extends EqualizerFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this fragment's notifier is current, the registration in init_ goes to it.
        // Restoring the previous notifier afterwards keeps later registrations elsewhere from
        // landing here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView or after onDestroyView, lookups return null instead of failing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates the annotated layout only when the superclass supplied no view. attachToRoot is
        // false because the fragment manager adds the view itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_equalizer, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A fragment kept on the back stack outlives its views, so the references are dropped.
        // Code that touches these fields before the next onViewCreated sees null.
        contentView_ = null;
        useEqualizerCheckBox = null;
        useBassBoostCheckBox = null;
        bassBoostProgress = null;
        virtualizationProgress = null;
        bassBoostLabelProgress = null;
        virtualizationLabelProgress = null;
        useVirtualizerCheckBox = null;
        containerItemsEqualizer = null;
        containerBassBoost = null;
        containerVirtualization = null;
        containerEqualizer = null;
        containerEqualizerPlaceholder = null;
        containerReverbs = null;
        spinnerPresets = null;
        spinnerReverbs = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Builds the preference holder from the activity during onCreate, before any view exists.
        musicParams = new SMusicParams_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires once per view creation, so after the view is recreated the fields are bound again
        // and initUI runs again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static EqualizerFragment_.FragmentBuilder_ builder() {
        return new EqualizerFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        useEqualizerCheckBox = ((CheckBox) hasViews.findViewById(R.id.cbUseEqualizer_DE));
        useBassBoostCheckBox = ((CheckBox) hasViews.findViewById(R.id.cbBassBoost_FE));
        bassBoostProgress = ((SeekBar) hasViews.findViewById(R.id.sbBassBoostValue_VIE));
        virtualizationProgress = ((SeekBar) hasViews.findViewById(R.id.sbVirtualizationValue_VIE));
        bassBoostLabelProgress = ((TextView) hasViews.findViewById(R.id.tvBassBoostLabel_FE));
        virtualizationLabelProgress = ((TextView) hasViews.findViewById(R.id.tvVirtualizationLabel_FE));
        useVirtualizerCheckBox = ((CheckBox) hasViews.findViewById(R.id.cbVirtualizer_DE));
        containerItemsEqualizer = ((LinearLayout) hasViews.findViewById(R.id.llContainerItemsEqualizer_DE));
        containerBassBoost = ((LinearLayout) hasViews.findViewById(R.id.llContainerBassBoost_FE));
        containerVirtualization = ((LinearLayout) hasViews.findViewById(R.id.llContainerVirtualization_FE));
        containerEqualizer = hasViews.findViewById(R.id.llContainerEqualizer_FE);
        containerEqualizerPlaceholder = ((LinearLayout) hasViews.findViewById(R.id.llContainerPlaceholder_FE));
        containerReverbs = ((LinearLayout) hasViews.findViewById(R.id.llReverbs_FE));
        spinnerPresets = ((Spinner) hasViews.findViewById(R.id.spPresets_DE));
        spinnerReverbs = ((Spinner) hasViews.findViewById(R.id.spReverbs_DE));
        View view_ivClose_FE = hasViews.findViewById(R.id.ivClose_FE);
        View view_llBassBoost_FE = hasViews.findViewById(R.id.llBassBoost_FE);
        View view_llVirtualizer_DE = hasViews.findViewById(R.id.llVirtualizer_DE);
        View view_llUseEqualizer_DE = hasViews.findViewById(R.id.llUseEqualizer_DE);
        // Each clickable view is optional; if the layout lacks the id, that handler is simply not
        // attached.
        if (view_ivClose_FE!= null) {
            view_ivClose_FE.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EqualizerFragment_.this.closeEqualizer();
                }

            }
            );
        }
        if (view_llBassBoost_FE!= null) {
            view_llBassBoost_FE.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EqualizerFragment_.this.useBassBoost();
                }

            }
            );
        }
        if (view_llVirtualizer_DE!= null) {
            view_llVirtualizer_DE.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EqualizerFragment_.this.useVirtualizer();
                }

            }
            );
        }
        if (view_llUseEqualizer_DE!= null) {
            view_llUseEqualizer_DE.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EqualizerFragment_.this.useEqualizerClick();
                }

            }
            );
        }
        // Runs last so that all fields are bound before updateIfUseEqualizer uses them.
        initUI();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<EqualizerFragment_.FragmentBuilder_, EqualizerFragment>
    {


        @Override
        public EqualizerFragment build() {
            // Returns the subclass with the builder's argument bundle attached, so the wiring
            // above applies to built fragments.
            EqualizerFragment_ fragment_ = new EqualizerFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
