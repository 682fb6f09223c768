/*
 * Custom view that draws either a bar filled from the left in proportion to progress (0 to 100),
 * or an endless stripe animation when progress is above 100. The color and starting progress come
 * from XML attributes. In animated mode, onDraw and the Handler drive each other: each draw
 * schedules a message, and each message advances frame and asks for another draw. setProgress and
 * setProgressColor update the state that the next draw uses.
 */
package com.norvofen.library.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.norvofen.library.R;

public class ProgressBar extends View {
    private Paint paint;
    private Rect bounds = new Rect();
    private int progressColor;
    private int progress;

    public ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.ProgressBar,
                0, 0);

        try {
            // Without the attributes, the color falls back to the given color and progress to 0.
            progressColor = styledAttributes.getColor(R.styleable.ProgressBar_progressColor, Color.parseColor("#81966A"));
            progress = styledAttributes.getInt(R.styleable.ProgressBar_progress, 0);
        } finally {
            // Recycled in finally so the styled array is released even if reading an attribute
            // throws.
            styledAttributes.recycle();
        }
        initPaint();
    }

    private void initPaint() {
        // Creates a new Paint each time so a changed progressColor takes effect.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(progressColor);
        paint.setStyle(Paint.Style.FILL);
    }

    public int getProgress() {
        return progress;
    }

    /**
     * width and height are only refreshed and used in the animated branch.
     */
    private  int width = 0;
    private  int height = 0;
    /**
     * Animation step, advanced by the Handler every 100 ms.
     */
    private int frame=0;
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress <= 100) {
            // Multiplying before dividing keeps integer precision: width 333 and progress 50 give
            // 16650 / 100 = 166; left and top stay 0.
            bounds.right = getWidth() * progress / 100;
            bounds.bottom = getHeight();
            canvas.drawRect(bounds, paint);
        } else {
            // progress above 100 shows an endless moving stripe animation
            if(frame>10){
                frame=0;
            }
            width = getWidth();
            height = getHeight();
            bounds.bottom = height;
            // Each stripe is a quarter of the width, and ten stripes (i from -5 to 4) are spaced
            // 1.4 stripe widths apart and shifted by 5% of the width per frame; for width 400,
            // they are 100 wide at i*140 + frame*20.
            bounds.right=width/4;
            for (int i=-5; i<5; i++) {
                // save and restore make each translate start from the original origin instead of
                // adding up.
                canvas.save();
                canvas.translate(frame *width*0.05f+i* bounds.width()*1.4f, 0);
                canvas.drawRect(bounds,    paint);
                canvas.restore();
            }
            // Schedules the next frame 100 ms later; the loop continues only while progress stays
            // above 100, because the other branch never reschedules.
            handler.sendEmptyMessageDelayed(0, 100);
        }
    }
   /**
    * Created without a Looper argument, so it runs on the looper of the thread that builds the
    * view.
    */
   Handler handler=new Handler(){
       @Override
       public void handleMessage(Message msg) {
           frame++;
           invalidate();
       }
   };

    public void setProgress(int progress) {
        this.progress = progress;
        // Requests a redraw so the new value shows and, above 100, starts the animation loop.
        invalidate();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        // The new color appears on the next draw.
        initPaint();
    }
}
