/*
 * Gives the view ids of the app's layouts a second home outside the R class, so code can import
 * them from app.ui.ids. Each field is initialised from its R.id namesake and so holds the same
 * int; a lookup through ViewIds and one through R.id reach the same view. A field here compiles
 * only while some layout still declares the matching id.
 */
package app.ui.ids;

import deso.com.gesture.R;

/**
 * View ids of the app's layouts, taken from R.id, for the classes that look views up through
 * this class.
 */
public final class ViewIds {
    /**
     * Names keep the layouts' own spelling, so each constant reads the same as the android:id it
     * stands for.
     */
    public static final int action_collapse_edge = R.id.action_collapse_edge;
    public static final int action_hold_detail = R.id.action_hold_detail;
    public static final int action_hold_label = R.id.action_hold_label;
    public static final int action_label = R.id.action_label;
    public static final int action_trigger_detail = R.id.action_trigger_detail;
    public static final int background_shadow_action_dialog = R.id.background_shadow_action_dialog;
    public static final int choose_app = R.id.choose_app;
    public static final int icon_action = R.id.icon_action;
    public static final int icon_action_hold = R.id.icon_action_hold;
    public static final int icon_item = R.id.icon_item;
    public static final int label_item = R.id.label_item;
    public static final int list_app = R.id.list_app;
    public static final int music_player = R.id.music_player;
    public static final int name_artist = R.id.name_artist;
    public static final int profile_image = R.id.profile_image;
    public static final int seekbar_duration_hold = R.id.seekbar_duration_hold;
    /**
     * shortcut_1 to shortcut_4 are four unrelated ints. Code that walks the slots must name each
     * one rather than add to the first.
     */
    public static final int shortcut_1 = R.id.shortcut_1;
    public static final int shortcut_2 = R.id.shortcut_2;
    public static final int shortcut_3 = R.id.shortcut_3;
    public static final int shortcut_4 = R.id.shortcut_4;
    public static final int song_name = R.id.song_name;
    public static final int sp_action_error = R.id.sp_action_error;
    public static final int sp_action_loading = R.id.sp_action_loading;
    public static final int sp_close_action = R.id.sp_close_action;
    public static final int sp_container_loading = R.id.sp_container_loading;
    public static final int sp_container_search = R.id.sp_container_search;
    public static final int sp_search_view = R.id.sp_search_view;
    public static final int sub_item = R.id.sub_item;
    public static final int switch_enable = R.id.switch_enable;
    public static final int text_duration_hold = R.id.text_duration_hold;
}
