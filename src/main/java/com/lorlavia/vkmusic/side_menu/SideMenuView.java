/*
 * Side menu that shows the owner's name, link and avatars, and turns taps on its twelve menu items
 * into fragment switches in the attached MainActivity. A tap goes through clickOnMenuItem to
 * selectMenuItemNearId, which highlights the item, checks access and builds the target fragment
 * type and argument Bundle. It then logs an analytics event and hands both to showFragment, either
 * at once or 300 ms after hiding the menu. mSelectedSideMenuItemView is the shared state that
 * separates first selection, reselection and switching. attachActivity must be called before
 * selection, since hiding the menu and showing a fragment both go through mMainActivity.
 */
package com.lorlavia.vkmusic.side_menu;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlavia.vkmusic.MainActivity;
import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.api.VKApiRequestType;
import com.lorlavia.vkmusic.custom.views.JPlayerInfoMenu;
import com.lorlavia.vkmusic.ui.AlbumsFragment_;
import com.lorlavia.vkmusic.ui.AudiosFragment_;
import com.lorlavia.vkmusic.ui.FriendsFragment_;
import com.lorlavia.vkmusic.ui.FriendsUpdateAudiosFragment_;
import com.lorlavia.vkmusic.ui.GroupsFragment_;
import com.lorlavia.vkmusic.ui.PhoneAudiosFragment_;
import com.lorlavia.vkmusic.ui.PopularsFragment_;
import com.lorlavia.vkmusic.ui.PurchaseFragment_;
import com.lorlavia.vkmusic.ui.SearchFragment_;
import com.lorlavia.vkmusic.ui.SettingsFragment_;
import com.lorlavia.vkmusic.utils.AnalyticManager;
import com.lorlavia.vkmusic.utils.FragmentSerializerHelper;
import com.lorlavia.vkmusic.utils.FragmentSerializerHelper.FragmentType;
import com.lorlavia.vkmusic.utils.OwnerUserManager;
import com.lorlavia.vkmusic.utils.TextEditor;
import com.lorlavia.vkmusic.utils.transformators.BlurTransformation;
import com.lorlavia.vkmusic.utils.transformators.CircleTransformation;
import com.squareup.picasso.Picasso;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.model.VKApiUser;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_right_side_menu)
public class SideMenuView extends FrameLayout {

    /**
     * These fields stay null until the layout is bound, so startInitialize and
     * setWithOpenTurntableFromInfo only work after binding.
     */
    @ViewById(R.id.ivAvatarBackground_VRSM)
    protected ImageView bigAvatarView;
    @ViewById(R.id.ivAvatarForeground_VRSM)
    protected ImageView smallAvatarView;
    @ViewById(R.id.tvFullName_VRSM)
    protected TextView fullNameView;
    @ViewById(R.id.tvVKLink_VRSM)
    protected TextView vkLinkView;
    @ViewById(R.id.svScrollMenuContainer_VRSM)
    protected ScrollView scrollContainerMenu;
    @ViewById(R.id.pimMusicInfo_CRSM)
    protected JPlayerInfoMenu playerInfoMenu;
    /**
     * Supplies the owner and the login state, used for both the header and the access checks in
     * selectMenuItemNearId.
     */
    @Bean
    protected OwnerUserManager ownerUserManager;
    @Bean
    protected AnalyticManager analyticManager;

    private MainActivity mMainActivity;
    /**
     * Currently highlighted item, or null before the first selection; that null check chooses the
     * first-selection paths below.
     */
    private SideMenuItemView mSelectedSideMenuItemView;
    private IMenuEvent mMenuEventListener;

    public SideMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attachActivity(MainActivity mainActivity) {
        mMainActivity = mainActivity;
    }

