/*
 * Static text helpers for the UI. They build a profile link string from a numeric id, format a
 * duration in seconds as clock text, and attach color spans to mark search matches or the start of
 * a title. One more helper adds a leading hash sign.
 */
package com.lorlavia.vkmusic.utils;

import android.support.annotation.ColorInt;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class TextEditor {


    public static String prepareVKLink(int id) {
        // The id is printed in decimal, so 42 gives "vk.com/id42".
        return String.format("vk.com/id%s", id);
    }

    /**
     * Takes whole seconds. For example, 3725 gives "01:02:05", and 65 gives "01:05" because the
     * hours part is left out below 3600. Parts of one digit get a leading zero.
     */
    public static String parseDuration(long duration) {
        String hours;
        if (duration / 3600 == 0) {
            hours = "";
        } else {
            hours = Long.toString(duration / 3600);
        }
        String result = "";
        String minutes = Long.toString((duration % 3600) / 60);
        String seconds = Long.toString((duration % 3600) % 60);

        if (!hours.equals("")) {
            result = result + (hours.length() == 1 ? "0" : "")
                    + hours + ":";
        }
        result = result + (minutes.length() == 1 ? "0" : "")
                + minutes + ":";

        result = result + (seconds.length() == 1 ? "0" : "")
                + seconds;

        return result;
    }

    public static Spanned getSpannedText(String currentText, String querySearch, @ColorInt int color) {
        // Highlights every case-insensitive occurrence of the search text
        SpannableStringBuilder strbuilder = new SpannableStringBuilder(currentText);

        if (!TextUtils.isEmpty(querySearch)) {
            // Pattern.quote makes regex characters in the query match literally. The match is run
            // on a lowercased copy, and the offsets it finds are then applied to the builder
            // holding the original text.
            Pattern p = Pattern.compile(Pattern.quote(querySearch.toLowerCase()), Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(strbuilder.toString().toLowerCase());
            while (m.find()) {
                strbuilder.setSpan(new BackgroundColorSpan(color), m.start(), m.end(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }

        return strbuilder;
    }


    public static Spanned getColorSpannedTitle(String currentText, @ColorInt int color) {
        // Colors the first two characters of the title
        SpannableStringBuilder strbuilder = new SpannableStringBuilder(currentText);
        if (!TextUtils.isEmpty(currentText)) {
            // Math.min keeps the span inside a one-character title.
            strbuilder.setSpan(new ForegroundColorSpan(color), 0, Math.min(2, strbuilder.length()), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        return strbuilder;
    }


    public static String hashTag(String text) {
        return String.format("#%s", text);
    }
}
