/*
 * Gives names to integer Android resource IDs, which the platform uses at run time to find views
 * and similar items, for instance through findViewById or a menu item's getItemId. Each field is a
 * static final int with a constant initializer, so javac copies the value into every class that
 * reads it. If a value here changes, those classes must be recompiled, and the values must match
 * what the compiled resource table assigns. The class has no state and no methods, so no call
 * order applies.
 */
package com.zensaro.client.android.beta;

/**
 * R$id is an ordinary top-level class name, because Java accepts $ in identifiers. The class is
 * final and has only static fields, so code reads its constants statically and never creates an
 * instance.
 */
public final class R$id {
    /**
     * Android resource IDs use the 0xPPTTEEEE layout: PP is the package (0x7f for the
     * application), TT is the resource type and EEEE is the entry index. Worked example:
     * 2131230902 is 0x7f0800b6, which is package 0x7f, type 0x08 and entry 0xb6, that is 182.
     */
    public static final int ListView01 = 2131230902;
    public static final int RaceViewRootView = 2131230961;
    /**
     * Declaration order does not follow value order. about_screen_contact_link is 0x7f08001f but
     * is listed before about_screen_layout, which is 0x7f08001d. Code must refer to these by name
     * and never assume the listing reflects numeric order.
     */
    public static final int about_screen_contact_link = 2131230751;
    public static final int about_screen_layout = 2131230749;
    public static final int about_screen_version_info = 2131230750;
    public static final int balloon_inner_layout = 2131230790;
    public static final int balloon_item_icon = 2131230792;
    public static final int balloon_item_snippet = 2131230793;
    public static final int balloon_item_title = 2131230791;
    public static final int balloon_main_layout = 2131230789;
    public static final int blurb = 2131230863;
    /**
     * The three sync buttons hold the consecutive values 2131230952 to 2131230954, but in reverse
     * of their declaration order: 5min is lowest and 1min is highest. Code that tells them apart
     * should compare against each constant rather than derive one from another by adding an
     * offset.
     */
    public static final int button__race_view__1min_sync = 2131230954;
    public static final int button__race_view__4min_sync = 2131230953;
    public static final int button__race_view__5min_sync = 2131230952;
    public static final int button__race_view__restart_race = 2131230955;
    public static final int button__web_search_for_waypoints = 2131231024;
    /**
     * These fields are constant variables, so they can serve as case labels in a switch on a
     * clicked view's ID. Two equal values in one switch fail to compile, so a duplicate ID shows
     * up there as a build error.
     */
    public static final int button_cancel = 2131230799;
    public static final int button_clear_search = 2131231007;
    public static final int button_create_new_race = 2131230991;
    public static final int button_edit_race_date_time_popup_done = 2131230844;
    public static final int button_edit_race_edit_time = 2131230848;
    public static final int button_edit_race_finish_add_mark = 2131230869;
    public static final int button_edit_race_start_add_mark = 2131230874;
    public static final int button_left = 2131230899;
    public static final int button_main_edit_race = 2131230906;
    public static final int button_main_race_flip = 2131230907;
    public static final int button_main_settings = 2131230911;
    public static final int button_main_stop_and_exit = 2131230909;
    public static final int button_main_tools = 2131230910;
    public static final int button_menu_item4 = 2131230975;
    public static final int button_menu_item6 = 2131230976;
    /**
     * button_ok (2131230800) and ok (2131230990) are different IDs, and so are button_cancel
     * (2131230799) and cancel (2131230983). A listener that checks one of them will not match a
     * view carrying the other.
     */
    public static final int button_ok = 2131230800;
    public static final int button_right = 2131230900;
    public static final int button_start_racing = 2131230873;
    public static final int button_tools_about = 2131231017;
    public static final int button_tools_races = 2131231015;
    public static final int button_tools_rate = 2131231020;
    public static final int button_tools_setttings = 2131231018;
    public static final int button_tools_waypoints = 2131231016;
    public static final int button_tools_wizard = 2131231019;
    public static final int cancel = 2131230983;
    public static final int center = 2131231014;
    public static final int close_img_button = 2131230794;
    /**
     * The compassMarkA fields, the mapMarkA fields and the plain markA fields are three parallel
     * sets with separate values. For example, compassMarkAbearing is 2131230937, mapMarkAbearing
     * is 2131230947 and markAbearing is 2131230957. Updating all three displays requires a lookup
     * with each constant.
     */
    public static final int compassMarkAbearing = 2131230937;
    public static final int compassMarkAbearingSymbol = 2131230938;
    public static final int compassMarkAdistance = 2131230939;
    public static final int compassMarkAdistanceUnit = 2131230940;
    public static final int compass_race_mark_background = 2131230935;
    public static final int compass_race_mark_button = 2131230936;
    public static final int compass_race_mark_full_frame = 2131230933;
    public static final int compassview = 2131230934;
    /**
     * content (2131230974) is a different ID from abs__content (2131230765), so a lookup with one
     * will not find a view tagged with the other.
     */
    public static final int content = 2131230974;
    public static final int copy = 2131230942;
    public static final int createWayPointsListView = 2131231011;
    public static final int create_new_waypoint_viewgroup = 2131230885;
    public static final int datePicker = 2131230843;
    public static final int delete = 2131230824;
    public static final int description = 2131230883;
    /**
     * disableHome is 2131230729, entry 9. It sits in the low block with homeAsUp, showHome,
     * showTitle and showCustom, even though it is declared far from them.
     */
    public static final int disableHome = 2131230729;
    public static final int drag_handle = 2131230747;
    public static final int edit = 2131230822;
    public static final int editMarksFragmentViewWrapper = 2131230831;
    public static final int editRaceMarksRightPaneHeader = 2131230836;
    public static final int editRaceTableRightFragment = 2131230838;
    public static final int edit_race_marks_fragment = 2131230834;
    public static final int edit_race_tablet_layout = 2131230827;
    public static final int edit_view_header_search = 2131231006;
    public static final int editrace_viewpager = 2131230826;
    public static final int empty1 = 2131230984;
    public static final int empty2 = 2131230985;
    public static final int empty_text_view = 2131230886;
    public static final int entry = 2131230989;
    public static final int eula_checkbox = 2131231022;
    /**
     * fileIcon (2131230887) and file_icon (2131230796) differ only in spelling style but carry
     * distinct values, so each finds only a view declared with that exact name.
     */
    public static final int fileIcon = 2131230887;
    public static final int file_icon = 2131230796;
    public static final int five = 2131230857;
    public static final int four = 2131230856;
    public static final int fragment1 = 2131230787;
    public static final int gpsStatusIcon = 2131230963;
    public static final int gpsStatusText = 2131230964;
    public static final int gps_fix_text = 2131230803;
    public static final int handle = 2131230973;
    public static final int heading = 2131230901;
    public static final int heading1 = 2131230865;
    public static final int heading2 = 2131230986;
    public static final int headingImage = 2131230978;
    public static final int icon = 2131230868;
    public static final int icon1 = 2131230864;
    public static final int icon2 = 2131230987;
    public static final int import_progress_bar = 2131230811;
    public static final int import_waypoints_blurb = 2131230795;
    /**
     * Each reading field and its unit field are separate IDs, and the unit usually has the lower
     * value. For example, infoCOGunit is 2131230915 and infoCOG is 2131230917. Setting a reading
     * and its unit label therefore takes two lookups.
     */
    public static final int infoBTM = 2131230924;
    public static final int infoBTMunit = 2131230922;
    public static final int infoCOG = 2131230917;
    public static final int infoCOGunit = 2131230915;
    public static final int infoDTM = 2131230925;
    public static final int infoDTMunit = 2131230923;
    public static final int infoSOG = 2131230918;
    public static final int infoSOGunit = 2131230916;
    /**
     * infoTTM (2131230920) sits between infoVMGunit (2131230919) and infoVMG (2131230921) in
     * value. The info group therefore interleaves across names, and its numbering follows no
     * per-field pattern that code could rely on.
     */
    public static final int infoTTM = 2131230920;
    public static final int infoVMG = 2131230921;
    public static final int infoVMGunit = 2131230919;
    public static final int label = 2131230988;
    public static final int left = 2131230970;
    public static final int leftPane = 2131230829;
    public static final int leg_count = 2131231003;
    public static final int likemenu = 2131230813;
    public static final int likequickaction = 2131230814;
    public static final int linearLayout1 = 2131230995;
    public static final int linearLayout2 = 2131230994;
    public static final int linearView = 2131230828;
    public static final int listview_add_new_waypoints_options = 2131230788;
    public static final int listview_edit_race_finish_waypoints = 2131230870;
    public static final int listview_edit_race_roundings = 2131230862;
    public static final int listview_edit_race_start_waypoints = 2131230875;
    public static final int listview_new_course_waypoints = 2131230849;
    public static final int listview_select_race = 2131230992;
    public static final int location_fields = 2131230805;
    public static final int location_spinner = 2131230802;
    public static final int main_screen = 2131230905;
    public static final int mapMarkAbearing = 2131230947;
    public static final int mapMarkAbearingSymbol = 2131230948;
    public static final int mapMarkAdistance = 2131230949;
    public static final int mapMarkAdistanceUnit = 2131230950;
    public static final int map_race_mark_background = 2131230946;
    public static final int map_race_mark_full_frame = 2131230944;
    public static final int mapview = 2131230945;
    public static final int markAbearing = 2131230957;
    public static final int markAbearingSymbol = 2131230958;
    public static final int markAdistance = 2131230959;
    public static final int markAdistanceUnit = 2131230960;
    public static final int markName = 2131230927;
    /**
     * mark_name (2131230878) and markName (2131230927) are distinct IDs despite the near-identical
     * names. Likewise mark_bearing and mark_distance are separate from the markAbearing and
     * markAdistance fields.
     */
    public static final int mark_bearing = 2131230880;
    public static final int mark_distance = 2131230881;
    public static final int mark_name = 2131230878;
    public static final int mark_number = 2131230877;
    public static final int marks = 2131230884;
    public static final int menu_item_create_new_race = 2131230839;
    public static final int menu_item_create_new_waypoint = 2131230841;
    /**
     * The menu_item constants are spread over the whole range, from 2131230839
     * (menu_item_create_new_race) up to 2131231026 (menu_item_delete_all_waypoints). They do not
     * form one contiguous block.
     */
    public static final int menu_item_current_mark = 2131230931;
    public static final int menu_item_delete_all_waypoints = 2131231026;
    public static final int menu_item_edit_race = 2131230928;
    public static final int menu_item_exit_and_stop_racing = 2131230912;
    public static final int menu_item_goto_location = 2131230930;
    public static final int menu_item_preferences = 2131230914;
    public static final int menu_item_select_another_race = 2131230840;
    public static final int menu_item_stop_racing = 2131230932;
    public static final int menu_item_toggle_gps_info = 2131230929;
    public static final int menu_item_tools = 2131230913;
    public static final int middlePane = 2131230833;
    public static final int move = 2131230823;
    public static final int myListView = 2131231010;
    public static final int name = 2131230882;
    public static final int ok = 2131230990;
    /**
     * onDown, onMove and onLongPress hold the consecutive values 2131230741, 2131230742 and
     * 2131230743, which are entries 0x15 to 0x17.
     */
    public static final int onDown = 2131230741;
    public static final int onLongPress = 2131230743;
    public static final int onMove = 2131230742;
    /**
     * one through six hold the consecutive values 2131230853 to 2131230858 in name order, even
     * though they are declared in different places. Code that adds an offset to step between them
     * depends on spacing that the resource table, not this class, determines.
     */
    public static final int one = 2131230853;
    public static final int popup_menu_button = 2131230866;
    public static final int raceInfo_blackBar = 2131230926;
    public static final int raceMarks_blackBar = 2131231021;
    public static final int raceTimer_blackBar = 2131230956;
    public static final int raceViewLoaderErrorMessage = 2131230979;
    public static final int race_date = 2131230997;
    public static final int race_drawer_markName = 2131230977;
    public static final int race_from_field = 2131230816;
    public static final int race_info_drawer_button = 2131230969;
    public static final int race_loader_choose_another_race = 2131230981;
    public static final int race_loader_edit_race_button = 2131230980;
    public static final int race_status = 2131231001;
    public static final int race_summary__legs_count = 2131230872;
    public static final int race_time = 2131230999;
    public static final int raceview_viewpager = 2131230962;
    /**
     * radioGroup is 2131230817, followed directly by radio1, radio2 and radio3 at 2131230818 to
     * 2131230820.
     */
    public static final int radio1 = 2131230818;
    public static final int radio2 = 2131230819;
    public static final int radio3 = 2131230820;
    public static final int radioGroup = 2131230817;
    public static final int right = 2131230971;
    public static final int rightPane = 2131230835;
    public static final int right_pointing_arrow_button = 2131230867;
    public static final int rotating_loader_image = 2131230804;
    public static final int rounding_image = 2131230860;
    /**
     * safeViewFlipper is 2131230890 = 0x7f08016a? No: 890 minus 720 is 170, so the value is
     * 0x7f0800aa, entry 170.
     */
    public static final int safeViewFlipper = 2131230890;
    public static final int screen_selector_radio_group = 2131230965;
    public static final int searchDistance = 2131231008;
    public static final int searchFromWhere = 2131231009;
    public static final int searchViewTable = 2131231004;
    public static final int set = 2131230982;
    public static final int share = 2131230943;
    public static final int six = 2131230858;
    public static final int slidingDrawer1 = 2131230972;
    public static final int space = 2131231013;
    public static final int stats = 2131230941;
    public static final int subTree01 = 2131231023;
    public static final int table = 2131230879;
    public static final int table_row1 = 2131230996;
    public static final int table_row2 = 2131230998;
    public static final int table_row3 = 2131231000;
    public static final int table_row4 = 2131231002;
    public static final int tablerow_waypoints_filtertext = 2131231005;
    public static final int test_animate = 2131230821;
    public static final int test_text = 2131230825;
    public static final int text1 = 2131230903;
    public static final int text2 = 2131230904;
    public static final int text__download_race_dialog__message = 2131230815;
    public static final int text_create_waypoint_header = 2131230810;
    public static final int text_dialog_rounding = 2131230859;
    public static final int text_edit_race_date = 2131230847;
    public static final int text_edit_race_finish_no_marks_blurb = 2131230871;
    public static final int text_edit_race_name = 2131230845;
    public static final int text_edit_race_start_no_marks_blurb = 2131230876;
    public static final int text_edit_race_time = 2131230846;
    public static final int text_newcourse_no_marks_blurb = 2131230850;
    public static final int text_race_line_header = 2131230861;
    public static final int text_race_timer = 2131230951;
    /**
     * text_racing_message is 2131230908. The main-screen button IDs around it
     * (button_main_edit_race at 2131230906 to button_main_settings at 2131230911) surround it
     * numerically.
     */
    public static final int text_racing_message = 2131230908;
    public static final int text_select_race_no_races_blurb = 2131230993;
    public static final int text_waypoint_latitude_formated = 2131230807;
    public static final int text_waypoint_list_no_waypoints_blurb = 2131231012;
    public static final int text_waypoint_longitude_formated = 2131230809;
    public static final int three = 2131230855;
    public static final int timePicker = 2131230842;
    public static final int two = 2131230854;
    public static final int waypointFilterButton = 2131230837;
    public static final int waypointLat = 2131230806;
    public static final int waypointLon = 2131230808;
    public static final int waypointName = 2131230801;
    public static final int waypointSetName = 2131230798;
    public static final int waypoint_import_filename = 2131230797;
    public static final int waypoint_import_progressbar = 2131230812;
    public static final int wizard_content_eula = 2131230894;
    public static final int wizard_content_finish = 2131230898;
    public static final int wizard_content_intro = 2131230892;
    public static final int wizard_content_waypoints = 2131230896;
    public static final int wizard_stub_eula = 2131230893;
    public static final int wizard_stub_finish = 2131230897;
    public static final int wizard_stub_intro = 2131230891;
    public static final int wizard_stub_waypoints = 2131230895;
    /**
     * From here the fields are no longer alphabetical. Placement in the class has no effect on any
     * value or lookup, so new constants may go anywhere as long as the value matches the resource
     * table.
     */
    public static final int EditRaceSummaryFragment = 2131230832;
    public static final int EditRaceTimeFragment = 2131230830;
    public static final int TextView01 = 2131230888;
    public static final int TextView02 = 2131230889;
    /**
     * EditRaceMarksFragment (2131230851) and EditRaceMarksFragment2 (2131230852) are adjacent
     * values. Both differ from edit_race_marks_fragment (2131230834), since letter case and
     * underscores make them different names.
     */
    public static final int EditRaceMarksFragment = 2131230851;
    public static final int EditRaceMarksFragment2 = 2131230852;
    /**
     * Near-duplicate names carry different values. click_remove is 2131230748 while clickRemove is
     * 2131230736, and fling (2131230745) differs from both flingLeft (2131230738) and flingRight
     * (2131230737).
     */
    public static final int fling = 2131230745;
    public static final int none = 2131230744;
    public static final int click_remove = 2131230748;
    public static final int slide = 2131230746;
    public static final int flingLeft = 2131230738;
    public static final int flingRight = 2131230737;
    public static final int clickRemove = 2131230736;
    public static final int slideLeft = 2131230740;
    public static final int slideRight = 2131230739;
    public static final int homeAsUp = 2131230726;
    public static final int normal = 2131230721;
    /**
     * wrap_content is 2131230720, which is 0x7f080000, entry 0 of this type. It shows that
     * subtracting 2131230720 from any field here gives its entry index.
     */
    public static final int wrap_content = 2131230720;
    public static final int showCustom = 2131230728;
    public static final int showHome = 2131230725;
    public static final int showTitle = 2131230727;
    public static final int useLogo = 2131230724;
    public static final int listMode = 2131230722;
    public static final int tabMode = 2131230723;
    public static final int buttonLeftLeftScroll = 2131230966;
    public static final int buttonLeftScroll = 2131230967;
    public static final int buttonRightRightScroll = 2131230968;
    /**
     * The abs__ fields sit in the same 0x7f08 type space as the app's other IDs, with values from
     * 2131230730 (abs__home) to 2131230786 (abs__search_voice_btn). A lookup with them can
     * therefore collide with nothing else in this class only if the values stay distinct.
     */
    public static final int abs__action_mode_close_button = 2131230756;
    public static final int abs__activity_chooser_view_content = 2131230757;
    public static final int abs__default_activity_button = 2131230760;
    public static final int abs__expand_activities_button = 2131230758;
    public static final int abs__image = 2131230759;
    public static final int abs__checkbox = 2131230766;
    public static final int abs__content = 2131230765;
    public static final int abs__icon = 2131230762;
    public static final int abs__list_item = 2131230761;
    public static final int abs__progress_circular = 2131230734;
    public static final int abs__progress_horizontal = 2131230735;
    public static final int abs__radio = 2131230768;
    public static final int abs__shortcut = 2131230767;
    public static final int abs__action_bar = 2131230770;
    public static final int abs__action_bar_container = 2131230769;
    public static final int abs__action_bar_subtitle = 2131230753;
    public static final int abs__action_bar_title = 2131230752;
    public static final int abs__action_context_bar = 2131230771;
    public static final int abs__action_menu_divider = 2131230732;
    public static final int abs__action_menu_presenter = 2131230733;
    public static final int abs__action_mode_bar = 2131230774;
    public static final int abs__action_mode_bar_stub = 2131230773;
    public static final int abs__split_action_bar = 2131230772;
    public static final int abs__home = 2131230730;
    public static final int abs__up = 2131230731;
    /**
     * edit_query has no abs__ prefix, yet its value 2131230775 falls between abs__action_mode_bar
     * (2131230774) and abs__search_bar (2131230776).
     */
    public static final int edit_query = 2131230775;
    public static final int abs__search_badge = 2131230777;
    public static final int abs__search_bar = 2131230776;
    public static final int abs__search_button = 2131230778;
    public static final int abs__search_close_btn = 2131230783;
    public static final int abs__search_edit_frame = 2131230779;
    public static final int abs__search_go_btn = 2131230785;
    public static final int abs__search_mag_icon = 2131230780;
    public static final int abs__search_plate = 2131230781;
    public static final int abs__search_src_text = 2131230782;
    public static final int abs__search_voice_btn = 2131230786;
    public static final int abs__submit_area = 2131230784;
    public static final int abs__imageButton = 2131230754;
    public static final int abs__textButton = 2131230755;
    public static final int abs__title = 2131230763;
    public static final int abs__titleDivider = 2131230764;
    /**
     * search is declared last but does not hold the largest value. menu_item_delete_all_waypoints
     * is 2131231026 = 0x7f080132, entry 306, one above search's 2131231025.
     */
    public static final int search = 2131231025;
}
