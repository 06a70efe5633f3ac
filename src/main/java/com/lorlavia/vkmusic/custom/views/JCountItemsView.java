/*
 * Bottom bar that shows "left / all" counts with the total coloured in the theme's neon colour. It
 * slides down out of view by its own height, or back in, using 300 ms linear animations.
 */
package com.lorlavia.vkmusic.custom.views;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.rules.theme.JColorType;
import com.lorlavia.vkmusic.utils.ThemeResolver;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_count_items_controller)
public class JCountItemsView extends FrameLayout {

    private int leftCount, allCount;
    /**
     * The field initializer runs after the FrameLayout constructor, so getContext() is already set
     * when the colour is read.
     */
    private int colorAllCount = ThemeResolver.readThemeColor(getContext(), JColorType.NEON);

    @ViewById(R.id.tvViewCount_VCIC)
    protected TextView countView;

    public JCountItemsView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @AfterViews
    protected void hideWhenStart(){
        // Hides the bar by shifting it down by its own height. If the view has not been laid out
        // yet, getHeight() is 0 and the bar stays visible.
        setTranslationY(getHeight());
    }

    public void updateLeftCount(final int leftCount) {
        this.leftCount = leftCount;
        refresh();
    }

    public void updateAllCount(final int allCount) {
        this.allCount = allCount;
        refresh();
    }

    private void refresh() {
        // Nothing is drawn until both counts are non-zero, so a count of 0 leaves the previous
        // text on screen.
        if (leftCount != 0 && allCount != 0){
            this.post(() -> {
                final int lengthLeft = String.valueOf(leftCount).length();
                final int lengthAll = String.valueOf(allCount).length();
                final String valViewCount = String.format("%s / %s", leftCount, allCount);

                // colour only the total part, after the " / " separator
                Spannable coloredLeftCount = new SpannableString(valViewCount);
                // For 12 and 345 the text is "12 / 345". The span runs from 3+2=5 to 5+3=8, which
                // covers exactly "345".
                coloredLeftCount.setSpan(new ForegroundColorSpan(colorAllCount), 3+lengthLeft, 3+lengthLeft+lengthAll, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                countView.setText(coloredLeftCount);
            });
        }
    }

    public void hide(){
        // Compares exactly, so an animation only starts from the fully shown or fully hidden
        // position; a call made mid-slide is ignored.
        if(getTranslationY() == 0) {
            animate().translationY(getHeight())
                    .setInterpolator(new LinearInterpolator())
                    .setDuration(300L)
                    .start();
        }
    }

    public void show(){
        if(getTranslationY() == getHeight()) {
            animate().translationY(0f)
                    .setInterpolator(new LinearInterpolator())
                    .setDuration(300L)
                    .start();
        }
    }
}
