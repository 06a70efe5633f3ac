/*
 * A panel that loads an audio's lyrics through the VK API and shows them, or an error message,
 * under a loading spinner. A close button is reported to a listener. fillInfo starts the request,
 * and its listener callbacks hide the spinner and fill in the text.
 */
package com.lorlavia.vkmusic.custom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.api.IRequestListener;
import com.lorlavia.vkmusic.api.VKApiMethod;
import com.lorlavia.vkmusic.api.VKApiRequestType;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_lyrics_audio)
public class JLyricsView extends FrameLayout {

    private ICloseLyrics closeLyricsListener;
    @ViewById(R.id.tvLyricsAudio_VLA)
    protected TextView lyricsView;
    @ViewById(R.id.jlvProgressView_VLA)
    protected JLoadingView loadingView;

    public interface ICloseLyrics {
        void closeLyrics();
    }

    public JLyricsView(Context c, AttributeSet attr) {
        super(c, attr);
    }

    public void setCloseLyricsListener(ICloseLyrics closeLyricsListener) {
        this.closeLyricsListener = closeLyricsListener;
    }

    @Click(R.id.ivClose_VLA)
    protected void closeLyricsView() {
        if (closeLyricsListener != null) {
            // Until a listener is set, a close click does nothing.
            closeLyricsListener.closeLyrics();
        }
    }

    /**
     * Shows the spinner first; whichever callback comes back hides it again.
     */
    public void fillInfo(int lyricId) {
        loadingView.setVisibility(VISIBLE);
        // Asks for the text of lyrics_id as a plain String response.
        new VKApiMethod<String>()
                .vkParameters(VKParameters.from("lyrics_id", lyricId))
                .vkRequestType(VKApiRequestType.AUDIO_GET_LYRICS)
                .responseTypeToken(new TypeToken<String>(){})
                .listener(new IRequestListener<String>() {
                    @Override
                    public void onSuccess(String lyrics) {
                        loadingView.setVisibility(GONE);
                        // Lyrics are top-aligned for reading, while the error message below is
                        // centred.
                        lyricsView.setGravity(Gravity.TOP);
                        lyricsView.setText(lyrics);
                    }

                    @Override
                    public void onFailure(VKError vkError) {
                        loadingView.setVisibility(GONE);
                        lyricsView.setGravity(Gravity.CENTER);
                        lyricsView.setText(getResources().getString(R.string.app_lists_messages_error_when_request));
                    }

                    @Override
                    public boolean isCanResponseRead() {
                        return JLyricsView.this.getVisibility() == VISIBLE;
                    }
                })
                .execute(getContext());
    }
}