    @AfterViews
    protected void startInitialize() {
        VKApiUser owner = ownerUserManager.getOwner();
        // A logged-in owner gets a blurred full-size photo as the background and a circular 100 px
        // photo in front; placeholder(null) leaves the view empty while loading.
        if (owner != null) {
            fullNameView.setText(owner.toString());
            vkLinkView.setText(TextEditor.prepareVKLink(owner.id));
            Picasso.with(getContext()).load(owner.photo_max_orig).placeholder(null).transform(new BlurTransformation(getContext())).into(bigAvatarView);
            Picasso.with(getContext()).load(owner.photo_100).placeholder(null).transform(new CircleTransformation()).into(smallAvatarView);
        } else {
            // With no owner, the header falls back to the anonymous name and a hashtag built from
            // the app code name.
            fullNameView.setText(R.string.app_anonymus);
            vkLinkView.setText(TextEditor.hashTag(getResources().getString(R.string.app_code_name)));
        }
    }

    public void setMenuEventListener(IMenuEvent l) {
        mMenuEventListener = l;
    }

    public void defaultItemChoose() {
        // Nothing is selected yet and onCreate is false, so selectMenuItemNearId shows My Audios
        // at once without hiding the menu.
        selectMenuItemNearId(R.id.smivMyAudios_VRSM, false);
    }

    @Click({R.id.smivMyAudios_VRSM, R.id.smivAlbums_VRSM, R.id.smivWall_VRSM, R.id.smivRecommendations_VRSM,
            R.id.smivPopular_VRSM, R.id.smivFriends_VRSM, R.id.smivUpdateFriends_VRSM, R.id.smivGroups_VRSM,
            R.id.smivSearch_VRSM, R.id.smivPhoneAudios_VRSM, R.id.smivBilling_VRSM, R.id.smivSettings_VRSM})
    protected void clickOnMenuItem(View menuClickedView) {
        if (mSelectedSideMenuItemView != null) {
            // Ids are compared, so tapping the current item only closes the menu and reloads
            // nothing.
            if (mSelectedSideMenuItemView.getId() == menuClickedView.getId()) {
                mMainActivity.hideMenu();
            } else {
                // The old highlight is cleared here because selectMenuItemNearId only sets the new
                // one.
                mSelectedSideMenuItemView.setState(false);
                selectMenuItemNearId(menuClickedView.getId(), false);
            }
        } else {
            // The first tap with nothing selected passes onCreate true, so showFragment later
            // opens the content through openNewPreparedContent with the menu item id instead of a
            // plain replace.
            selectMenuItemNearId(menuClickedView.getId(), true);
        }
    }

