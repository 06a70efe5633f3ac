/*
 * Plain Gson model of a community: id, name, activity text and photo URL.
 */
package com.lorlavia.vkmusic.api.models;

public class VKApiGroup {
    public int id;
    public String name;
    public String activity;
    public String photo_100;
}
