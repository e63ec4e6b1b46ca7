/*
 * Implements the platform DrawContext by forwarding coordinate translation, selection state, bar
 * width, bounds, settings and data context to a StudyWrapper, with colours and strokes served by a
 * ThemeDefaults built from the same wrapper. Each forwarding method checks the wrapper first. Once
 * dispose() has cleared it, they answer null, 0, false or the global tick length instead of
 * reaching the chart.
 */
package app.study;

import app.chart.ChartSettings;
import app.chart.Graph;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.ui.draw.component.ExtendedDrawable;

import java.awt.Rectangle;
import java.awt.geom.Point2D;

public final class DrawContextAdapter implements DrawContext {

    private StudyWrapper chartView;
    private ThemeDefaults themeDefaults;

    public DrawContextAdapter(StudyWrapper chart) {
        this(chart, null);
    }

    /**
     * The ThemeDefaults fixes its instrument from the wrapper's graph and ticker at this point.
     * The component may be null, which is what the one-argument constructor passes.
     */
    public DrawContextAdapter(StudyWrapper chart, ExtendedDrawable component) {
        this.chartView = chart;
        this.themeDefaults = new ThemeDefaults(this.chartView, component);
    }

    /**
     * Also disposes the ThemeDefaults, so getDefaults() returns null afterwards; a second call
     * does nothing more.
     */
    public final void dispose() {
        this.chartView = null;
        if (this.themeDefaults != null) {
            this.themeDefaults.dispose();
        }
        this.themeDefaults = null;
    }

    @Override
	public final Point2D translate(long time, double value) {
        if (this.chartView == null) {
            return null;
        }
        return this.chartView.toPoint(time, value);
    }

    /**
     * A null coordinate and a disposed adapter both give null.
     */
    public final Point2D translate(Coordinate coord) {
        if (coord == null) {
            return null;
        }
        if (this.chartView == null) {
            return null;
        }
        return this.chartView.toPoint(coord.getTime(), coord.getValue());
    }

    @Override
	public final int translateTime(long time) {
        if (this.chartView == null) {
            return 0;
        }
        // The result is cast to int; a disposed adapter reports 0.
        return (int) this.chartView.toX(time);
    }

    @Override
	public final int translateValue(double value) {
        if (this.chartView == null) {
            return 0;
        }
        return (int) this.chartView.toY(value);
    }

    @Override
	public final boolean isSelected() {
        if (this.chartView == null) {
            return false;
        }
        return this.chartView.isSelected();
    }

    @Override
	public final int getBarWidth() {
        if (this.chartView == null) {
            // Without a view, the global tick length stands in as the bar width.
            return ChartDefaults.getTickLength();
        }
        Graph data = this.chartView.getChart();
        return data.mainPanel().getBarWidth();
    }

    @Override
	public final Rectangle getBounds() {
        if (this.chartView == null) {
            return null;
        }
        Graph data = this.chartView.getChart();
        if (data != null && data.getGraphBounds() != null) {
            // A copy is returned, so a caller that resizes it leaves the graph's own bounds
            // untouched.
            return (Rectangle) data.getGraphBounds().clone();
        }
        return null;
    }

    @Override
	public final Defaults getDefaults() {
        return this.themeDefaults;
    }

    @Override
	public final Settings getSettings() {
        if (this.chartView == null) {
            return null;
        }
        return this.chartView.getStudy().getSettings();
    }

    @Override
	public final DataContext getDataContext() {
        if (this.chartView == null) {
            return null;
        }
        return this.chartView.getDataContext();
    }

    /**
     * Null once dispose() has run.
     */
    public final StudyWrapper getChartView() {
        return this.chartView;
    }
}
