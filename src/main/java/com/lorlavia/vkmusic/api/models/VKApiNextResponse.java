/*
 * One page of results plus the cursor for the next page, null when absent.
 */
package com.lorlavia.vkmusic.api.models;

import java.util.ArrayList;

public final class VKApiNextResponse<T> {

    public ArrayList<T> data;
    public String nextFrom;
}
