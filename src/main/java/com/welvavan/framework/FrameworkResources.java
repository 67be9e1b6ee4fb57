/*
 * Holds the integer resource IDs and attribute tables for a shared Android UI layer, grouped into
 * nested holder classes by kind: animations, attributes, colors, dimensions, drawables, view IDs,
 * layouts, strings, styles and styleable attribute sets. Nothing here runs; each field is a
 * constant that callers pass where a resource ID or attribute array is expected. AttrRes and
 * Styleable are tied together: every Styleable array entry whose index name lacks the android_
 * prefix repeats an AttrRes value, and the Styleable index constants give each attribute's
 * position in its array. A value changed in one place must be changed in every place that repeats
 * it.
 */
package com.welvavan.framework;

/**
 * The outer class is final and only nests holder classes, so resource IDs are reached by qualified
 * names such as FrameworkResources.DrawableRes.spinner. Every int field in this file is static
 * final with a literal initializer, which makes it a compile-time constant. The Java compiler
 * copies such values into the classes that use them, so after a value here changes, every class
 * that reads it must be recompiled or it keeps the old number.
 */
public final class FrameworkResources
{
	/**
	 * Animation resource IDs. The four slide_* constants take consecutive values from 2130968586
	 * to 2130968589, and the three anim_dialog_* constants take 2130968579 to 2130968581. No code
	 * here depends on that adjacency, so each name must be used as it stands rather than reached
	 * by adding an offset to a neighbour.
	 */
	public static final class AnimRes
	{
		public static final int slide_in_from_bottom = 2130968586;

		public static final int slide_in_from_top = 2130968587;

		public static final int slide_out_to_bottom = 2130968588;

		public static final int slide_out_to_top = 2130968589;

		public static final int anim_dialog_progress = 2130968579;

		public static final int anim_dialog_push_down = 2130968580;

		public static final int anim_dialog_push_up = 2130968581;

		/**
		 * The same name appears in DrawableRes with a different value (2130837746), so the two
		 * must be told apart by their enclosing class; a static import of both holders would make
		 * a bare spinner ambiguous.
		 */
		public static final int spinner = 2130968590;
	}

	/**
	 * Custom attribute IDs. Each constant here except the four hlv_*Style entries at the end is
	 * repeated inside one Styleable array. When a value changes, the matching array entry must
	 * change with it, or lookups by Styleable index will read a different attribute than the name
	 * suggests.
	 */
	public static final class AttrRes
	{
		/**
		 * These two values, 2130772100 and 2130772101, are the whole of Styleable.framework_ui, at
		 * positions 0 and 1.
		 */
		public static final int f_title_back = 2130772100;

		public static final int f_title_split = 2130772101;

		/**
		 * left, right, center and bg (2130772105 to 2130772108) make up Styleable.title_bar_style
		 * in that order. IdRes also declares left, right and center with unrelated values, so the
		 * enclosing class decides which ID is meant.
		 */
		public static final int left = 2130772105;

		public static final int right = 2130772106;

		public static final int center = 2130772107;

		public static final int bg = 2130772108;

		/**
		 * The four border/fill attributes, 2130771979 to 2130771982, form
		 * Styleable.CircleImageView in declaration order, so CircleImageView_fill_color = 3
		 * selects 2130771982.
		 */
		public static final int border_width = 2130771979;

		public static final int border_color = 2130771980;

		public static final int border_overlay = 2130771981;

		public static final int fill_color = 2130771982;

		/**
		 * These two values are the last two entries of Styleable.AbsHListView, at positions 6 and
		 * 7, after the six entries that carry the android_ prefix.
		 */
		public static final int hlv_stackFromRight = 2130771977;

		public static final int hlv_transcriptMode = 2130771978;

		/**
		 * The nine attributes from here to hlv_childIndicatorPaddingTop run from 2130771988 to
		 * 2130771996 and form Styleable.ExpandableHListView in this same order.
		 */
		public static final int hlv_indicatorGravity = 2130771988;

		public static final int hlv_childIndicatorGravity = 2130771989;

		public static final int hlv_childDivider = 2130771990;

		public static final int hlv_groupIndicator = 2130771991;

		public static final int hlv_childIndicator = 2130771992;

		public static final int hlv_indicatorPaddingLeft = 2130771993;

		public static final int hlv_indicatorPaddingTop = 2130771994;

		public static final int hlv_childIndicatorPaddingLeft = 2130771995;

		public static final int hlv_childIndicatorPaddingTop = 2130771996;

		/**
		 * The six values from 2130772021 to 2130772026 fill positions 2 to 7 of
		 * Styleable.HListView. Positions 0 and 1 hold values that do not occur in this class.
		 */
		public static final int hlv_dividerWidth = 2130772021;

		public static final int hlv_headerDividersEnabled = 2130772022;

		public static final int hlv_footerDividersEnabled = 2130772023;

		public static final int hlv_overScrollHeader = 2130772024;

		public static final int hlv_overScrollFooter = 2130772025;

