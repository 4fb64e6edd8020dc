/*
 * Holds integer resource identifiers, grouped by kind into nested Layout, Id, Drawable and Color
 * classes, for code that refers to layouts, views, images and colours by number. Most fields are
 * initialised in their declarations, so they are compile-time constants that javac copies into
 * every class that reads them. A few fields in each group are blank finals set in a static block
 * instead. These are not constants: reading one loads and initialises its nested class, and none
 * of them can be a switch case label. Every value within one group shares the same upper 16 bits.
 */
package com.obletix.publicnote.android.defaultgps;

/**
 * Contains only static nested classes and creates no instance of itself, so it acts as a
 * namespace.
 */
public final class ResourceIds {

	/**
	 * Layout numbers, all with upper half 0x7f04. The constant entries run without a break from
	 * 0x7f040000 to 0x7f040018, then resume at 0x7f040063 and skip only 0x7f04006b, which no field
	 * in this class uses.
	 */
	public static final class Layout {

		/**
		 * Blank final: Java requires exactly one assignment in the static block below, or
		 * compilation fails. Because it is not a constant variable, code reading
		 * Layout.activity_gps fetches it at run time, and the first such read triggers Layout's
		 * static initialiser.
		 */
		public static final int	activity_gps;
		public static final int	fragment_gps;

		/**
		 * Blank finals like the two above, set in the static block to adjacent values, 0x7f040087
		 * and 0x7f040088.
		 */
		public static final int	viewitem_item;
		public static final int	viewitem_item_reverse;

		/**
		 * Constant variables: javac inlines these values into each referencing class. Changing one
		 * here does not reach already-compiled callers until they are recompiled, and reading only
		 * these never initialises Layout.
		 */
		public static final int	abc_action_bar_title_item				= 0x7f040000;
		public static final int	abc_action_bar_up_container				= 0x7f040001;
		public static final int	abc_action_bar_view_list_nav_layout		= 0x7f040002;
		public static final int	abc_action_menu_item_layout				= 0x7f040003;
		public static final int	abc_action_menu_layout					= 0x7f040004;
		public static final int	abc_action_mode_bar						= 0x7f040005;
		public static final int	abc_action_mode_close_item_material		= 0x7f040006;
		public static final int	abc_activity_chooser_view				= 0x7f040007;
		public static final int	abc_activity_chooser_view_list_item		= 0x7f040008;
		public static final int	abc_alert_dialog_material				= 0x7f040009;
		public static final int	abc_dialog_title_material				= 0x7f04000a;
		public static final int	abc_expanded_menu_layout				= 0x7f04000b;
		public static final int	abc_list_menu_item_checkbox				= 0x7f04000c;
		public static final int	abc_list_menu_item_icon					= 0x7f04000d;
		public static final int	abc_list_menu_item_layout				= 0x7f04000e;
		public static final int	abc_list_menu_item_radio				= 0x7f04000f;
		public static final int	abc_popup_menu_item_layout				= 0x7f040010;
		public static final int	abc_screen_content_include				= 0x7f040011;
		public static final int	abc_screen_simple						= 0x7f040012;
		public static final int	abc_screen_simple_overlay_action_mode	= 0x7f040013;
		public static final int	abc_screen_toolbar						= 0x7f040014;
		public static final int	abc_search_dropdown_item_icons_2line	= 0x7f040015;
		public static final int	abc_search_view							= 0x7f040016;
		public static final int	abc_select_dialog_material				= 0x7f040017;
		public static final int	abc_simple_dropdown_hint				= 0x7f040018;
		/**
		 * Continues the same numbering after the jump; for example, notification_media_action is
		 * 0x7f040063, which is 0x4b above abc_simple_dropdown_hint at 0x7f040018.
		 */
		public static final int	notification_media_action				= 0x7f040063;
		public static final int	notification_media_cancel_action		= 0x7f040064;
		public static final int	notification_template_big_media			= 0x7f040065;
		public static final int	notification_template_big_media_narrow	= 0x7f040066;
		public static final int	notification_template_lines				= 0x7f040067;
		public static final int	notification_template_media				= 0x7f040068;
		public static final int	notification_template_part_chronometer	= 0x7f040069;
		public static final int	notification_template_part_time			= 0x7f04006a;
		public static final int	select_dialog_item_material				= 0x7f04006c;
		public static final int	select_dialog_multichoice_material		= 0x7f04006d;
		public static final int	select_dialog_singlechoice_material		= 0x7f04006e;
		public static final int	support_simple_spinner_dropdown_item	= 0x7f04006f;

