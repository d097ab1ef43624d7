/*
 * Holds the integer handles that the app's Android code uses to name its drawable resources, one
 * public static final int per drawable. Code elsewhere passes these ints to framework calls that
 * take a drawable resource id, such as ImageView.setImageResource or Resources.getDrawable, and
 * the framework resolves the id to the actual image or XML drawable. Each value is a compile-time
 * constant, so any class that reads one gets the number copied into its own bytecode rather than
 * read from here at run time. All values share the upper half 0x7f02 and count up by one, in step
 * with the order of the declarations.
 */
package com.zensaro.client.android.beta;

/**
 * A final class with nothing but static constants; it carries no state and no behaviour, so
 * nothing here depends on instances or on the order of calls. Because every field is a static
 * final int with a constant initializer, each one is a constant expression in the Java sense: it
 * can serve as a case label in a switch or as an annotation argument, and the compiler inlines its
 * value wherever it is used. A consequence for maintenance is that a class compiled against one
 * set of these values keeps the old numbers until it is recompiled itself.
 */
public final class R$drawable {
    /**
     * The first entry takes the base value 0x7f020000, and each later field is exactly one higher
     * than the field above it, ending at 0x7f020187 for white_border. The offset from the base
     * therefore equals the field's position in the list, counting from zero. For example,
     * abs__ab_bottom_solid_dark_holo is the thirteenth field, so its offset is 12, which is 0x0c,
     * giving 0x7f02000c.
     */
    public static final int ab_bottom_solid_regatta = 0x7f020000;
    public static final int ab_bottom_solid_regattadark = 0x7f020001;
    public static final int ab_bottom_solid_regattalight = 0x7f020002;
    /**
     * The names appear in character-code order, which is why the bare regatta name sorts ahead of
     * its regattadark and regattalight forms. A name that is a prefix of another always comes
     * first. The plain, dark and light forms of one drawable therefore sit side by side with
     * consecutive values: ab_solid_regatta is 0x7f020003, ab_solid_regattadark is 0x7f020004 and
     * ab_solid_regattalight is 0x7f020005.
     */
    public static final int ab_solid_regatta = 0x7f020003;
    public static final int ab_solid_regattadark = 0x7f020004;
    public static final int ab_solid_regattalight = 0x7f020005;
    public static final int ab_stacked_solid_regatta = 0x7f020006;
    public static final int ab_stacked_solid_regattadark = 0x7f020007;
    public static final int ab_stacked_solid_regattalight = 0x7f020008;
    public static final int ab_transparent_regatta = 0x7f020009;
    public static final int ab_transparent_regattadark = 0x7f02000a;
    public static final int ab_transparent_regattalight = 0x7f02000b;
    /**
     * Names with the abs__ prefix form one unbroken run from 0x7f02000c to 0x7f02007a, which is
     * 111 entries. They follow the ab_ names because in character-code order the underscore (0x5F)
     * sorts before the letter s (0x73). Most of them come in _dark and _light pairs, with the dark
     * form first, so the two forms of one drawable always differ by one.
     */
    public static final int abs__ab_bottom_solid_dark_holo = 0x7f02000c;
    public static final int abs__ab_bottom_solid_inverse_holo = 0x7f02000d;
    public static final int abs__ab_bottom_solid_light_holo = 0x7f02000e;
    public static final int abs__ab_bottom_transparent_dark_holo = 0x7f02000f;
    public static final int abs__ab_bottom_transparent_light_holo = 0x7f020010;
    public static final int abs__ab_share_pack_holo_dark = 0x7f020011;
    public static final int abs__ab_share_pack_holo_light = 0x7f020012;
    public static final int abs__ab_solid_dark_holo = 0x7f020013;
    public static final int abs__ab_solid_light_holo = 0x7f020014;
    public static final int abs__ab_solid_shadow_holo = 0x7f020015;
    public static final int abs__ab_stacked_solid_dark_holo = 0x7f020016;
    public static final int abs__ab_stacked_solid_light_holo = 0x7f020017;
    public static final int abs__ab_stacked_transparent_dark_holo = 0x7f020018;
    public static final int abs__ab_stacked_transparent_light_holo = 0x7f020019;
    public static final int abs__ab_transparent_dark_holo = 0x7f02001a;
    public static final int abs__ab_transparent_light_holo = 0x7f02001b;
    /**
     * Here "ab_" is compared with "act" and b sorts before c, so abs__activated_background_*
     * follows every abs__ab_* name. This is why an entry's position, and hence its value, depends
     * on its full spelling and not only on its first word.
     */
    public static final int abs__activated_background_holo_dark = 0x7f02001c;
    public static final int abs__activated_background_holo_light = 0x7f02001d;
    public static final int abs__btn_cab_done_default_holo_dark = 0x7f02001e;
    public static final int abs__btn_cab_done_default_holo_light = 0x7f02001f;
    public static final int abs__btn_cab_done_focused_holo_dark = 0x7f020020;
    public static final int abs__btn_cab_done_focused_holo_light = 0x7f020021;
    public static final int abs__btn_cab_done_holo_dark = 0x7f020022;
    public static final int abs__btn_cab_done_holo_light = 0x7f020023;
    public static final int abs__btn_cab_done_pressed_holo_dark = 0x7f020024;
    public static final int abs__btn_cab_done_pressed_holo_light = 0x7f020025;
    public static final int abs__cab_background_bottom_holo_dark = 0x7f020026;
    public static final int abs__cab_background_bottom_holo_light = 0x7f020027;
    public static final int abs__cab_background_top_holo_dark = 0x7f020028;
    public static final int abs__cab_background_top_holo_light = 0x7f020029;
    public static final int abs__dialog_full_holo_dark = 0x7f02002a;
    public static final int abs__dialog_full_holo_light = 0x7f02002b;
    public static final int abs__ic_ab_back_holo_dark = 0x7f02002c;
    public static final int abs__ic_ab_back_holo_light = 0x7f02002d;
    public static final int abs__ic_cab_done_holo_dark = 0x7f02002e;
    public static final int abs__ic_cab_done_holo_light = 0x7f02002f;
    public static final int abs__ic_clear = 0x7f020030;
    public static final int abs__ic_clear_disabled = 0x7f020031;
    public static final int abs__ic_clear_holo_light = 0x7f020032;
    public static final int abs__ic_clear_normal = 0x7f020033;
    public static final int abs__ic_clear_search_api_disabled_holo_light = 0x7f020034;
    public static final int abs__ic_clear_search_api_holo_light = 0x7f020035;
    public static final int abs__ic_go = 0x7f020036;
    public static final int abs__ic_go_search_api_holo_light = 0x7f020037;
    /**
     * The four moreoverflow entries show a case where longer names sort after shorter ones that
     * share their start. The _holo_dark and _holo_light forms, at 0x7f020038 and 0x7f020039, come
     * before the _normal_holo_dark and _normal_holo_light forms, at 0x7f02003a and 0x7f02003b,
     * because "h" sorts before "n".
     */
    public static final int abs__ic_menu_moreoverflow_holo_dark = 0x7f020038;
    public static final int abs__ic_menu_moreoverflow_holo_light = 0x7f020039;
    public static final int abs__ic_menu_moreoverflow_normal_holo_dark = 0x7f02003a;
    public static final int abs__ic_menu_moreoverflow_normal_holo_light = 0x7f02003b;
    public static final int abs__ic_menu_share_holo_dark = 0x7f02003c;
    public static final int abs__ic_menu_share_holo_light = 0x7f02003d;
    public static final int abs__ic_search = 0x7f02003e;
    public static final int abs__ic_search_api_holo_light = 0x7f02003f;
    public static final int abs__ic_voice_search = 0x7f020040;
    public static final int abs__ic_voice_search_api_holo_light = 0x7f020041;
    public static final int abs__item_background_holo_dark = 0x7f020042;
    public static final int abs__item_background_holo_light = 0x7f020043;
    public static final int abs__list_activated_holo = 0x7f020044;
    public static final int abs__list_divider_holo_dark = 0x7f020045;
    public static final int abs__list_divider_holo_light = 0x7f020046;
    public static final int abs__list_focused_holo = 0x7f020047;
    public static final int abs__list_longpressed_holo = 0x7f020048;
    public static final int abs__list_pressed_holo_dark = 0x7f020049;
    public static final int abs__list_pressed_holo_light = 0x7f02004a;
    public static final int abs__list_selector_background_transition_holo_dark = 0x7f02004b;
    public static final int abs__list_selector_background_transition_holo_light = 0x7f02004c;
    public static final int abs__list_selector_disabled_holo_dark = 0x7f02004d;
    public static final int abs__list_selector_disabled_holo_light = 0x7f02004e;
    public static final int abs__list_selector_holo_dark = 0x7f02004f;
    public static final int abs__list_selector_holo_light = 0x7f020050;
    public static final int abs__menu_dropdown_panel_holo_dark = 0x7f020051;
    public static final int abs__menu_dropdown_panel_holo_light = 0x7f020052;
    public static final int abs__progress_bg_holo_dark = 0x7f020053;
    public static final int abs__progress_bg_holo_light = 0x7f020054;
    public static final int abs__progress_horizontal_holo_dark = 0x7f020055;
    public static final int abs__progress_horizontal_holo_light = 0x7f020056;
    public static final int abs__progress_medium_holo = 0x7f020057;
    public static final int abs__progress_primary_holo_dark = 0x7f020058;
    public static final int abs__progress_primary_holo_light = 0x7f020059;
    public static final int abs__progress_secondary_holo_dark = 0x7f02005a;
    public static final int abs__progress_secondary_holo_light = 0x7f02005b;
    public static final int abs__search_dropdown_dark = 0x7f02005c;
    public static final int abs__search_dropdown_light = 0x7f02005d;
    public static final int abs__spinner_48_inner_holo = 0x7f02005e;
    public static final int abs__spinner_48_outer_holo = 0x7f02005f;
    public static final int abs__spinner_ab_default_holo_dark = 0x7f020060;
    public static final int abs__spinner_ab_default_holo_light = 0x7f020061;
    public static final int abs__spinner_ab_disabled_holo_dark = 0x7f020062;
    public static final int abs__spinner_ab_disabled_holo_light = 0x7f020063;
    public static final int abs__spinner_ab_focused_holo_dark = 0x7f020064;
    public static final int abs__spinner_ab_focused_holo_light = 0x7f020065;
    public static final int abs__spinner_ab_holo_dark = 0x7f020066;
    public static final int abs__spinner_ab_holo_light = 0x7f020067;
    public static final int abs__spinner_ab_pressed_holo_dark = 0x7f020068;
    public static final int abs__spinner_ab_pressed_holo_light = 0x7f020069;
    public static final int abs__tab_indicator_ab_holo = 0x7f02006a;
    public static final int abs__tab_selected_focused_holo = 0x7f02006b;
    public static final int abs__tab_selected_holo = 0x7f02006c;
    public static final int abs__tab_selected_pressed_holo = 0x7f02006d;
    public static final int abs__tab_unselected_pressed_holo = 0x7f02006e;
    public static final int abs__textfield_search_default_holo_dark = 0x7f02006f;
    public static final int abs__textfield_search_default_holo_light = 0x7f020070;
    public static final int abs__textfield_search_right_default_holo_dark = 0x7f020071;
    public static final int abs__textfield_search_right_default_holo_light = 0x7f020072;
    public static final int abs__textfield_search_right_selected_holo_dark = 0x7f020073;
    public static final int abs__textfield_search_right_selected_holo_light = 0x7f020074;
    public static final int abs__textfield_search_selected_holo_dark = 0x7f020075;
    public static final int abs__textfield_search_selected_holo_light = 0x7f020076;
    public static final int abs__textfield_searchview_holo_dark = 0x7f020077;
    public static final int abs__textfield_searchview_holo_light = 0x7f020078;
    public static final int abs__textfield_searchview_right_holo_dark = 0x7f020079;
    public static final int abs__textfield_searchview_right_holo_light = 0x7f02007a;
    /**
     * The abs__ run ends at 0x7f02007a. The next name in character order,
     * balloon_overlay_bg_selector, takes 0x7f02007b, so there is no gap between groups anywhere in
     * the sequence.
     */
    public static final int balloon_overlay_bg_selector = 0x7f02007b;
    public static final int balloon_overlay_close = 0x7f02007c;
    public static final int balloon_overlay_focused2 = 0x7f02007d;
    public static final int black_alpha_top_right_background = 0x7f02007e;
    public static final int border_background = 0x7f02007f;
    public static final int border_background_black = 0x7f020080;
    public static final int border_background_transparent = 0x7f020081;
    /**
     * The btn_ names come before the button_ names because "btn" and "but" differ at the third
     * character and n sorts before u. The btn_ run stops at btn_search (0x7f0200a7), and
     * button_add_depressed continues at 0x7f0200a8.
     */
    public static final int btn_add = 0x7f020082;
    public static final int btn_blue_border_background = 0x7f020083;
    public static final int btn_cab_done_default_regattadark = 0x7f020084;
    public static final int btn_cab_done_default_regattalight = 0x7f020085;
    public static final int btn_cab_done_focused_regattadark = 0x7f020086;
    public static final int btn_cab_done_focused_regattalight = 0x7f020087;
    public static final int btn_cab_done_pressed_regattadark = 0x7f020088;
    public static final int btn_cab_done_pressed_regattalight = 0x7f020089;
    public static final int btn_cab_done_regattadark = 0x7f02008a;
    public static final int btn_cab_done_regattalight = 0x7f02008b;
    public static final int btn_drawer_icon__top_left = 0x7f02008c;
    public static final int btn_drawer_icon_bg_multistate = 0x7f02008d;
    public static final int btn_drawer_menu_bg_selected = 0x7f02008e;
    public static final int btn_editdatetime = 0x7f02008f;
    public static final int btn_home_background = 0x7f020090;
    public static final int btn_popup_copy_enabled = 0x7f020091;
    public static final int btn_popup_delete_enabled = 0x7f020092;
    public static final int btn_popup_edit_depressed = 0x7f020093;
    public static final int btn_popup_edit_enabled = 0x7f020094;
    public static final int btn_popup_edit_selected = 0x7f020095;
    public static final int btn_popup_menu = 0x7f020096;
    public static final int btn_popup_menu_edit = 0x7f020097;
    public static final int btn_popup_menu_share = 0x7f020098;
    public static final int btn_popup_move_enabled = 0x7f020099;
    public static final int btn_popup_share_enabled = 0x7f02009a;
    public static final int btn_popup_share_selected = 0x7f02009b;
    /**
     * Field names are Java identifiers, so code refers to these entries with exactly the spelling
     * shown, including the sqaure and square forms, which sort as two separate runs. Because the
     * values count in name order, any change to a name would change its place in the list. Under
     * this scheme, every value after the point of change would shift with it.
     */
    public static final int btn_red_sqaure_background_multistate = 0x7f02009c;
    public static final int btn_red_sqaure_background_multistate_9patch = 0x7f02009d;
    public static final int btn_red_sqaure_background_multistate_depressed = 0x7f02009e;
    public static final int btn_red_square_bg_depressed = 0x7f02009f;
    public static final int btn_red_square_bg_depressed_patch = 0x7f0200a0;
    public static final int btn_red_square_bg_depressed_selected = 0x7f0200a1;
    public static final int btn_red_square_bg_enabled = 0x7f0200a2;
    public static final int btn_red_square_bg_enabled_patch = 0x7f0200a3;
    public static final int btn_red_square_bg_selected = 0x7f0200a4;
    public static final int btn_red_square_bg_selected_patch = 0x7f0200a5;
    public static final int btn_right_chevron = 0x7f0200a6;
    public static final int btn_search = 0x7f0200a7;
    public static final int button_add_depressed = 0x7f0200a8;
    public static final int button_add_enabled = 0x7f0200a9;
    public static final int button_add_mark = 0x7f0200aa;
    public static final int button_add_selected = 0x7f0200ab;
    public static final int button_clear_search = 0x7f0200ac;
    public static final int button_gps_status_ok = 0x7f0200ad;
    public static final int button_icon_add = 0x7f0200ae;
    public static final int button_icon_search = 0x7f0200af;
    public static final int button_icon_swap = 0x7f0200b0;
    public static final int button_indicator_next = 0x7f0200b1;
    public static final int button_indicator_prev = 0x7f0200b2;
    public static final int button_search_enabled = 0x7f0200b3;
    public static final int button_time_depress = 0x7f0200b4;
    public static final int cab_background_bottom_regattadark = 0x7f0200b5;
    public static final int cab_background_bottom_regattalight = 0x7f0200b6;
    public static final int cab_background_top_regattadark = 0x7f0200b7;
    public static final int cab_background_top_regattalight = 0x7f0200b8;
    public static final int circle_like_radio_button = 0x7f0200b9;
    /**
     * Code should reference these fields by name, never by the literal number. The number of any
     * entry is fixed only by how many names sort before it. Under the counting scheme seen here,
     * one name added earlier in the order would raise each later value by one, so
     * default_background_drawable at 0x7f0200ba would become 0x7f0200bb.
     */
    public static final int default_background_drawable = 0x7f0200ba;
    public static final int default_background_repeating_drawable = 0x7f0200bb;
    public static final int drawable_black_alpha_background = 0x7f0200bc;
    public static final int drawable_grey_header_background = 0x7f0200bd;
    public static final int drawable_red_header_background = 0x7f0200be;
    public static final int drawable_transparent_alpha_background = 0x7f0200bf;
    public static final int drawer_menu_top_shadow = 0x7f0200c0;
    /**
     * The bare name empty sorts before empty_black, empty_grey, empty_red and empty_red_focused,
     * because a name that is a prefix of another comes first. The five take 0x7f0200c1 through
     * 0x7f0200c5 in that order.
     */
    public static final int empty = 0x7f0200c1;
    public static final int empty_black = 0x7f0200c2;
    public static final int empty_grey = 0x7f0200c3;
    public static final int empty_red = 0x7f0200c4;
    public static final int empty_red_focused = 0x7f0200c5;
    public static final int gps_status_background = 0x7f0200c6;
    public static final int grabber = 0x7f0200c7;
    public static final int grey_header_background = 0x7f0200c8;
    public static final int grey_header_background_cropped = 0x7f0200c9;
    public static final int grey_header_background_cropped_for_race_list_header_item = 0x7f0200ca;
    public static final int grey_header_background_large = 0x7f0200cb;
    public static final int grey_header_background_stretch = 0x7f0200cc;
    public static final int grey_header_dialog_background_large = 0x7f0200cd;
    /**
     * A double underscore sorts before any letter, so home_screen__edit_race_icon and
     * home_screen__view_race_icon (0x7f0200ce and 0x7f0200cf) precede home_screen_background4. In
     * the same way, home_screen__view_race_icon and home_screen_view_race_icon (0x7f0200d6) are
     * separate fields that sit seven places apart.
     */
    public static final int home_screen__edit_race_icon = 0x7f0200ce;
    public static final int home_screen__view_race_icon = 0x7f0200cf;
    public static final int home_screen_background4 = 0x7f0200d0;
    public static final int home_screen_background5 = 0x7f0200d1;
    public static final int home_screen_background_smal = 0x7f0200d2;
    public static final int home_screen_button_border_d = 0x7f0200d3;
    public static final int home_screen_button_border_e = 0x7f0200d4;
    public static final int home_screen_logo = 0x7f0200d5;
    public static final int home_screen_view_race_icon = 0x7f0200d6;
    public static final int home_screen_view_race_icon_mid = 0x7f0200d7;
    public static final int home_screen_view_race_icon_small = 0x7f0200d8;
    public static final int ic_list_item_scan_qr_code = 0x7f0200d9;
    /**
     * The digit names follow plain string order, not numeric order: icon is 0x7f0200da, icon_0 to
     * icon_9 are 0x7f0200db to 0x7f0200e4, and icon_99 comes next at 0x7f0200e5. Within 0 to 9 the
     * rule holds that icon_N equals icon_0 plus N; for example, icon_7 is 0x7f0200db + 7 =
     * 0x7f0200e2. The rule stops at icon_99, which is only ten above icon_0.
     */
    public static final int icon = 0x7f0200da;
    public static final int icon_0 = 0x7f0200db;
    public static final int icon_1 = 0x7f0200dc;
    public static final int icon_2 = 0x7f0200dd;
    public static final int icon_3 = 0x7f0200de;
    public static final int icon_4 = 0x7f0200df;
    public static final int icon_5 = 0x7f0200e0;
    public static final int icon_6 = 0x7f0200e1;
    public static final int icon_7 = 0x7f0200e2;
    public static final int icon_8 = 0x7f0200e3;
    public static final int icon_9 = 0x7f0200e4;
    public static final int icon_99 = 0x7f0200e5;
    /**
     * The digit 9 (0x39) sorts before the underscore (0x5F), so icon__file_gpx follows icon_99.
     * The underscore in turn sorts before lowercase letters, so icon__folder_up (0x7f0200e9) is
     * followed by icon_edit_race_port_mark_bg (0x7f0200ea).
     */
    public static final int icon__file_gpx = 0x7f0200e6;
    public static final int icon__file_gpx_large = 0x7f0200e7;
    public static final int icon__folder_down = 0x7f0200e8;
    public static final int icon__folder_up = 0x7f0200e9;
    public static final int icon_edit_race_port_mark_bg = 0x7f0200ea;
    public static final int icon_edit_race_starboard_mark_bg = 0x7f0200eb;
    public static final int icon_f = 0x7f0200ec;
    public static final int icon_map_mark = 0x7f0200ed;
    /**
     * The numbered map marks are sorted as text, so the field after icon_map_mark_1 (0x7f0200ee)
     * is icon_map_mark_10 (0x7f0200ef), not icon_map_mark_2. Adding an offset to icon_map_mark_1
     * therefore does not reach mark N for N of 2 or more. For example, icon_map_mark_1 + 1 is
     * icon_map_mark_10, and icon_map_mark_1 + 9 is 0x7f0200f7, which is icon_map_mark_18.
     */
    public static final int icon_map_mark_1 = 0x7f0200ee;
    public static final int icon_map_mark_10 = 0x7f0200ef;
    public static final int icon_map_mark_11 = 0x7f0200f0;
    public static final int icon_map_mark_12 = 0x7f0200f1;
    public static final int icon_map_mark_13 = 0x7f0200f2;
    public static final int icon_map_mark_14 = 0x7f0200f3;
    public static final int icon_map_mark_15 = 0x7f0200f4;
    public static final int icon_map_mark_16 = 0x7f0200f5;
    public static final int icon_map_mark_17 = 0x7f0200f6;
    public static final int icon_map_mark_18 = 0x7f0200f7;
    public static final int icon_map_mark_19 = 0x7f0200f8;
    /**
     * icon_map_mark_2 lands at 0x7f0200f9, eleven above icon_map_mark_1. The ten names
     * icon_map_mark_10 through icon_map_mark_19 sort between them, and icon_map_mark_20 follows at
     * 0x7f0200fa. Mapping a mark number to its drawable needs a lookup table or a switch over
     * these names, not arithmetic.
     */
    public static final int icon_map_mark_2 = 0x7f0200f9;
    public static final int icon_map_mark_20 = 0x7f0200fa;
    public static final int icon_map_mark_3 = 0x7f0200fb;
    public static final int icon_map_mark_4 = 0x7f0200fc;
    public static final int icon_map_mark_5 = 0x7f0200fd;
    public static final int icon_map_mark_6 = 0x7f0200fe;
    public static final int icon_map_mark_7 = 0x7f0200ff;
    public static final int icon_map_mark_8 = 0x7f020100;
    public static final int icon_map_mark_9 = 0x7f020101;
    /**
     * Letters sort after digits, so icon_map_mark_f (0x7f020102) and icon_map_mark_s (0x7f020103)
     * come after icon_map_mark_9 (0x7f020101). That places them at the very end of the numbered
     * marks. Only icon_map_mark itself, at 0x7f0200ed, comes before the numbered ones.
     */
    public static final int icon_map_mark_f = 0x7f020102;
    public static final int icon_map_mark_s = 0x7f020103;
    public static final int icon_round_mark_port = 0x7f020104;
    public static final int icon_round_mark_starboard = 0x7f020105;
    public static final int icon_s = 0x7f020106;
    public static final int icon_screen_indicator_selected = 0x7f020107;
    public static final int icon_screen_indicator_unselected = 0x7f020108;
    public static final int layered_background = 0x7f020109;
    public static final int list_focused_regatta = 0x7f02010a;
    public static final int list_focused_regattadark = 0x7f02010b;
    public static final int list_focused_regattalight = 0x7f02010c;
    public static final int list_seperator = 0x7f02010d;
    public static final int list_seperator_definition = 0x7f02010e;
    public static final int main_button = 0x7f02010f;
    public static final int main_button_background_definition = 0x7f020110;
    public static final int mark_circle_background_grey = 0x7f020111;
    public static final int mark_circle_background_grey_depressed = 0x7f020112;
    public static final int marker_default = 0x7f020113;
    public static final int menu_dropdown_panel_regatta = 0x7f020114;
    public static final int menu_dropdown_panel_regattadark = 0x7f020115;
    public static final int menu_dropdown_panel_regattalight = 0x7f020116;
    public static final int menu_hardkey_panel_regatta = 0x7f020117;
    public static final int old_grey_header_background_stretch = 0x7f020118;
    public static final int popup_menu_bg = 0x7f020119;
    public static final int popup_menu_button_depressed = 0x7f02011a;
    public static final int popup_menu_button_enabled = 0x7f02011b;
    public static final int popup_menu_button_selected = 0x7f02011c;
    public static final int popup_menu_change_mark_bg = 0x7f02011d;
    public static final int pressed_background_regatta = 0x7f02011e;
    public static final int pressed_background_regattadark = 0x7f02011f;
    public static final int pressed_background_regattalight = 0x7f020120;
    public static final int progress_bg_regatta = 0x7f020121;
    public static final int progress_bg_regattadark = 0x7f020122;
    public static final int progress_bg_regattalight = 0x7f020123;
    public static final int progress_horizontal_regatta = 0x7f020124;
    public static final int progress_horizontal_regattadark = 0x7f020125;
    public static final int progress_horizontal_regattalight = 0x7f020126;
    public static final int progress_primary_regatta = 0x7f020127;
    public static final int progress_primary_regattadark = 0x7f020128;
    public static final int progress_primary_regattalight = 0x7f020129;
    public static final int progress_secondary_regatta = 0x7f02012a;
    public static final int progress_secondary_regattadark = 0x7f02012b;
    public static final int progress_secondary_regattalight = 0x7f02012c;
    public static final int race_view__menu_background = 0x7f02012d;
    public static final int race_view_button = 0x7f02012e;
    public static final int radial_black_bg_overlay = 0x7f02012f;
    public static final int radial_black_bg_overlay2 = 0x7f020130;
    public static final int radial_black_bg_overlay_drawable = 0x7f020131;
    public static final int red_button_background = 0x7f020132;
    public static final int red_button_background_new = 0x7f020133;
    public static final int right_chevron_depressed = 0x7f020134;
    public static final int right_chevron_enabled = 0x7f020135;
    public static final int right_chevron_selected = 0x7f020136;
    public static final int selectable_background_regatta = 0x7f020137;
    public static final int selectable_background_regattadark = 0x7f020138;
    public static final int selectable_background_regattalight = 0x7f020139;
    public static final int small_button_border_d = 0x7f02013a;
    public static final int small_button_border_e = 0x7f02013b;
    public static final int small_button_border_x = 0x7f02013c;
    /**
     * The spinner frames are zero-padded to two digits, so string order and numeric order agree
     * here. spinner01 is 0x7f02013d and spinnerNN equals spinner01 plus NN minus 1. For example,
     * spinner23 is 0x7f02013d + 22 = 0x7f020153, which matches the last frame. A range over these
     * names can be walked by adding to spinner01, unlike the map marks above.
     */
    public static final int spinner01 = 0x7f02013d;
    public static final int spinner02 = 0x7f02013e;
    public static final int spinner03 = 0x7f02013f;
    public static final int spinner04 = 0x7f020140;
    public static final int spinner05 = 0x7f020141;
    public static final int spinner06 = 0x7f020142;
    public static final int spinner07 = 0x7f020143;
    public static final int spinner08 = 0x7f020144;
    public static final int spinner09 = 0x7f020145;
    public static final int spinner10 = 0x7f020146;
    public static final int spinner11 = 0x7f020147;
    public static final int spinner12 = 0x7f020148;
    public static final int spinner13 = 0x7f020149;
    public static final int spinner14 = 0x7f02014a;
    public static final int spinner15 = 0x7f02014b;
    public static final int spinner16 = 0x7f02014c;
    public static final int spinner17 = 0x7f02014d;
    public static final int spinner18 = 0x7f02014e;
    public static final int spinner19 = 0x7f02014f;
    public static final int spinner20 = 0x7f020150;
    public static final int spinner21 = 0x7f020151;
    public static final int spinner22 = 0x7f020152;
    public static final int spinner23 = 0x7f020153;
    /**
     * The spinner_ab_ entries come in threes per state: the bare regatta form, then regattadark,
     * then regattalight. The states run default, disabled, focused and pressed, in character
     * order. So spinner_ab_focused_regattadark is 0x7f02015b, three above
     * spinner_ab_disabled_regattadark at 0x7f020158.
     */
    public static final int spinner_ab_default_regatta = 0x7f020154;
    public static final int spinner_ab_default_regattadark = 0x7f020155;
    public static final int spinner_ab_default_regattalight = 0x7f020156;
    public static final int spinner_ab_disabled_regatta = 0x7f020157;
    public static final int spinner_ab_disabled_regattadark = 0x7f020158;
    public static final int spinner_ab_disabled_regattalight = 0x7f020159;
    public static final int spinner_ab_focused_regatta = 0x7f02015a;
    public static final int spinner_ab_focused_regattadark = 0x7f02015b;
    public static final int spinner_ab_focused_regattalight = 0x7f02015c;
    public static final int spinner_ab_pressed_regatta = 0x7f02015d;
    public static final int spinner_ab_pressed_regattadark = 0x7f02015e;
    public static final int spinner_ab_pressed_regattalight = 0x7f02015f;
    public static final int spinner_background_ab_regatta = 0x7f020160;
    public static final int spinner_background_ab_regattadark = 0x7f020161;
    public static final int spinner_background_ab_regattalight = 0x7f020162;
    public static final int tab_click_gray = 0x7f020163;
    public static final int tab_depressed_gray = 0x7f020164;
    public static final int tab_depressed_mouseover = 0x7f020165;
    public static final int tab_enabled_mouseover = 0x7f020166;
    public static final int tab_enabled_red = 0x7f020167;
    public static final int tab_icon_finish = 0x7f020168;
    public static final int tab_icon_finish_cropped = 0x7f020169;
    public static final int tab_icon_marks = 0x7f02016a;
    public static final int tab_icon_marks_cropped = 0x7f02016b;
    public static final int tab_icon_start = 0x7f02016c;
    public static final int tab_icon_start_cropped = 0x7f02016d;
    public static final int tab_icon_time = 0x7f02016e;
    /**
     * tab_icon_time (0x7f02016e) is followed by tab_indicator_ab_regatta (0x7f02016f) because
     * "tab_ico" and "tab_ind" differ at c versus d. The tab_ names are ordered by their full text,
     * not grouped by their meaning.
     */
    public static final int tab_indicator_ab_regatta = 0x7f02016f;
    public static final int tab_indicator_ab_regattadark = 0x7f020170;
    public static final int tab_indicator_ab_regattalight = 0x7f020171;
    public static final int tab_like_radio_button = 0x7f020172;
    public static final int tab_marks_depressed = 0x7f020173;
    public static final int tab_marks_enabled = 0x7f020174;
    /**
     * Within tab_selected_, the names sort as focused, pressed and then the bare regatta forms,
     * since f, p and r follow one another. Each gives a triple of consecutive values from
     * 0x7f020175 to 0x7f02017d. tab_start_depressed then comes after them at 0x7f02017e.
     */
    public static final int tab_selected_focused_regatta = 0x7f020175;
    public static final int tab_selected_focused_regattadark = 0x7f020176;
    public static final int tab_selected_focused_regattalight = 0x7f020177;
    public static final int tab_selected_pressed_regatta = 0x7f020178;
    public static final int tab_selected_pressed_regattadark = 0x7f020179;
    public static final int tab_selected_pressed_regattalight = 0x7f02017a;
    public static final int tab_selected_regatta = 0x7f02017b;
    public static final int tab_selected_regattadark = 0x7f02017c;
    public static final int tab_selected_regattalight = 0x7f02017d;
    public static final int tab_start_depressed = 0x7f02017e;
    public static final int tab_start_enabled = 0x7f02017f;
    public static final int tab_time_enabled = 0x7f020180;
    /**
     * The tab_unselected_ triples mirror the tab_selected_ ones. tab_unselected_focused_regatta is
     * 0x7f020181 and tab_unselected_pressed_regattalight closes the run at 0x7f020186.
     */
    public static final int tab_unselected_focused_regatta = 0x7f020181;
    public static final int tab_unselected_focused_regattadark = 0x7f020182;
    public static final int tab_unselected_focused_regattalight = 0x7f020183;
    public static final int tab_unselected_pressed_regatta = 0x7f020184;
    public static final int tab_unselected_pressed_regattadark = 0x7f020185;
    public static final int tab_unselected_pressed_regattalight = 0x7f020186;
    /**
     * This is the last and highest entry, at offset 0x187, which is 391. Counting from offset
     * zero, the class therefore declares 392 drawable constants, and every value lies between
     * 0x7f020000 and 0x7f020187 inclusive.
     */
    public static final int white_border = 0x7f020187;
}