		public static final int hlv_measureWithChild = 2130772026;

		/**
		 * The nineteen ptr* attributes take the unbroken run 2130772041 to 2130772059 and make up
		 * the whole of Styleable.PullToRefresh in the same order. For example, ptrMode is
		 * 2130772045, which is entry 4 of that array, matching PullToRefresh_ptrMode = 4.
		 */
		public static final int ptrRefreshableViewBackground = 2130772041;

		public static final int ptrHeaderBackground = 2130772042;

		public static final int ptrHeaderTextColor = 2130772043;

		public static final int ptrHeaderSubTextColor = 2130772044;

		public static final int ptrMode = 2130772045;

		public static final int ptrShowIndicator = 2130772046;

		public static final int ptrDrawable = 2130772047;

		public static final int ptrDrawableStart = 2130772048;

		public static final int ptrDrawableEnd = 2130772049;

		public static final int ptrOverScroll = 2130772050;

		public static final int ptrHeaderTextAppearance = 2130772051;

		public static final int ptrSubHeaderTextAppearance = 2130772052;

		public static final int ptrAnimationStyle = 2130772053;

		public static final int ptrScrollingWhileRefreshingEnabled = 2130772054;

		public static final int ptrListViewExtrasEnabled = 2130772055;

		public static final int ptrRotateDrawableWhilePulling = 2130772056;

		public static final int ptrAdapterViewBackground = 2130772057;

		public static final int ptrDrawableTop = 2130772058;

		public static final int ptrDrawableBottom = 2130772059;

		/**
		 * The twelve riv_* attributes, 2130772060 to 2130772071, fill positions 1 to 12 of
		 * Styleable.RoundedImageView. Position 0 holds the android_scaleType entry, so every riv
		 * index there is one more than the attribute's place in this list.
		 */
		public static final int riv_corner_radius = 2130772060;

		public static final int riv_corner_radius_top_left = 2130772061;

		public static final int riv_corner_radius_top_right = 2130772062;

		public static final int riv_corner_radius_bottom_left = 2130772063;

		public static final int riv_corner_radius_bottom_right = 2130772064;

		public static final int riv_border_width = 2130772065;

		public static final int riv_border_color = 2130772066;

		public static final int riv_mutate_background = 2130772067;

		public static final int riv_oval = 2130772068;

		public static final int riv_tile_mode = 2130772069;

		public static final int riv_tile_mode_x = 2130772070;

		public static final int riv_tile_mode_y = 2130772071;

		/**
		 * The eight grid attributes from column_count through grid_paddingBottom (2130772072 to
		 * 2130772079) are Styleable.StaggeredGridView, in the same order.
		 */
		public static final int column_count = 2130772072;

		public static final int column_count_portrait = 2130772073;

		public static final int column_count_landscape = 2130772074;

		public static final int item_margin = 2130772075;

		public static final int grid_paddingLeft = 2130772076;

		public static final int grid_paddingRight = 2130772077;

		public static final int grid_paddingTop = 2130772078;

		public static final int grid_paddingBottom = 2130772079;

		/**
		 * These four style and width attributes (2130771970 to 2130771973) appear in no Styleable
		 * array in this class, so no index constant here refers to them.
		 */
		public static final int hlv_absHListViewStyle = 2130771970;

		public static final int hlv_expandableListViewStyle = 2130771971;

		public static final int hlv_listPreferredItemWidth = 2130771972;

		public static final int hlv_listViewStyle = 2130771973;
	}

	/**
	 * Color resource IDs. The values are not in declaration order; color_gray_black, for example,
	 * is 2131230815 while its neighbours are in the 2131230740s. Each ID has to be used by name
	 * and never derived from another.
	 */
	public static final class ColorRes
	{
		public static final int ampm_text_color = 2131230720;

		public static final int bg_item_trasnparent = 2131230725;

		public static final int black = 2131230726;

		public static final int black_bb = 2131230727;

		public static final int blue = 2131230728;

		public static final int calendar_header = 2131230737;

		public static final int circle_background = 2131230738;

		public static final int color_floor3_title_bar = 2131230739;

		public static final int color_gray_black = 2131230815;

		public static final int color_scheme_gray = 2131230740;

		public static final int color_scheme_green = 2131230741;

		public static final int common_color_1 = 2131230742;

		public static final int common_color_2 = 2131230743;

		public static final int dark_gray = 2131230744;

		public static final int darker_blue = 2131230745;

		public static final int date_picker_selector = 2131230817;

		public static final int date_picker_text_normal = 2131230746;

		public static final int date_picker_view_animator = 2131230747;

		public static final int date_picker_year_selector = 2131230818;

		public static final int done_text_color = 2131230819;

		public static final int done_text_color_disabled = 2131230758;

		public static final int done_text_color_normal = 2131230759;

		public static final int line_background = 2131230773;

		public static final int numbers_text_color = 2131230774;

		public static final int title_default_color = 2131230799;

		public static final int topbar_button_press_bg = 2131230800;

