package com.lorlavia.vkmusic.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.custom.views.JLoadingView;
import com.lorlavia.vkmusic.utils.AnalyticManager_;
import com.lorlavia.vkmusic.utils.OwnerUserManager_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * The launcher activity declared in the manifest. It injects the beans of SplashActivity and its
 * base, sets the annotated layout, binds its views and login buttons. Start it through
 * intent(context).
 */
public final class SplashActivity_
    extends SplashActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is active while init_ registers the listener; the previous one
        // is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the beans are set when the base onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, which binds the views and starts
        // initialization.
        setContentView(R.layout.activity_splash);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        analyticManager = AnalyticManager_.getInstance_(this);
        userManager = OwnerUserManager_.getInstance_(this);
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

    public static SplashActivity_.IntentBuilder_ intent(Context context) {
        return new SplashActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tintBgSplash = ((ImageView) hasViews.findViewById(R.id.ivAnimatedBg_AS));
        containerLogin = ((LinearLayout) hasViews.findViewById(R.id.llContainerLogin_AS));
        loadingView = ((JLoadingView) hasViews.findViewById(R.id.jlvProgressView_AS));
        // A layout without tvTitle_AS leaves titleTablet null; startInitialize checks for that.
        titleTablet = ((TextView) hasViews.findViewById(R.id.tvTitle_AS));
        vkLoginProcessMsgView = ((TextView) hasViews.findViewById(R.id.tvLoginInfo_AS));
        View view_btnLoginViaVK_AS = hasViews.findViewById(R.id.btnLoginViaVK_AS);
        View view_btnLoginWithoutVK_AS = hasViews.findViewById(R.id.btnLoginWithoutVK_AS);
        // Each listener is set only when its button is found.
        if (view_btnLoginViaVK_AS != null) {
            view_btnLoginViaVK_AS.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SplashActivity_.this.loginViaVK();
                }
            }
            );
        }
        if (view_btnLoginWithoutVK_AS != null) {
            view_btnLoginWithoutVK_AS.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SplashActivity_.this.tryWithoutVK();
                }
            }
            );
        }
        // Called last, since it uses the views bound above.
        startInitialize();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SplashActivity_.IntentBuilder_>
    {


        public IntentBuilder_(Context context) {
            super(context, SplashActivity_.class);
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

    }

}
