/*
 * Shows and edits the shared player's audio effects: a master switch, one row per equalizer band,
 * preset and reverb spinners, and bass boost and virtualizer strength sliders. Each toggle click
 * first acts on the player's effects controller and stores the outcome in the musicParams flags.
 * It then calls an update method that reads the flag back and rebuilds the views from it, so the
 * stored flag, not the checkbox, decides what is shown. Slider and spinner changes are saved
 * through CacheOptions and applied to whatever effect instance the controller holds at that
 * moment. Every rebuild from the master switch posts its state on the default EventBus.
 */
package com.lorlavia.vkmusic.ui;

import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.custom.views.JEqualizerItemView;
import com.lorlavia.vkmusic.custom.views.JEqualizerItemView_;
import com.lorlavia.vkmusic.player.VKAudioPlayer;
import com.lorlavia.vkmusic.prefs.SMusicParams_;
import com.lorlavia.vkmusic.rules.BaseFragment;
import com.lorlavia.vkmusic.rules.BusMessage;
import com.lorlavia.vkmusic.rules.BusMessageType;
import com.lorlavia.vkmusic.utils.CacheOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.greenrobot.eventbus.EventBus;

/**
 * Implements the band row listener so a row can tell the fragment when the user moves it by touch.
 */
@EFragment(R.layout.fragment_equalizer)
public class EqualizerFragment extends BaseFragment implements JEqualizerItemView.IEqualizerLineChangeListener {

    /**
     * Single player instance taken at construction; effect objects are fetched from its effects
     * controller each time they are needed rather than kept in fields.
     */
    private final VKAudioPlayer vkAudioPlayer = VKAudioPlayer.getInstance();

    @ViewById(R.id.cbUseEqualizer_DE)
    protected CheckBox useEqualizerCheckBox;

    @ViewById(R.id.cbBassBoost_FE)
    protected CheckBox useBassBoostCheckBox;

    @ViewById(R.id.sbBassBoostValue_VIE)
    protected SeekBar bassBoostProgress;

    @ViewById(R.id.sbVirtualizationValue_VIE)
    protected SeekBar virtualizationProgress;

    @ViewById(R.id.tvBassBoostLabel_FE)
    protected TextView bassBoostLabelProgress;

    @ViewById(R.id.tvVirtualizationLabel_FE)
    protected TextView virtualizationLabelProgress;

    @ViewById(R.id.cbVirtualizer_DE)
    protected CheckBox useVirtualizerCheckBox;

    @ViewById(R.id.llContainerItemsEqualizer_DE)
    protected LinearLayout containerItemsEqualizer;

    @ViewById(R.id.llContainerBassBoost_FE)
    protected LinearLayout containerBassBoost;

    @ViewById(R.id.llContainerVirtualization_FE)
    protected LinearLayout containerVirtualization;

    @ViewById(R.id.llContainerEqualizer_FE)
    protected View containerEqualizer;

    @ViewById(R.id.llContainerPlaceholder_FE)
    protected LinearLayout containerEqualizerPlaceholder;

    @ViewById(R.id.llReverbs_FE)
    protected LinearLayout containerReverbs;

    @ViewById(R.id.spPresets_DE)
    protected Spinner spinnerPresets;

    @ViewById(R.id.spReverbs_DE)
    protected Spinner spinnerReverbs;

    /**
     * Holds the useEqualizer, bassBoost and virtualizer flags that the update methods read to
     * decide what to show.
     */
    @Pref
    protected SMusicParams_ musicParams;


    @AfterViews
    protected void initUI() {
        // Runs once the views are bound. When the master flag is on, this also refreshes the bass
        // boost and virtualizer sections.
        updateIfUseEqualizer();
    }


    @Click(R.id.ivClose_FE)
    protected void closeEqualizer() {
        getFragmentManager().popBackStack();
    }

