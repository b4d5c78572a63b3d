/*
 * Holds int identifiers for drawable entries as public static final fields, with no methods and no
 * mutable state. It follows the same scheme as the dimension identifiers: each field is either a
 * compile-time constant set in its declaration or a blank final set once in the static block. Here
 * the blank finals are the larger share, 45 of 108 fields. Taking each static-block value at its
 * field's position, the values rise strictly in declaration order and no two are equal.
 */
package app.resources.ids;

/**
 * The class is final and declares no constructor, so only the implicit public no-argument one
 * exists. Since all fields are static, an instance would hold nothing.
 */
public final class DrawableIds {

  /**
   * This is a blank final, assigned 2131165194 in the static block, the smallest value in the
   * class. Like every field without an initializer, it is read at run time rather than copied into
   * callers, so a change to its number takes effect without recompiling them.
   */
  public static final int abc_ab_share_pack_mtrl_alpha;
  /**
   * Initialized fields such as this one (2131165195) are constant variables. Callers compiled
   * against them embed the number itself, so changing it requires recompiling every class that
   * reads it.
   */
  public static final int abc_action_bar_item_background_material = 2131165195;
  public static final int abc_btn_borderless_material;
  public static final int abc_btn_check_material;
  public static final int abc_btn_check_material_anim;
  /**
   * This pair (2131165199, 2131165200) sits between blank finals. The three fields above take
   * 2131165196 to 2131165198 and the four below take 2131165201 to 2131165204, so constant and
   * blank-final fields interleave within one numeric run.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 2131165199;
  public static final int abc_btn_check_to_on_mtrl_015 = 2131165200;
  public static final int abc_btn_colored_material;
  public static final int abc_btn_default_mtrl_shape;
  public static final int abc_btn_radio_material;
  public static final int abc_btn_radio_material_anim;
  public static final int abc_btn_radio_to_on_mtrl_000 = 2131165205;
  public static final int abc_btn_radio_to_on_mtrl_015 = 2131165206;
  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165207;
  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165208;
  /**
   * These three blank finals get 2131165209 to 2131165211, and the two after
   * abc_control_background_material get 2131165213 and 2131165214.
   */
  public static final int abc_cab_background_internal_bg;
  public static final int abc_cab_background_top_material;
  public static final int abc_cab_background_top_mtrl_alpha;
  public static final int abc_control_background_material = 2131165212;
  public static final int abc_dialog_material_background;
  public static final int abc_edit_text_material;
  public static final int abc_ic_ab_back_material = 2131165215;
  public static final int abc_ic_arrow_drop_right_black_24dp = 2131165216;
  public static final int abc_ic_clear_material = 2131165217;
  public static final int abc_ic_commit_search_api_mtrl_alpha;
  public static final int abc_ic_go_search_api_material = 2131165219;
  public static final int abc_ic_menu_copy_mtrl_am_alpha;
  public static final int abc_ic_menu_cut_mtrl_alpha;
  public static final int abc_ic_menu_overflow_material = 2131165222;
  public static final int abc_ic_menu_paste_mtrl_am_alpha;
  public static final int abc_ic_menu_selectall_mtrl_alpha;
  public static final int abc_ic_menu_share_mtrl_alpha;
  public static final int abc_ic_search_api_material = 2131165226;
  public static final int abc_ic_star_black_16dp = 2131165227;
  public static final int abc_ic_star_black_36dp = 2131165228;
  public static final int abc_ic_star_black_48dp = 2131165229;
  public static final int abc_ic_star_half_black_16dp = 2131165230;
  public static final int abc_ic_star_half_black_36dp = 2131165231;
  public static final int abc_ic_star_half_black_48dp = 2131165232;
  public static final int abc_ic_voice_search_api_material = 2131165233;
  public static final int abc_item_background_holo_dark = 2131165234;
  public static final int abc_item_background_holo_light = 2131165235;
  public static final int abc_list_divider_material = 2131165236;
  public static final int abc_list_divider_mtrl_alpha;
  public static final int abc_list_focused_holo = 2131165238;
  public static final int abc_list_longpressed_holo = 2131165239;
  public static final int abc_list_pressed_holo_dark = 2131165240;
  public static final int abc_list_pressed_holo_light = 2131165241;
  public static final int abc_list_selector_background_transition_holo_dark = 2131165242;
  public static final int abc_list_selector_background_transition_holo_light = 2131165243;
  public static final int abc_list_selector_disabled_holo_dark = 2131165244;
  public static final int abc_list_selector_disabled_holo_light = 2131165245;
  public static final int abc_list_selector_holo_dark = 2131165246;
  public static final int abc_list_selector_holo_light = 2131165247;
  /**
   * These five consecutive blank finals run from 2131165248 to 2131165252. The initialized
   * scrubber fields then resume at 2131165253.
   */
  public static final int abc_menu_hardkey_panel_mtrl_mult;
  public static final int abc_popup_background_mtrl_mult;
  public static final int abc_ratingbar_indicator_material;
  public static final int abc_ratingbar_material;
  public static final int abc_ratingbar_small_material;
  public static final int abc_scrubber_control_off_mtrl_alpha = 2131165253;
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165254;
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165255;
  public static final int abc_scrubber_primary_mtrl_alpha = 2131165256;
  public static final int abc_scrubber_track_mtrl_alpha = 2131165257;
  /**
   * Eight blank finals follow, 2131165258 to 2131165265, before abc_tab_indicator_mtrl_alpha,
   * which carries 2131165266 in its own declaration.
   */
  public static final int abc_seekbar_thumb_material;
  public static final int abc_seekbar_tick_mark_material;
  public static final int abc_seekbar_track_material;
  public static final int abc_spinner_mtrl_am_alpha;
  public static final int abc_spinner_textfield_background_material;
  public static final int abc_switch_thumb_material;
  public static final int abc_switch_track_mtrl_alpha;
  public static final int abc_tab_indicator_material;
  public static final int abc_tab_indicator_mtrl_alpha = 2131165266;
  /**
   * These twelve consecutive blank finals, 2131165267 to 2131165278, form the longest such run in
   * the class. None of them can be used where Java demands a constant expression, such as a switch
   * case label or an annotation value.
   */
  public static final int abc_text_cursor_material;
  public static final int abc_text_select_handle_left_mtrl_dark;
  public static final int abc_text_select_handle_left_mtrl_light;
  public static final int abc_text_select_handle_middle_mtrl_dark;
  public static final int abc_text_select_handle_middle_mtrl_light;
  public static final int abc_text_select_handle_right_mtrl_dark;
  public static final int abc_text_select_handle_right_mtrl_light;
  public static final int abc_textfield_activated_mtrl_alpha;
  public static final int abc_textfield_default_mtrl_alpha;
  public static final int abc_textfield_search_activated_mtrl_alpha;
  public static final int abc_textfield_search_default_mtrl_alpha;
  public static final int abc_textfield_search_material;
  /**
   * This value is 2131165279. The next field jumps to 2131165287, so numbers between runs are not
   * contiguous.
   */
  public static final int abc_vector_test = 2131165279;
  public static final int btn_checkbox_checked_mtrl = 2131165287;
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165288;
  public static final int btn_checkbox_unchecked_mtrl = 2131165289;
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165290;
  /**
   * The values skip 2131165291 between the checkbox group, which ends at 2131165290, and this
   * radio group, which starts at 2131165292.
   */
  public static final int btn_radio_off_mtrl = 2131165292;
  public static final int btn_radio_off_to_on_mtrl_animation = 2131165293;
  public static final int btn_radio_on_mtrl = 2131165294;
  public static final int btn_radio_on_to_off_mtrl_animation = 2131165295;
  /**
   * The notification group runs from 2131165415 to 2131165426 in steps of one, and the two tooltip
   * fields continue at 2131165432 and 2131165433.
   */
  public static final int notification_action_background = 2131165415;
  public static final int notification_bg = 2131165416;
  public static final int notification_bg_low = 2131165417;
  public static final int notification_bg_low_normal = 2131165418;
  public static final int notification_bg_low_pressed = 2131165419;
  public static final int notification_bg_normal = 2131165420;
  public static final int notification_bg_normal_pressed = 2131165421;
  public static final int notification_icon_background = 2131165422;
  public static final int notification_template_icon_bg = 2131165423;
  public static final int notification_template_icon_low_bg = 2131165424;
  public static final int notification_tile_bg = 2131165425;
  public static final int notify_panel_notification_icon_bg = 2131165426;
  public static final int tooltip_frame_dark = 2131165432;
  public static final int tooltip_frame_light = 2131165433;

