/*
 * Generated bean subclass of PhoneCallingManager that injects the telephony service. Every
 * getInstance_ call returns a new instance, and rebind re-resolves the service from another
 * context.
 */
package com.lorlavia.vkmusic.player;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class PhoneCallingManager_ extends PhoneCallingManager {

    private Context context_;

    private PhoneCallingManager_(Context context) {
        context_ = context;
        init_();
    }

    public static PhoneCallingManager_ getInstance_(Context context) {
        return new PhoneCallingManager_(context);
    }

    private void init_() {
        // The service is read from the given context directly, not from its application context.
        telephonyManager = (TelephonyManager) context_.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