		public static final int transparent_black = 2131230802;

		public static final int trasnparent = 2131230803;

		public static final int white = 2131230812;
	}

	/**
	 * Dimension resource IDs. Only the IDs live here; the sizes themselves, and their units, come
	 * from the dimension resources they point to.
	 */
	public static final class DimenRes
	{
		public static final int activity_horizontal_margin = 2131034114;

		public static final int activity_vertical_margin = 2131034115;

		public static final int ampm_label_size = 2131034116;

		public static final int ampm_left_padding = 2131034117;

		public static final int date_picker_component_width = 2131034118;

		public static final int date_picker_header_height = 2131034119;

		public static final int date_picker_header_text_size = 2131034120;

		public static final int date_picker_view_animator_height = 2131034121;

		public static final int day_number_select_circle_radius = 2131034122;

		public static final int day_number_size = 2131034123;

		public static final int dialog_btn_text_fnt = 2131034137;

		public static final int dialog_msg_text_fnt = 2131034138;

		public static final int dialog_title_text_fnt = 2131034139;

		public static final int done_label_size = 2131034140;

		public static final int extra_time_label_margin = 2131034141;

		public static final int header_footer_left_right_padding = 2131034142;

		public static final int header_footer_top_bottom_padding = 2131034143;

		public static final int header_height = 2131034144;

		public static final int indicator_corner_radius = 2131034145;

		public static final int indicator_internal_padding = 2131034146;

		public static final int indicator_right_padding = 2131034147;

		public static final int minimum_margin_sides = 2131034150;

		public static final int minimum_margin_top_bottom = 2131034151;

		public static final int month_day_label_text_size = 2131034152;

		public static final int month_label_size = 2131034153;

		public static final int month_list_item_header_height = 2131034154;

		public static final int month_select_circle_radius = 2131034155;

		public static final int picker_dimen = 2131034156;

		public static final int selected_calendar_layout_height = 2131034157;

		public static final int selected_date_day_size = 2131034158;

		public static final int selected_date_month_size = 2131034159;

		public static final int selected_date_year_size = 2131034160;

		public static final int separator_padding = 2131034161;

		public static final int stgv_margin = 2131034162;

		public static final int time_label_size = 2131034163;

		public static final int top_header_height = 2131034164;

		public static final int year_label_height = 2131034165;

		public static final int year_label_text_size = 2131034166;
	}

	/**
	 * Drawable resource IDs. Numbered families such as icon_chat_progress_* and spinner_* are
	 * declared and numbered in text order, not numeric order, which matters to any code that
	 * builds frame sequences from them.
	 */
	public static final class DrawableRes
	{
		public static final int bg_corner_rect_red_selector = 2130837510;

		public static final int bg_mimakuang_normal = 2130837516;

		public static final int bg_mimakuang_shurushi = 2130837517;

		public static final int bg_password_input = 2130837518;

		public static final int bg_password_input_green = 2130837519;

		public static final int bg_rounded_corner_white = 2130837530;

		public static final int bglistitem_selector_transparent3 = 2130837534;

		public static final int btn_call_in_accept_no_camera_pressed = 2130837538;

		public static final int btn_cancel_color_selector = 2130837540;

		public static final int btn_check_on_disabled_holo_dark = 2130837541;

		public static final int btn_check_on_holo_dark = 2130837542;

		public static final int btn_gray_border = 2130837548;

		public static final int btn_green_background = 2130837549;

		public static final int btn_green_board = 2130837550;

		public static final int btn_nav_back_selector = 2130837555;

		public static final int btn_normal = 2130837559;

		public static final int btn_popup_dialog_cancel = 2130837560;

		public static final int cancel_send_icon = 2130837576;

		public static final int common_loading3 = 2130837585;

		public static final int default_net_image = 2130837586;

		public static final int default_ptr_flip = 2130837587;

		public static final int default_ptr_rotate = 2130837588;

		public static final int dialog_background = 2130837589;

		public static final int dialog_bottom_btn_color = 2130837590;

		public static final int dialog_btn_color = 2130837591;

		public static final int g_icon_boy = 2130837597;

		public static final int ic_dialog_split1 = 2130837613;

		public static final int ic_launcher = 2130837618;

		public static final int ic_nav_back = 2130837621;

		public static final int ic_nav_back_press = 2130837624;

		/**
		 * The progress frames are numbered by name as text. icon_chat_progress_1 is 2130837646,
		 * _10 to _12 follow at 2130837647 to 2130837649, and _2 comes only after them at
		 * 2130837650. Adding n to the _1 value does not give frame n + 1; each frame must be
		 * listed by name.
		 */
		public static final int icon_chat_progress_1 = 2130837646;

		public static final int icon_chat_progress_10 = 2130837647;

		public static final int icon_chat_progress_11 = 2130837648;

		public static final int icon_chat_progress_12 = 2130837649;

		public static final int icon_chat_progress_2 = 2130837650;

		public static final int icon_chat_progress_3 = 2130837651;

