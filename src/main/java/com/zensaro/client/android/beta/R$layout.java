/*
 * Names the integer resource IDs of the application's layouts, which the platform inflates by ID,
 * for instance through setContentView or LayoutInflater.inflate. The 124 values cover 0x7f030000
 * to 0x7f03007b without gaps, each used once, and all share package byte 0x7f and type byte 0x03.
 * They are compile-time constants that javac copies into every class reading them, so those
 * classes must be recompiled whenever a value here changes.
 */
package com.zensaro.client.android.beta;

/**
 * R$layout is an ordinary top-level name, since $ is legal in Java identifiers. The class is final
 * and has only static fields, so it is read statically and never instantiated.
 */
public final class R$layout {
    /**
     * relative_layout is declared first, but its value 0x7f03006b is the entry between
     * race_view_start_undefined_list_item (0x7f03006a) and select_race_activity (0x7f03006c). It
     * fills the only hole in the otherwise sequential listing, so declaration order carries no
     * meaning.
     */
    public static final int relative_layout = 0x7f03006b;
    /**
     * about_screen_activity is 0x7f030000, entry 0 and the lowest layout ID. The listed entries
     * then rise by one per line up to 0x7f03006a.
     */
    public static final int about_screen_activity = 0x7f030000;
    /**
     * The abs__ layouts occupy entries 0x01 to 0x17 in the same type range as the app's own
     * layouts. A layout ID here therefore does not tell which code owns the layout.
     */
    public static final int abs__action_bar_home = 0x7f030001;
    public static final int abs__action_bar_tab = 0x7f030002;
    public static final int abs__action_bar_tab_bar_view = 0x7f030003;
    public static final int abs__action_bar_title_item = 0x7f030004;
    public static final int abs__action_menu_item_layout = 0x7f030005;
    public static final int abs__action_menu_layout = 0x7f030006;
    public static final int abs__action_mode_bar = 0x7f030007;
    public static final int abs__action_mode_close_item = 0x7f030008;
    public static final int abs__activity_chooser_view = 0x7f030009;
    public static final int abs__activity_chooser_view_list_item = 0x7f03000a;
    public static final int abs__dialog_title_holo = 0x7f03000b;
    public static final int abs__list_menu_item_checkbox = 0x7f03000c;
    public static final int abs__list_menu_item_icon = 0x7f03000d;
    public static final int abs__list_menu_item_layout = 0x7f03000e;
    public static final int abs__list_menu_item_radio = 0x7f03000f;
    public static final int abs__popup_menu_item_layout = 0x7f030010;
    public static final int abs__screen_action_bar = 0x7f030011;
    public static final int abs__screen_action_bar_overlay = 0x7f030012;
    public static final int abs__screen_simple = 0x7f030013;
    public static final int abs__screen_simple_overlay_action_mode = 0x7f030014;
    public static final int abs__search_dropdown_item_icons_2line = 0x7f030015;
    public static final int abs__search_view = 0x7f030016;
    public static final int abs__simple_dropdown_hint = 0x7f030017;
    public static final int activity__alphabet_indexer_fragment_activity = 0x7f030018;
    public static final int activity__file_chooser_fragment_activity = 0x7f030019;
    public static final int activity__waypoints_tools_fragment_activity = 0x7f03001a;
    public static final int add_new_waypoints_activity = 0x7f03001b;
    public static final int balloon_overlay = 0x7f03001c;
    public static final int balloon_overlay_table_row_header = 0x7f03001d;
    public static final int balloon_overlay_table_row_insert = 0x7f03001e;
    public static final int balloon_overlay_with_table_layout = 0x7f03001f;
    public static final int create_waypoint_from_file_import_confirmation_activity = 0x7f030020;
    public static final int create_waypoint_from_gps_popup_dialog = 0x7f030021;
    public static final int create_waypoint_from_web_popup_dialog = 0x7f030022;
    public static final int create_waypoint_manually_popup_dialog = 0x7f030023;
    public static final int demo_layout = 0x7f030024;
    public static final int download_shared_race_dialog = 0x7f030025;
    public static final int edit_race__bottom_bar = 0x7f030026;
    public static final int edit_race__bottom_bar_test = 0x7f030027;
    public static final int edit_race__edit_mark_popup = 0x7f030028;
    public static final int edit_race__right_panel_test = 0x7f030029;
    public static final int edit_race_activity = 0x7f03002a;
    public static final int edit_race_bottom_menu = 0x7f03002b;
    public static final int edit_race_date_time_popup_dialog = 0x7f03002c;
    public static final int edit_race_details_activity = 0x7f03002d;
    public static final int edit_race_marks_activity = 0x7f03002e;
    /**
     * edit_race_marks_activity (0x7f03002e) and edit_race_marks_activity2 (0x7f03002f) are
     * separate layouts. The same holds for the fragment pair at 0x30 and 0x31, and for main and
     * main2 at 0x4d and 0x4e. Inflating the wrong one of a pair yields a different view tree.
     */
    public static final int edit_race_marks_activity2 = 0x7f03002f;
    public static final int edit_race_marks_fragment = 0x7f030030;
    public static final int edit_race_marks_fragment2 = 0x7f030031;
    public static final int edit_race_popup_grid = 0x7f030032;
    public static final int edit_race_popup_list_item = 0x7f030033;
    public static final int edit_race_select_line_rounding_popup_dialog = 0x7f030034;
    public static final int edit_race_select_rounding_popup_dialog = 0x7f030035;
    public static final int edit_race_select_which_edit_popup_dialog = 0x7f030036;
    public static final int edit_race_start_line_header_list_item = 0x7f030037;
    public static final int edit_race_start_port_item_list_item = 0x7f030038;
    public static final int edit_race_start_starboard_item_list_item = 0x7f030039;
    public static final int edit_race_start_undefined_list_item = 0x7f03003a;
    public static final int edit_race_tab__finish_line = 0x7f03003b;
    public static final int edit_race_tab__name_and_date_time = 0x7f03003c;
    public static final int edit_race_tab__race_summary = 0x7f03003d;
    public static final int edit_race_tab__start_line = 0x7f03003e;
    public static final int edit_race_waypoint_highlighted_list_item = 0x7f03003f;
    public static final int edit_race_waypoint_list_item = 0x7f030040;
    public static final int edit_race_waypoint_list_item_for_start_finish_line = 0x7f030041;
    public static final int edit_waypoint__edit_waypoint_popup = 0x7f030042;
    public static final int edit_waypoint_list_item = 0x7f030043;
    public static final int empty_race_footer_list_item = 0x7f030044;
    public static final int file_chooser = 0x7f030045;
    public static final int file_view = 0x7f030046;
    public static final int first_run_wizard = 0x7f030047;
    public static final int header_list_item = 0x7f030048;
    public static final int header_list_item__use_location = 0x7f030049;
    public static final int importing_waypoints = 0x7f03004a;
    public static final int list = 0x7f03004b;
    public static final int list_item_two_views = 0x7f03004c;
    public static final int main = 0x7f03004d;
    public static final int main2 = 0x7f03004e;
    public static final int main_activity_bottom_menu = 0x7f03004f;
    public static final int mark_information_view = 0x7f030050;
    public static final int mark_view_bottom_menu = 0x7f030051;
    public static final int notepad_list = 0x7f030052;
    public static final int notes_row = 0x7f030053;
    public static final int playlist_list_item = 0x7f030054;
    public static final int popup_grid_layout = 0x7f030055;
    public static final int race__mark_list_item = 0x7f030056;
    public static final int race_compass_view = 0x7f030057;
    public static final int race_list__edit_race_popup = 0x7f030058;
    public static final int race_map_view_activity = 0x7f030059;
    public static final int race_timer_view = 0x7f03005a;
    public static final int race_view = 0x7f03005b;
    public static final int race_view__actionbar_menu = 0x7f03005c;
    public static final int race_view__popup_menu = 0x7f03005d;
    public static final int race_view__slider_layout = 0x7f03005e;
    public static final int race_view_finish_line_list_title = 0x7f03005f;
    public static final int race_view_list_title_item = 0x7f030060;
    public static final int race_view_loader = 0x7f030061;
    public static final int race_view_mark_list_item = 0x7f030062;
    public static final int race_view_mark_list_item_include = 0x7f030063;
    public static final int race_view_mark_list_item_selected = 0x7f030064;
    public static final int race_view_marks_list_title = 0x7f030065;
    public static final int race_view_set_current_mark_popup = 0x7f030066;
    public static final int race_view_start_double_item_list_item = 0x7f030067;
    public static final int race_view_start_line_list_title = 0x7f030068;
    public static final int race_view_start_single_item_list_item = 0x7f030069;
    public static final int race_view_start_undefined_list_item = 0x7f03006a;
    public static final int select_race_activity = 0x7f03006c;
    public static final int select_race_list_item = 0x7f03006d;
    /**
     * sherlock_spinner_dropdown_item (0x7f03006e) and sherlock_spinner_item (0x7f03006f) are
     * distinct IDs. A spinner adapter that takes one layout for the closed item and another for
     * the dropdown needs each constant in its own place.
     */
    public static final int sherlock_spinner_dropdown_item = 0x7f03006e;
    public static final int sherlock_spinner_item = 0x7f03006f;
    public static final int startline_waypoint_list_item = 0x7f030070;
    public static final int test_alphabet = 0x7f030071;
    public static final int test_osm_map_activity = 0x7f030072;
    public static final int test_race_view = 0x7f030073;
    public static final int tools_activity = 0x7f030074;
    public static final int view_race_marks = 0x7f030075;
    public static final int waypoint_list_item = 0x7f030076;
    public static final int wizard_eula = 0x7f030077;
    public static final int wizard_finish = 0x7f030078;
    public static final int wizard_intro = 0x7f030079;
    public static final int wizard_waypoints = 0x7f03007a;
    /**
     * xx_race_view is the last and highest entry, 0x7f03007b, which is entry 123 and 2130903163 in
     * decimal. It is the 124th layout, consistent with entries 0 through 123 each appearing once.
     */
    public static final int xx_race_view = 0x7f03007b;
}