    @Click(R.id.llBassBoost_FE)
    protected void useBassBoost() {
        // The click has not changed the checkbox, so checked means the user is turning bass boost
        // off. When turning on, the flag stores whatever enableBassBoost returns, so a false
        // result keeps the section hidden.
        if (useBassBoostCheckBox.isChecked()) {
            vkAudioPlayer.getEffectsController().destroyBassBoost();
            musicParams.edit().bassBoost().put(false).apply();
        } else {
            musicParams.edit().bassBoost().put(vkAudioPlayer.getEffectsController()
                    .enableBassBoost(vkAudioPlayer.getAudioSessionId(), getContext().getApplicationContext())).apply();
        }
        // Re-reads the flag to sync the checkbox, section visibility and slider.
        updateIfUseBassBoost();
    }

    @Click(R.id.llVirtualizer_DE)
    protected void useVirtualizer() {
        // Checked means the virtualizer is being turned off. The flag stores enableVirtualizer's
        // result when turning on.
        if (useVirtualizerCheckBox.isChecked()) {
            vkAudioPlayer.getEffectsController().destroyVirtualizer();
            musicParams.edit().virtualizer().put(false).apply();
        } else {
            musicParams.edit().virtualizer().put(vkAudioPlayer.getEffectsController()
                    .enableVirtualizer(vkAudioPlayer.getAudioSessionId(), getContext().getApplicationContext())).apply();
        }
        updateIfUseVirtualization();
    }


    @Click(R.id.llUseEqualizer_DE)
    protected void useEqualizerClick() {
        // Turning off tears down every effect through destroyAll. Turning on stores the result of
        // enableAllEffectsIfNeed as the new flag.
        if (useEqualizerCheckBox.isChecked()) {
            vkAudioPlayer.getEffectsController().destroyAll();
            musicParams.edit().useEqualizer().put(false).apply();
        } else {
            musicParams.edit().useEqualizer().put(vkAudioPlayer.enableAllEffectsIfNeed()).apply();
        }
        updateIfUseEqualizer();
    }

