/*
 * A dialog fragment whose caller chains listener and colorConfigs before showing it. Once the
 * views exist, initPicker splits the starting colour across the four sliders; each later slider
 * move rebuilds color from all four and repaints the preview, and approve hands the last value to
 * the listener.
 */
package com.lorlavia.vkmusic.ui.dialogs;

import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.rules.BaseDialogFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

/**
 * Picks a colour with one slider per channel and a preview. The listener hears the colour only
 * when it is approved.
 */
@EFragment(R.layout.dialog_color_picker)
public class ColorPickerDialog extends BaseDialogFragment implements SeekBar.OnSeekBarChangeListener {

    public interface IColorPickerListener {
        void pickColor(int color);
    }

    @ViewById(R.id.tvTitle_DCP)
    protected TextView titleView;
    @ViewById(R.id.vPreview_DCP)
    protected View previewView;
    @ViewById(R.id.llAlpha_DCP)
    protected View alphaContainer;
    @ViewById(R.id.sbAlpha_DCP)
    protected SeekBar alphaView;
    @ViewById(R.id.sbRed_DCP)
    protected SeekBar redView;
    @ViewById(R.id.sbGreen_DCP)
    protected SeekBar greenView;
    @ViewById(R.id.sbBlue_DCP)
    protected SeekBar blueView;

    @FragmentArg
    protected String titleContent;

    private IColorPickerListener listener;
    /**
     * The working ARGB value: the starting colour until a slider moves, then whatever
     * onProgressChanged last composed.
     */
    private int color;
    private boolean withAlpha;

    public ColorPickerDialog listener(IColorPickerListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Sets the starting colour. Without withAlpha the alpha slider is hidden and the starting
     * colour's alpha is kept.
     */
    public ColorPickerDialog colorConfigs(int color, boolean withAlpha) {
        this.color = color;
        this.withAlpha = withAlpha;
        return this;
    }

    @AfterViews
    protected void initPicker() {
        titleView.setText(titleContent);
        alphaContainer.setVisibility(withAlpha ? View.VISIBLE : View.GONE);
        // The alpha slider is loaded even when it is hidden, so its progress carries the starting
        // alpha into every later recomposition.
        alphaView.setProgress(Color.alpha(color));
        redView.setProgress(Color.red(color));
        greenView.setProgress(Color.green(color));
        blueView.setProgress(Color.blue(color));
        // Listeners are attached only after the starting progress is set, so loading the sliders
        // does not run onProgressChanged; the preview is painted once, directly below.
        alphaView.setOnSeekBarChangeListener(this);
        redView.setOnSeekBarChangeListener(this);
        greenView.setOnSeekBarChangeListener(this);
        blueView.setOnSeekBarChangeListener(this);
        previewView.setBackgroundColor(color);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Which slider moved and fromUser are ignored; all four are read back, e.g. progress 255,
        // 0, 128, 255 gives 0xFF0080FF.
        color = Color.argb(alphaView.getProgress(), redView.getProgress(), greenView.getProgress(),
                blueView.getProgress());
        previewView.setBackgroundColor(color);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Click(R.id.btnCancel_DCP)
    protected void cancel() {
        // The listener is not told, so the colour picked so far is dropped.
        dismiss();
    }

    @Click(R.id.btnApprove_DCP)
    protected void approve() {
        // Dismisses first; with no listener set, the colour is simply dropped.
        dismiss();
        if (listener != null) listener.pickColor(color);
    }
}
