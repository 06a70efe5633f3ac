/*
 * One equalizer band row: a seek bar whose progress maps onto the band's level range, a label with
 * the band's frequency, and a text showing the current level. Each progress change pushes the
 * level to the shared VKAudioPlayer and caches it per band through CacheOptions. The start of a
 * touch is reported to the optional listener.
 */
package com.lorlavia.vkmusic.custom.views;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.player.VKAudioPlayer;
import com.lorlavia.vkmusic.utils.CacheOptions;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_item_equlizer)
public class JEqualizerItemView extends FrameLayout implements SeekBar.OnSeekBarChangeListener {

    private final VKAudioPlayer vkAudioPlayer = VKAudioPlayer.getInstance();
    private final IEqualizerLineChangeListener equalizerLineChangeListener;

    private int band;
    private int minDb;

    @ViewById(R.id.tvHzLabel_VIE)
    protected TextView hzLabel;

    @ViewById(R.id.tvHzCurrentLabel_VIE)
    protected TextView dbValue;

    @ViewById(R.id.sbHzValue_VIE)
    protected SeekBar hzSeekBar;


    public JEqualizerItemView(Context context, final IEqualizerLineChangeListener equalizerLineChangeListener) {
        super(context);
        this.equalizerLineChangeListener = equalizerLineChangeListener;
    }

    @AfterViews
    protected void initListeners(){
        hzSeekBar.setOnSeekBarChangeListener(this);
    }

    public void setupWith(final int band, final int labelHz, final int initialLevel, final int minLevel, final int maxLevel){
        // band and minDb are set before setProgress, because a progress change fires
        // onProgressChanged, which reads both.
        this.band = band;
        this.minDb = minLevel;

        // Progress runs from 0 to max-min. With levels from -15 to 15, the bar spans 0..30 and an
        // initial level of 3 gives progress 15+3=18; Math.abs gives that result only while
        // minLevel is not positive.
        hzSeekBar.setMax(maxLevel - minLevel);
        hzSeekBar.setProgress(Math.abs(minLevel) + initialLevel);

        hzLabel.setText(getResources().getString(R.string.app_turntable_equalizer_hz, labelHz));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Reverses the mapping: with minDb -15, progress 18 gives level 3, shown as "+3". The
        // level is multiplied by 100 before it goes to the player and the cache, so 3 is sent as
        // 300.
        final int levelDb = minDb + progress;
        dbValue.setText(getResources()
                .getString(R.string.app_turntable_equalizer_db,
                        levelDb == 0?String.valueOf(0):levelDb > 0 ? "+"+levelDb : "-"+Math.abs(levelDb)));

        // set value to player
        vkAudioPlayer.setBandLevelForEqualizer(band, levelDb * 100);

        // save into cached options
        CacheOptions.saveOptionsInt(getContext().getApplicationContext(), String.format(CacheOptions.KEY_BAND_OPTIONS, band), levelDb * 100);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (equalizerLineChangeListener != null) {
            equalizerLineChangeListener.changeWithTouch();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public interface IEqualizerLineChangeListener {
        void changeWithTouch();
    }
}