    private void updateIfUseEqualizer() {

        boolean use = musicParams.useEqualizer().get();
        useEqualizerCheckBox.setChecked(use);
        // Clearing first stops repeated calls from stacking duplicate band rows, and leaves no
        // rows when the switch is off.
        containerItemsEqualizer.removeAllViews();

        if (use) {
            final Equalizer equalizer = vkAudioPlayer.getEffectsController().getEqualizer();
            // With no equalizer from the controller, no rows or spinners are built, but the bass
            // boost and virtualizer sections are still refreshed.
            if (equalizer != null) {
                // Any exception from the effect queries stops building at that point. Rows already
                // added stay, and the error is only printed.
                try {
                    initializePresets(equalizer);
                    initializeReverbs(vkAudioPlayer.getEffectsController().getPresetReverb());
                    for (short i = 0; i < equalizer.getNumberOfBands(); i++) {
                        JEqualizerItemView equalizerView = JEqualizerItemView_.build(getContext(), this);
                        // Android reports centre frequencies in milliHertz and levels in
                        // millibels, so the divisions give Hz and dB. A centre of 60000 becomes 60
                        // Hz, a level of -1500 becomes -15 dB, and a range of [-1500, 1500]
                        // becomes [-15, 15]. Integer division drops fractions.
                        equalizerView.setupWith(i, equalizer.getCenterFreq(i) / 1000, equalizer.getBandLevel(i) / 100, equalizer.getBandLevelRange()[0] / 100, equalizer.getBandLevelRange()[1] / 100);
                        containerItemsEqualizer.addView(equalizerView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // These sections are refreshed only when the master switch is on; when it is off they
            // are left as they were.
            updateIfUseBassBoost();
            updateIfUseVirtualization();
        }
        // Exactly one of the placeholder and the effects area is visible.
        containerEqualizerPlaceholder.setVisibility(use ? View.GONE : View.VISIBLE);
        containerEqualizer.setVisibility(use ? View.VISIBLE : View.GONE);
        // Posts the stored flag, including on the first call from initUI, so subscribers learn the
        // initial state as well as changes.
        EventBus.getDefault().post(new BusMessage<>(use, BusMessageType.EQUALIZER_CHANGE_STATE));
    }


    /**
     * Refreshes the existing band rows in place after a preset changes the levels. It relies on
     * child i of the container being the row built for band i, and it casts each child.
     */
    private void updateEqualizerValues(Equalizer equalizer) throws Exception {
        for (short i = 0; i < equalizer.getNumberOfBands(); i++) {
            Log.d("tag", "Fr: " + equalizer.getCenterFreq(i) / 1000 + " Bl: " + equalizer.getBandLevel(i) / 100 + " Range: [" + equalizer.getBandLevelRange()[0] + "]");
            JEqualizerItemView equalizerView = ((JEqualizerItemView) containerItemsEqualizer.getChildAt(i));
            equalizerView.setupWith(i, equalizer.getCenterFreq(i) / 1000, equalizer.getBandLevel(i) / 100, equalizer.getBandLevelRange()[0] / 100, equalizer.getBandLevelRange()[1] / 100);
        }
    }

    /**
     * Position 0 of the presets spinner is Custom, and position p > 0 maps to device preset p - 1.
     */
    private void initializePresets(final Equalizer equalizer) throws Exception {
        List<String> equalizerPresetNames = new ArrayList<>();
        ArrayAdapter<String> equalizerPresetSpinnerAdapter = new ArrayAdapter<>(getContext(), R.layout.view_item_preset, equalizerPresetNames);
        equalizerPresetSpinnerAdapter.setDropDownViewResource(R.layout.view_item_preset_light);
        // The adapter was built over this same list, so the names added now appear in the spinner.
        equalizerPresetNames.add("Custom");

        for (short i = 0; i < equalizer.getNumberOfPresets(); i++) {
            equalizerPresetNames.add(equalizer.getPresetName(i));
        }
        spinnerPresets.setAdapter(equalizerPresetSpinnerAdapter);
        // The stored preset index is shifted by one to give a position, so the default -1 selects
        // Custom. min clamps it to the last entry: with 5 device presets there are 6 entries, and
        // a stored 9 gives min(10, 5) = 5.
        spinnerPresets.setSelection(Math.min(CacheOptions.getOptionsInt(getContext().getApplicationContext(), CacheOptions.KEY_PRESET_OPTION, -1) + 1, equalizerPresetNames.size() - 1));
        spinnerPresets.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Saves position - 1, so choosing Custom stores -1 and leaves the band levels
                // untouched.
                CacheOptions.saveOptionsInt(getContext().getApplicationContext(), CacheOptions.KEY_PRESET_OPTION, position - 1);
                if (position > 0) {
                    try {
                        Equalizer eq = vkAudioPlayer.getEffectsController().getEqualizer();
                        // The equalizer is fetched again from the controller. Any failure,
                        // including a null reference or a rejected preset, ends in the toast.
                        eq.usePreset((short) (position - 1));
                        updateEqualizerValues(eq);
                    } catch (Exception e) {
                        Toast.makeText(getContext(), "Unsupported operation", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }


    /**
     * Hides the reverb row when there is no PresetReverb. Spinner positions are used directly as
     * reverb preset numbers, so the string array's order must follow those numbers.
     */
    private void initializeReverbs(final PresetReverb presetReverb) throws Exception {
        if (presetReverb != null) {
            containerReverbs.setVisibility(View.VISIBLE);
            List<String> equalizerPresetReverbNames = Arrays.asList(getResources().getStringArray(R.array.app_turntable_equalizer_reverb));
            ArrayAdapter<String> equalizerPresetReverbsSpinnerAdapter = new ArrayAdapter<>(getContext(), R.layout.view_item_preset, equalizerPresetReverbNames);
            equalizerPresetReverbsSpinnerAdapter.setDropDownViewResource(R.layout.view_item_preset_light);
            spinnerReverbs.setAdapter(equalizerPresetReverbsSpinnerAdapter);
            // Selects the reverb's current preset, which must be a valid index into the string
            // array.
            spinnerReverbs.setSelection(presetReverb.getPreset());
            spinnerReverbs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The choice is saved before it is applied, so it stays stored even when
                    // setPreset fails.
                    CacheOptions.saveOptionsInt(getContext().getApplicationContext(), CacheOptions.KEY_REVERB_OPTION, position);
                    try {
                        PresetReverb reverb = vkAudioPlayer.getEffectsController().getPresetReverb();
                        reverb.setPreset((short) position);
                    } catch (Exception e) {
                        Toast.makeText(getContext(), "Unsupported operation", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } else {
            containerReverbs.setVisibility(View.GONE);
        }
    }

    /**
     * If the flag is on but the controller has no enabled bass boost, enabling is retried for the
     * current audio session before the slider is filled.
     */
    private void updateIfUseBassBoost() {
        boolean use = musicParams.bassBoost().get();
        useBassBoostCheckBox.setChecked(use);
        containerBassBoost.setVisibility(use ? View.VISIBLE : View.GONE);
        if (use) {
            BassBoost bassBoost = vkAudioPlayer.getEffectsController().getBassBoost();
            if (bassBoost == null || !bassBoost.getEnabled()) {
                vkAudioPlayer.getEffectsController().enableBassBoost(vkAudioPlayer.getAudioSessionId(), getContext().getApplicationContext());
                bassBoost = vkAudioPlayer.getEffectsController().getBassBoost();
            }
            // When enabling failed the reference is null: the flag is cleared, and the second call
            // sees false and only hides the container, so the recursion stops there.
            if (bassBoost == null) {
                musicParams.edit().bassBoost().put(false).apply();
                updateIfUseBassBoost();
            } else {
                // BassBoost strength runs from 0 to 1000 and the slider shows a tenth of it, so a
                // strength of 750 displays 75. The format string renders as "% 75".
                bassBoostProgress.setProgress(bassBoost.getRoundedStrength() / 10);
                bassBoostLabelProgress.setText(String.format("%% %s", bassBoostProgress.getProgress()));
                // Replacing the listener on each update keeps a single listener on the slider.
                bassBoostProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Progress 75 is saved and applied as strength 750. The listener drives
                        // the controller's current instance, which a new track or a toggle replaces.
                        CacheOptions.saveOptionsInt(getContext().getApplicationContext(), CacheOptions.KEY_BASS_BOOST_OPTION, progress * 10);
                        vkAudioPlayer.getEffectsController().getBassBoost().setStrength((short) (progress * 10));
                        bassBoostLabelProgress.setText(String.format("%% %s", progress));
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
            }
        }
    }

    /**
     * Same flow as bass boost: if the flag is on, it retries enabling, and a failed enable clears
     * the flag and hides the section.
     */
    private void updateIfUseVirtualization() {
        boolean use = musicParams.virtualizer().get();
        useVirtualizerCheckBox.setChecked(use);
        containerVirtualization.setVisibility(use ? View.VISIBLE : View.GONE);
        if (use) {
            Virtualizer virtualizer = vkAudioPlayer.getEffectsController().getVirtualizer();
            if (virtualizer == null || !virtualizer.getEnabled()) {
                vkAudioPlayer.getEffectsController().enableVirtualizer(vkAudioPlayer.getAudioSessionId(), getContext().getApplicationContext());
                virtualizer = vkAudioPlayer.getEffectsController().getVirtualizer();
            }
            if (virtualizer == null) {
                musicParams.edit().virtualizer().put(false).apply();
                updateIfUseVirtualization();
            } else {
                // Virtualizer strength 500 shows as 50 on the slider and "% 50" on the label.
                virtualizationProgress.setProgress(virtualizer.getRoundedStrength() / 10);
                virtualizationLabelProgress.setText(String.format("%% %s", virtualizationProgress.getProgress()));
                virtualizationProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Progress 50 is saved and applied as strength 500, on the controller's
                        // current instance.
                        CacheOptions.saveOptionsInt(getContext().getApplicationContext(), CacheOptions.KEY_VIRTUALIZER_OPTION, progress * 10);
                        vkAudioPlayer.getEffectsController().getVirtualizer().setStrength((short) (progress * 10));
                        virtualizationLabelProgress.setText(String.format("%% %s", progress));
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
            }
        }
    }


    @Override
    public void changeWithTouch() {
        // Any manual band change moves the spinner back to Custom, whose handler stores -1 so no
        // preset is reapplied.
        spinnerPresets.setSelection(0);
    }

    @Override
    protected boolean isEnabledToolbar() {
        // The screen has no toolbar; it closes through its own close button, which pops the back
        // stack.
        return false;
    }

    @Override
    public String screenName() {
        return null;
    }

}
