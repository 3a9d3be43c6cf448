/*
 * Shows the gesture actions configured for each screen-edge area and reports which area the user
 * taps. After inflation it binds twelve ActionButtonSetting children and two hold-area images,
 * then on a later main-loop turn fills each with an icon for the action that the ControlUtil
 * singleton stores for that slot. A click on any of the eight overlay areas reads that area's tap
 * and hold actions from the same singleton and passes both to the ActionListener. onLayout places
 * the two hold images itself, sized from the view's width.
 */
package deso.com.gesture.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import deso.com.gesture.R;
import deso.com.gesture.util.ActionData;
import deso.com.gesture.util.ControlUtil;

public final class ActionContainerView extends FrameLayout implements View.OnClickListener {
    /**
     * The twelve ActionButtonSetting fields are null until onFinishInflate binds them, so
     * refreshIcons and applyActionIcon must not run on them before that.
     */
    public ActionButtonSetting mActionHoldRightIcon;
    public ActionButtonSetting mActionLeftBottomHoldIcon;
    public ActionButtonSetting mActionLeftBottomIcon;
    public ActionButtonSetting mActionLeftHoldIcon;
    public ActionButtonSetting mActionLeftIcon;
    public ActionButtonSetting mActionRightBottomHoldIcon;
    public ActionButtonSetting mActionRightBottomIcon;
    public ActionButtonSetting mActionRightIcon;
    public ActionButtonSetting mActionRightTopHoldIcon;
    public ActionButtonSetting mActionRightTopIcon;
    public ActionButtonSetting mActionTopLeftHoldIcon;
    public ActionButtonSetting mActionTopLeftIcon;
    /**
     * Assigned only inside onClick, so it stays null until the first click.
     */
    public ControlUtil mControlUtil;
    /**
     * The two hold images are both icon targets and clickable areas, and onLayout sets their
     * bounds after the parent's pass.
     */
    public ImageView mImageHoldLeft;
    public ImageView mImageHoldRight;
    /**
     * onClick calls this without a null check, so a listener must be set before the first click
     * reaches this view.
     */
    public ActionContainerView.ActionListener mListener;

    public ActionContainerView(Context context) {
        super(context);
    }

    public ActionContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void setMListener(ActionContainerView.ActionListener listener) {
        this.mListener = listener;
    }

    /**
     * Picks the image from the action type. Type 0 clears the image. Type 12 loads the icon of the
     * app named by the action's package name. Any other type is mapped to a drawable resource, and
     * a result of -1 leaves the current image untouched rather than clearing it.
     */
    public final void applyActionIcon(ImageView imageView, ActionData action) {
        if (action.getType() != 0) {
            if (action.getType() == 12) {
                ControlUtil.Companion companion = ControlUtil.Companion;
                Context context = this.getContext();
                // getDimension returns pixels as a float; the cast truncates, so 47.9 px becomes a
                // 47 px request.
                imageView.setImageBitmap(companion.getInstance(context)
                        .loadAppIcon(action.getPackageName(), (int) this.getResources().getDimension(R.dimen.size_icon_action_overview), false));
            } else {
                int iconRes = ControlUtil.Companion.getIconRes(action.getType());
                // With no known resource, a stale icon from an earlier action can stay visible
                // here.
                if (iconRes != -1) {
                    imageView.setImageDrawable(ContextCompat.getDrawable(this.getContext(), iconRes));
                }
            }
        } else {
            imageView.setImageDrawable(null);
        }
    }

    @Override
    public void onClick(View v) {
        ControlUtil.Companion companion = ControlUtil.Companion;
        Context context = this.getContext();
        Context applicationContext = context.getApplicationContext();
        // The instance is fetched again on every click through the application context rather than
        // cached from construction.
        this.mControlUtil = companion.getInstance(applicationContext);
        ActionData tapAction;
        ActionData holdAction;
        switch (v.getId()) {
            // The two side hold areas carry only a hold action, so the tap action passed on is
            // null.
            case R.id.overlay_action_left:
                holdAction = this.mControlUtil.getHoldLeftAction();
                tapAction = null;
                break;
            case R.id.overlay_action_left_bottom:
                tapAction = this.mControlUtil.getBottomLeftAction();
                holdAction = this.mControlUtil.getHoldLeftBottomAction();
                break;
            case R.id.overlay_action_left_center:
                tapAction = this.mControlUtil.getCenterLeftAction();
                holdAction = this.mControlUtil.getHoldCenterLeftAction();
                break;
            case R.id.overlay_action_left_top:
                tapAction = this.mControlUtil.getTopLeftAction();
                holdAction = this.mControlUtil.getHoldTopLeftAction();
                break;
            case R.id.overlay_action_right:
                holdAction = this.mControlUtil.getHoldRightAction();
                tapAction = null;
                break;
            case R.id.overlay_action_right_bottom:
                tapAction = this.mControlUtil.getBottomRightAction();
                holdAction = this.mControlUtil.getHoldRightBottomAction();
                break;
            case R.id.overlay_action_right_center:
                tapAction = this.mControlUtil.getCenterRightAction();
                holdAction = this.mControlUtil.getHoldCenterRightAction();
                break;
            case R.id.overlay_action_right_top:
                tapAction = this.mControlUtil.getTopRightAction();
                holdAction = this.mControlUtil.getHoldTopRightAction();
                break;
            // An unknown id still reaches the listener, with both actions null, so the listener
            // must accept two nulls.
            default:
                tapAction = null;
                holdAction = null;
                break;
        }
        this.mListener.onActionSelected(tapAction, holdAction);
    }

