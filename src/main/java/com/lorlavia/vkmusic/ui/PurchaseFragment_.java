package com.lorlavia.vkmusic.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.prefs.SUserManager_;
import com.lorlavia.vkmusic.rules.theme.views.JButtonView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Adds the preferences, view binding and click wiring to PurchaseFragment. Create it through
 * builder().
 */
public final class PurchaseFragment_
    extends PurchaseFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is active while init_ registers the listener; the previous one
        // is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // fragment_ads is inflated, unattached, only when the superclass supplies no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_ads, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references so a fragment kept on the back stack holds no destroyed views.
        contentView_ = null;
        isPremiumAccountCheckView = null;
        btnBuyPremium = null;
    }

    private void init_(Bundle savedInstanceState) {
        userManagerPrefs = new SUserManager_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The billing processor is made once per instance, before any view exists.
        initBilling();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the views and then fills them from the preferences.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PurchaseFragment_.FragmentBuilder_ builder() {
        return new PurchaseFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        isPremiumAccountCheckView = ((CheckBox) hasViews.findViewById(R.id.cbRemoveAds_FA));
        btnBuyPremium = ((JButtonView) hasViews.findViewById(R.id.btnBuyPremium_FA));
        // The listener is set only when the layout contains the button.
        if (btnBuyPremium != null) {
            btnBuyPremium.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PurchaseFragment_.this.buyPremium();
                }
            }
            );
        }
        // Called last, since it uses both views bound above.
        initScreen();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<PurchaseFragment_.FragmentBuilder_, PurchaseFragment>
    {


        @Override
        public PurchaseFragment build() {
            // Always returns a PurchaseFragment_, so the injection steps above run.
            PurchaseFragment_ fragment_ = new PurchaseFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