		static {
			// Runs once, when Layout is initialised, and gives each blank final above its single
			// permitted assignment. A second assignment to any of them is a compile error.
			activity_gps = 0x7f040020;
			fragment_gps = 0x7f040046;

			// Order inside this block does not matter, because none of these statements reads
			// another field of Layout.
			viewitem_item = 0x7f040087;
			viewitem_item_reverse = 0x7f040088;
		}
	};

	/**
	 * View id numbers, all with upper half 0x7f0d. Declaration order does not follow numeric
	 * order: action0 is 0x7f0d011a, while action_bar_activity_content two lines later is
	 * 0x7f0d0000, so field order says nothing about value order.
	 */
	public static final class Id {
		/**
		 * Six blank finals, all set in the static block at the end of Id. Like the Layout ones,
		 * they are read at run time and cannot be case labels in a switch over view ids, whereas
		 * the constant fields below can.
		 */
		public static final int	fl_city;
		public static final int	fl_province;
		public static final int	item_text;
		public static final int	lv_data;
		public static final int	toolbar;
		public static final int	tv_selected;

		public static final int	action0							= 0x7f0d011a;
		public static final int	action_bar						= 0x7f0d0060;
		public static final int	action_bar_activity_content		= 0x7f0d0000;
		public static final int	action_bar_container			= 0x7f0d005f;
		public static final int	action_bar_root					= 0x7f0d005b;
		public static final int	action_bar_spinner				= 0x7f0d0001;
		public static final int	action_bar_subtitle				= 0x7f0d0044;
		public static final int	action_bar_title				= 0x7f0d0043;
		public static final int	action_context_bar				= 0x7f0d0061;
		public static final int	action_divider					= 0x7f0d011e;
		public static final int	action_menu_divider				= 0x7f0d0002;
		public static final int	action_menu_presenter			= 0x7f0d0003;
		public static final int	action_mode_bar					= 0x7f0d005d;
		public static final int	action_mode_bar_stub			= 0x7f0d005c;
		public static final int	action_mode_close_button		= 0x7f0d0045;

		public static final int	activity_chooser_view_content	= 0x7f0d0046;

		public static final int	alertTitle						= 0x7f0d0050;
		public static final int	always							= 0x7f0d0034;
		public static final int	beginning						= 0x7f0d0032;
		public static final int	buttonPanel						= 0x7f0d0056;
		public static final int	cancel_action					= 0x7f0d011b;
		public static final int	checkbox						= 0x7f0d0058;
		public static final int	chronometer						= 0x7f0d0121;
		public static final int	collapseActionView				= 0x7f0d0035;

