/*
 * Callbacks through which JPropertyReader pushes resolved theme colours into a view, one for each
 * colour slot.
 */
package com.lorlavia.vkmusic.rules.theme;

public interface IJPropertyEventer {

    void colorImage(int color);

    void colorText(int color);

    void colorBg(int color);

}
