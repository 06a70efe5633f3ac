/*
 * Shows one popular-music category by its title and, when tapped, opens an audio list fetched with
 * the popular-audio request for that category. Each holder keeps its own SPopularManager_ for
 * reading the stored popular filter. onClick combines dataItem with that filter into
 * AudiosFragment arguments, stores them in the shared FragmentSerializerHelper, and asks
 * MainActivity to open them.
 */
package com.lorlavia.vkmusic.ui.adapters.popular;

import android.view.View;
import android.widget.TextView;

import com.lorlavia.vkmusic.MainActivity;
import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.api.VKApiRequestType;
import com.lorlavia.vkmusic.api.models.VKApiPopular;
import com.lorlavia.vkmusic.custom.views.JPopularFiltersView;
import com.lorlavia.vkmusic.prefs.SPopularManager_;
import com.lorlavia.vkmusic.ui.AudiosFragment_;
import com.lorlavia.vkmusic.ui.adapters.BaseRecyclerHolder;
import com.lorlavia.vkmusic.utils.FragmentSerializerHelper;
import com.lorlavia.vkmusic.utils.TextEditor;
import com.vk.sdk.api.VKParameters;

public final class PopularHolder extends BaseRecyclerHolder<VKApiPopular> implements View.OnClickListener {

    private TextView titlePopular;
    private SPopularManager_ popularFilterManager;
    public PopularHolder(View itemView) {
        super(itemView);
        // Built from the application context rather than the row's context, so the manager is not
        // tied to the hosting activity.
        popularFilterManager = new SPopularManager_(itemView.getContext().getApplicationContext());
        titlePopular = ((TextView) itemView.findViewById(R.id.tvPopularType_VIP));
        itemView.findViewById(R.id.llContainerPopular_VIP).setOnClickListener(this);
    }

    @Override
    public void updateContent(VKApiPopular data) {
        super.updateContent(data);
        titlePopular.setText(data.title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llContainerPopular_VIP:
                FragmentSerializerHelper fragmentSerializerHelper = FragmentSerializerHelper.instance();
                // The filter is read when the row is tapped, so a changed setting applies on the
                // next tap without rebinding. When no filter is stored, only_eng falls back to
                // JPopularFiltersView.DEFAULT_LOCALE. genre_id is the category's id.
                fragmentSerializerHelper.setSendedFragment(FragmentSerializerHelper.FragmentType.AUDIOS,
                        AudiosFragment_.builder()
                                .screenTitle(dataItem.title)
                                .screenSubTitle(TextEditor.hashTag(v.getContext().getString(R.string.menu_popular)))
                                .vkApiRequestType(VKApiRequestType.AUDIO_GET_POPULAR)
                                .vkParameters(VKParameters.from("genre_id", dataItem.id,
                                        "only_eng", popularFilterManager.localizationAudios().getOr(JPopularFiltersView.DEFAULT_LOCALE)))

                                .args());
                MainActivity.openNewPreparedContent(v.getContext(), fragmentSerializerHelper, false);
                break;
        }
    }
}