		public static final int icon_chat_progress_4 = 2130837652;

		public static final int icon_chat_progress_5 = 2130837653;

		public static final int icon_chat_progress_6 = 2130837654;

		public static final int icon_chat_progress_7 = 2130837655;

		public static final int icon_chat_progress_8 = 2130837656;

		public static final int icon_chat_progress_9 = 2130837657;

		public static final int icon_error = 2130837660;

		public static final int icon_load_error = 2130837664;

		public static final int icon_nav_back = 2130837665;

		public static final int icon_nav_back_on = 2130837666;

		public static final int icon_no_network = 2130837668;

		public static final int indicator_arrow = 2130837702;

		public static final int indicator_bg_bottom = 2130837703;

		public static final int indicator_bg_top = 2130837704;

		public static final int loading_animated_drawable = 2130837710;

		public static final int loading_progress = 2130837711;

		public static final int pop_pic_loading = 2130837722;

		public static final int progress_custom_bg = 2130837724;

		public static final int radio_sex = 2130837731;

		public static final int scrollbar_vertical_thumb = 2130837734;

		public static final int selector_title_back = 2130837735;

		/**
		 * This single spinner drawable is separate from the numbered spinner_0 to spinner_11
		 * frames below and from AnimRes.spinner.
		 */
		public static final int spinner = 2130837746;

		/**
		 * The frame IDs follow the same text ordering. spinner_0 is 2130837747, spinner_1 is
		 * 2130837748, then spinner_10 and spinner_11 take 2130837749 and 2130837750, and spinner_2
		 * is 2130837751. So spinner_0 + 2 yields spinner_10, not spinner_2, and frame sequences
		 * must name each constant.
		 */
		public static final int spinner_0 = 2130837747;

		public static final int spinner_1 = 2130837748;

		public static final int spinner_10 = 2130837749;

		public static final int spinner_11 = 2130837750;

		public static final int spinner_2 = 2130837751;

		public static final int spinner_3 = 2130837752;

		public static final int spinner_4 = 2130837753;

		public static final int spinner_5 = 2130837754;

		public static final int spinner_6 = 2130837755;

		public static final int spinner_7 = 2130837756;

		public static final int spinner_8 = 2130837757;

		public static final int spinner_9 = 2130837758;

		public static final int text_color_normal = 2130837763;

		public static final int text_color_popup_dialog_cancel = 2130837764;

		public static final int toast_bg = 2130837765;
	}

	/**
	 * View ID resources used to find views inside layouts. Several names repeat names in other
	 * holders with different values: left, right and center also appear in AttrRes,
	 * loading_progress in DrawableRes, and time_picker_dialog and ampm_label in LayoutRes and
	 * Style. The holder class is what separates them.
	 */
	public static final class IdRes
	{
		public static final int date_picker_header = 2131296259;

		public static final int date_picker_month_and_day = 2131296261;

		public static final int date_picker_year = 2131296262;

		public static final int date_picker_day = 2131296258;

		public static final int day_picker_selected_date_layout = 2131296263;

		public static final int date_picker_month = 2131296260;

		public static final int time_picker = 2131296808;

		public static final int time_picker_dialog = 2131296807;

		public static final int done_button = 2131296809;

		public static final int animator = 2131296256;

		public static final int month_text_view = 2131296266;

		public static final int gridview = 2131296265;

		public static final int done = 2131296264;

		public static final int scrollview = 2131296267;

		/**
		 * alwaysScroll, disabled and normal take the consecutive values 2131296270 to 2131296272.
		 * No code here gives them a meaning beyond being distinct IDs.
		 */
		public static final int alwaysScroll = 2131296270;

		public static final int disabled = 2131296271;

		public static final int normal = 2131296272;

		/**
		 * The gravity-named IDs from bottom to top run from 2131296273 to 2131296286 in
		 * alphabetical order. IdRes.center (2131296274) is not the same number as AttrRes.center
		 * (2130772107).
		 */
		public static final int bottom = 2131296273;

		public static final int center = 2131296274;

		public static final int center_horizontal = 2131296275;

		public static final int center_vertical = 2131296276;

		public static final int clip_horizontal = 2131296277;

		public static final int clip_vertical = 2131296278;

		public static final int end = 2131296279;

		public static final int fill = 2131296280;

		public static final int fill_horizontal = 2131296281;

		public static final int fill_vertical = 2131296282;

		public static final int left = 2131296283;

		public static final int right = 2131296284;

		public static final int start = 2131296285;

		public static final int top = 2131296286;

		/**
		 * The pull-mode names from both to pullUpFromBottom take 2131296295 to 2131296300,
		 * followed by flip and rotate and then clamp, mirror and repeat, so the groups sit side by
		 * side in one numeric run.
		 */
		public static final int both = 2131296295;

		public static final int manualOnly = 2131296296;

		public static final int pullDownFromTop = 2131296297;

		public static final int pullFromEnd = 2131296298;

		public static final int pullFromStart = 2131296299;

