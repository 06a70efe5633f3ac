/*
 * Shows one friend row, with name, online or last-seen status and a round avatar, and opens that
 * friend's audio tabs when the row is tapped. The constructor looks up the views and registers the
 * holder as click listener on the row container. updateContent fills the views from a VKApiFriend.
 * onClick reads dataItem from the base holder to build the next screen's arguments, which pass
 * through the shared FragmentSerializerHelper instance to MainActivity.openNewPreparedContent.
 */
package com.lorlavia.vkmusic.ui.adapters.friends;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlavia.vkmusic.MainActivity;
import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.api.models.VKApiFriend;
import com.lorlavia.vkmusic.ui.TabAudiosFragment;
import com.lorlavia.vkmusic.ui.TabAudiosFragment_;
import com.lorlavia.vkmusic.ui.adapters.BaseRecyclerHolder;
import com.lorlavia.vkmusic.utils.FragmentSerializerHelper;
import com.lorlavia.vkmusic.utils.TextEditor;
import com.lorlavia.vkmusic.utils.transformators.CircleTransformation;
import com.squareup.picasso.Picasso;

public class FriendsHolder extends BaseRecyclerHolder<VKApiFriend> implements View.OnClickListener{

    protected TextView friendName;
    protected TextView onlineStatus;
    protected ImageView avatarFriend;
    public FriendsHolder(View itemView) {
        super(itemView);
        friendName = ((TextView) itemView.findViewById(R.id.tvFriendNameVIF));
        onlineStatus = ((TextView) itemView.findViewById(R.id.tvLastSeenStatusVIF));
        avatarFriend = ((ImageView) itemView.findViewById(R.id.ivAvatarFriendVIF));
        // Only the container gets this listener, which is why onClick handles just that one id.
        itemView.findViewById(R.id.llContainerFriend_VIF).setOnClickListener(this);
    }

    @Override
    public void updateContent(VKApiFriend data) {
        super.updateContent(data);
        friendName.setText(data.toString());
        if(data.isOnline()) {
            onlineStatus.setText(R.string.app_friends_status_online);
            onlineStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_online, 0, 0, 0);
        }
        else {
            String lastTime = data.getLastTime();
            if(lastTime != null)
                onlineStatus.setText(lastTime);
            else
                onlineStatus.setText(R.string.app_friends_status_unknown);
            // Removes any online icon left from an earlier bind, because holders are reused across
            // rows.
            onlineStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // Loads photo_100 into the avatar view, cropped to a circle by CircleTransformation.
        Picasso.with(avatarFriend.getContext())
                .load(data.photo_100)
                .placeholder(null)
                .transform(new CircleTransformation())
                .into(avatarFriend);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.llContainerFriend_VIF:
                FragmentSerializerHelper fragmentSerializerHelper = FragmentSerializerHelper.instance();
                // ownerId is the friend's id unchanged, unlike the negated id GroupsHolder sends.
                // The subtitle joins the names with an underscore before TextEditor.hashTag
                // formats it: first_name "A" and last_name "B" give "A_B".
                fragmentSerializerHelper.setSendedFragment(FragmentSerializerHelper.FragmentType.AUDIO_TABS, TabAudiosFragment_.builder()
                        .ownerId(dataItem.id)
                        .tabContent(TabAudiosFragment.TypeTabContent.FRIEND)
                        .screenSubTitle(TextEditor.hashTag(dataItem.first_name + "_" + dataItem.last_name))
                        .args());
                MainActivity.openNewPreparedContent(v.getContext(), fragmentSerializerHelper, false);
                break;
        }
    }
}
