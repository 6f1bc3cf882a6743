// Stand-in for AChartEngine (not served): a View that draws a line chart of the dataset with the
// renderer's settings on a Canvas: title, axes, grid, axis labels, each series' line, points and
// values. Axis ranges that are not set come from the data.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class GraphicalView extends View {
    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    public XYMultipleSeriesDataset getDataset() {
        return dataset;
    }

    public XYMultipleSeriesRenderer getRenderer() {
        return renderer;
    }

    public void repaint() {
        postInvalidate();
    }

    /** [xMin, xMax, yMin, yMax]: the renderer's range where set, else the data's. */
    double[] range() {
        double xMin = renderer.getXAxisMin(), xMax = renderer.getXAxisMax();
        double yMin = renderer.getYAxisMin(), yMax = renderer.getYAxisMax();
        double dxMin = Double.MAX_VALUE, dxMax = -Double.MAX_VALUE, dyMin = Double.MAX_VALUE, dyMax = -Double.MAX_VALUE;
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                dxMin = Math.min(dxMin, series.getX(i));
                dxMax = Math.max(dxMax, series.getX(i));
                dyMin = Math.min(dyMin, series.getY(i));
                dyMax = Math.max(dyMax, series.getY(i));
            }
        }
        if (dxMin > dxMax) {
            dxMin = 0;
            dxMax = 1;
            dyMin = 0;
            dyMax = 1;
        }
        if (Double.isNaN(xMin)) xMin = dxMin;
        if (Double.isNaN(xMax)) xMax = dxMax;
        if (Double.isNaN(yMin)) yMin = dyMin;
        if (Double.isNaN(yMax)) yMax = dyMax;
        if (xMax <= xMin) xMax = xMin + 1;
        if (yMax <= yMin) yMax = yMin + 1;
        return new double[] { xMin, xMax, yMin, yMax };
    }

    static String label(double value) {
        // Whole values print with no decimal point, and other values are rounded to one decimal in
        // the default locale, so 2.25 gives "2.3", or "2,3" where a comma is the decimal mark.
        // AChartEngine, when no number format is set, prints the full double text, "2.25".
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format("%.1f", value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth(), height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        int[] m = renderer.getMargins();
        float titleSize = renderer.getChartTitleTextSize();
        float labelSize = renderer.getLabelsTextSize();
        float left = m[1] + labelSize * 2;
        float top = m[0] + titleSize;
        float right = width - m[3];
        float bottom = height - m[2] - labelSize * 2;
        // Only the legend's height is taken from the plot here. No legend is drawn, unlike
        // AChartEngine, which draws one with the series titles when the legend is shown.
        if (renderer.isShowLegend()) {
            bottom -= renderer.getLegendHeight();
        }
        if (right <= left || bottom <= top) {
            return;
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(renderer.getMarginsColor());
        // The margins colour fills the whole view, the plot area included. AChartEngine paints
        // that colour only in the strips around the plot.
        canvas.drawRect(0, 0, width, height, paint);

        String title = renderer.getChartTitle();
        if (title != null && title.length() > 0) {
            paint.setColor(renderer.getLabelsColor());
            paint.setTextSize(titleSize);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(title, width / 2f, m[0] + titleSize * 0.8f, paint);
        }

        double[] r = range();
        double xMin = r[0], xMax = r[1], yMin = r[2], yMax = r[3];
        float xScale = (float) ((right - left) / (xMax - xMin));
        float yScale = (float) ((bottom - top) / (yMax - yMin));

        // grid and labels
        paint.setTextSize(labelSize);
        paint.setStrokeWidth(1);
        int xLabels = Math.max(1, renderer.getXLabels());
        for (int i = 0; i <= xLabels; i++) {
            // Labels split the range into equal steps, so a range of 0 to 10 with 3 labels gives
            // 0, 3.3, 6.7 and 10. AChartEngine instead picks rounded step values near the asked
            // count.
            double value = xMin + (xMax - xMin) * i / xLabels;
            float x = left + (float) ((value - xMin) * xScale);
            if (renderer.isShowGrid()) {
                paint.setColor(renderer.getAxesColor());
                paint.setAlpha(60);
                canvas.drawLine(x, top, x, bottom, paint);
                paint.setAlpha(255);
            }
            paint.setColor(renderer.getXLabelsColor());
            paint.setTextAlign(renderer.getXLabelsAlign());
            canvas.drawText(label(value), x, bottom + labelSize * 1.2f, paint);
        }
        int yLabels = Math.max(1, renderer.getYLabels());
        for (int i = 0; i <= yLabels; i++) {
            double value = yMin + (yMax - yMin) * i / yLabels;
            float y = bottom - (float) ((value - yMin) * yScale);
            if (renderer.isShowGrid()) {
                paint.setColor(renderer.getAxesColor());
                paint.setAlpha(60);
                canvas.drawLine(left, y, right, y, paint);
                paint.setAlpha(255);
            }
            paint.setColor(renderer.getYLabelsColor());
            // Y labels are always right-aligned here, whatever setYLabelsAlign stored.
            // AChartEngine draws them with the renderer's y label alignment.
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(label(value), left - 4, y + labelSize / 3, paint);
        }

        // axes and their titles
        paint.setColor(renderer.getAxesColor());
        canvas.drawLine(left, bottom, right, bottom, paint);
        canvas.drawLine(left, top, left, bottom, paint);
        paint.setColor(renderer.getLabelsColor());
        paint.setTextSize(renderer.getAxisTitleTextSize());
        paint.setTextAlign(Paint.Align.CENTER);
        if (renderer.getXTitle() != null && renderer.getXTitle().length() > 0) {
            canvas.drawText(renderer.getXTitle(), (left + right) / 2, bottom + labelSize * 2.2f, paint);
        }
        if (renderer.getYTitle() != null && renderer.getYTitle().length() > 0) {
            canvas.save();
            canvas.rotate(-90, m[1] + renderer.getAxisTitleTextSize(), (top + bottom) / 2);
            canvas.drawText(renderer.getYTitle(), m[1] + renderer.getAxisTitleTextSize(), (top + bottom) / 2, paint);
            canvas.restore();
        }

        // series
        canvas.save();
        canvas.clipRect(new RectF(left - renderer.getPointSize(), top - labelSize, right + renderer.getPointSize(), bottom));
        int count = Math.min(dataset.getSeriesCount(), renderer.getSeriesRendererCount());
        for (int s = 0; s < count; s++) {
            XYSeries series = dataset.getSeriesAt(s);
            XYSeriesRenderer sr = renderer.getSeriesRendererAt(s);
            int n = series.getItemCount();
            float[] px = new float[n], py = new float[n];
            for (int i = 0; i < n; i++) {
                px[i] = left + (float) ((series.getX(i) - xMin) * xScale);
                py[i] = bottom - (float) ((series.getY(i) - yMin) * yScale);
            }
            paint.setColor(sr.getColor());
            paint.setStrokeWidth(2);
            paint.setStyle(Paint.Style.STROKE);
            for (int i = 1; i < n; i++) {
                canvas.drawLine(px[i - 1], py[i - 1], px[i], py[i], paint);
            }
            paint.setStyle(sr.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
            for (int i = 0; i < n; i++) {
                drawPoint(canvas, sr.getPointStyle(), px[i], py[i], renderer.getPointSize());
            }
            if (sr.isDisplayChartValues()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setTextSize(sr.getChartValuesTextSize());
                paint.setTextAlign(Paint.Align.CENTER);
                float lastX = -Float.MAX_VALUE;
                for (int i = 0; i < n; i++) {
                    if (px[i] - lastX >= sr.getDisplayChartValuesDistance()) {
                        canvas.drawText(label(series.getY(i)), px[i], py[i] - renderer.getPointSize() - 2, paint);
                        lastX = px[i];
                    }
                }
            }
        }
        canvas.restore();
    }

    private void drawPoint(Canvas canvas, PointStyle style, float x, float y, float size) {
        switch (style) {
            case CIRCLE:
                canvas.drawCircle(x, y, size, paint);
                break;
            case SQUARE:
                canvas.drawRect(x - size, y - size, x + size, y + size, paint);
                break;
            case TRIANGLE:
            case DIAMOND: {
                Path path = new Path();
                path.moveTo(x, y - size);
                if (style == PointStyle.DIAMOND) {
                    path.lineTo(x + size, y);
                    path.lineTo(x, y + size);
                    path.lineTo(x - size, y);
                } else {
                    path.lineTo(x + size, y + size);
                    path.lineTo(x - size, y + size);
                }
                path.close();
                canvas.drawPath(path, paint);
                break;
            }
            case X:
                canvas.drawLine(x - size, y - size, x + size, y + size, paint);
                canvas.drawLine(x - size, y + size, x + size, y - size, paint);
                break;
            default:
                canvas.drawPoint(x, y, paint);
                break;
        }
    }
}
