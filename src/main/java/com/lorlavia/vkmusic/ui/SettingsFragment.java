/*
 * Builds the settings screen, where the user edits the theme colors, storage location, cover
 * display and orientation, clears the cache, logs out, or opens the help and store pages. Once the
 * views are bound, the @AfterViews methods load the saved preferences and theme colors into the
 * checkboxes, label and color swatches. The three color fields are a draft: the pickers and the
 * reset button change only these fields and their swatches, and nothing is saved until
 * approveTheme writes them and reopens the screen. The toggle handlers flip a stored boolean, then
 * call the matching update method so the checkbox shows the new value.
 */
package com.lorlavia.vkmusic.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlavia.vkmusic.MainActivity;
import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.custom.views.JChooseMountView_;
import com.lorlavia.vkmusic.custom.views.JDialog;
import com.lorlavia.vkmusic.player.NotificationPlayer;
import com.lorlavia.vkmusic.player.VKAudioPlayer;
import com.lorlavia.vkmusic.prefs.SAppConfigs_;
import com.lorlavia.vkmusic.prefs.SMusicParams_;
import com.lorlavia.vkmusic.prefs.SThemeMount_;
import com.lorlavia.vkmusic.rules.BaseFragment;
import com.lorlavia.vkmusic.rules.BusMessage;
import com.lorlavia.vkmusic.rules.BusMessageType;
import com.lorlavia.vkmusic.rules.dao.CachedDataBaseAsyncRequest;
import com.lorlavia.vkmusic.rules.theme.JColorType;
import com.lorlavia.vkmusic.rules.theme.views.JImageView;
import com.lorlavia.vkmusic.ui.dialogs.ColorPickerDialog;
import com.lorlavia.vkmusic.ui.dialogs.ColorPickerDialog_;
import com.lorlavia.vkmusic.ui.dialogs.ConfirmationDialog;
import com.lorlavia.vkmusic.ui.dialogs.ConfirmationDialog_;
import com.lorlavia.vkmusic.utils.AnalyticManager;
import com.lorlavia.vkmusic.utils.FragmentSerializerHelper;
import com.lorlavia.vkmusic.utils.OwnerUserManager;
import com.lorlavia.vkmusic.utils.StorageUtils;
import com.lorlavia.vkmusic.utils.ThemeResolver;
import com.vk.sdk.VKSdk;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.greenrobot.eventbus.EventBus;

@EFragment(R.layout.fragment_settings)
public class SettingsFragment extends BaseFragment {

    @Pref protected SThemeMount_ themeMountPrefs;
    @Pref protected SMusicParams_ musicParamsPrefs;
    @Pref protected SAppConfigs_ appConfigsPrefs;

    @ViewById(R.id.tvLabelMount_FS) protected TextView labelMount;
    @ViewById(R.id.cbShowCovers_FS) protected CheckBox showCoversCheckView;
    @ViewById(R.id.rlChangeOrientation_FS) protected RelativeLayout changeOrientationLayout;
    @ViewById(R.id.cbChangeOrientation_FS) protected CheckBox changeOrientationCheckView;

    @ViewById(R.id.vPickColorBg_FS) protected JImageView pickBg;
    @ViewById(R.id.vPickColorText_FS) protected JImageView pickText;
    @ViewById(R.id.vPickColorNeon_FS) protected JImageView pickNeon;

    @Bean protected OwnerUserManager userManager;
    @Bean protected AnalyticManager analyticManager;
    @Bean protected NotificationPlayer notificationPlayer;
    @Bean protected CachedDataBaseAsyncRequest cachedDataBaseAsyncRequest;

    /**
     * Draft theme colors. readColors fills them from the saved theme, the pickers and resetColors
     * replace them, and only approveTheme saves them.
     */
    private int colorText;
    private int colorBg;
    private int colorNeon;


    @Override
    public String screenName() {
        return getString(R.string.menu_settings);
    }

    @AfterViews
    protected void readColors() {
        // Loads the saved theme so the swatches first show the colors in use.
        colorText = ThemeResolver.readThemeColor(getContext(), JColorType.TEXT);
        colorBg = ThemeResolver.readThemeColor(getContext(), JColorType.BACKGROUND);
        colorNeon = ThemeResolver.readThemeColor(getContext(), JColorType.NEON);

        // Paints each swatch with its color, so the user sees the draft value next to each picker.
        pickText.colorBg(colorText);
        pickBg.colorBg(colorBg);
        pickNeon.colorBg(colorNeon);
    }