		public static final int	contentPanel					= 0x7f0d0051;
		public static final int	custom							= 0x7f0d0055;
		public static final int	customPanel						= 0x7f0d0054;
		public static final int	decor_content_parent			= 0x7f0d005e;
		public static final int	default_activity_button			= 0x7f0d0049;
		public static final int	dialog							= 0x7f0d0039;
		public static final int	disableHome						= 0x7f0d000f;
		public static final int	dropdown						= 0x7f0d003a;
		public static final int	edit_query						= 0x7f0d0062;
		public static final int	end								= 0x7f0d0022;
		public static final int	end_padder						= 0x7f0d0126;
		public static final int	expand_activities_button		= 0x7f0d0047;
		public static final int	expanded_menu					= 0x7f0d0057;
		public static final int	home							= 0x7f0d0005;
		public static final int	homeAsUp						= 0x7f0d0010;
		public static final int	icon							= 0x7f0d004b;
		public static final int	ifRoom							= 0x7f0d0036;
		public static final int	image							= 0x7f0d0048;
		public static final int	info							= 0x7f0d0125;
		public static final int	line1							= 0x7f0d011f;
		public static final int	line3							= 0x7f0d0123;
		public static final int	list_item						= 0x7f0d004a;
		public static final int	listMode						= 0x7f0d000c;
		public static final int	media_actions					= 0x7f0d011d;
		public static final int	middle							= 0x7f0d0033;
		public static final int	multiply						= 0x7f0d003e;
		public static final int	never							= 0x7f0d0037;
		public static final int	none							= 0x7f0d0011;
		public static final int	normal							= 0x7f0d000d;
		public static final int	parentPanel						= 0x7f0d004d;
		public static final int	progress_circular				= 0x7f0d0007;
		public static final int	progress_horizontal				= 0x7f0d0008;
		public static final int	radio							= 0x7f0d005a;
		public static final int	screen							= 0x7f0d003f;
		public static final int	scrollView						= 0x7f0d0052;
		public static final int	search_badge					= 0x7f0d0064;
		public static final int	search_bar						= 0x7f0d0063;
		public static final int	search_button					= 0x7f0d0065;
		public static final int	search_close_btn				= 0x7f0d006a;
		public static final int	search_edit_frame				= 0x7f0d0066;
		public static final int	search_go_btn					= 0x7f0d006c;
		public static final int	search_mag_icon					= 0x7f0d0067;
		public static final int	search_plate					= 0x7f0d0068;
		public static final int	search_src_text					= 0x7f0d0069;
		public static final int	search_voice_btn				= 0x7f0d006d;
		public static final int	select_dialog_listview			= 0x7f0d006e;
		public static final int	shortcut						= 0x7f0d0059;
		public static final int	showCustom						= 0x7f0d0012;
		public static final int	showHome						= 0x7f0d0013;
		public static final int	showTitle						= 0x7f0d0014;
		public static final int	split_action_bar				= 0x7f0d0009;
		public static final int	src_atop						= 0x7f0d0040;
		public static final int	src_in							= 0x7f0d0041;
		public static final int	src_over						= 0x7f0d0042;
		public static final int	status_bar_latest_event_content	= 0x7f0d011c;
		public static final int	submit_area						= 0x7f0d006b;
		public static final int	tabMode							= 0x7f0d000e;
		public static final int	text							= 0x7f0d0124;
		public static final int	text2							= 0x7f0d0122;
		public static final int	textSpacerNoButtons				= 0x7f0d0053;
		public static final int	time							= 0x7f0d0120;
		public static final int	title							= 0x7f0d004c;
		public static final int	title_template					= 0x7f0d004f;

		public static final int	topPanel						= 0x7f0d004e;
		public static final int	tv_center_title					= 0x7f0d0072;
		public static final int	up								= 0x7f0d000a;
		public static final int	useLogo							= 0x7f0d0015;
		public static final int	withText						= 0x7f0d0038;

		public static final int	wrap_content					= 0x7f0d003d;

		static {
			// Executed on the first active use of Id, such as reading fl_city. Note that
			// fl_province gets 0x7f0d0083 and fl_city 0x7f0d0084, the reverse of their declaration
			// order.
			fl_city = 0x7f0d0084;
			fl_province = 0x7f0d0083;
			item_text = 0x7f0d0172;
			lv_data = 0x7f0d00e3;
			toolbar = 0x7f0d0071;
			tv_selected = 0x7f0d00e2;
		}
	};

	/**
	 * Drawable numbers, all with upper half 0x7f02. The abc_ entries run without a break from
	 * 0x7f020000 to 0x7f02003a, which is 59 consecutive values.
	 */
	public static final class Drawable {
		/**
		 * The only blank final in Drawable, assigned 0x7f020047 in the static block. Reading it
		 * causes Drawable to be initialised, since every other field here is inlined at compile
		 * time.
		 */
		public static final int	btn_back;

		/**
		 * Four adjacent values from 0x7f0200f5 to 0x7f0200f8, with each selector entry one above
		 * its matching selected entry.
		 */
		public static final int	province_reverse_selected	= 0x7f0200f5;
		public static final int	province_reverse_selector	= 0x7f0200f6;
		public static final int	province_selected			= 0x7f0200f7;

