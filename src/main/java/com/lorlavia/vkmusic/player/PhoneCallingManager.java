/*
 * Pauses the shared player when the phone starts ringing, using a call-state listener that
 * register attaches and unregister detaches. The telephony service is injected by the generated
 * subclass PhoneCallingManager_.
 */
package com.lorlavia.vkmusic.player;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.SystemService;

@EBean
public class PhoneCallingManager {

    @SystemService
    protected TelephonyManager telephonyManager;

    private final PhoneStateListener phoneStateListener = new PhoneStateListener() {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    VKAudioPlayer engine = VKAudioPlayer.getInstance();
                    // Pauses only when a playlist is loaded and audio is playing; the idle and
                    // off-hook states do nothing, so playback does not resume after the call.
                    if (engine.getAllAudios() != null && engine.isPlaying())
                        engine.pause();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }

    };

    public void register() {
        // Both register and unregister are skipped when the service is unavailable.
        if (telephonyManager != null) telephonyManager.listen(phoneStateListener,
                PhoneStateListener.LISTEN_CALL_STATE);
    }

    public void unregister() {
        if (telephonyManager != null) telephonyManager.listen(phoneStateListener,
                PhoneStateListener.LISTEN_NONE);
    }

}
