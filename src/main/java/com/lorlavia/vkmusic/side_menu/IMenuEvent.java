/*
 * Callback contract for receiving a prepared fragment switch from the menu.
 */
package com.lorlavia.vkmusic.side_menu;

import com.lorlavia.vkmusic.utils.FragmentSerializerHelper;

public interface IMenuEvent {
    void onFragmentReplace(FragmentSerializerHelper fragmentSerializerHelper);
}
