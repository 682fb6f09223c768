/*
 * Draws a filled shape with centred text. The Builder collects width, height and text colour
 * through its config interface, and buildRound hands the Builder to the private constructor with
 * an OvalShape, which copies those values into the drawable. ShapeDrawable paints the fill, then
 * draw lays the text on top, sized from the current bounds, so the text scales with whatever
 * bounds the host sets. The two builder interfaces only limit which call may follow which; one
 * Builder object implements both.
 */
package com.norvofen.library.textdrawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.Shape;

/**
 * A filled shape with a short text (such as an initial) centred on it, e.g.
 * TextDrawable.builder().beginConfig().width(48).height(48).textColor(Color.WHITE).endConfig()
 * .buildRound("A", color). Width and height are the intrinsic size in px; the text takes half the
 * shorter side.
 */
public class TextDrawable extends ShapeDrawable {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;
    private final int width;
    private final int height;

    private TextDrawable(Shape shape, String text, int color, Builder config) {
        super(shape);
        this.text = text;
        this.width = config.width;
        this.height = config.height;
        getPaint().setColor(color);
        textPaint.setColor(config.textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static IShapeBuilder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect bounds = getBounds();
        // The text size is half the shorter side: bounds of 48 by 32 give 16px text.
        textPaint.setTextSize(Math.min(bounds.width(), bounds.height()) / 2f);
        // ascent is negative and descent positive, so half their sum is the offset from the
        // baseline to the text's vertical middle. Subtracting it from centerY puts that middle on
        // the centre line. With ascent -14 and descent 4, the baseline sits 5px below centerY.
        float baseline = bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, bounds.centerX(), baseline, textPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    public interface IConfigBuilder {
        IConfigBuilder width(int width);

        IConfigBuilder height(int height);

        IConfigBuilder textColor(int color);

        IShapeBuilder endConfig();
    }

    public interface IShapeBuilder {
        IConfigBuilder beginConfig();

        TextDrawable buildRound(String text, int color);
    }

    public static class Builder implements IConfigBuilder, IShapeBuilder {
        /**
         * Left at -1, width and height report no intrinsic size, so the drawable takes whatever
         * bounds it is given.
         */
        private int width = -1;
        private int height = -1;
        private int textColor = 0xffffffff;

        private Builder() {
        }

        @Override
        public IConfigBuilder width(int width) {
            this.width = width;
            return this;
        }

        @Override
        public IConfigBuilder height(int height) {
            this.height = height;
            return this;
        }

        @Override
        public IConfigBuilder textColor(int color) {
            this.textColor = color;
            return this;
        }

        @Override
        public IShapeBuilder endConfig() {
            return this;
        }

        @Override
        public IConfigBuilder beginConfig() {
            return this;
        }

        @Override
        public TextDrawable buildRound(String text, int color) {
            return new TextDrawable(new OvalShape(), text, color, this);
        }
    }
}
