/*
 * Runs the launch screen, where the user either logs in through the VK SDK or continues to local
 * phone audio. When a valid token exists at startup, or once VK login succeeds, getMyProfile hides
 * the login buttons, starts a two-second timer and requests the current user's profile. The timer
 * runnable and continueToApp meet through two flags: whichever of timer and response finishes
 * second opens MainActivity. A failed or empty response with no stored owner cancels the timer and
 * shows the login buttons again.
 */
package com.lorlavia.vkmusic.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lorlavia.vkmusic.MainActivity;
import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.api.IRequestListener;
import com.lorlavia.vkmusic.api.VKApiMethod;
import com.lorlavia.vkmusic.api.VKApiRequestType;
import com.lorlavia.vkmusic.custom.views.JLoadingView;
import com.lorlavia.vkmusic.rules.OrientationFixActivity;
import com.lorlavia.vkmusic.rules.theme.JColorType;
import com.lorlavia.vkmusic.utils.AnalyticManager;
import com.lorlavia.vkmusic.utils.FragmentSerializerHelper;
import com.lorlavia.vkmusic.utils.OwnerUserManager;
import com.lorlavia.vkmusic.utils.TextEditor;
import com.lorlavia.vkmusic.utils.ThemeResolver;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKScope;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKApiConst;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.model.VKApiUser;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_splash)
public class SplashActivity extends OrientationFixActivity {

    /**
     * These are the permissions requested from VK at login: wall, friends, offline, audio, groups
     * and status.
     */
    private static final String[] SCOPES = new String[]{VKScope.WALL, VKScope.FRIENDS, VKScope.OFFLINE, VKScope.AUDIO,
            VKScope.GROUPS, VKScope.STATUS};

    @ViewById(R.id.ivAnimatedBg_AS)
    protected ImageView tintBgSplash;

    /**
     * Special case method for fix orientation based on two param - mobile and tablet.
     */
    @Override
    protected void fixOrientation() {
        // isTablet comes from OrientationFixActivity: tablets are locked to landscape and phones
        // to portrait.
        setRequestedOrientation(isTablet ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo
                .SCREEN_ORIENTATION_PORTRAIT);
    }

    @Bean
    protected AnalyticManager analyticManager;

    @Bean
    protected OwnerUserManager userManager;

    @ViewById(R.id.llContainerLogin_AS)
    protected LinearLayout containerLogin;

    @ViewById(R.id.jlvProgressView_AS)
    protected JLoadingView loadingView;

    @ViewById(R.id.tvTitle_AS)
    protected TextView titleTablet;

    @ViewById(R.id.tvLoginInfo_AS)
    protected TextView vkLoginProcessMsgView;

    /**
     * The two flags work together. isTwoSecondCompleted is set by the timer, and isCompleted is
     * set when the profile step finished before the timer fired.
     */
    private boolean isTwoSecondCompleted = false;
    private boolean isCompleted = false;

    private final Handler handler = new Handler();
    /**
     * Fires 2000 ms after getMyProfile posts it; if the profile step already finished, it opens
     * the app at that moment.
     */
    private final Runnable runnable = () -> {

        isTwoSecondCompleted = true;
        if (isCompleted) continueToApp();
    };

    @AfterViews
    protected void startInitialize() {
        // The tablet title view may be absent from the layout, hence the null check. tintBgSplash
        // below is used without one, so it must be present in every layout variant.
        if (titleTablet != null) {
            titleTablet.setText(TextEditor.getColorSpannedTitle(getString(R.string.app_code_name), ThemeResolver.readThemeColor(this, JColorType.NEON)));
        }
        tintBgSplash.startAnimation(AnimationUtils.loadAnimation(this, R.anim.reverse_bg_splash));

        // Only a present, unexpired token skips the login buttons; otherwise the screen waits for
        // one of the two click handlers.
        if (VKAccessToken.currentToken() != null && !VKAccessToken.currentToken().isExpired()) {

            getMyProfile();
        }
    }

    @Click(R.id.btnLoginViaVK_AS)
    protected void loginViaVK() {
        analyticManager.sendEvent("Login Screen", "Log In");
        // The login result arrives through onActivityResult, which passes it to vkCallback.
        VKSdk.login(this, SCOPES);
    }