		public static final int pullUpFromBottom = 2131296300;

		public static final int flip = 2131296301;

		public static final int rotate = 2131296302;

		public static final int clamp = 2131296303;

		public static final int mirror = 2131296304;

		public static final int repeat = 2131296305;

		public static final int crop_image = 2131296366;

		public static final int root_view = 2131296696;

		public static final int progress = 2131296557;

		public static final int reloadFragment = 2131296638;

		public static final int layout_root = 2131296645;

		public static final int tv_shot = 2131296646;

		public static final int tv_album = 2131296647;

		public static final int tv_cancel = 2131296648;

		public static final int tv_msg = 2131296649;

		public static final int error_text = 2131296595;

		public static final int no_data_icon = 2131296598;

		public static final int no_data_text = 2131296599;

		public static final int reload_icon = 2131296639;

		public static final int iv_icon = 2131296441;

		public static final int spinnerImageView = 2131296790;

		public static final int loading_text = 2131296558;

		public static final int net_err_icon = 2131296594;

		public static final int reload_text = 2131296596;

		public static final int loadingFragment = 2131296556;

		public static final int noDataFragment = 2131296597;

		public static final int tv_tip = 2131296338;

		public static final int back = 2131296610;

		public static final int tv_title = 2131296611;

		public static final int text_title = 2131296679;

		public static final int image_title = 2131296680;

		public static final int right_container = 2131296681;

		public static final int ll_top = 2131296682;

		public static final int ll_more = 2131296677;

		public static final int tv_message = 2131296678;

		public static final int iv_avatar = 2131296674;

		public static final int message = 2131296673;

		public static final int v1 = 2131296675;

		public static final int btn_cancel = 2131296676;

		public static final int btn_ok = 2131296470;

		public static final int title_div = 2131296530;

		public static final int simple_title_center = 2131296702;

		public static final int tv_nick = 2131296508;

		public static final int title_left = 2131296708;

		public static final int title_center = 2131296709;

		public static final int title_right = 2131296710;

		public static final int rl_header_back = 2131296711;

		public static final int header_title = 2131296712;

		public static final int sys_header_back = 2131296713;

		public static final int split_top = 2131296337;

		public static final int title_bar = 2131296336;

		public static final int right_title = 2131296717;

		public static final int center_view = 2131296799;

		public static final int webview = 2131296269;

		public static final int status_layout = 2131296707;

		public static final int simple_title_left = 2131296705;

		public static final int simple_title_right = 2131296706;

		public static final int simple_title_center_text = 2131296703;

		public static final int simple_title_center_image = 2131296704;

		public static final int stgv = 2131296268;

		public static final int custom_container = 2131296691;

		public static final int et_input_text = 2131296690;

		public static final int loading_container = 2131296698;

		public static final int footer_progressBar = 2131296692;

		public static final int footer_tipsTextView = 2131296693;

		public static final int loading_more = 2131296694;

		/**
		 * IdRes.loading_progress is 2131296695, which differs from DrawableRes.loading_progress
		 * (2130837711). Passing one where the other is expected compiles, because both are plain
		 * ints, but refers to a different resource.
		 */
		public static final int loading_progress = 2131296695;

		public static final int message_tips = 2131296697;

		public static final int radioGroup = 2131296699;

		public static final int radio_male = 2131296700;

		public static final int radio_female = 2131296701;

		public static final int title_container = 2131296528;

		public static final int title = 2131296529;

		public static final int right_img = 2131296716;

		public static final int fl_inner = 2131296793;

		public static final int pull_to_refresh_image = 2131296794;

		public static final int pull_to_refresh_progress = 2131296795;

		public static final int pull_to_refresh_text = 2131296796;

		public static final int pull_to_refresh_sub_text = 2131296797;

		public static final int tv_text = 2131296781;

		public static final int ampm_label = 2131296806;

		public static final int hour_space = 2131296800;

		public static final int separator = 2131296801;

		public static final int minutes_space = 2131296803;

		public static final int minutes = 2131296804;

		public static final int hours = 2131296802;

		public static final int ampm_hitspace = 2131296805;

	}

	/**
	 * Layout resource IDs. Some names match view IDs in IdRes, such as time_picker_dialog
	 * (2130903197 here, 2131296807 there). Both are int, so nothing in the type system catches a
	 * mix-up between a layout and a view ID.
	 */
	public static final class LayoutRes
	{
		public static final int date_picker_dialog = 2130903076;

		public static final int date_picker_done_button = 2130903077;

		public static final int date_picker_header_view = 2130903078;

		public static final int date_picker_selected_date = 2130903079;

		public static final int date_picker_view_animator = 2130903080;

		public static final int activity_crop = 2130903046;

		public static final int fragment_loading = 2130903088;

		public static final int fragment_network_error = 2130903091;

		public static final int fragment_no_data = 2130903092;

		public static final int fragment_reload = 2130903103;

		public static final int include_dialog_camera = 2130903108;

		public static final int layout_avatar_dialog = 2130903127;

