/*
 * Holds the app's custom permission name as a constant.
 */
package com.lorlavia.vkmusic;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.lorlavia.vkmusic.permission.C2D_MESSAGE";
  }
}
