package com.norvofen.library.component.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.norvofen.library.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A view that draws one or more series as a line chart, with a touch slider showing point details.
 */
public class LineChartView extends View {

    private static final String TAG = LineChartView.class.getSimpleName();

    private Paint seriesPaint;
    private Paint labelPaint;
    private Paint legendPaint;
    private Paint gridPaint;
    private Paint pointPaint;
    private Paint axisPaint;
    private Paint tooltipPaint;

    private float density = 1;

    private double minTickSpacing = 40;
    private double minPointSpacing = 45;
    private double yStep = 0;
    private double xScale = 1;
    private int legendGap = 15;
    private int tooltipTextSize = 12;
    private int padding = 10;
    private int textPadding = 15;
    private int labelTextSize = 11;
    private int backgroundColor = Color.WHITE;
    private int textColor = Color.BLACK;
    private boolean showXLabels = true;
    private boolean showYLabels = true;

    private DecimalFormat valueFormat = new DecimalFormat("#,###.00");

    private double yMax = Double.MIN_VALUE;
    private double yMin = Double.MAX_VALUE;
    private double xMax = Double.MIN_VALUE;
    private double xMin = Double.MAX_VALUE;
    private int offset = 0;

    private boolean touchActive = false;

    private List<ChartSeries> seriesList;

    private ChartSeries referenceSeries;

    /**
     * Members that define the actual layout of the lines to be drawn.
     */
    private Path gridPath, baselinePath, pointsPath, cursorPath;
    private Path[] seriesPaths;
    /**
     * While true, the next draw rebuilds layout and paths; it is cleared only after a draw with at
     * least one series.
     */
    private boolean dirty;
    private int plotLeft, plotTop, plotWidth, plotHeight, yLabelX, xLabelY;

    private int selectedIndex;
    /**
     * Per series, the unscaled x offset of the last marker drawn, used to thin markers closer than
     * minPointSpacing.
     */
    private float[] lastDrawnX;

    private boolean sliderEnabled = true;