    public void selectMenuItemNearId(int id, boolean onCreate) {
        // Captured before the field is overwritten below, so it records whether this call is the
        // first selection.
        boolean firstSelected = false;
        if (mSelectedSideMenuItemView == null) {
            firstSelected = true;
        }
        // The id must belong to a SideMenuItemView in this layout. The highlight and field are set
        // before the access checks, so an early return below leaves the item selected without
        // showing anything.
        mSelectedSideMenuItemView = (SideMenuItemView) findViewById(id);
        mSelectedSideMenuItemView.setState(true);
        FragmentType fragmentType = null;
        Bundle bundle = null;
        switch (id) {
            // Nine of the twelve cases need a login. On failure they toast and return, which skips
            // analytics and display. Phone audios, billing and settings open without a login.
            case R.id.smivMyAudios_VRSM:
                if (!ownerUserManager.isLogined()) {
                    Toast.makeText(getContext(), R.string.app_error_no_access, Toast.LENGTH_SHORT).show();
                    return;
                }
                fragmentType = FragmentType.AUDIOS;
                // The owner's id becomes owner_id, read only after isLogined has passed.
                bundle = AudiosFragment_.builder().screenTitle(mSelectedSideMenuItemView.getTitle())
                        .vkApiRequestType(VKApiRequestType.AUDIO_GET).vkParameters(
                                VKParameters.from(
                                        "owner_id", ownerUserManager.getOwner().id
                                )).args();
                break;
            case R.id.smivAlbums_VRSM:
                if (!ownerUserManager.isLogined()) {
                    Toast.makeText(getContext(), R.string.app_error_no_access, Toast.LENGTH_SHORT).show();
                    return;
                }
                fragmentType = FragmentType.ALBUMS;
                bundle = AlbumsFragment_.builder().screenTitle(mSelectedSideMenuItemView.getTitle())
                        .vkApiRequestType(VKApiRequestType.AUDIO_GET_ALBUMS)
                        .vkParameters(VKParameters.from("owner_id", ownerUserManager.getOwner().id))
                        .args();
                break;
            case R.id.smivWall_VRSM:
                if (!ownerUserManager.isLogined()) {
                    Toast.makeText(getContext(), R.string.app_error_no_access, Toast.LENGTH_SHORT).show();
                    return;
                }
                fragmentType = FragmentType.AUDIOS;
                bundle = AudiosFragment_.builder().screenTitle(mSelectedSideMenuItemView.getTitle())
                        .vkApiRequestType(VKApiRequestType.WALL_GET_AUDIOS).vkParameters(
                                VKParameters.from(
                                        "owner_id", ownerUserManager.getOwner().id
                                )).args();
                break;
            case R.id.smivRecommendations_VRSM:
                if (!ownerUserManager.isLogined()) {
                    Toast.makeText(getContext(), R.string.app_error_no_access, Toast.LENGTH_SHORT).show();
                    return;
                }
                fragmentType = FragmentType.AUDIOS;
                // Recommendations pass only the title and request type, with no VK parameters.
                bundle = AudiosFragment_.builder().screenTitle(mSelectedSideMenuItemView.getTitle())
                        .vkApiRequestType(VKApiRequestType.AUDIO_GET_RECOMMENDATIONS).args();
                break;
            case R.id.smivPopular_VRSM:
                if (!ownerUserManager.isLogined()) {
                    Toast.makeText(getContext(), R.string.app_error_no_access, Toast.LENGTH_SHORT).show();
                    return;
                }
                fragmentType = FragmentType.POPULARS;
                bundle = PopularsFragment_.builder().screenTitle(mSelectedSideMenuItemView.getTitle()).args();
                break;
            case R.id.smivFriends_VRSM:
                if (!ownerUserManager.isLogined()) {
                    Toast.makeText(getContext(), R.string.app_error_no_access, Toast.LENGTH_SHORT).show();
                    return;
                }
                fragmentType = FragmentType.FRIENDS;
                // Friends are requested for the owner with photo, last-seen and online fields,
                // ordered by hints.
                bundle = FriendsFragment_.builder().screenTitle(mSelectedSideMenuItemView.getTitle())
                        .vkApiRequestType(VKApiRequestType.FRIENDS_SEARCH).vkParameters(VKParameters.from(
                                "user_id", ownerUserManager.getOwner().id,
                                "fields", "photo_100,last_seen,online",
                                "order", "hints"
                        )).args();
                break;
            case R.id.smivUpdateFriends_VRSM:
                if (!ownerUserManager.isLogined()) {
                    Toast.makeText(getContext(), R.string.app_error_no_access, Toast.LENGTH_SHORT).show();
                    return;
                }
                fragmentType = FragmentType.FRIEND_UPDATE_AUDIOS;
                // Friends' audio updates take no owner id; filters and source_ids limit the
                // request to audio from friends.
                bundle = FriendsUpdateAudiosFragment_.builder().screenTitle(mSelectedSideMenuItemView.getTitle())
                        .vkApiRequestType(VKApiRequestType.FRIENDS_GET_UPDATED_AUDIOS)
                        .vkParameters(VKParameters
                                .from(
                                        "fields", "photo_100,last_seen,online",
                                        "filters", "audio",
                                        "source_ids", "friends"
                                ))
                        .args();
                break;
            case R.id.smivGroups_VRSM:
                if (!ownerUserManager.isLogined()) {
                    Toast.makeText(getContext(), R.string.app_error_no_access, Toast.LENGTH_SHORT).show();
                    return;
                }
                fragmentType = FragmentType.GROUPS;
                // extended=1 with fields=activity asks for full group objects.
                bundle = GroupsFragment_.builder().screenTitle(mSelectedSideMenuItemView.getTitle())
                        .vkApiRequestType(VKApiRequestType.GROUPS_GET)
                        .vkParameters(
                                VKParameters.from(
                                        "fields", "activity",
                                        "extended", 1
                                )).args();
                break;
            case R.id.smivSearch_VRSM:
                if (!ownerUserManager.isLogined()) {
                    Toast.makeText(getContext(), R.string.app_error_no_access, Toast.LENGTH_SHORT).show();
                    return;
                }
                fragmentType = FragmentType.SEARCH;
                // The search request starts with auto_complete set to 0.
                bundle = SearchFragment_.builder().screenTitle(mSelectedSideMenuItemView.getTitle())
                        .vkApiRequestType(VKApiRequestType.AUDIO_SEARCH)
                        .vkParameters(VKParameters
                                .from(
                                        "auto_complete", 0
                                )).args();
                break;
            case R.id.smivPhoneAudios_VRSM:
                fragmentType = FragmentType.PHONE_AUDIOS;
                bundle = PhoneAudiosFragment_.builder().screenTitle(mSelectedSideMenuItemView.getTitle()).args();
                break;
            case R.id.smivBilling_VRSM:
                fragmentType = FragmentType.ADS;
                // Billing and settings get no screen title, unlike the other items.
                bundle = PurchaseFragment_.builder().args();
                break;
            case R.id.smivSettings_VRSM:
                fragmentType = FragmentType.SETTINGS;
                bundle = SettingsFragment_.builder().args();
                break;
        }
        // Sent with the item title only for selections that pass the access check.
        analyticManager.sendEvent("Select Menu", mSelectedSideMenuItemView.getTitle());
        // For example, defaultItemChoose reaches here with firstSelected true and onCreate false
        // and shows immediately. A first tap (onCreate true) or a later switch (firstSelected
        // false) hides the menu and shows the fragment after the delay.
        if (firstSelected && !onCreate) {
            showFragment(id, onCreate, fragmentType, bundle);
        } else {
            mMainActivity.hideMenu();
            showFragmentWithDelay(id, onCreate, fragmentType, bundle);
        }
    }

