/*
 * Shows one community row, with name, activity text and a round avatar, and opens that community's
 * audio tabs when tapped. The constructor finds the views and registers the holder on the row
 * container. updateContent fills the views from a VKApiGroup. onClick turns dataItem into
 * TabAudiosFragment arguments, places them in the shared FragmentSerializerHelper, and then has
 * MainActivity open them.
 */
package com.lorlavia.vkmusic.ui.adapters.groups;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlavia.vkmusic.MainActivity;
import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.api.models.VKApiGroup;
import com.lorlavia.vkmusic.ui.TabAudiosFragment;
import com.lorlavia.vkmusic.ui.TabAudiosFragment_;
import com.lorlavia.vkmusic.ui.adapters.BaseRecyclerHolder;
import com.lorlavia.vkmusic.utils.FragmentSerializerHelper;
import com.lorlavia.vkmusic.utils.TextEditor;
import com.lorlavia.vkmusic.utils.transformators.CircleTransformation;
import com.squareup.picasso.Picasso;

public final class GroupsHolder extends BaseRecyclerHolder<VKApiGroup> implements View.OnClickListener {

    private TextView groupName;
    private TextView activityStatus;
    private ImageView avatarGroup;
    public GroupsHolder(View itemView) {
        super(itemView);
        groupName = ((TextView) itemView.findViewById(R.id.tvGroupNameVIG));
        activityStatus = ((TextView) itemView.findViewById(R.id.tvActivityVIG));
        avatarGroup = ((ImageView) itemView.findViewById(R.id.ivAvatarGroupVIG));
        // onClick reacts only to this container's id.
        itemView.findViewById(R.id.llContainerGroup_VIG).setOnClickListener(this);
    }

    @Override
    public void updateContent(VKApiGroup data) {
        super.updateContent(data);
        groupName.setText(data.name);
        activityStatus.setText(data.activity);
        Picasso.with(avatarGroup.getContext())
                .load(data.photo_100)
                .placeholder(null)
                .transform(new CircleTransformation())
                .into(avatarGroup);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.llContainerGroup_VIG:
                FragmentSerializerHelper fragmentSerializerHelper = FragmentSerializerHelper.instance();
                // The group id is negated because the VK API marks community owners with negative
                // ids, so id 42 becomes ownerId -42, while FriendsHolder passes friend ids
                // unchanged. The subtitle is the group name run through TextEditor.hashTag.
                fragmentSerializerHelper.setSendedFragment(FragmentSerializerHelper.FragmentType.AUDIO_TABS, TabAudiosFragment_.builder()
                        .ownerId(-dataItem.id)
                        .tabContent(TabAudiosFragment.TypeTabContent.GROUP)
                        .screenSubTitle(TextEditor.hashTag(dataItem.name))
                        .args());
                MainActivity.openNewPreparedContent(v.getContext(), fragmentSerializerHelper, false);
                break;
        }
    }
}