  static {
    // This block executes once, when the class is initialized, and every one of the 45 blank
    // finals must be definitely assigned here exactly once or the class will not compile. No
    // assignment depends on another, so reordering these lines changes nothing.
    abc_ab_share_pack_mtrl_alpha = 2131165194;
    abc_btn_borderless_material = 2131165196;
    abc_btn_check_material = 2131165197;
    abc_btn_check_material_anim = 2131165198;
    abc_btn_colored_material = 2131165201;
    abc_btn_default_mtrl_shape = 2131165202;
    abc_btn_radio_material = 2131165203;
    abc_btn_radio_material_anim = 2131165204;
    abc_cab_background_internal_bg = 2131165209;
    abc_cab_background_top_material = 2131165210;
    abc_cab_background_top_mtrl_alpha = 2131165211;
    abc_dialog_material_background = 2131165213;
    abc_edit_text_material = 2131165214;
    abc_ic_commit_search_api_mtrl_alpha = 2131165218;
    abc_ic_menu_copy_mtrl_am_alpha = 2131165220;
    abc_ic_menu_cut_mtrl_alpha = 2131165221;
    abc_ic_menu_paste_mtrl_am_alpha = 2131165223;
    abc_ic_menu_selectall_mtrl_alpha = 2131165224;
    abc_ic_menu_share_mtrl_alpha = 2131165225;
    abc_list_divider_mtrl_alpha = 2131165237;
    abc_menu_hardkey_panel_mtrl_mult = 2131165248;
    abc_popup_background_mtrl_mult = 2131165249;
    abc_ratingbar_indicator_material = 2131165250;
    abc_ratingbar_material = 2131165251;
    abc_ratingbar_small_material = 2131165252;
    abc_seekbar_thumb_material = 2131165258;
    abc_seekbar_tick_mark_material = 2131165259;
    abc_seekbar_track_material = 2131165260;
    abc_spinner_mtrl_am_alpha = 2131165261;
    abc_spinner_textfield_background_material = 2131165262;
    abc_switch_thumb_material = 2131165263;
    abc_switch_track_mtrl_alpha = 2131165264;
    abc_tab_indicator_material = 2131165265;
    abc_text_cursor_material = 2131165267;
    abc_text_select_handle_left_mtrl_dark = 2131165268;
    abc_text_select_handle_left_mtrl_light = 2131165269;
    abc_text_select_handle_middle_mtrl_dark = 2131165270;
    abc_text_select_handle_middle_mtrl_light = 2131165271;
    abc_text_select_handle_right_mtrl_dark = 2131165272;
    abc_text_select_handle_right_mtrl_light = 2131165273;
    abc_textfield_activated_mtrl_alpha = 2131165274;
    abc_textfield_default_mtrl_alpha = 2131165275;
    abc_textfield_search_activated_mtrl_alpha = 2131165276;
    abc_textfield_search_default_mtrl_alpha = 2131165277;
    abc_textfield_search_material = 2131165278;
  }
}
