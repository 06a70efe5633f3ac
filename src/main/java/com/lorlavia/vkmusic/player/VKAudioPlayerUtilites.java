/*
 * Player helpers that hand a Runnable to the application's shared handler, at once when the delay
 * is 0 and after delay milliseconds otherwise.
 */
package com.lorlavia.vkmusic.player;

import com.lorlavia.vkmusic.App;

public abstract class VKAudioPlayerUtilites {

    protected static void runOnUIThread(Runnable runnable) {
        runOnUIThread(runnable, 0);
    }

    protected static void runOnUIThread(Runnable runnable, long delay) {
        if (delay == 0) {
            App.applicationHandler.post(runnable);
        } else {
            App.applicationHandler.postDelayed(runnable, delay);
        }
    }

}
