/*
 * A download button with a percentage label, a pie chart and an action icon, switching among
 * ready-to-download, ready-to-remove and downloading looks. setState records a new state and
 * repaints through makeWithState. makeWithState also runs once the views are bound, to show the
 * initial READY_TO_DOWNLOAD state. setPercents is ignored outside DOWNLOADING.
 */
package com.lorlavia.vkmusic.custom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.rules.theme.JColorType;
import com.lorlavia.vkmusic.rules.theme.views.JImageView;
import com.lorlavia.vkmusic.utils.ThemeResolver;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_download_percentage)
public class JPercentDownloadView extends FrameLayout {

    public enum StateDownloadView {
        READY_TO_DOWNLOAD,
        READY_TO_REMOVE,
        DOWNLOADING
    }

    @ViewById(R.id.tvTitlePercents_VDP)
    protected TextView percentsView;

    @ViewById(R.id.ivPieChartAction_VDP)
    protected JImageView actionView;

    @ViewById(R.id.ppvPieChartView_VDP)
    protected JProgressPieView progressChartView;

    private StateDownloadView currentStateDownload;


    public JPercentDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.currentStateDownload = StateDownloadView.READY_TO_DOWNLOAD;
    }

    public void setPercents(int percents) {
        if (currentStateDownload.equals(StateDownloadView.DOWNLOADING)) {
            // For 42 the label reads "42%" and the chart gets 0.42, a fraction from 0 to 1.
            percentsView.setText(String.format("%s%%", percents));
            setPercentsIntoChart(percents / 100f);
        }
    }

    public void setPercentsIntoChart(float percents) {
        progressChartView.setProgress(percents);
    }

    public void setState(StateDownloadView state) {
        // Setting the current state again does nothing, so the widgets are not reset in the middle
        // of a download.
        if (!currentStateDownload.equals(state)) {
            this.currentStateDownload = state;
            makeWithState();
        }
    }

    public StateDownloadView getState() {
        return currentStateDownload;
    }

    @AfterViews
    protected void makeWithState() {
        switch (currentStateDownload) {
            case READY_TO_DOWNLOAD:
                setPercentsIntoChart(0);
                percentsView.setText(null);
                actionView.setImageResource(R.drawable.ic_fg_download_audio);
                actionView.colorBg(ThemeResolver.readThemeColor(getContext(), JColorType.NEON));
                break;
            case READY_TO_REMOVE:
                setPercentsIntoChart(0);
                percentsView.setText(null);
                actionView.setImageResource(R.drawable.ic_fg_remove_cache_audio);
                actionView.colorBg(ThemeResolver.readThemeColor(getContext(), JColorType.NEON));
                break;
            case DOWNLOADING:
                // Goes through setPercents, which needs the state already set to DOWNLOADING, to
                // show "0%" and an empty chart.
                setPercents(0);
                // Resource 0 leaves the action view with no icon, and its background switches from
                // the accent to the theme background color.
                actionView.setImageResource(0);
                actionView.colorBg(ThemeResolver.readThemeColor(getContext(), JColorType.BACKGROUND));
                break;
        }
    }
}
