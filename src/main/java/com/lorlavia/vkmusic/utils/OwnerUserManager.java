package com.lorlavia.vkmusic.utils;

import com.google.gson.Gson;
import com.lorlavia.vkmusic.prefs.SUserManager_;
import com.vk.sdk.api.model.VKApiUser;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EBean(scope = EBean.Scope.Singleton)
public class OwnerUserManager {

    @Pref
    protected SUserManager_ sharedsUserManager;

    private VKApiUser iAM;

    public VKApiUser getOwner() {

        // Parsed once and cached. Gson returns null for null JSON, so isLogined stays false until
        // a user is stored.
        if (iAM == null) {
            iAM = new Gson().fromJson(sharedsUserManager.currentUserGson().get(), VKApiUser.class);
        }

        return iAM;
    }

    public boolean isLogined() {

        return getOwner() != null;
    }

    public void updateOwner(VKApiUser VKApiUser) {

        iAM = VKApiUser;

        storeUser(VKApiUser);
    }

    private void storeUser(VKApiUser VKApiUser) {

        // Storing null clears the saved JSON, so later reads also give no owner.
        sharedsUserManager.edit().currentUserGson().put(VKApiUser == null ? null : new Gson().toJson(VKApiUser)).apply();
    }
}