    @Click(R.id.btnLoginWithoutVK_AS)
    protected void tryWithoutVK() {

        analyticManager.sendEvent("Login Screen", "Try Local");

        // The shared helper is preset to the phone-audio menu item, so the main screen opens on
        // local audio without any VK profile.
        FragmentSerializerHelper fragmentSerializerHelper = FragmentSerializerHelper.instance();
        fragmentSerializerHelper.setMenuItemId(R.id.smivPhoneAudios_VRSM);
        MainActivity.openNewPreparedContent(this, fragmentSerializerHelper, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // VKSdk.onActivityResult returns true when the result belongs to its login request and
        // reports it to vkCallback; any other result goes to the superclass.
        if (!VKSdk.onActivityResult(requestCode, resultCode, data, vkCallback)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private final VKCallback<VKAccessToken> vkCallback = new VKCallback<VKAccessToken>() {
        @Override
        public void onResult(VKAccessToken res) {
            // The token is saved as the current one before the profile request, so the startup
            // check can find it on a later launch.
            res.save();
            getMyProfile();
        }

        @Override
        public void onError(VKError error) {
            // On a login error only a toast is shown, and the login buttons stay visible for
            // another attempt.
            Toast.makeText(getApplicationContext(), R.string.login_vk_login_error_msg, Toast.LENGTH_SHORT).show();
        }
    };

    private void getMyProfile() {

        // The timer starts before the request so the splash lasts at least two seconds. For
        // example, a response at 500 ms sets isCompleted and the app opens at 2000 ms, while a
        // response at 3000 ms opens it at once.
        handler.postDelayed(runnable, 2000);

        containerLogin.setVisibility(View.GONE);
        vkLoginProcessMsgView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);

        // users.get with no user ids returns the token's own user, with the photo_100 and
        // photo_max_orig fields added.
        new VKApiMethod<ArrayList<VKApiUser>>()
                .vkRequestType(VKApiRequestType.USERS_GET)
                .vkParameters(VKParameters.from(VKApiConst.FIELDS, "photo_100, photo_max_orig"))
                .responseTypeToken(new TypeToken<ArrayList<VKApiUser>>() {
                })
                .listener(requestUserListener)
                .execute(this);
    }

    private final IRequestListener<ArrayList<VKApiUser>> requestUserListener = new IRequestListener<ArrayList<VKApiUser>>() {
        @Override
        public void onSuccess(ArrayList<VKApiUser> response) {

            // An empty list still continues when an owner was stored earlier. Otherwise the timer
            // is cancelled so it cannot open the app later, and the login buttons come back.
            if (response.size() > 0) {

                // The first user in the list is stored as the owner before the app opens.
                userManager.updateOwner(response.get(0));
                continueToApp();
            } else {

                if (userManager.isLogined()) {
                    continueToApp();
                } else {
                    handler.removeCallbacks(runnable);

                    loadingView.setVisibility(View.GONE);
                    vkLoginProcessMsgView.setVisibility(View.GONE);
                    containerLogin.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onFailure(VKError error) {

            // A failed request still enters the app when an owner was stored before, so the app
            // can start without network.
            if (userManager.isLogined()) {
                continueToApp();
            } else {
                handler.removeCallbacks(runnable);

                loadingView.setVisibility(View.GONE);
                vkLoginProcessMsgView.setVisibility(View.GONE);
                containerLogin.setVisibility(View.VISIBLE);
                Toast.makeText(getApplicationContext(), R.string.login_vk_request_error_msg, Toast.LENGTH_SHORT)
                        .show();
            }
        }

        @Override
        public boolean isCanResponseRead() {
            return !isFinishing();
        }
    };

    /**
     * The call that comes second completes the hand-off. Before the timer fires, it only records
     * isCompleted and leaves opening the app to the runnable.
     */
    private void continueToApp() {
        if (isTwoSecondCompleted) {

            // Removes any timer post still queued before MainActivity is opened.
            handler.removeCallbacks(runnable);
            MainActivity.openNewPreparedContent(this, FragmentSerializerHelper.instance(), true);
        } else {

            isCompleted = true;
        }
    }
}
