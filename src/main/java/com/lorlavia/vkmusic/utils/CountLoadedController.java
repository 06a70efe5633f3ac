package com.lorlavia.vkmusic.utils;

import org.androidannotations.annotations.EBean;

/**
 * Not a singleton, so every list gets its own numeric offset, which starts at 0. A negative offset
 * means nothing more is to be loaded.
 */
@EBean
public class CountLoadedController {

    private int offset = 0;

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
