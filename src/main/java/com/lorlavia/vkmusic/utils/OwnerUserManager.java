/*
 * Keeps the signed-in VK user, decoded lazily from a JSON string in the user preferences and
 * cached in memory. updateOwner replaces both the cached user and the stored JSON.
 */
package com.lorlavia.vkmusic.utils;

import com.google.gson.Gson;
import com.lorlavia.vkmusic.prefs.SUserManager_;
import com.vk.sdk.api.model.VKApiUser;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EBean(scope = EBean.Scope.Singleton)
public class OwnerUserManager {

    @Pref
    protected SUserManager_ userManagerPrefs;

    private VKApiUser owner;

    public VKApiUser getOwner() {

        // Decoding runs again on every call while the cache is null, so after logging out each
        // call reads the preference again. Gson returns null for a null string, which is what
        // makes isLogined return false.
        if (owner == null) {
            owner = new Gson().fromJson(userManagerPrefs.currentUserGson().get(), VKApiUser.class);
        }

        return owner;
    }

    public boolean isLogined() {

        return getOwner() != null;
    }

    public void updateOwner(VKApiUser user) {

        owner = user;

        storeUser(user);
    }

    private void storeUser(VKApiUser user) {

        // Passing null stores null, which clears the saved user, so getOwner still returns null
        // after the app restarts.
        userManagerPrefs.edit().currentUserGson().put(user == null ? null : new Gson().toJson(user)).apply();
    }
}
