/*
 * Audio list adapter whose rows get the shared list as queue and have the turntable screen turned
 * off.
 */
package com.lorlavia.vkmusic.ui.adapters.audios;

import android.view.View;

import org.androidannotations.annotations.EBean;

/**
 * Адаптер аудиозаписей, элементы которого не открывают экран проигрывателя
 * */
@EBean
public class AudiosNotBrowsableAdapter extends AudiosAdapter {

    @Override
    protected AudiosHolder getHolder(View view, int viewType) {
        AudiosHolder audiosHolder = new AudiosHolder(view, listData);
        // With this false, a row tap on the playing track pauses it instead of opening a screen.
        audiosHolder.setIsOpenableTurntable(false);
        return audiosHolder;
    }
}