		public static final int	province_selector			= 0x7f0200f8;

		public static final int	abc_ab_share_pack_mtrl_alpha						= 0x7f020000;
		public static final int	abc_btn_borderless_material							= 0x7f020001;
		public static final int	abc_btn_check_material								= 0x7f020002;

		public static final int	abc_btn_check_to_on_mtrl_000						= 0x7f020003;
		public static final int	abc_btn_check_to_on_mtrl_015						= 0x7f020004;
		public static final int	abc_btn_default_mtrl_shape							= 0x7f020005;
		public static final int	abc_btn_radio_material								= 0x7f020006;
		public static final int	abc_btn_radio_to_on_mtrl_000						= 0x7f020007;
		public static final int	abc_btn_radio_to_on_mtrl_015						= 0x7f020008;
		public static final int	abc_btn_rating_star_off_mtrl_alpha					= 0x7f020009;
		public static final int	abc_btn_rating_star_on_mtrl_alpha					= 0x7f02000a;
		public static final int	abc_btn_switch_to_on_mtrl_00001						= 0x7f02000b;
		public static final int	abc_btn_switch_to_on_mtrl_00012						= 0x7f02000c;
		public static final int	abc_cab_background_internal_bg						= 0x7f02000d;
		public static final int	abc_cab_background_top_material						= 0x7f02000e;
		public static final int	abc_cab_background_top_mtrl_alpha					= 0x7f02000f;
		public static final int	abc_dialog_material_background_dark					= 0x7f020010;
		public static final int	abc_dialog_material_background_light				= 0x7f020011;
		public static final int	abc_edit_text_material								= 0x7f020012;
		public static final int	abc_ic_ab_back_mtrl_am_alpha						= 0x7f020013;
		public static final int	abc_ic_clear_mtrl_alpha								= 0x7f020014;
		public static final int	abc_ic_commit_search_api_mtrl_alpha					= 0x7f020015;
		public static final int	abc_ic_go_search_api_mtrl_alpha						= 0x7f020016;
		public static final int	abc_ic_menu_copy_mtrl_am_alpha						= 0x7f020017;
		public static final int	abc_ic_menu_cut_mtrl_alpha							= 0x7f020018;
		public static final int	abc_ic_menu_moreoverflow_mtrl_alpha					= 0x7f020019;
		public static final int	abc_ic_menu_paste_mtrl_am_alpha						= 0x7f02001a;
		public static final int	abc_ic_menu_selectall_mtrl_alpha					= 0x7f02001b;
		public static final int	abc_ic_menu_share_mtrl_alpha						= 0x7f02001c;
		public static final int	abc_ic_search_api_mtrl_alpha						= 0x7f02001d;
		public static final int	abc_ic_voice_search_api_mtrl_alpha					= 0x7f02001e;
		public static final int	abc_item_background_holo_dark						= 0x7f02001f;
		public static final int	abc_item_background_holo_light						= 0x7f020020;
		public static final int	abc_list_divider_mtrl_alpha							= 0x7f020021;
		public static final int	abc_list_focused_holo								= 0x7f020022;
		public static final int	abc_list_longpressed_holo							= 0x7f020023;
		public static final int	abc_list_pressed_holo_dark							= 0x7f020024;
		public static final int	abc_list_pressed_holo_light							= 0x7f020025;
		public static final int	abc_list_selector_background_transition_holo_dark	= 0x7f020026;
		public static final int	abc_list_selector_background_transition_holo_light	= 0x7f020027;
		public static final int	abc_list_selector_disabled_holo_dark				= 0x7f020028;
		public static final int	abc_list_selector_disabled_holo_light				= 0x7f020029;
		public static final int	abc_list_selector_holo_dark							= 0x7f02002a;
		public static final int	abc_list_selector_holo_light						= 0x7f02002b;
		public static final int	abc_menu_hardkey_panel_mtrl_mult					= 0x7f02002c;
		public static final int	abc_popup_background_mtrl_mult						= 0x7f02002d;
		public static final int	abc_ratingbar_full_material							= 0x7f02002e;
		public static final int	abc_spinner_mtrl_am_alpha							= 0x7f02002f;
		public static final int	abc_spinner_textfield_background_material			= 0x7f020030;
		public static final int	abc_switch_thumb_material							= 0x7f020031;
		public static final int	abc_switch_track_mtrl_alpha							= 0x7f020032;
		public static final int	abc_tab_indicator_material							= 0x7f020033;
		public static final int	abc_tab_indicator_mtrl_alpha						= 0x7f020034;
		public static final int	abc_text_cursor_mtrl_alpha							= 0x7f020035;
		public static final int	abc_textfield_activated_mtrl_alpha					= 0x7f020036;
		public static final int	abc_textfield_default_mtrl_alpha					= 0x7f020037;
		public static final int	abc_textfield_search_activated_mtrl_alpha			= 0x7f020038;
		public static final int	abc_textfield_search_default_mtrl_alpha				= 0x7f020039;
		public static final int	abc_textfield_search_material						= 0x7f02003a;
		/**
		 * Ten consecutive values, from 0x7f0200a4 for ic_number_0 to 0x7f0200ad for ic_number_9,
		 * so for a digit d from 0 to 9 the value equals ic_number_0 + d. For example, d = 7 gives
		 * 0x7f0200a4 + 7 = 0x7f0200ab, which is ic_number_7. Code relying on this arithmetic
		 * breaks if the values stop being contiguous.
		 */
		public static final int	ic_number_0					= 0x7f0200a4;
		public static final int	ic_number_1					= 0x7f0200a5;
		public static final int	ic_number_2					= 0x7f0200a6;
		public static final int	ic_number_3					= 0x7f0200a7;
		public static final int	ic_number_4					= 0x7f0200a8;
		public static final int	ic_number_5					= 0x7f0200a9;
		public static final int	ic_number_6					= 0x7f0200aa;
		public static final int	ic_number_7					= 0x7f0200ab;
		public static final int	ic_number_8					= 0x7f0200ac;
		public static final int	ic_number_9					= 0x7f0200ad;
		public static final int	notification_template_icon_bg	= 0x7f020127;

