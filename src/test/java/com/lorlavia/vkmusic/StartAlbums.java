/*
 * Drives the albums section in one test, where each step relies on the album state the previous
 * ones left. The list starts with two albums, the new one makes three and takes row 0, and each
 * later step opens row 0 through the edit helper. Dialogs and popups are fetched through
 * BrowseSupport as they appear, and each PNG is taken once the wait for its state is over.
 * Activities opened from main are left with onBackPressed, so later clicks find main's views
 * again.
 */
package com.lorlavia.vkmusic;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import static com.lorlavia.vkmusic.BrowseSupport.dialog;
import static com.lorlavia.vkmusic.BrowseSupport.list;
import static com.lorlavia.vkmusic.BrowseSupport.page;
import static com.lorlavia.vkmusic.BrowseSupport.popup;
import static com.lorlavia.vkmusic.BrowseSupport.row;
import static com.lorlavia.vkmusic.Device.shot;
import static com.lorlavia.vkmusic.BrowseSupport.text;

/**
 * The start for albums: the side menu's albums, one opened, a new one (first with a too short name),
 * renamed, audios added to it and removed again on its two pages, and the album deleted.
 * Writes target/screens/albums-NN-*.png. Run with: mvn -B test -Dtest='Start*'
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App_.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartAlbums {

    @Before
    public void device() throws Exception {
        Device.prepare();
    }

    /**
     * Taps the edit icon inside row i; the rename, the audio tabs and the delete are all reached
     * through the dialog this tap opens.
     */
    private static void edit(RecyclerView albums, int i) {
        row(albums, i).findViewById(R.id.ivEditAlbum_VIA).performClick();
    }

    @Test
    public void start() throws Exception {
        // The list view must exist before the drawer is opened and the albums section is chosen
        // from it.
        Activity main = Device.loginViaVK(Device.launch());
        Device.waitUntil(() -> main.findViewById(R.id.rvList_FLI) != null);
        ((DrawerLayout) main.findViewById(R.id.drawerLayout)).openDrawer(Gravity.RIGHT);
        Device.idle(1000);
        BrowseSupport.section(main, R.id.smivAlbums_VRSM);
        RecyclerView albums = list(main);
        shot(main, "albums-01-list", null);

        // Row 0 opens the album in a new activity; onBackPressed below returns to main, whose
        // action view the next step needs.
        row(albums, 0).performClick();
        Activity road = Device.nextActivity(main);
        list(road);
        shot(road, "albums-02-opened", null);
        road.onBackPressed();

        main.findViewById(R.id.ivActionView_TJ).performClick();
        PopupWindow add = popup();
        EditText name = (EditText) add.getContentView().findViewById(R.id.etAlbumName_VPAA);
        // A one-letter name is the too-short case the PNG records; the same popup and field are
        // then used again for the real name, and the button is pressed a second time.
        name.setText("A");
        add.getContentView().findViewById(R.id.btnAddNewAlbum_VPAA).performClick();
        shot(main, "albums-03-name-too-short", add.getContentView().getRootView());
        name.setText("Night drive");
        add.getContentView().findViewById(R.id.btnAddNewAlbum_VPAA).performClick();
        // Two albums plus the new one make three; the wait ends once the adapter counts them.
        Device.waitUntil(() -> albums.getAdapter().getItemCount() == 3);
        shot(main, "albums-04-created", null);

        // Row 0 holds the new album here, as the later wait on row 0's title after the rename
        // shows.
        edit(albums, 0);
        Dialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.etAlbumName_VPEA)).setText("Night drives");
        // The dialog is its own window, so its decor view is handed to shot along with main.
        shot(main, "albums-05-rename", dialog.getWindow().getDecorView());
        dialog.findViewById(R.id.btnRenameAlbum_VPEA).performClick();
        Device.waitUntil(() -> "Night drives".equals(text(row(albums, 0), R.id.tvAlbum_VIA)));
        shot(main, "albums-06-renamed", null);

        edit(albums, 0);
        // The edit dialog's menu icon opens the album's audio tabs as a new activity.
        dialog().findViewById(R.id.ivMenuView_TJ).performClick();
        Activity tabs = Device.nextActivity(main);
        View all = page(tabs, 0);
        RecyclerView audios = list(all);
        // Rows 0 and 2 of all audios are checked; the snackbar's action then adds both, and the
        // snackbar turning GONE marks the end.
        row(audios, 0).performClick();
        row(audios, 2).performClick();
        shot(tabs, "albums-07-audios-checked", null);
        View snack = all.findViewById(R.id.sbSnackBar_FLI);
        snack.findViewById(R.id.btnSnackBarAction_VSB).performClick();
        Device.waitUntil(() -> snack.getVisibility() == View.GONE);
        shot(tabs, "albums-08-audios-added", null);
        tabs.onBackPressed();

        edit(albums, 0); // the album's audios, as the second page shows them when opened again
        dialog().findViewById(R.id.ivMenuView_TJ).performClick();
        Activity again = Device.nextActivity(main);
        // The first page's list is waited for before the chosen-audios tab is picked and page 1 is
        // read.
        list(page(again, 0));
        again.findViewById(R.id.rbChosenAudios_VAAT).performClick();
        Device.idle(1000);
        View chosen = page(again, 1);
        RecyclerView inAlbum = list(chosen);
        row(inAlbum, 0).performClick();
        shot(again, "albums-09-album-audio-checked", null);
        chosen.findViewById(R.id.btnSnackBarAction_VSB).performClick();
        // Two audios were added, one is removed here, so one row remains.
        Device.waitUntil(() -> inAlbum.getAdapter().getItemCount() == 1);
        shot(again, "albums-10-audio-removed", null);
        again.onBackPressed();

        edit(albums, 0);
        // Deleting asks for confirmation in a second dialog, which is fetched again with dialog().
        dialog().findViewById(R.id.btnDeleteAlbum_VPEA).performClick();
        Dialog confirm = dialog();
        shot(main, "albums-11-delete-confirm", confirm.getWindow().getDecorView());
        confirm.findViewById(R.id.btnYes_DC).performClick();
        // Three albums less the deleted one leave two, the count the list began with.
        Device.waitUntil(() -> albums.getAdapter().getItemCount() == 2);
        shot(main, "albums-12-deleted", null);
    }
}
