// Stand-in for AChartEngine (not served): the point shape a series is drawn with.
package org.achartengine.chart;

public enum PointStyle {
    X, CIRCLE, TRIANGLE, SQUARE, DIAMOND, POINT
}