		static {
			// Sole statement of Drawable's static initialiser; without it btn_back would be
			// unassigned and javac would reject the class.
			btn_back = 0x7f020047;
		}
	};

	/**
	 * Colour numbers, all with upper half 0x7f0c, mostly in dark and light pairs whose values
	 * differ by one; for example, accent_material_dark is 0x7f0c0004 and accent_material_light is
	 * 0x7f0c0005.
	 */
	public static final class Color {

		/**
		 * Declaration order is not numeric: the first nine entries hold 0x7f0c006c to 0x7f0c0074,
		 * while abc_input_method_navigation_guard, declared just after them, is 0x7f0c0000.
		 */
		public final static int	abc_background_cache_hint_selector_material_dark	= 0x7f0c006c;
		public final static int	abc_background_cache_hint_selector_material_light	= 0x7f0c006d;
		public final static int	abc_primary_text_disable_only_material_dark			= 0x7f0c006e;

		public final static int	abc_primary_text_disable_only_material_light		= 0x7f0c006f;
		public final static int	abc_primary_text_material_dark						= 0x7f0c0070;
		public final static int	abc_primary_text_material_light						= 0x7f0c0071;
		public final static int	abc_search_url_text									= 0x7f0c0072;
		public final static int	abc_secondary_text_material_dark					= 0x7f0c0073;
		public final static int	abc_secondary_text_material_light					= 0x7f0c0074;
		public final static int	abc_input_method_navigation_guard					= 0x7f0c0000;
		public final static int	abc_search_url_text_normal							= 0x7f0c0001;
		public final static int	abc_search_url_text_pressed							= 0x7f0c0002;
		public final static int	abc_search_url_text_selected						= 0x7f0c0003;
		public final static int	accent_material_dark								= 0x7f0c0004;
		public final static int	accent_material_light								= 0x7f0c0005;
		public final static int	background_floating_material_dark					= 0x7f0c0007;
		public final static int	background_floating_material_light					= 0x7f0c0008;
		public final static int	background_material_dark							= 0x7f0c0009;
		public final static int	background_material_light							= 0x7f0c000a;
		public final static int	bright_foreground_disabled_material_dark			= 0x7f0c000e;
		public final static int	bright_foreground_disabled_material_light			= 0x7f0c000f;
		public final static int	bright_foreground_inverse_material_dark				= 0x7f0c0010;
		public final static int	bright_foreground_inverse_material_light			= 0x7f0c0011;
		public final static int	bright_foreground_material_dark						= 0x7f0c0012;
		public final static int	bright_foreground_material_light					= 0x7f0c0013;
		public final static int	button_material_dark								= 0x7f0c0016;
		public final static int	button_material_light								= 0x7f0c0017;
		public final static int	color_list_item										= 0x7f0c0078;
		public final static int	dim_foreground_disabled_material_dark				= 0x7f0c0019;
		public final static int	dim_foreground_disabled_material_light				= 0x7f0c001a;
		public final static int	dim_foreground_material_dark						= 0x7f0c001b;
		public final static int	dim_foreground_material_light						= 0x7f0c001c;
		public final static int	highlighted_text_material_dark						= 0x7f0c0032;
		public final static int	highlighted_text_material_light						= 0x7f0c0033;
		public final static int	hint_foreground_material_dark						= 0x7f0c0034;
		public final static int	hint_foreground_material_light						= 0x7f0c0035;
		public final static int	link_text_material_dark								= 0x7f0c003c;
		public final static int	link_text_material_light							= 0x7f0c003d;
		public final static int	material_blue_grey_800								= 0x7f0c003e;
		public final static int	material_blue_grey_900								= 0x7f0c003f;
		public final static int	material_blue_grey_950								= 0x7f0c0040;
		public final static int	material_deep_teal_200								= 0x7f0c0041;

