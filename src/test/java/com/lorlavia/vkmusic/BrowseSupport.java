package com.lorlavia.vkmusic;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;


import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Taps and looks of the albums and browse tests and starts: sections, lists, popups, dialogs. */
final class BrowseSupport {

    private BrowseSupport() {
    }

    /** Logs in and opens a section of the side menu on the main screen. */
    static Activity open(int menuItem) throws Exception {
        Activity main = Device.loginViaVK(Device.launch());
        Device.waitUntil(() -> main.findViewById(R.id.rvList_FLI) != null);
        section(main, menuItem);
        return main;
    }

    /** Taps a side menu item; the menu closes and the section shows 300 ms later. */
    static void section(Activity main, int menuItem) {
        main.findViewById(menuItem).performClick();
        Device.idle(400);
    }

    /** The list of the screen (or of a page of it), once it holds at least one row. */
    static RecyclerView list(View root) {
        RecyclerView list = (RecyclerView) root.findViewById(R.id.rvList_FLI);
        Device.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        return list;
    }

    static RecyclerView list(Activity screen) {
        return list(screen.getWindow().getDecorView());
    }

    /** The view of page i of the pager fragment that fills the screen. */
    static View page(Activity screen, int i) {
        Fragment tabs = ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.contentFragments);
        return tabs.getChildFragmentManager().getFragments().get(i).getView();
    }

    static View row(RecyclerView list, int i) {
        Device.idle();
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The texts of a view in each row shown, top to bottom. */
    static List<String> shown(RecyclerView list, int textId) {
        Device.idle();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    static String text(View root, int textId) {
        return ((TextView) root.findViewById(textId)).getText().toString();
    }

    /** A field of each item that the server holds for a query; items sit in "items" or are the response. */
    static List<String> server(String method, String params, String field) throws Exception {
        Object response = new JSONObject(Device.api(method, params)).get("response");
        JSONArray items = response instanceof JSONArray ? (JSONArray) response : ((JSONObject) response).getJSONArray("items");
        List<String> values = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) values.add(items.getJSONObject(i).getString(field));
        return values;
    }

    static PopupWindow popup() {
        Device.idle();
        return ((ShadowApplication) Shadow.extract(RuntimeEnvironment.getApplication())).getLatestPopupWindow();
    }

    static Dialog dialog() {
        Device.idle();
        return ShadowDialog.getLatestDialog();
    }
}
