// Stand-in for AChartEngine (not served): the chart-wide drawing settings (titles, axis ranges,
// labels, colours, margins) and one XYSeriesRenderer per series. Pan and zoom settings are kept
// but the stand-in chart does not pan or zoom.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;

public class XYMultipleSeriesRenderer {
    private final ArrayList<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();
    private String chartTitle = "";
    private String xTitle = "";
    private String yTitle = "";
    private float chartTitleTextSize = 15;
    private float axisTitleTextSize = 12;
    private float labelsTextSize = 10;
    private float legendTextSize = 12;
    private int legendHeight;
    private boolean showLegend = true;
    private float pointSize = 3;
    private int[] margins = new int[] { 20, 30, 10, 20 };
    private int marginsColor = Color.TRANSPARENT;
    private int axesColor = Color.LTGRAY;
    private int labelsColor = Color.LTGRAY;
    private int xLabelsColor = Color.LTGRAY;
    private int yLabelsColor = Color.LTGRAY;
    /**
     * An unset limit is NaN here, and GraphicalView.range tests for that. AChartEngine marks an
     * unset limit with Double.MAX_VALUE, so a caller that checks a getter for NaN gets another
     * answer there.
     */
    private double xMin = Double.NaN;
    private double xMax = Double.NaN;
    private double yMin = Double.NaN;
    private double yMax = Double.NaN;
    private int xLabels = 5;
    private int yLabels = 5;
    private Paint.Align xLabelsAlign = Paint.Align.CENTER;
    private Paint.Align yLabelsAlign = Paint.Align.CENTER;
    private boolean showGrid;
    private boolean displayChartValues;
    private boolean panEnabled = true;
    private boolean zoomXEnabled = true;
    private boolean zoomYEnabled = true;
    private boolean zoomButtonsVisible;
    private boolean inScroll;
    private double[] panLimits;
    private double[] zoomLimits;

    public XYMultipleSeriesRenderer() {
    }

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return renderers.get(index);
    }

    public int getSeriesRendererCount() {
        return renderers.size();
    }

    public void setChartTitle(String title) {
        this.chartTitle = title;
    }

    public String getChartTitle() {
        return chartTitle;
    }

    public void setXTitle(String title) {
        this.xTitle = title;
    }

    public String getXTitle() {
        return xTitle;
    }

    public void setYTitle(String title) {
        this.yTitle = title;
    }

    public String getYTitle() {
        return yTitle;
    }

    public void setChartTitleTextSize(float size) {
        this.chartTitleTextSize = size;
    }

    public float getChartTitleTextSize() {
        return chartTitleTextSize;
    }

    public void setAxisTitleTextSize(float size) {
        this.axisTitleTextSize = size;
    }

    public float getAxisTitleTextSize() {
        return axisTitleTextSize;
    }

    public void setLabelsTextSize(float size) {
        this.labelsTextSize = size;
    }

    public float getLabelsTextSize() {
        return labelsTextSize;
    }

    public void setLegendTextSize(float size) {
        this.legendTextSize = size;
    }

    public float getLegendTextSize() {
        return legendTextSize;
    }

    public void setLegendHeight(int height) {
        this.legendHeight = height;
    }

    public int getLegendHeight() {
        return legendHeight;
    }

    public void setShowLegend(boolean show) {
        this.showLegend = show;
    }

    public boolean isShowLegend() {
        return showLegend;
    }

    public void setPointSize(float size) {
        this.pointSize = size;
    }

    public float getPointSize() {
        return pointSize;
    }

    /** top, left, bottom, right in pixels; an array of another length keeps the current ones. */
    public void setMargins(int[] margins) {
        if (margins != null && margins.length == 4) {
            this.margins = margins;
        }
    }

    public int[] getMargins() {
        return margins;
    }

    public void setMarginsColor(int color) {
        this.marginsColor = color;
    }

    public int getMarginsColor() {
        return marginsColor;
    }

    public void setAxesColor(int color) {
        this.axesColor = color;
    }

    public int getAxesColor() {
        return axesColor;
    }

    public void setLabelsColor(int color) {
        this.labelsColor = color;
    }

    public int getLabelsColor() {
        return labelsColor;
    }

    public void setXLabelsColor(int color) {
        this.xLabelsColor = color;
    }

    public int getXLabelsColor() {
        return xLabelsColor;
    }

    /** The scale argument is kept for the callers; the stand-in draws one y scale. */
    public void setYLabelsColor(int scale, int color) {
        this.yLabelsColor = color;
    }

    public int getYLabelsColor() {
        return yLabelsColor;
    }

    public void setXAxisMin(double min) {
        this.xMin = min;
    }

    public double getXAxisMin() {
        return xMin;
    }

    public void setXAxisMax(double max) {
        this.xMax = max;
    }

    public double getXAxisMax() {
        return xMax;
    }

    public void setYAxisMin(double min) {
        this.yMin = min;
    }

    public double getYAxisMin() {
        return yMin;
    }

    public void setYAxisMax(double max) {
        this.yMax = max;
    }

    public double getYAxisMax() {
        return yMax;
    }

    public void setXLabels(int count) {
        this.xLabels = count;
    }

    public int getXLabels() {
        return xLabels;
    }

    public void setYLabels(int count) {
        this.yLabels = count;
    }

    public int getYLabels() {
        return yLabels;
    }

    public void setXLabelsAlign(Paint.Align align) {
        this.xLabelsAlign = align;
    }

    public Paint.Align getXLabelsAlign() {
        return xLabelsAlign;
    }

    public void setYLabelsAlign(Paint.Align align) {
        this.yLabelsAlign = align;
    }

    public Paint.Align getYLabelsAlign() {
        return yLabelsAlign;
    }

    public void setShowGrid(boolean show) {
        this.showGrid = show;
    }

    public boolean isShowGrid() {
        return showGrid;
    }

    public void setDisplayChartValues(boolean display) {
        this.displayChartValues = display;
        for (XYSeriesRenderer r : renderers) {
            r.setDisplayChartValues(display);
        }
    }

    public boolean isDisplayChartValues() {
        return displayChartValues;
    }

    public void setPanEnabled(boolean enabled) {
        this.panEnabled = enabled;
    }

    public boolean isPanEnabled() {
        return panEnabled;
    }

    public void setPanLimits(double[] limits) {
        this.panLimits = limits;
    }

    public double[] getPanLimits() {
        return panLimits;
    }

    public void setZoomEnabled(boolean x, boolean y) {
        this.zoomXEnabled = x;
        this.zoomYEnabled = y;
    }

    public boolean isZoomXEnabled() {
        return zoomXEnabled;
    }

    public boolean isZoomYEnabled() {
        return zoomYEnabled;
    }

    public void setZoomButtonsVisible(boolean visible) {
        this.zoomButtonsVisible = visible;
    }

    public boolean isZoomButtonsVisible() {
        return zoomButtonsVisible;
    }

    public void setZoomLimits(double[] limits) {
        this.zoomLimits = limits;
    }

    public double[] getZoomLimits() {
        return zoomLimits;
    }

    public void setInScroll(boolean inScroll) {
        this.inScroll = inScroll;
    }

    public boolean isInScroll() {
        return inScroll;
    }
}