    @Override
    public void onFinishInflate() {
        View view = this.findViewById(R.id.action_left_icon);
        this.mActionLeftIcon = (ActionButtonSetting) view;
        view = this.findViewById(R.id.action_left_hold_icon);
        this.mActionLeftHoldIcon = (ActionButtonSetting) view;
        view = this.findViewById(R.id.action_left_top_icon);
        this.mActionTopLeftIcon = (ActionButtonSetting) view;
        view = this.findViewById(R.id.action_left_top_hold_icon);
        this.mActionTopLeftHoldIcon = (ActionButtonSetting) view;
        view = this.findViewById(R.id.action_left_bottom_icon);
        this.mActionLeftBottomIcon = (ActionButtonSetting) view;
        view = this.findViewById(R.id.action_left_bottom_hold_icon);
        this.mActionLeftBottomHoldIcon = (ActionButtonSetting) view;
        view = this.findViewById(R.id.action_right_icon);
        this.mActionRightIcon = (ActionButtonSetting) view;
        view = this.findViewById(R.id.action_right_hold_icon);
        this.mActionHoldRightIcon = (ActionButtonSetting) view;
        view = this.findViewById(R.id.action_right_top_icon);
        this.mActionRightTopIcon = (ActionButtonSetting) view;
        view = this.findViewById(R.id.action_right_top_hold_icon);
        this.mActionRightTopHoldIcon = (ActionButtonSetting) view;
        view = this.findViewById(R.id.action_right_bottom_icon);
        this.mActionRightBottomIcon = (ActionButtonSetting) view;
        view = this.findViewById(R.id.action_right_bottom_hold_icon);
        this.mActionRightBottomHoldIcon = (ActionButtonSetting) view;
        view = this.findViewById(R.id.overlay_action_left);
        this.mImageHoldLeft = (ImageView) view;
        view = this.findViewById(R.id.overlay_action_right);
        this.mImageHoldRight = (ImageView) view;
        // This view handles every area's click itself and tells them apart by id in onClick.
        this.mImageHoldLeft.setOnClickListener(this);
        this.mImageHoldRight.setOnClickListener(this);
        this.findViewById(R.id.overlay_action_left_top).setOnClickListener(this);
        this.findViewById(R.id.overlay_action_left_bottom).setOnClickListener(this);
        this.findViewById(R.id.overlay_action_left_center).setOnClickListener(this);
        this.findViewById(R.id.overlay_action_right_top).setOnClickListener(this);
        this.findViewById(R.id.overlay_action_right_bottom).setOnClickListener(this);
        this.findViewById(R.id.overlay_action_right_center).setOnClickListener(this);
        (new Handler()).post(new Runnable() {
            @Override
            public final void run() {
                ActionContainerView.this.refreshIcons();
            }
        });
        super.onFinishInflate();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // super runs first so its placement of the two hold images is then replaced by the bounds
        // set below; in the other order the parent's layout would win.
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        // The hold areas sit at both sides, a sixth of the width wide
        int holdTop = width * 11 / 48;
        int holdWidth = width / 6;
        int holdBottom = width * 19 / 48;
        // Child positions are relative to this view, so neither left nor top is added.
        this.mImageHoldLeft.layout(0, holdTop, holdWidth, holdBottom);
        // The right area is mirrored: for width 480 it spans 400 to 480.
        this.mImageHoldRight.layout(width - holdWidth, holdTop, width, holdBottom);
    }

