/*
 * Extends SeekBar to paint a filled dot in the accent colour at every step from 0 to getMax(). The
 * dots are drawn over the bar's normal drawing and placed evenly across the width left after
 * padding, so each one marks a position the thumb can take.
 */
package deso.com.gesture.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;

import deso.com.gesture.R;

public final class SeekBarWithDot extends SeekBar {
    public final Paint dotPaint;


    public SeekBarWithDot(Context context) {
        this(context, null);
    }

    public SeekBarWithDot(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint = new Paint();
        dotPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas != null) {
            int centerY = canvas.getHeight() / 2;
            int i = 0;
            // The loop includes getMax(), so there are max + 1 dots.
            for (int j = this.getMax(); i <= j; ++i) {
                // The spacing uses integer division. With a width of 1000, paddingLeft 50 and max
                // 3, the gap is 900 / 3 = 300, so the dots sit at x = 50, 350, 650 and 950.
                int startX = (canvas.getWidth() - this.getPaddingLeft() * 2) / this.getMax() * i;
                float cx = (float) (startX + this.getPaddingLeft());
                float cy = (float) centerY;
                Drawable drawable = this.getThumb();
                // The radius is the thumb's intrinsic height divided by 8 above API 23 and by 12
                // otherwise. A 48 px thumb gives 6 or 4.
                canvas.drawCircle(cx, cy, (float) (drawable.getIntrinsicHeight() / (Build.VERSION.SDK_INT > Build.VERSION_CODES.M ? 8 : 12)), this.dotPaint);
            }

        }
    }
}
