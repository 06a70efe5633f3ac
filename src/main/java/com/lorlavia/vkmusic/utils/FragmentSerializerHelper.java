/*
 * Carries a request to open a screen: a fragment type with its argument bundle, and a menu item
 * id. It can be written to a Parcel and rebuilt from one, so it can be passed between Android
 * components. The FragmentType enum turns the stored type and bundle into a new BaseFragment
 * through each screen's generated builder. Callers fill it with setSendedFragment or
 * setMenuItemId, and the receiver uses getSendedFragment or hasMenuIdForOpen to decide what to
 * show.
 */
package com.lorlavia.vkmusic.utils;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.lorlavia.vkmusic.rules.BaseFragment;
import com.lorlavia.vkmusic.ui.AlbumsFragment_;
import com.lorlavia.vkmusic.ui.AudiosFragment_;
import com.lorlavia.vkmusic.ui.FriendsFragment_;
import com.lorlavia.vkmusic.ui.FriendsUpdateAudiosFragment_;
import com.lorlavia.vkmusic.ui.GroupsFragment_;
import com.lorlavia.vkmusic.ui.NowPlayingAudioFragment_;
import com.lorlavia.vkmusic.ui.PhoneAudiosFragment_;
import com.lorlavia.vkmusic.ui.PopularsFragment_;
import com.lorlavia.vkmusic.ui.PurchaseFragment_;
import com.lorlavia.vkmusic.ui.QuestionsAnswersFragment_;
import com.lorlavia.vkmusic.ui.SearchFragment_;
import com.lorlavia.vkmusic.ui.SettingsFragment_;
import com.lorlavia.vkmusic.ui.TabAlbumsFragment_;
import com.lorlavia.vkmusic.ui.TabAudiosFragment_;
import com.lorlavia.vkmusic.ui.TurntableFragment_;
import com.lorlavia.vkmusic.ui.UploadAudioFragment_;

public class FragmentSerializerHelper implements Parcelable {


    public Bundle sendedBundle;
    public FragmentType sendedFragmentType;

    /**
     * Constants are written to parcels by name through Java serialization, so each constant's name
     * is part of the parcel format.
     */
    public enum FragmentType {
        AUDIOS, AUDIOS_NOW, ALBUMS, ALBUM_EDIT, FRIENDS, GROUPS, POPULARS, SEARCH, PHONE_AUDIOS, PHONE_UPLOAD_AUDIO, AUDIO_TABS, FRIEND_UPDATE_AUDIOS, ADS, SETTINGS, ABOUT, TURNTABLE;

        /**
         * Each constant needs a case below, because a constant without one leaves bf null and
         * setArguments throws a NullPointerException. ABOUT opens QuestionsAnswersFragment_ and
         * ADS opens PurchaseFragment_.
         */
        public BaseFragment makeFragmentWithParams(Bundle bundle) {

            BaseFragment bf = null;
            switch (this) {
                case ALBUMS:
                    bf = AlbumsFragment_.builder().build();
                    break;
                case ALBUM_EDIT:
                    bf = TabAlbumsFragment_.builder().build();
                    break;
                case AUDIOS:
                    bf = AudiosFragment_.builder().build();
                    break;
                case AUDIOS_NOW:
                    bf = NowPlayingAudioFragment_.builder().build();
                    break;
                case PHONE_AUDIOS:
                    bf = PhoneAudiosFragment_.builder().build();
                    break;
                case PHONE_UPLOAD_AUDIO:
                    bf = UploadAudioFragment_.builder().build();
                    break;
                case FRIENDS:
                    bf = FriendsFragment_.builder().build();
                    break;
                case GROUPS:
                    bf = GroupsFragment_.builder().build();
                    break;
                case POPULARS:
                    bf = PopularsFragment_.builder().build();
                    break;
                case SEARCH:
                    bf = SearchFragment_.builder().build();
                    break;
                case AUDIO_TABS:
                    bf = TabAudiosFragment_.builder().build();
                    break;
                case FRIEND_UPDATE_AUDIOS:
                    bf = FriendsUpdateAudiosFragment_.builder().build();
                    break;
                case SETTINGS:
                    bf = SettingsFragment_.builder().build();
                    break;
                case ABOUT:
                    bf = QuestionsAnswersFragment_.builder().build();
                    break;
                case ADS:
                    bf = PurchaseFragment_.builder().build();
                    break;
                case TURNTABLE:
                    bf = TurntableFragment_.builder().build();
                    break;
            }

            bf.setArguments(bundle);

            return bf;
        }
    }

    /**
     * Zero means there is no menu item to open, since hasMenuIdForOpen accepts only values above
     * zero. A new instance starts at 0.
     */
    public int menuItemId;

    public FragmentSerializerHelper() {

    }

    public static FragmentSerializerHelper instance() {

        return new FragmentSerializerHelper();
    }

    public boolean hasMenuIdForOpen() {

        return menuItemId > 0;
    }

    public int getMenuIdForOpen() {

        return menuItemId;
    }


    public BaseFragment getSendedFragment() {

        // Builds a new fragment on every call, so repeated calls return separate instances that
        // share the same bundle. Returns null when no type has been set.
        return sendedFragmentType == null ? null : sendedFragmentType.makeFragmentWithParams(sendedBundle);
    }

    public FragmentType getSendedFragmentType() {

        return sendedFragmentType;
    }

    public void setSendedFragment(FragmentType type, Bundle bundle) {

        this.sendedFragmentType = type;
        this.sendedBundle = bundle;
    }

    public void setMenuItemId(int itemId) {

        this.menuItemId = itemId;
    }

    /*Parcelable*/
    public FragmentSerializerHelper(Parcel in) {
        // Fields must be read in the same order writeToParcel writes them: bundle, then type, then
        // menu id. This class's class loader is passed so that the app's own Parcelable values
        // inside the bundle can be rebuilt.
        sendedBundle = in.readBundle(getClass().getClassLoader());
        // A type that was null when written reads back as null.
        sendedFragmentType = (FragmentType) in.readSerializable();
        menuItemId = in.readInt();

    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances from a parcel.
     */
    public static final Creator<FragmentSerializerHelper> CREATOR = new Creator<FragmentSerializerHelper>() {
        @Override
        public FragmentSerializerHelper createFromParcel(Parcel in) {
            return new FragmentSerializerHelper(in);
        }

        @Override
        public FragmentSerializerHelper[] newArray(int size) {
            return new FragmentSerializerHelper[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are carried, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(sendedBundle);
        dest.writeSerializable(sendedFragmentType);
        dest.writeInt(menuItemId);
    }
}