		public static final int layout_common_popup_dialog = 2130903128;

		public static final int layout_common_popup_dialog_button = 2130903129;

		public static final int layout_common_popup_dialog_divider = 2130903130;

		public static final int layout_common_title = 2130903131;

		public static final int layout_custom_popup_dialog = 2130903133;

		public static final int layout_custom_title_popup_dialog = 2130903134;

		public static final int layout_input_dialog = 2130903138;

		public static final int layout_list_dialog = 2130903139;

		public static final int layout_load_more = 2130903141;

		public static final int layout_loading_more = 2130903142;

		public static final int layout_ok_cancel_color_dialog = 2130903143;

		public static final int layout_ok_cancel_dialog = 2130903144;

		public static final int layout_ok_cancel_label_dialog = 2130903145;

		public static final int layout_ok_dialog = 2130903146;

		public static final int layout_progress_dialog = 2130903148;

		public static final int layout_select_gender_dialog = 2130903149;

		public static final int layout_simple_title_center = 2130903150;

		public static final int layout_simple_title_left = 2130903151;

		public static final int layout_simple_title_right = 2130903152;

		public static final int layout_status_container = 2130903153;

		public static final int layout_title_bar_base = 2130903154;

		public static final int layout_title_left_icon_and_text = 2130903155;

		public static final int layout_title_right_icon_and_text = 2130903157;

		public static final int progress_custom = 2130903191;

		public static final int pull_to_refresh_header_horizontal = 2130903193;

		public static final int pull_to_refresh_header_vertical = 2130903194;

		public static final int time_picker_dialog = 2130903197;

		public static final int toast_layout_imvoice = 2130903198;

		public static final int year_label_text_view = 2130903201;

		/**
		 * time_header_label (2130903196) sits out of declaration order, one below
		 * time_picker_dialog. Values here follow no order that callers may rely on.
		 */
		public static final int time_header_label = 2130903196;
	}

	/**
	 * String resource IDs. Only the IDs live here; the text, including any translations, comes
	 * from the string resources they point to.
	 */
	public static final class StringRes
	{
		public static final int app_name = 2131099659;

		public static final int btn_confirm = 2131099663;

		public static final int cancel = 2131099666;

		public static final int click_button_reload = 2131099670;

		public static final int click_screen_reload = 2131099672;

		public static final int done_label = 2131099686;

		public static final int loadmore = 2131099707;

		public static final int time_separator = 2131099789;

		/**
		 * This holder keeps only the ID of each multiplier entry as a string resource. Any number
		 * is read from that string's text, not from this constant.
		 */
		public static final int ampm_circle_radius_multiplier = 2131099658;

		public static final int circle_radius_multiplier = 2131099668;

		public static final int circle_radius_multiplier_24HourMode = 2131099669;

		public static final int click_or_pull_refresh = 2131099671;

		public static final int day_of_week_label_typeface = 2131099682;

		public static final int day_picker_description = 2131099683;

		public static final int deleted_key = 2131099685;

		public static final int hour_picker_description = 2131099698;

		public static final int item_is_selected = 2131099700;

		public static final int load_error = 2131099705;

		public static final int loading = 2131099706;

		public static final int minute_picker_description = 2131099711;

		public static final int no_list_data = 2131099718;

		public static final int numbers_radius_multiplier_inner = 2131099721;

		public static final int numbers_radius_multiplier_normal = 2131099722;

		public static final int numbers_radius_multiplier_outer = 2131099723;

		/**
		 * The six pull_to_refresh_* labels hold the lowest values in this holder, 2131099648 to
		 * 2131099653, although they are declared near the middle. Declaration order and numeric
		 * order differ throughout this class.
		 */
		public static final int pull_to_refresh_from_bottom_pull_label = 2131099648;

		public static final int pull_to_refresh_from_bottom_refreshing_label = 2131099649;

		public static final int pull_to_refresh_from_bottom_release_label = 2131099650;

		public static final int pull_to_refresh_pull_label = 2131099651;

		public static final int pull_to_refresh_refreshing_label = 2131099652;

		public static final int pull_to_refresh_release_label = 2131099653;

		public static final int radial_numbers_typeface = 2131099755;

		public static final int sans_serif = 2131099769;

		public static final int select_day = 2131099770;

		public static final int select_hours = 2131099772;

		public static final int select_minutes = 2131099773;

		public static final int select_year = 2131099774;

		public static final int selection_radius_multiplier = 2131099775;

		public static final int str_day_before_yesterday = 2131099780;

		public static final int str_network_not_capable = 2131099781;

		public static final int str_today = 2131099782;

		public static final int str_yesterday = 2131099783;

		public static final int text_size_multiplier_inner = 2131099784;

		public static final int text_size_multiplier_normal = 2131099785;

		public static final int text_size_multiplier_outer = 2131099786;

		public static final int time_placeholder = 2131099788;

		public static final int year_picker_description = 2131099793;
	}

