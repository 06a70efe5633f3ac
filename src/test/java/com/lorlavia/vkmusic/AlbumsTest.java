/*
 * Robolectric tests that open the albums screen in @Before and drive it with clicks. They check
 * what lists, dialogs, popups and toasts show, and what server(...) reports for audio.get and
 * audio.getAlbums. The assertions expect two albums, "Road" (album_id 1) and "Evening" (album_id
 * 2), in that order. Device.waitUntil guards each check that depends on a request finishing.
 */
package com.lorlavia.vkmusic;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.lorlavia.vkmusic.utils.TextEditor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static com.lorlavia.vkmusic.BrowseSupport.dialog;
import static com.lorlavia.vkmusic.BrowseSupport.list;
import static com.lorlavia.vkmusic.BrowseSupport.page;
import static com.lorlavia.vkmusic.BrowseSupport.popup;
import static com.lorlavia.vkmusic.BrowseSupport.row;
import static com.lorlavia.vkmusic.BrowseSupport.server;
import static com.lorlavia.vkmusic.BrowseSupport.shown;
import static com.lorlavia.vkmusic.BrowseSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Albums (side menu): list, open, create, rename, delete, and adding audios to one and removing them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App_.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AlbumsTest {

    private Activity main;
    private RecyclerView albums;

    @Before
    public void albums() throws Exception {
        Device.prepare();
        main = BrowseSupport.open(R.id.smivAlbums_VRSM);
        albums = list(main);
    }

    @Test
    public void listsAlbumsAndOpensOne() throws Exception {
        // The on-screen order matches the server's album order.
        assertEquals(Arrays.asList("Road", "Evening"), shown(albums, R.id.tvAlbum_VIA));
        row(albums, 0).performClick();
        Activity road = Device.nextActivity(main);
        RecyclerView audios = list(road);
        assertEquals("Road", text(road.getWindow().getDecorView(), R.id.tvToolbarTitle_TJ));
        // Only the laid-out rows are compared, as a prefix of the album's titles. For example, 4
        // visible rows must equal the first 4 titles of album 1.
        List<String> inAlbum = server("audio.get", "album_id=1", "title");
        // Waits until the adapter holds the whole album before any rows are read.
        Device.waitUntil(() -> audios.getAdapter().getItemCount() == inAlbum.size());
        List<String> rows = shown(audios, R.id.tvSong_VIA);
        assertEquals(inAlbum.subList(0, rows.size()), rows);
    }

    @Test
    public void createsAlbumFromToolbarButNotWithTooShortName() throws Exception {
        main.findViewById(R.id.ivActionView_TJ).performClick();
        PopupWindow popup = popup();
        EditText name = (EditText) popup.getContentView().findViewById(R.id.etAlbumName_VPAA);
        // A one-letter name is refused with a toast, and the popup stays open.
        name.setText("A");
        popup.getContentView().findViewById(R.id.btnAddNewAlbum_VPAA).performClick();
        assertEquals(main.getString(R.string.app_albums_menu_label_valid_false), ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShowing());

        name.setText("Night drive");
        popup.getContentView().findViewById(R.id.btnAddNewAlbum_VPAA).performClick();
        // 3 is the two existing albums plus the new one; the list shows it as row 0, while the
        // server lists it last.
        Device.waitUntil(() -> albums.getAdapter().getItemCount() == 3);
        assertFalse(popup.isShowing());
        assertEquals("Night drive", text(row(albums, 0), R.id.tvAlbum_VIA));
        assertEquals(Arrays.asList("Road", "Evening", "Night drive"), server("audio.getAlbums", "", "title"));
    }

    @Test
    public void renamesAlbumInItsDialog() throws Exception {
        row(albums, 1).findViewById(R.id.ivEditAlbum_VIA).performClick();
        Dialog edit = dialog();
        EditText name = (EditText) edit.findViewById(R.id.etAlbumName_VPEA);
        assertEquals("Evening", name.getText().toString());
        // As with creating, a one-letter name is refused and the dialog stays open.
        name.setText("B");
        edit.findViewById(R.id.btnRenameAlbum_VPEA).performClick();
        assertEquals(main.getString(R.string.app_albums_menu_label_valid_false), ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isShowing());

        name.setText("Late evening");
        edit.findViewById(R.id.btnRenameAlbum_VPEA).performClick();
        assertFalse(edit.isShowing());
        // The dialog closes at once, but the row text changes only after the request, hence the
        // wait.
        Device.waitUntil(() -> "Late evening".equals(text(row(albums, 1), R.id.tvAlbum_VIA)));
        assertEquals(Arrays.asList("Road", "Late evening"), server("audio.getAlbums", "", "title"));
    }

    @Test
    public void deletesAlbumOnlyAfterYes() throws Exception {
        // The first pass answers No and expects nothing to change. The second answers Yes on the
        // same row 0 ("Road") and expects one album left.
        for (boolean yes : new boolean[]{false, true}) {
            row(albums, 0).findViewById(R.id.ivEditAlbum_VIA).performClick();
            dialog().findViewById(R.id.btnDeleteAlbum_VPEA).performClick();
            Dialog confirm = dialog();
            // The expected message is the delete template filled with the remove-album text for
            // "Road".
            assertEquals(main.getString(R.string.app_dialog_confirmation_content_delete,
                    main.getString(R.string.app_dialog_confirmation_remove_album, "Road")),
                    text(confirm.getWindow().getDecorView(), R.id.tvMessage_DC));
            confirm.findViewById(yes ? R.id.btnYes_DC : R.id.btnNo_DC).performClick();
            assertFalse(confirm.isShowing());
            Device.waitUntil(() -> albums.getAdapter().getItemCount() == (yes ? 1 : 2));
            assertEquals(yes ? Arrays.asList("Evening") : Arrays.asList("Road", "Evening"), server("audio.getAlbums", "", "title"));
        }
        assertEquals(Arrays.asList("Evening"), shown(albums, R.id.tvAlbum_VIA));
        // After the deletion, the counter's part after the slash drops to 1.
        Device.waitUntil(() -> text(main.getWindow().getDecorView(), R.id.tvViewCount_VCIC).endsWith("/ 1")); // the total
    }

    @Test
    public void addsCheckedAudiosToAlbumAndRemovesThem() throws Exception {
        row(albums, 0).findViewById(R.id.ivEditAlbum_VIA).performClick();
        dialog().findViewById(R.id.ivMenuView_TJ).performClick(); // the dialog's toolbar icon: add audios
        Activity tabs = Device.nextActivity(main);
        View all = page(tabs, 0), chosen = page(tabs, 1);
        RecyclerView allAudios = list(all);
        // The test takes index i of these two lists to be row i of allAudios.
        List<String> ids = server("audio.get", "", "id"), durations = server("audio.get", "", "duration");

        // Rows 1 and 3 are outside "Road"; row 4 is checked and unchecked again.
        for (int i : new int[]{1, 3, 4, 4}) row(allAudios, i).performClick();
        View snack = all.findViewById(R.id.sbSnackBar_FLI);
        assertEquals(View.VISIBLE, snack.getVisibility());
        // Only rows 1 and 3 are summed, because row 4's two clicks cancel out; 2 is the count
        // given to the format.
        long seconds = Long.parseLong(durations.get(1)) + Long.parseLong(durations.get(3));
        assertEquals(tabs.getString(R.string.app_albums_add_labels_audio_duration_format, TextEditor.parseDuration(seconds), 2),
                text(snack, R.id.tvSnackBarSubTitle_VSB));
        snack.findViewById(R.id.btnSnackBarAction_VSB).performClick();
        // The snack bar disappears once the add has finished.
        Device.waitUntil(() -> snack.getVisibility() == View.GONE);
        assertEquals(tabs.getString(R.string.app_albums_add_labels_toasts_success_add), ShadowToast.getTextOfLatestToast());
        List<String> inRoad = server("audio.get", "album_id=1", "id");
        // Row 4 ended unchecked, so only the audios of rows 1 and 3 must be in album 1.
        assertTrue(inRoad.containsAll(Arrays.asList(ids.get(1), ids.get(3))) && !inRoad.contains(ids.get(4)));

        // The second tab shows the album's audios; the checked one goes out of the album.
        tabs.findViewById(R.id.rbChosenAudios_VAAT).performClick();
        // The radio button switches the pager to page 1, the chosen tab.
        assertEquals(1, ((ViewPager) tabs.findViewById(R.id.vpSubFragments_FS)).getCurrentItem());
        RecyclerView inAlbum = list(chosen);
        row(inAlbum, 0).performClick();
        chosen.findViewById(R.id.btnSnackBarAction_VSB).performClick();
        // Expects one fewer than inRoad, which was read after the add.
        Device.waitUntil(() -> inAlbum.getAdapter().getItemCount() == inRoad.size() - 1);
        assertEquals(tabs.getString(R.string.app_albums_add_labels_toasts_success_delete), ShadowToast.getTextOfLatestToast());
        // The first three visible titles must follow the server's order for album 1.
        assertEquals(server("audio.get", "album_id=1", "title").subList(0, 3), shown(inAlbum, R.id.tvSong_VIAC).subList(0, 3));
        // ids.get(0) must no longer be in album 1 on the server.
        assertFalse(server("audio.get", "album_id=1", "id").contains(ids.get(0)));
    }

    @Test
    public void addingToAlbumDeletedElsewhereFailsAndKeepsTheChecks() throws Exception {
        row(albums, 1).findViewById(R.id.ivEditAlbum_VIA).performClick();
        dialog().findViewById(R.id.ivMenuView_TJ).performClick();
        Activity tabs = Device.nextActivity(main);
        View all = page(tabs, 0);
        // Checking row 1 makes the snack bar action available.
        row(list(all), 1).performClick();
        Device.api("audio.deleteAlbum", "album_id=2"); // "Evening", deleted elsewhere meanwhile
        all.findViewById(R.id.btnSnackBarAction_VSB).performClick();
        // Waits for the error toast, since the failure only arrives with the request's answer.
        Device.waitUntil(() -> tabs.getString(R.string.app_albums_add_labels_toasts_error_add).equals(ShadowToast.getTextOfLatestToast()));
        // The progress dialog must be closed even though the add failed.
        assertFalse(dialog().isShowing()); // the progress dialog
        // After the failure the snack bar stays visible and the checked row keeps its check.
        assertEquals(View.VISIBLE, all.findViewById(R.id.sbSnackBar_FLI).getVisibility());
        assertTrue(((CheckBox) row(list(all), 1).findViewById(R.id.cbChooseThisAudio_VIAC)).isChecked());
    }
}
