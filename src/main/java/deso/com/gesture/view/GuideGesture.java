/*
 * Draws one translucent teal pie slice against the left or right edge of the view, at the top, the
 * bottom or the middle, as chosen by horizontalState and verticalState. setStates changes both
 * states and the offset together and calls invalidate so the new slice is drawn. The two
 * single-state setters only store their value and wait for some later redraw. onDraw reads the
 * view's current size on each pass, so the slice scales with the view's height.
 */
package deso.com.gesture.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public final class GuideGesture extends View {

    public final Paint paint;
    public GuideContainer.GuideSide horizontalState;
    public GuideContainer.GuidePosition verticalState;
    /**
     * Read only in the middle cases, where half of it lifts the slice's centre above the vertical
     * midpoint.
     */
    public int offset;

    public GuideGesture(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        horizontalState = GuideContainer.GuideSide.END;
        verticalState = GuideContainer.GuidePosition.TOP;
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(100, 0, 200, 200));
    }

    /**
     * This is the only setter here that requests a redraw.
     */
    public final void setStates(GuideContainer.GuideSide side, GuideContainer.GuidePosition position, int offset) {
        horizontalState = side;
        verticalState = position;
        this.offset = offset;
        invalidate();
    }

    /**
     * No invalidate here, so the change shows only after the next redraw.
     */
    public final void setMStateHoz(GuideContainer.GuideSide horizontalState) {
        this.horizontalState = horizontalState;
    }

    public final void setMStateVer(GuideContainer.GuidePosition verticalState) {
        this.verticalState = verticalState;
    }

    public final Paint getMPaint() {
        return paint;
    }

    public final GuideContainer.GuideSide getMStateHoz() {
        return horizontalState;
    }

    public final GuideContainer.GuidePosition getMStateVer() {
        return verticalState;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Translucent pie slice at the edge or corner selected by the current states
        int diameter = getHeight() * 2 / 3;
        int startAnge;
        int sweepAngle = 30;
        int left;
        int top;
        if (horizontalState == GuideContainer.GuideSide.START) {
            if (verticalState == GuideContainer.GuidePosition.TOP) {
                startAnge = 60;
                left = -diameter;
                top = -diameter;
            } else if (verticalState == GuideContainer.GuidePosition.BOTTOM) {
                startAnge = 270;
                left = -diameter;
                top = getHeight() - diameter;
            } else {
                // Middle case: the radius drops to height / 3 and the centre sits at x = 0, y =
                // height / 2 - offset / 2. The 60° sweep from 330° covers -30° to +30°, which
                // faces into the view.
                startAnge = 330;
                sweepAngle = 60;
                diameter = getHeight() / 3;
                left = -diameter;
                top = getHeight() / 2 - diameter - offset / 2;
            }
        } else if (verticalState == GuideContainer.GuidePosition.TOP) {
            startAnge = 90;
            left = getWidth() - diameter;
            top = -diameter;
        } else if (verticalState == GuideContainer.GuidePosition.BOTTOM) {
            startAnge = 240;
            left = getWidth() - diameter;
            top = getHeight() - diameter;
        } else {
            // Same as the START middle case, mirrored: the centre is at x = width, and the sweep
            // of 150° to 210° faces left.
            startAnge = 150;
            sweepAngle = 60;
            diameter = getHeight() / 3;
            left = getWidth() - diameter;
            top = getHeight() / 2 - diameter - offset / 2;
        }

        if (canvas != null) {
            // Passing useCenter = true fills the area out to the centre, so the shape is a wedge
            // rather than a thin arc.
            canvas.drawArc((float) left, (float) top, (float) (left + diameter * 2), (float) (top + diameter * 2), (float) startAnge, (float) sweepAngle, true, paint);
        }
    }
}