	/**
	 * Style resource IDs. Style.ampm_label (2131427346) is a separate resource from
	 * IdRes.ampm_label (2131296806), although both share the name.
	 */
	public static final class Style
	{
		public static final int AppBaseTheme = 2131427328;

		public static final int AppTheme = 2131427329;

		public static final int Custom_Progress = 2131427330;

		public static final int DialogAnimation = 2131427333;

		public static final int DialogMsgText = 2131427334;

		public static final int DialogMsgTextWithColor = 2131427335;

		public static final int Dialog_Fullscreen = 2131427336;

		public static final int Dialog_Input = 2131427337;

		public static final int popup_dialog_cancel_button = 2131427355;

		public static final int popup_dialog_normal_button = 2131427356;

		public static final int popup_dialog_text = 2131427357;

		public static final int progress_style = 2131427358;

		public static final int ampm_label = 2131427346;

		public static final int day_of_week_label_condensed = 2131427351;

		public static final int time_label = 2131427360;
	}

	/**
	 * Attribute sets built from the AttrRes values. Each int[] lists the attribute IDs of one set,
	 * and each index constant named after it gives a position in that array. In every array shown,
	 * the index constants run from 0 to the array length minus one in declaration order, and the
	 * array values are in ascending order, the order Android's styled-attribute lookup expects. An
	 * attribute added to or removed from the middle of an array shifts every index after it.
	 */
	public static final class Styleable
	{
		/**
		 * The six entries whose index names carry the android_ prefix occupy positions 0 to 5 and
		 * come before the two AttrRes values, because their numbers are smaller.
		 * AbsHListView_hlv_stackFromRight = 6 therefore selects 2130771977, the value of
		 * AttrRes.hlv_stackFromRight.
		 */
		public static final int[] AbsHListView = new int[] { 16843003 , 16843004 , 16843006 , 16843009 , 16843051 , 16843313 , 2130771977 , 2130771978 };

		/**
		 * Each index constant is a position in the AbsHListView array, not an attribute ID.
		 * Passing it where an attribute ID is wanted would refer to a different resource.
		 */
		public static final int AbsHListView_android_listSelector = 0;

		public static final int AbsHListView_android_drawSelectorOnTop = 1;

		public static final int AbsHListView_android_scrollingCache = 2;

		public static final int AbsHListView_android_cacheColorHint = 3;

		public static final int AbsHListView_android_choiceMode = 4;

		public static final int AbsHListView_android_smoothScrollbar = 5;

		public static final int AbsHListView_hlv_stackFromRight = 6;

		public static final int AbsHListView_hlv_transcriptMode = 7;

		/**
		 * Four entries copied from AttrRes border_width, border_color, border_overlay and
		 * fill_color, in that order. The indexes 0 to 3 follow.
		 */
		public static final int[] CircleImageView = new int[] { 2130771979 , 2130771980 , 2130771981 , 2130771982 };

		public static final int CircleImageView_border_width = 0;

		public static final int CircleImageView_border_color = 1;

		public static final int CircleImageView_border_overlay = 2;

		public static final int CircleImageView_fill_color = 3;

		/**
		 * Nine consecutive AttrRes values, 2130771988 to 2130771996. Index 8
		 * (ExpandableHListView_hlv_childIndicatorPaddingTop) selects the last, 2130771996.
		 */
		public static final int[] ExpandableHListView = new int[] { 2130771988 , 2130771989 , 2130771990 , 2130771991 , 2130771992 , 2130771993 , 2130771994 , 2130771995 , 2130771996 };

		public static final int ExpandableHListView_hlv_indicatorGravity = 0;

		public static final int ExpandableHListView_hlv_childIndicatorGravity = 1;

		public static final int ExpandableHListView_hlv_childDivider = 2;

		public static final int ExpandableHListView_hlv_groupIndicator = 3;

		public static final int ExpandableHListView_hlv_childIndicator = 4;

		public static final int ExpandableHListView_hlv_indicatorPaddingLeft = 5;

		public static final int ExpandableHListView_hlv_indicatorPaddingTop = 6;

		public static final int ExpandableHListView_hlv_childIndicatorPaddingLeft = 7;

		public static final int ExpandableHListView_hlv_childIndicatorPaddingTop = 8;

		/**
		 * The two android_ entries come first because they have the smallest values. The hlv_*
		 * indexes start at 2, so HListView_hlv_measureWithChild = 7 selects 2130772026.
		 */
		public static final int[] HListView = new int[] { 16842930 , 16843049 , 2130772021 , 2130772022 , 2130772023 , 2130772024 , 2130772025 , 2130772026 };

		public static final int HListView_android_entries = 0;

		public static final int HListView_android_divider = 1;

		public static final int HListView_hlv_dividerWidth = 2;

		public static final int HListView_hlv_headerDividersEnabled = 3;

		public static final int HListView_hlv_footerDividersEnabled = 4;

		public static final int HListView_hlv_overScrollHeader = 5;

		public static final int HListView_hlv_overScrollFooter = 6;

