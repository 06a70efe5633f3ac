/*
 * Opens a URL through a chooser titled with the given text, so the user picks which app handles
 * the ACTION_VIEW intent.
 */
package com.lorlavia.vkmusic.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class Intents {

    public static void openActionView(Context context, String dialogTitle, String siteUrl) {

        Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(siteUrl));
        context.startActivity(Intent.createChooser(sendIntent, dialogTitle));
    }

}
