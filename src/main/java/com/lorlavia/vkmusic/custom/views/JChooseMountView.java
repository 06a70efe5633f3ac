/*
 * Popup that lists each storage volume returned by StorageUtils as a radio button labelled with
 * its name and memory size. It pre-checks the volume saved in preferences, or the default storage
 * when none is saved. On approve, the chosen path is saved in preferences and set in Constants,
 * its label is saved too, and then the IMountChoose callback is notified.
 */
package com.lorlavia.vkmusic.custom.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.prefs.SThemeMount_;
import com.lorlavia.vkmusic.utils.Constants;
import com.lorlavia.vkmusic.utils.StorageUtils;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EViewGroup(R.layout.view_popup_choose_mount)
public class JChooseMountView extends FrameLayout {

    /**
     * Fetched once per view. Buttons are added in this list's order, and approveMount relies on
     * that order to map a checked button back to its entry.
     */
    private final List<StorageUtils.StorageInfo> storageInfos = StorageUtils.getStorageList();

    private final IMountChoose iMountChoose;

    @ViewById(R.id.rgMounts_VPCM)
    protected RadioGroup mountsGroup;

    @Pref
    protected SThemeMount_ sThemeMount;

    public JChooseMountView(Context context, final IMountChoose iMountChoose) {
        super(context);
        this.iMountChoose = iMountChoose;
    }

    @AfterViews
    protected void addDynamicalButtons() {

        final LayoutInflater lf = LayoutInflater.from(getContext());
        // Falls back to the default storage path when no mount has been saved yet.
        final String oldMount = sThemeMount.mountPath().getOr(StorageUtils.getDefaultStorage().path);

        for (final StorageUtils.StorageInfo si : storageInfos) {

            final RadioButton radioButton = (RadioButton) lf.inflate(R.layout.view_item_radio_group, mountsGroup, false);
            radioButton.setText(si.getDisplayName()+" | "+ StorageUtils.bytesToHuman(si.memory));

            mountsGroup.addView(radioButton);

            radioButton.setChecked(si.path.equals(oldMount));
        }
    }

    @Click(R.id.btnApprove_VPCM)
    protected void approveMount(){
        // A saved mount that is no longer listed leaves no button checked; the tap waits for a choice.
        if (mountsGroup.getCheckedRadioButtonId() == View.NO_ID) return;
        // Assumes the group's children are exactly the buttons added in addDynamicalButtons, in
        // list order; any other child in the group would shift the index and pick the wrong
        // volume.
        final StorageUtils.StorageInfo si = storageInfos.get(mountsGroup.indexOfChild(mountsGroup.findViewById(mountsGroup.getCheckedRadioButtonId())));

        //1) save in pref
        sThemeMount.edit().mountPath().put(si.path).apply();
        //2) save in constants
        Constants.setDirectoryPath(si.path);
        //3) save label in pref
        sThemeMount.edit().mountLabel().put(si.getDisplayName()).apply();

        iMountChoose.selectMount();
    }

    public interface IMountChoose{

        void selectMount();
    }
}