    @AfterViews
    protected void updateLabelMounts() {
        // With no mount chosen, the default storage path is used, and its display name becomes the
        // label. The label reads "<label> | <size>", where the size is the total memory at that
        // path in human-readable form.
        final String pathMount = themeMountPrefs.mountPath().getOr(StorageUtils.getDefaultStorage().path);
        final String memorySize = StorageUtils.bytesToHuman(StorageUtils.totalMemory(pathMount));
        labelMount.setText(themeMountPrefs.mountLabel().getOr(StorageUtils.getDefaultStorage().getDisplayName())
                + " | "
                + memorySize);
    }

    @AfterViews
    protected void updateCheckShowCoversState() {
        showCoversCheckView.setChecked(musicParamsPrefs.showCovers().get());
    }

    @AfterViews
    protected void updateCheckCurrentOrientationState() {
        // Tablets hide the orientation row, so its click handler cannot be reached there. The
        // checkbox is still set from the stored value.
        changeOrientationLayout.setVisibility(getResources().getBoolean(R.bool.is_tablet) ? View.GONE : View.VISIBLE);
        changeOrientationCheckView.setChecked(appConfigsPrefs.isPortrait().get());
    }

    @Click(R.id.vPickColorText_FS)
    protected void pickTextColor() {
        // The dialog opens on the current draft color. Its listener changes only the draft field
        // and the swatch, and the saved theme stays the same until the apply button is pressed.
        ColorPickerDialog dialog = ColorPickerDialog_.builder()
                .titleContent(getString(R.string.app_settings_labels_theme_text))
                .build();
        dialog.listener(color -> {
                    colorText = color;
                    pickText.colorBg(colorText);
                }).colorConfigs(colorText, true)
                .show(getFragmentManager(), null);
    }

    @Click(R.id.vPickColorBg_FS)
    protected void pickBgColor() {
        ColorPickerDialog dialog = ColorPickerDialog_.builder()
                .titleContent(getString(R.string.app_settings_labels_theme_bg))
                .build();
        dialog.listener(color -> {
                    colorBg = color;
                    pickBg.colorBg(colorBg);
                }).colorConfigs(colorBg, false)
                .show(getFragmentManager(), null);
    }

    @Click(R.id.vPickColorNeon_FS)
    protected void pickNeonColor() {
        ColorPickerDialog dialog = ColorPickerDialog_.builder()
                .titleContent(getString(R.string.app_settings_labels_theme_neon))
                .build();
        dialog.listener(color -> {
                    colorNeon = color;
                    pickNeon.colorBg(colorNeon);
                }).colorConfigs(colorNeon, true)
                .show(getFragmentManager(), null);
    }


    @Click(R.id.ibDefaultColorTheme_FS)
    protected void resetColors() {
        // Resets only the draft to the default resource colors. Like a picker choice, these are
        // not saved until approveTheme runs.
        colorText = getResources().getColor(R.color.app_theme_default_text);
        colorBg = getResources().getColor(R.color.app_theme_default_bg);
        colorNeon = getResources().getColor(R.color.app_theme_default_neon);

        pickText.colorBg(colorText);
        pickBg.colorBg(colorBg);
        pickNeon.colorBg(colorNeon);
    }

    @Click(R.id.ibApplyColorTheme_FS)
    protected void approveTheme() {
        analyticManager.sendEvent("Settings","Chane Theme");
        // Saves all three draft colors to the stored theme.
        ThemeResolver.writeThemeColor(getContext(), JColorType.TEXT, colorText);
        ThemeResolver.writeThemeColor(getContext(), JColorType.NEON, colorNeon);
        ThemeResolver.writeThemeColor(getContext(), JColorType.BACKGROUND, colorBg);

        // Redraws the notification's remote views and posts a theme-update message on the bus, so
        // other open parts of the app can apply the new colors.
        notificationPlayer.refreshRemoteViews();
        EventBus.getDefault().post(new BusMessage<>(BusMessageType.NOTIFICATION_UPDATE_THEME));

        // Reopens this settings screen through MainActivity with the settings menu item selected.
        // The screen is rebuilt and picks up the newly saved theme.
        FragmentSerializerHelper serializerChooser = FragmentSerializerHelper.instance();
        serializerChooser.setMenuItemId(R.id.smivSettings_VRSM);
        serializerChooser.setSendedFragment(FragmentSerializerHelper.FragmentType.SETTINGS, null);
        MainActivity.openNewPreparedContent(getContext(), serializerChooser, true);
    }