    /**
     * Creates a new instance of the view.
     */
    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LineChartView, 0, 0);
        // Recycled in finally so the TypedArray is released even if reading fails; an absent
        // attribute gives 0, a fully transparent colour.
        try {
            backgroundColor = a.getInteger(R.styleable.LineChartView_bgColor, 0);
        } finally {
            a.recycle();
        }
        // Must follow the attribute read, because initPaints gives pointPaint the background
        // colour.
        initState();
    }

    /**
     * Creates a legend icon for a series.
     *
     * @return Path An icon representation for the series in the legend.
     */
    private Path createLegendIcon(float x, float y) {
        Path path = new Path();
        path.moveTo(x, y);
        path.lineTo(x + 4 * density, y);
        path.addCircle(x + 7 * density, y, 3f * density, Direction.CW);
        path.moveTo(x + 10 * density, y);
        path.lineTo(x + 14 * density, y);
        return path;
    }

    float tooltipTextHeight = 0;

    /**
     * The box grows by text height plus 20 for the first label found and by text height plus 10
     * per series value, matching the spacing drawTooltip uses. Its width is the widest text
     * measured.
     */
    private RectF measureLabels(int index, Paint tooltipPaint) {
        RectF tooltiprectF;
        tooltiprectF = new RectF();
        boolean labelExistingFlag = false;
        for (ChartSeries series : seriesList) {
            if (labelExistingFlag == false) {
                String label = getPointLabel(series, index);
                if (label != null) {
                    labelExistingFlag = true;
                    final char[] s = label.toCharArray();
                    final Rect bounds = new Rect();
                    tooltipPaint.getTextBounds(s, 0, s.length, bounds);
                    // Side effect: drawTooltip uses this as its line height, so measuring must run
                    // before the text is drawn.
                    tooltipTextHeight = Math.abs(bounds.height());
                    if (Math
                            .abs(tooltiprectF.width()) < Math
                            .abs(bounds.width()))
                        tooltiprectF.set(bounds.left, tooltiprectF.top, bounds.right, tooltiprectF.bottom + Math.abs(bounds.height()) + 20);
                    else
                        tooltiprectF.set(tooltiprectF.left, tooltiprectF.top, tooltiprectF.right, tooltiprectF.bottom + Math.abs(bounds.height()) + 20);
                }
            }
            String text = getTooltipText(series, index);
            if (text != null) {
                final char[] s = text.toCharArray();
                final Rect bounds = new Rect();
                tooltipPaint.getTextBounds(s, 0, s.length, bounds);
                tooltipTextHeight = Math.abs(bounds.height());
                if (Math
                        .abs(tooltiprectF.width()) < Math
                        .abs(bounds.width()))
                    tooltiprectF.set(bounds.left, tooltiprectF.top, bounds.right, tooltiprectF.bottom + Math.abs(bounds.height()) + 10);
                else
                    tooltiprectF.set(tooltiprectF.left, tooltiprectF.top, tooltiprectF.right, tooltiprectF.bottom + Math.abs(bounds.height()) + 10);
            }
        }
        return tooltiprectF;
    }

    private String getPointLabel(ChartSeries series, int index) {
       // Looks the point up by list position; an out-of-range index yields null, not an exception.
       if(series.getPoints().size() > index && index >=0){
           ChartPointDescriptor point = series.getPoints().get(index);
            return point.getLabel();
        } return null;
    }

    /**
     * Initialize the density-scaled dimensions and the paints of the view.
     */
    private void initState() {

        seriesList = new ArrayList<ChartSeries>();
        // Pixels per dp. On a 1.5 density screen textPadding becomes 22, since the compound
        // assignment truncates 22.5 back to int.
        density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        textPadding*=density;
        padding*=density;
        minTickSpacing *= density;
        minPointSpacing = minPointSpacing * density;

        // Runs after density is known, so stroke widths and text sizes come out scaled.
        initPaints();
        dirty = true;
    }

    /**
     * Add a single point to the line series. The last point should have the parameter flag set to true so the path can be completed.
     *
     * @param seriesIndex The index of the series being drawn.
     * @param curPoint    The current point.
     * @param i           The index of the point in the series.
     * @param lastPoint   If this is the last point in the series, set to true. For continuous-looking lines.
     */
    private void addPoint(int seriesIndex, ChartPointDescriptor curPoint, int i, boolean lastPoint) {
        Path path = seriesPaths[seriesIndex];
        // The half-slot offset centres each point in its xScale-wide slot: with padding 10 and
        // xScale 60, index 0 sits 40 px right of plotLeft.
        double startPadding = padding + xScale / 2;
        float xVal = (float) (curPoint.getIndex() * xScale);
        float x = (float) (startPadding + plotLeft + xVal);
        // Inverted linear map: yMax lands at plotTop + padding and yMin at plotTop + plotHeight -
        // padding.
        float y = (float) (plotTop + padding + ((plotHeight - padding * 2) * ((curPoint.getValue() - yMax) / (yMin - yMax))));
        if (i == 0) {
            path.moveTo(x, y);
            // The series path gets a radius-10 ring and pointsPath a radius-8 dot; the dot is
            // drawn later in the background colour, making markers look hollow. Radii are raw
            // pixels.
            path.addCircle(x, y, 10, Direction.CW);
            pointsPath.addCircle(x, y, 8, Direction.CW);
        } else {
            path.lineTo(x, y);
            // A marker is added only when it is more than minPointSpacing past the previous one,
            // or for the last point, which always gets one.
            if ((xVal - lastDrawnX[seriesIndex]) > minPointSpacing || lastPoint) {
                lastDrawnX[seriesIndex] = xVal;
                path.addCircle(x, y, 10, Direction.CW);
                pointsPath.addCircle(x, y, 8, Direction.CW);
            }
            // addCircle starts a separate contour, so the pen is moved back here for the next
            // lineTo to continue from this point.
            path.moveTo(x, y);
        }
    }

    /**
     * Draw all the gridlines (horizontal lines) and the baseline (axis) for the chart.
     */
    private void drawGuides(Canvas canvas) {
        canvas.drawPath(gridPath, gridPaint);
        canvas.drawPath(baselinePath, axisPaint);
    }

    /**
     * The controller for handling the slide touch event.
     *
     * @return true if there is a series to slide over
     */
    private boolean handleSlide(MotionEvent event) {
        boolean touchHandled = false;
        if (seriesList.size() > 0) {
            float x = event.getX();
            // Shifts the touch into the same co-ordinates as point offsets, where 0 is the centre
            // of the first slot.
            x = (float) (x - plotLeft - padding - xScale / 2);
            if (x < 0) x = 0;
            else {
                double xMaxValueForSlider = (referenceSeries.getPoints().size() - 1) * xScale;
                if (x > xMaxValueForSlider) x = (float) xMaxValueForSlider;
            }
            // Snaps to the nearest slot: x 95 with xScale 60 gives round(1.58) = 2.
            int index = (int) Math.ceil(Math.round(x / xScale));
            selectedIndex = index;
            touchActive = true;
            // The redraw rebuilds the cursor path at the new selected index.
            invalidate();
            touchHandled = true;
        }
        return touchHandled;
    }

    private String getTooltipText(ChartSeries series, int index) {
        String text;
        if(series.getPoints().size() > index && index >= 0 ) {
            ChartPointDescriptor point = series.getPoints().get(index);
            // "#,###.00" always gives two decimals and no leading zero: 1234.5 becomes "1,234.50"
            // and 0.5 becomes ".50".
            text = series.getName() + ": " + valueFormat.format(point.getValue());
        } else {
            text = null;
        }

        return text;
    }

    /**
     * Initialize all the paints used in the view.
     */

    private void initPaints() {
        textColor = getResources().getColor(R.color.body_text_2);
        seriesPaint = new Paint();
        seriesPaint.setStrokeWidth(4 * density);
        seriesPaint.setColor(Color.RED);
        seriesPaint.setDither(true);
        seriesPaint.setStyle(Style.STROKE);
        seriesPaint.setStrokeJoin(Join.ROUND);
        seriesPaint.setStrokeCap(Cap.ROUND);
        seriesPaint.setPathEffect(new CornerPathEffect(5 * density));
        seriesPaint.setAntiAlias(true);

        pointPaint = new Paint();
        pointPaint.setStyle(Style.FILL);
        pointPaint.setStrokeWidth(5 * density);
        // Background-coloured fill, used both for the marker centres and the tooltip box.
        pointPaint.setColor(backgroundColor);
        pointPaint.setAntiAlias(true);

        labelPaint = new Paint();
        labelPaint.setStyle(Style.FILL);
        labelPaint.setColor(textColor);
        labelPaint.setAntiAlias(true);
        labelPaint.setTextSize(labelTextSize * density);
        labelPaint.setTypeface(Typeface.DEFAULT);
        labelPaint.setTextAlign(Align.LEFT);

        legendPaint = new Paint();
        legendPaint.setStyle(Style.STROKE);
        legendPaint.setColor(textColor);
        legendPaint.setStrokeWidth(1.5f * density);
        legendPaint.setAntiAlias(true);

        gridPaint = new Paint();
        gridPaint.setStyle(Style.STROKE);
        gridPaint.setColor(Color.GRAY);
        gridPaint.setAntiAlias(true);
        gridPaint.setStrokeWidth(2);
        // Raw-pixel dashes: 8 px drawn, 5 px gap.
        gridPaint.setPathEffect(new DashPathEffect(new float[]{8, 5}, 0));

        axisPaint = new Paint();
        axisPaint.setStyle(Style.STROKE);
        axisPaint.setColor(textColor);
        axisPaint.setStrokeWidth(3);
        axisPaint.setAntiAlias(true);

        tooltipPaint = new Paint();
        tooltipPaint.setStyle(Style.FILL);
        tooltipPaint.setColor(textColor);
        tooltipPaint.setAntiAlias(true);
        tooltipPaint.setTextSize(tooltipTextSize * density);
        tooltipPaint.setTypeface(Typeface.DEFAULT);
        tooltipPaint.setTextAlign(Align.CENTER);
    }

    /**
     * Draw the series to the canvas.
     */
    private void drawSeries(Canvas canvas) {
        Path path;
        // seriesPaths is built with one path per series in seriesList order, so index i picks that
        // series' colour.
        for (int i = 0; i < seriesPaths.length; i++) {
            path = seriesPaths[i];
            seriesPaint.setColor(seriesList.get(i).getColor());
            canvas.drawPath(path, seriesPaint);
        }
        // Drawn after every line so the dots cover the lines at each marker.
        canvas.drawPath(pointsPath, pointPaint);
    }

    /**
     * Prepare the drawing by building paths, finding pixel co-ordinates to place the labels, and all the calculations.
     */
    private void prepareDrawing() {

        // Order matters: measureLayout sets the plot bounds that computeScale needs, and both grid
        // and series paths need yStep and xScale.
        measureLayout();
        computeScale();
        buildGridPaths();
        buildPaths();
    }

    /**
     * Draws tooltip or descriptive info about the point user selected on the graph
     */
    private void drawTooltip(Canvas canvas) {
        if (touchActive) {
            if (cursorPath != null) {
                canvas.drawPath(cursorPath, axisPaint);
                // Also refreshes tooltipTextHeight, read below as the line height.
                RectF tooltipRect = measureLabels(selectedIndex,tooltipPaint);
                // Centres the box on the cursor x, then pulls it left so its right edge stays
                // padding away from the view's right edge.
                float drawLeft = (float) (plotLeft + padding + (xScale * 0.5) + (selectedIndex * xScale) - (Math.abs(tooltipRect.width()) / 2));
                float drawTop = padding;
                float maxDrawLeft = getWidth() - padding - Math.abs(tooltipRect.width());
                if (drawLeft > maxDrawLeft) drawLeft = maxDrawLeft;
                // Pads the text box by 5 px on the left, 10 on the right and 5 above and below.
                tooltipRect.set(tooltipRect.left + drawLeft - 1 * 5, tooltipRect.top + drawTop - 5,
                        tooltipRect.right + drawLeft + 2 * 5  , tooltipRect.bottom + drawTop + 5);
                canvas.drawRoundRect(tooltipRect, 5, 5, axisPaint);
                // The fill is drawn over the axisPaint outline, hiding whatever lies behind the
                // box.
                canvas.drawRoundRect(tooltipRect, 5, 5, pointPaint);
                // Now the box centre, because tooltipPaint aligns text to the centre.
                drawLeft = drawLeft + Math.abs(tooltipRect.width() / 2);
                float textHeight = tooltipTextHeight;
                float spaceBetweenItem = 5;
                drawTop = drawTop + spaceBetweenItem;
                // only the first available point label is drawn, above the series values
                boolean labelExist = false;
                for(int i=0;i<seriesList.size();i++) {
                    ChartSeries series = seriesList.get(i);
                    // Every series advances one line, even if it has no value at this index.
                    drawTop = drawTop + (spaceBetweenItem + textHeight);
                    if(labelExist == false) {
                        String label = getPointLabel(series, selectedIndex);
                        if (label != null) {
                            labelExist=true;
                            canvas.drawText(label, drawLeft, drawTop, tooltipPaint);
                            // The extra 10 matches the larger gap measureLabels reserves after the
                            // label.
                            drawTop = drawTop + (10 + (spaceBetweenItem + textHeight));
                        }
                    }
                    String text = getTooltipText(series, selectedIndex);
                    if (text != null)
                    canvas.drawText(text, drawLeft, drawTop, tooltipPaint);
                }
            }
        }
    }


    /**
     * Build all the paths used in drawing the series.
     */
    private void buildPaths() {
        // Rebuilt from scratch on each prepare, with marker thinning restarted at offset 0 for
        // every series.
        seriesPaths = new Path[seriesList.size()];
        lastDrawnX = new float[seriesList.size()];
        pointsPath = new Path();
        for (int i = 0; i < seriesList.size(); i++) {
            ChartSeries series = seriesList.get(i);
            seriesPaths[i] = new Path();
            lastDrawnX[i] = 0;
            List<ChartPointDescriptor> points = series.getPoints();
            for (int j = 0; j < points.size(); j++) {
                boolean lastPoint = j == points.size() - 1;
                addPoint(i, points.get(j), j, lastPoint);
            }
        }
    }

    /**
     * Draw all the axes to the canvas.
     */
    private void drawAxes(Canvas canvas) {
        if (showXLabels) {
            drawXLabels(canvas);
        }
        if (showYLabels) {
            drawYLabels(canvas);
        }
    }

    /**
     * Create all the grid paths used to draw the grid lines.
     */
    private void buildGridPaths() {
        gridPath = new Path();
        baselinePath = new Path();
        double y = yStep;
        float startX = plotLeft;
        float finishX = plotLeft + plotWidth;
        // Steps upward by yStep from the bottom edge. computeScale always sets yStep to
        // minTickSpacing first, so the loop advances.
        for (float pixelIndex = plotTop + plotHeight; pixelIndex >= plotTop; pixelIndex -= y) {
            // True only on the first pass; the bottom line is also drawn solid as the baseline.
            if (pixelIndex == plotTop + plotHeight) {
                baselinePath.moveTo(startX, pixelIndex);
                baselinePath.lineTo(finishX, pixelIndex);
            }
            gridPath.moveTo(startX, pixelIndex);
            gridPath.lineTo(finishX, pixelIndex);
        }
    }

    /**
     * Draw the x-axis labels to the canvas, skipping labels that would be too close together.
     */
    private void drawXLabels(Canvas canvas) {
        labelPaint.setTextAlign(Align.CENTER);
        double startX;
        startX = padding + xScale / 2;
        // -1 marks that nothing has been drawn yet, so the first label is always drawn.
        float lastDrawnX = -1;

        for (ChartPointDescriptor pointDescripor : referenceSeries.getPoints()) {

            final float xVal = (float) (pointDescripor.getIndex() * xScale);
            final float x = (float) (plotLeft + startX + xVal);

            // Same thinning rule as the markers, but the last label is not forced.
            if (lastDrawnX == -1 || xVal - lastDrawnX > minPointSpacing) {
                canvas.drawText(pointDescripor.getLabel(), x, xLabelY + (4 * density), labelPaint);
                lastDrawnX = xVal;
            }
        }
    }

    /**
     * Set the grid step and, using the x range of the dataset along with the plot width, the scale
     * that converts point indexes to pixel co-ordinates.
     */
    private void computeScale() {
        if (seriesList.size() == 0) {
            yStep = minTickSpacing;
        } else {
            // Pixels per index unit. With plotWidth 620 and padding 10, the usable width is 600; a
            // span of 10 gives 60 px per index.
            int width = plotWidth - padding * 2;
            yStep = minTickSpacing;
            xScale = width / (xMax - xMin);
        }
    }

    /**
     * Draw y-axis labels on the axis, alongside the horizontal grid lines.
     */
    private void drawYLabels(Canvas canvas) {
        labelPaint.setTextAlign(Align.LEFT);
        String label;
        for (double pixel = plotTop + plotHeight; pixel >= plotTop; pixel -= yStep) {
            // Inverse of the map that places the points, inside the padding: plotTop + padding
            // reads yMax and plotTop + plotHeight - padding reads yMin.
            double value = yMax - ((pixel - plotTop - padding) * (yMax - yMin)) / (plotHeight - padding * 2);
            double v = Math.round(value * 100.0) / 100.0;

            label = "" + valueFormat.format(v);

            canvas.drawText(label, yLabelX + 2, (float) pixel, labelPaint);
        }
    }

    /**
     * Define the layout of certain elements (vertical spacing, gutter space, etc)
     */
    private void measureLayout() {
        int width = getWidth();
        int height = getHeight();
        final Rect leftbounds = new Rect();
        final Rect bottombounds = new Rect();
        final Rect legendBounds = new Rect();
        String label;
        if (showYLabels) {
            // yMax as text stands in for the widest y label when sizing the left gutter.
            label = "" + yMax;
            final char[] s = label.toCharArray();
            labelPaint.getTextBounds(s, 0, s.length, leftbounds);
        }
        if (showXLabels) {
            // A fixed sample word sets the height reserved for x labels.
            label = "January";
            final char[] xlabel = label.toCharArray();
            labelPaint.getTextBounds(xlabel, 0, xlabel.length, bottombounds);
        }
        if (seriesList.size() > 0) {
            label = seriesList.get(0).getName();
            final char[] s = label.toCharArray();
            legendPaint.getTextBounds(s, 0, s.length, legendBounds);
        }
        int legendHeight = Math.abs(legendBounds.height());
        // The y label's width, reserved left of the plot.
        int yLabelWidth = Math.abs(leftbounds.width());
        int labelHeightBottom = Math.abs(bottombounds.height());
        plotLeft = yLabelWidth + textPadding + getPaddingLeft();
        // The top gutter fits the legend text, measured from the first series' name.
        plotTop = legendHeight + textPadding + getPaddingTop();
        plotWidth = width - plotLeft - getPaddingRight();
        plotHeight = height - plotTop - labelHeightBottom - textPadding - getPaddingBottom();

        // Baseline for the x labels below the plot, including 25 raw pixels.
        xLabelY = plotHeight + legendHeight +
                textPadding * 2 + 25;
        yLabelX = getPaddingLeft();
    }

    /**
     * Draws the legend (icon and name of each series) above the chart, right-aligned.
     */
    private void drawLegend(Canvas canvas) {
        labelPaint.setTextAlign(Align.LEFT);
        float legendLeft = 0;
        ChartSeries series;
        Rect labelbounds = new Rect();
        for (int i = 0; i < seriesList.size(); i++) {
            series = seriesList.get(i);
            legendPaint.setColor(series.getColor());
            labelPaint.getTextBounds(series.getName(), 0, series.getName().length(), labelbounds);
            // Entries stack leftward from the right edge: 18 dp before the first entry and 32 dp
            // between later ones, so the first series ends up rightmost.
            legendLeft += legendLeft > 0 ? 32 * density : 18 * density;
            legendLeft += Math.abs(labelbounds.width());
            canvas.drawPath(createLegendIcon(plotLeft + plotWidth - legendLeft, plotTop - textPadding + labelbounds.centerY()), legendPaint);
            // The name starts 18 dp right of its icon's start, past the 14 dp icon.
            canvas.drawText(series.getName(), plotLeft + plotWidth + 18 * density - legendLeft, plotTop - textPadding, labelPaint);
        }
    }

    /**
     * Builds the path for the next draw. This is called as often as needed so the slider tracks the user's finger on the screen.
     */
    private void buildCursorPath() {
        if (touchActive) {
            cursorPath = new Path();
            // Same x formula as addPoint, so the cursor passes through the selected point's
            // centre.
            float x = (float) (plotLeft + padding +(xScale * 0.5) + (selectedIndex * xScale));
            cursorPath.moveTo(x, plotTop);
            cursorPath.lineTo(x, plotTop+ plotHeight);
        }
    }

    /**
     * Draws the chart to the canvas. Called by Android subsystem whenever the view needs to be repainted.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        super.setBackgroundColor(backgroundColor);
        if (dirty) {
            prepareDrawing();
        }
        drawGuides(canvas);
        // With no series only the grid is drawn, and dirty stays set, so layout is recomputed on
        // every draw until data exists.
        if (seriesList.size() != 0) {
            drawAxes(canvas);
            drawSeries(canvas);
            drawLegend(canvas);
            if (touchActive) {
                // Must come before drawTooltip, which draws nothing while cursorPath is null.
                buildCursorPath();
                drawTooltip(canvas);
            }
            dirty = false;
        }
    }

    /**
     * A new size needs the layout and paths built again on the next draw.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        dirty = true;
    }

    /**
     * The chart just takes as much space as it is given and draws its elements within this space.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!sliderEnabled) {
            return super.onTouchEvent(event);
        }
        boolean touchHandled;
        touchHandled = true;
        float x = event.getX();
        float y = event.getY();
        // A touch outside the plot rectangle hides the cursor but is still reported as handled.
        if (x >= plotLeft && x <= plotLeft + plotWidth && y >= plotTop && y <= plotTop + plotHeight) {
            switch (MotionEventCompat.getActionMasked(event)) {
                case MotionEvent.ACTION_MOVE:
                    touchHandled = handleSlide(event);
                    break;
                case MotionEvent.ACTION_DOWN:
                    touchHandled = handleSlide(event);
                    break;
                // Lifting the finger hides the cursor and tooltip.
                case MotionEvent.ACTION_UP:
                    touchActive = false;
                    invalidate();
                    break;
                default:
                    touchHandled = super.onTouchEvent(event);
                    break;
            }
        } else {
            touchActive = false;
            invalidate();
        }
        return touchHandled;
    }

    /**
     * Only affects later touches; a tooltip already showing stays until the next touch outside the
     * plot or a finger lift.
     */
    public void setTouchSliderEnabled(boolean enabled) {
        sliderEnabled = enabled;
    }


}