		public final static int	material_deep_teal_500								= 0x7f0c0042;
		public final static int	primary_dark_material_dark							= 0x7f0c0045;
		public final static int	primary_dark_material_light							= 0x7f0c0046;
		public final static int	primary_material_dark								= 0x7f0c0047;
		public final static int	primary_material_light								= 0x7f0c0048;
		public final static int	primary_text_default_material_dark					= 0x7f0c0049;

		public final static int	primary_text_default_material_light					= 0x7f0c004a;
		public final static int	primary_text_disabled_material_dark					= 0x7f0c004b;
		public final static int	primary_text_disabled_material_light				= 0x7f0c004c;
		public final static int	ripple_material_dark								= 0x7f0c004d;
		public final static int	ripple_material_light								= 0x7f0c004e;
		public final static int	secondary_text_default_material_dark				= 0x7f0c004f;
		public final static int	secondary_text_default_material_light				= 0x7f0c0050;
		public final static int	secondary_text_disabled_material_dark				= 0x7f0c0051;

		public final static int	secondary_text_disabled_material_light				= 0x7f0c0052;
		public final static int	switch_thumb_disabled_material_dark					= 0x7f0c0058;
		public final static int	switch_thumb_disabled_material_light				= 0x7f0c0059;
		public final static int	switch_thumb_material_dark							= 0x7f0c007c;
		public final static int	switch_thumb_material_light							= 0x7f0c007d;
		public final static int	switch_thumb_normal_material_dark					= 0x7f0c005a;
		public final static int	switch_thumb_normal_material_light					= 0x7f0c005b;
		/**
		 * toolbar_bg_green is a constant at 0x7f0c0063, while its neighbour toolbar_bg_green_dark,
		 * one value higher, is a blank final, so only reads of the latter go through Color's
		 * static initialiser.
		 */
		public final static int	toolbar_bg_green									= 0x7f0c0063;
		public final static int	toolbar_bg_green_dark;

		static {
			// Assigns the only blank final in Color; removing this line leaves
			// toolbar_bg_green_dark unassigned, which javac rejects.
			toolbar_bg_green_dark = 0x7f0c0064;
		}
	};
}