    @Click(R.id.rlChangeOrientation_FS)
    protected void changeOrientation() {
        // The event label names the orientation being switched to, taken from the negated value
        // before it is written. For example, if isPortrait is false, "Portrait" is sent and then
        // true is stored.
        analyticManager.sendEvent("Settings", "Change Orientation - " + (!appConfigsPrefs.isPortrait().get() ? "Portrait" : "Landscape"));
        appConfigsPrefs.edit()
                .isPortrait().put(!appConfigsPrefs.isPortrait().get()).apply();
        // Updates the checkbox first, then recreates the activity so the new orientation
        // preference takes effect.
        updateCheckCurrentOrientationState();
        getActivity().recreate();
    }

    @Click(R.id.rlShowCovers_FS)
    protected void checkShowCovers() {
        // Logs the new value: the negation of what is stored now, written on the next line.
        analyticManager.sendEvent("Settings", "See Covers - " + !musicParamsPrefs.showCovers().get());
        musicParamsPrefs.edit()
                .showCovers().put(!musicParamsPrefs.showCovers().get()).apply();
        // Reads the stored value back into the checkbox, so the view always follows the
        // preference, not the click.
        updateCheckShowCoversState();
    }

    @Click(R.id.rlChooseMount_FS)
    protected void chooseMount() {
        analyticManager.sendEvent("Settings","Chane Storage");
        JDialog dialog = new JDialog(getContext());
        // The mount view's callback closes the dialog and refreshes the label, so the newly chosen
        // storage and its size appear right away.
        dialog.setContentView(JChooseMountView_.build(getContext(), ()-> {
            dialog.dismiss();
            updateLabelMounts();
        }));
        dialog.show();
    }


    @Click(R.id.rlClearCachedInts_FS)
    protected void clearAllCachedAudios() {
        analyticManager.sendEvent("Settings","Clear Cache");
        ConfirmationDialog dialog = ConfirmationDialog_.builder()
                .message(getString(R.string.app_settings_labels_main_cache_clear_question))
                .title(getString(R.string.app_settings_labels_main_cache_clear))
                .build();
        // Cached data is cleared and the success toast shown only when the user confirms.
        // Declining closes the dialog and changes nothing.
        dialog.listener(yes -> {
            if (yes) {
                cachedDataBaseAsyncRequest.clearAllFields();
                Toast.makeText(getContext(),
                        R.string.app_settings_labels_main_cache_clear_toast_success,
                        Toast.LENGTH_SHORT).show();
            }
        }).show(getFragmentManager(), null);
    }

    @Click(R.id.rlLogOut_FS)
    protected void logOut() {
        analyticManager.sendEvent("Settings","Log Out");
        // Logout runs in order. The player notification is closed by broadcast, the player queue
        // is emptied, the stored owner is cleared, and then the VK SDK session ends.
        getActivity().sendBroadcast(new Intent(NotificationPlayer.PLAYER_NOTIFY_CLOSE));
        VKAudioPlayer.getInstance().removeAllAudios();

        userManager.updateOwner(null);

        VKSdk.logout();

        // The splash screen starts with NEW_TASK and CLEAR_TASK, so the old task is cleared and
        // Back cannot return to screens of the logged-out account.
        SplashActivity_.intent(getContext())
                .flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .start();
    }

    @Click(R.id.rlOpenQuestions)
    protected void openQuestions() {
        analyticManager.sendEvent("Settings","Questions/Answers");
        // Opens the questions and answers screen through MainActivity. It passes false where
        // approveTheme passes true, and no menu item is set.
        FragmentSerializerHelper serializerChooser = FragmentSerializerHelper.instance();
        serializerChooser.setSendedFragment(FragmentSerializerHelper.FragmentType.ABOUT, null);
        MainActivity.openNewPreparedContent(getContext(), serializerChooser, false);
    }

    @Click(R.id.rlRateApp_FS)
    protected void rateApp() {
        // Builds the store listing address by appending this app's package name, then opens it
        // with an ACTION_VIEW intent in whatever app handles it.
        final String playMarketHttpLink = "https://play.google.com/store/apps/details?id=";
        final Intent playIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(playMarketHttpLink+getActivity().getPackageName()));
        startActivity(playIntent);
    }

}