    private void showFragmentWithDelay(final int id, final boolean onCreate, final FragmentType fragmentType, final Bundle bundle) {
        // A no-argument Handler posts to the calling thread's Looper; the final parameters are
        // captured by the lambda for the 300 ms delayed call.
        Handler handler = new Handler();
        handler.postDelayed(() -> showFragment(id, onCreate, fragmentType, bundle), 300);
    }

    private void showFragment(int id, boolean onCreate, FragmentType fragmentType, Bundle bundle) {
        FragmentSerializerHelper fragmentSerializerHelper = FragmentSerializerHelper.instance();
        // On a normal switch only the fragment type and bundle are stored and MainActivity
        // replaces the fragment.
        if (!onCreate) {
            fragmentSerializerHelper.setSendedFragment(fragmentType, bundle);
            mMainActivity.onFragmentReplace(fragmentSerializerHelper);
        } else {
            // On the first-tap path the menu item id is stored too, and the content is opened
            // through MainActivity's static openNewPreparedContent with true.
            fragmentSerializerHelper.setMenuItemId(id);
            fragmentSerializerHelper.setSendedFragment(fragmentType, bundle);
            MainActivity.openNewPreparedContent(mMainActivity, fragmentSerializerHelper, true);
        }
    }

    public void setWithOpenTurntableFromInfo(boolean withOpenTurntableFromInfo) {
        // Forwards to the player info panel, so it needs playerInfoMenu to be bound already.
        playerInfoMenu.setWithOpenTurntableFromInfo(withOpenTurntableFromInfo);
    }

}