    /**
     * Reloads every icon from the stored actions, so it must be called again after any stored
     * action changes. The pairing is fixed here: the plain left and right icons show the center
     * actions, and the two hold images show the side hold actions. The icons for app actions are
     * loaded on each call.
     */
    public final void refreshIcons() {
        ControlUtil.Companion companion = ControlUtil.Companion;
        Context context = this.getContext();
        Context applicationContext = context.getApplicationContext();
        ControlUtil controlUtil = companion.getInstance(applicationContext);
        // Uses the same ControlUtil getters as onClick, so each icon matches what its area reports
        // when tapped.
        this.applyActionIcon(this.mActionLeftIcon, controlUtil.getCenterLeftAction());
        this.applyActionIcon(this.mActionLeftHoldIcon, controlUtil.getHoldCenterLeftAction());
        this.applyActionIcon(this.mActionTopLeftIcon, controlUtil.getTopLeftAction());
        this.applyActionIcon(this.mActionTopLeftHoldIcon, controlUtil.getHoldTopLeftAction());
        this.applyActionIcon(this.mActionLeftBottomIcon, controlUtil.getBottomLeftAction());
        this.applyActionIcon(this.mActionLeftBottomHoldIcon, controlUtil.getHoldLeftBottomAction());
        this.applyActionIcon(this.mActionRightIcon, controlUtil.getCenterRightAction());
        this.applyActionIcon(this.mActionHoldRightIcon, controlUtil.getHoldCenterRightAction());
        this.applyActionIcon(this.mActionRightTopIcon, controlUtil.getTopRightAction());
        this.applyActionIcon(this.mActionRightTopHoldIcon, controlUtil.getHoldTopRightAction());
        this.applyActionIcon(this.mActionRightBottomIcon, controlUtil.getBottomRightAction());
        this.applyActionIcon(this.mActionRightBottomHoldIcon, controlUtil.getHoldRightBottomAction());
        this.applyActionIcon(this.mImageHoldLeft, controlUtil.getHoldLeftAction());
        this.applyActionIcon(this.mImageHoldRight, controlUtil.getHoldRightAction());
    }

    public final ActionButtonSetting getMActionHoldRightIcon() {
        return this.mActionHoldRightIcon;
    }

    public final void setMActionHoldRightIcon(ActionButtonSetting value) {
        this.mActionHoldRightIcon = value;
    }

    public final ActionButtonSetting getMActionLeftBottomHoldIcon() {
        return this.mActionLeftBottomHoldIcon;
    }

    public final void setMActionLeftBottomHoldIcon(ActionButtonSetting value) {
        this.mActionLeftBottomHoldIcon = value;
    }

    public final ActionButtonSetting getMActionLeftBottomIcon() {
        return this.mActionLeftBottomIcon;
    }

    public final void setMActionLeftBottomIcon(ActionButtonSetting value) {
        this.mActionLeftBottomIcon = value;
    }

    public final ActionButtonSetting getMActionLeftHoldIcon() {
        return this.mActionLeftHoldIcon;
    }

    public final void setMActionLeftHoldIcon(ActionButtonSetting value) {
        this.mActionLeftHoldIcon = value;
    }

    public final ActionButtonSetting getMActionLeftIcon() {
        return this.mActionLeftIcon;
    }

    public final void setMActionLeftIcon(ActionButtonSetting value) {
        this.mActionLeftIcon = value;
    }

    public final ActionButtonSetting getMActionRightBottomHoldIcon() {
        return this.mActionRightBottomHoldIcon;
    }

    public final void setMActionRightBottomHoldIcon(ActionButtonSetting value) {
        this.mActionRightBottomHoldIcon = value;
    }

    public final ActionButtonSetting getMActionRightBottomIcon() {
        return this.mActionRightBottomIcon;
    }

    public final void setMActionRightBottomIcon(ActionButtonSetting value) {
        this.mActionRightBottomIcon = value;
    }

    public final ActionButtonSetting getMActionRightIcon() {
        return this.mActionRightIcon;
    }

    public final void setMActionRightIcon(ActionButtonSetting value) {
        this.mActionRightIcon = value;
    }

    public final ActionButtonSetting getMActionRightTopHoldIcon() {
        return this.mActionRightTopHoldIcon;
    }

    public final void setMActionRightTopHoldIcon(ActionButtonSetting value) {
        this.mActionRightTopHoldIcon = value;
    }

    public final ActionButtonSetting getMActionRightTopIcon() {
        return this.mActionRightTopIcon;
    }

    public final void setMActionRightTopIcon(ActionButtonSetting value) {
        this.mActionRightTopIcon = value;
    }

    public final ActionButtonSetting getMActionTopLeftHoldIcon() {
        return this.mActionTopLeftHoldIcon;
    }

    public final void setMActionTopLeftHoldIcon(ActionButtonSetting value) {
        this.mActionTopLeftHoldIcon = value;
    }

    public final ActionButtonSetting getMActionTopLeftIcon() {
        return this.mActionTopLeftIcon;
    }

    public final void setMActionTopLeftIcon(ActionButtonSetting value) {
        this.mActionTopLeftIcon = value;
    }

    public final ImageView getMImageHoldLeft() {
        return this.mImageHoldLeft;
    }

    /**
     * Replacing a hold image here does not register a click listener on the new view, though
     * onLayout and refreshIcons will use it.
     */
    public final void setMImageHoldLeft(ImageView value) {
        this.mImageHoldLeft = value;
    }

    public final ImageView getMImageHoldRight() {
        return this.mImageHoldRight;
    }

    /**
     * The same holds for the right hold image: the new view gets bounds and an icon but no click
     * handling from this class.
     */
    public final void setMImageHoldRight(ImageView value) {
        this.mImageHoldRight = value;
    }

    public final ActionListener getMListener() {
        return this.mListener;
    }

    /**
     * Receives the pair for the tapped area; either action may be null, as the side hold areas and
     * unknown ids show.
     */
    public interface ActionListener {
        void onActionSelected(ActionData tapAction, ActionData holdAction);
    }
}
