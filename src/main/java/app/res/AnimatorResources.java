/*
 * Holds fixed int identifiers for named animators and motion specs as compile-time constants that
 * other code can reference; the class has no state or behaviour of its own.
 */
package app.res;

/**
 * These static final ints are inlined into the code that uses them, so changing a value takes
 * effect only after that code is recompiled; the fifteen values run consecutively.
 */
public final class AnimatorResources {

  // Animator resource identifiers.

  public static final int
    design_appbar_state_list_animator = 2130837508,
    design_fab_hide_motion_spec = 2130837509,
    design_fab_show_motion_spec = 2130837510,
    mtrl_btn_state_list_anim = 2130837511,
    mtrl_btn_unelevated_state_list_anim = 2130837512,
    mtrl_card_state_list_anim = 2130837513,
    mtrl_chip_state_list_anim = 2130837514,
    mtrl_extended_fab_change_size_motion_spec = 2130837515,
    mtrl_extended_fab_hide_motion_spec = 2130837516,
    mtrl_extended_fab_show_motion_spec = 2130837517,
    mtrl_extended_fab_state_list_animator = 2130837518,
    mtrl_fab_hide_motion_spec = 2130837519,
    mtrl_fab_show_motion_spec = 2130837520,
    mtrl_fab_transformation_sheet_collapse_spec = 2130837521,
    mtrl_fab_transformation_sheet_expand_spec = 2130837522;
}
