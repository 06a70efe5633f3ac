package com.lorlavia.vkmusic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.lorlavia.vkmusic.custom.views.JToolbarView;
import com.lorlavia.vkmusic.side_menu.SideMenuView;
import com.lorlavia.vkmusic.utils.AdsManager_;
import com.lorlavia.vkmusic.utils.FragmentSerializerHelper;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * The activity declared in the manifest. It injects the extras, the saved state and the beans of
 * MainActivity and its bases, sets the annotated layout and binds its views. Start it through
 * intent(context).
 */
public final class MainActivity_
    extends MainActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys; the saved state uses the same strings.
     */
    public static final String WITH_BACK_EXTRA = "withBack";
    public static final String FRAGMENT_SERIALIZER_HELPER_EXTRA = "fragmentSerializerHelper";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is active while init_ registers the listener; the previous one
        // is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, because BaseActivity.onCreate already uses adsManager.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, which binds the views and starts
        // initialization.
        setContentView(R.layout.activity_main);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras first, then saved state, so the helper of the last replacement wins over the one
        // the launching intent carried.
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
        adsManager = AdsManager_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MainActivity_.IntentBuilder_ intent(Context context) {
        return new MainActivity_.IntentBuilder_(context);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        bundle_.putBoolean(WITH_BACK_EXTRA, withBack);
        bundle_.putParcelable(FRAGMENT_SERIALIZER_HELPER_EXTRA, fragmentSerializerHelper);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // Nothing is restored on a first creation.
        if (savedInstanceState == null) {
            return;
        }
        withBack = savedInstanceState.getBoolean(WITH_BACK_EXTRA);
        fragmentSerializerHelper = savedInstanceState.getParcelable(FRAGMENT_SERIALIZER_HELPER_EXTRA);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mMenuRightSideView = ((SideMenuView) hasViews.findViewById(R.id.drawerMenu));
        mDrawerLayoutView = ((DrawerLayout) hasViews.findViewById(R.id.drawerLayout));
        toolbarView = ((JToolbarView) hasViews.findViewById(R.id.toolbar));
        fragmentContainerView = ((LinearLayout) hasViews.findViewById(R.id.contentFrame));
        // The menu icon sits inside the toolbar; the listener is set only when it is found.
        View view_ivMenuView_TJ = hasViews.findViewById(R.id.ivMenuView_TJ);
        if (view_ivMenuView_TJ != null) {
            view_ivMenuView_TJ.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainActivity_.this.clickOnMenu();
                }
            }
            );
        }
        // Called last, since it uses every view bound above.
        startInitialize();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Only keys present in the extras overwrite fields.
        if (extras_ != null) {
            if (extras_.containsKey(WITH_BACK_EXTRA)) {
                withBack = extras_.getBoolean(WITH_BACK_EXTRA);
            }
            if (extras_.containsKey(FRAGMENT_SERIALIZER_HELPER_EXTRA)) {
                fragmentSerializerHelper = extras_.getParcelable(FRAGMENT_SERIALIZER_HELPER_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A new intent brings new extras, so they are injected again.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MainActivity_.IntentBuilder_>
    {


        public IntentBuilder_(Context context) {
            super(context, MainActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // start() comes here with -1. A context that is not an activity needs
            // FLAG_ACTIVITY_NEW_TASK among the flags.
            if (context instanceof Activity) {
                Activity activity = ((Activity) context);
                ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public MainActivity_.IntentBuilder_ withBack(boolean withBack) {
            return super.extra(WITH_BACK_EXTRA, withBack);
        }

        public MainActivity_.IntentBuilder_ fragmentSerializerHelper(FragmentSerializerHelper fragmentSerializerHelper) {
            return super.extra(FRAGMENT_SERIALIZER_HELPER_EXTRA, fragmentSerializerHelper);
        }

    }

}