		public static final int HListView_hlv_measureWithChild = 7;

		/**
		 * The entry at position i is 2130772041 + i for i from 0 to 18. For example,
		 * PullToRefresh_ptrDrawableBottom = 18 selects 2130772059, which equals
		 * AttrRes.ptrDrawableBottom.
		 */
		public static final int[] PullToRefresh = new int[] { 2130772041 , 2130772042 , 2130772043 , 2130772044 , 2130772045 , 2130772046 , 2130772047 , 2130772048 , 2130772049 , 2130772050 , 2130772051 , 2130772052 , 2130772053 , 2130772054 , 2130772055 , 2130772056 , 2130772057 , 2130772058 , 2130772059 };

		public static final int PullToRefresh_ptrRefreshableViewBackground = 0;

		public static final int PullToRefresh_ptrHeaderBackground = 1;

		public static final int PullToRefresh_ptrHeaderTextColor = 2;

		public static final int PullToRefresh_ptrHeaderSubTextColor = 3;

		public static final int PullToRefresh_ptrMode = 4;

		public static final int PullToRefresh_ptrShowIndicator = 5;

		public static final int PullToRefresh_ptrDrawable = 6;

		public static final int PullToRefresh_ptrDrawableStart = 7;

		public static final int PullToRefresh_ptrDrawableEnd = 8;

		public static final int PullToRefresh_ptrOverScroll = 9;

		public static final int PullToRefresh_ptrHeaderTextAppearance = 10;

		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;

		public static final int PullToRefresh_ptrAnimationStyle = 12;

		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;

		public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;

		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;

		public static final int PullToRefresh_ptrAdapterViewBackground = 16;

		public static final int PullToRefresh_ptrDrawableTop = 17;

		public static final int PullToRefresh_ptrDrawableBottom = 18;

		/**
		 * Thirteen entries: one android_ value at position 0, then AttrRes 2130772060 to
		 * 2130772071. RoundedImageView_riv_tile_mode_y = 12 selects 2130772071, the value of
		 * AttrRes.riv_tile_mode_y.
		 */
		public static final int[] RoundedImageView = new int[] { 16843037 , 2130772060 , 2130772061 , 2130772062 , 2130772063 , 2130772064 , 2130772065 , 2130772066 , 2130772067 , 2130772068 , 2130772069 , 2130772070 , 2130772071 };

		public static final int RoundedImageView_android_scaleType = 0;

		public static final int RoundedImageView_riv_corner_radius = 1;

		public static final int RoundedImageView_riv_corner_radius_top_left = 2;

		public static final int RoundedImageView_riv_corner_radius_top_right = 3;

		public static final int RoundedImageView_riv_corner_radius_bottom_left = 4;

		public static final int RoundedImageView_riv_corner_radius_bottom_right = 5;

		public static final int RoundedImageView_riv_border_width = 6;

		public static final int RoundedImageView_riv_border_color = 7;

		public static final int RoundedImageView_riv_mutate_background = 8;

		public static final int RoundedImageView_riv_oval = 9;

		public static final int RoundedImageView_riv_tile_mode = 10;

		public static final int RoundedImageView_riv_tile_mode_x = 11;

		public static final int RoundedImageView_riv_tile_mode_y = 12;

		/**
		 * Eight AttrRes values, 2130772072 to 2130772079. StaggeredGridView_grid_paddingTop = 6
		 * selects 2130772078.
		 */
		public static final int[] StaggeredGridView = new int[] { 2130772072 , 2130772073 , 2130772074 , 2130772075 , 2130772076 , 2130772077 , 2130772078 , 2130772079 };

		public static final int StaggeredGridView_column_count = 0;

		public static final int StaggeredGridView_column_count_portrait = 1;

		public static final int StaggeredGridView_column_count_landscape = 2;

		public static final int StaggeredGridView_item_margin = 3;

		public static final int StaggeredGridView_grid_paddingLeft = 4;

		public static final int StaggeredGridView_grid_paddingRight = 5;

		public static final int StaggeredGridView_grid_paddingTop = 6;

		public static final int StaggeredGridView_grid_paddingBottom = 7;

		/**
		 * A two-entry set made of AttrRes.f_title_back and AttrRes.f_title_split, selected by
		 * indexes 0 and 1.
		 */
		public static final int[] framework_ui = new int[] { 2130772100 , 2130772101 };

		public static final int framework_ui_f_title_back = 0;

		public static final int framework_ui_f_title_split = 1;

		/**
		 * The title_bar_style set repeats AttrRes left, right, center and bg. The index order 0 to
		 * 3 follows those values from 2130772105 to 2130772108, so title_bar_style_bg = 3 selects
		 * 2130772108.
		 */
		public static final int[] title_bar_style = new int[] { 2130772105 , 2130772106 , 2130772107 , 2130772108 };

		public static final int title_bar_style_left = 0;

		public static final int title_bar_style_right = 1;

		public static final int title_bar_style_center = 2;

		public static final int title_bar_style_bg = 3;
	}
}
