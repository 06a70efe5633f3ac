/*
 * Holds a paging cursor string for loading the next page, which starts empty, along with a default
 * page size of 15 and the parameter key names for count and start position.
 */
package com.lorlavia.vkmusic.utils;

import org.androidannotations.annotations.EBean;

@EBean
public class NextFromLoadedController {

    public static final int DEFAULT_LOAD_COUNT = 15;
    public static final String KEY_COUNT = "count";
    public static final String KEY_START_FROM = "start_from";

    private String offset = "";

    public String getOffset() {
        return offset;
    }

    public void setOffset(String startFrom) {
        this.offset = startFrom;
    }
}
