/*
 * Theme colour roles, plus the mapping from the integer stored in an XML attribute: 0 gives NEON,
 * 1 gives TEXT, 2 gives BACKGROUND, and any other value gives NONE.
 */
package com.lorlavia.vkmusic.rules.theme;

public enum JColorType {
    NONE, NEON,
    TEXT,
    BACKGROUND;

    /**
     * Overloads the built-in valueOf(String); for example, 5 or -3 both map to NONE.
     */
    public static JColorType valueOf(int type) {
        JColorType color;
        switch (type) {
            case 0:
                color = NEON;
                break;
            case 1:
                color = TEXT;
                break;
            case 2:
                color = BACKGROUND;
                break;
            default:
                color = NONE;
        }
        return color;
    }
}
