/*
 * Supplies the colours, strokes and font a study draws with. Each colour is looked up on every
 * call: from the theme of the currently reachable graph, else from themes stored at construction,
 * else from the global ChartTheme and BarTheme. The graph is taken from the StudyWrapper when one
 * is set, otherwise from a graph passed in directly. Of the four constructors, the two taking a
 * graph or a view also build a TickerInstrument from the main panel's BarDataManager, and
 * dispose() leaves that instrument in place. Strokes, font, email and version never depend on the
 * graph.
 */
package app.study;

import app.chart.BarDataManager;
import app.chart.ChartSettings;
import app.chart.Graph;
import app.layout.UiUtil;
import app.license.SettingsManager;

import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.LineStyles;
import com.melsanex.platform.common.Version;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.ui.draw.component.ExtendedDrawable;

import java.awt.Color;
import java.awt.Font;
import java.awt.Stroke;

public final class ThemeDefaults implements Defaults {
    /**
     * Set only by the two theme constructors and consulted only while no graph is reachable.
     */
    private ChartTheme chartTheme;
    private BarTheme barTheme;
    private Graph chartData;
    private StudyWrapper chartView;
    private ExtendedDrawable drawComponent;
    private Instrument instr;

    public ThemeDefaults() {
        this(ChartTheme.getTheme(), BarTheme.getTheme());
    }

    public ThemeDefaults(ChartTheme chartTheme, BarTheme barTheme) {
        // A null theme argument is replaced by the current global theme.
        this.chartTheme = (chartTheme == null) ? ChartTheme.getTheme() : chartTheme;
        this.barTheme = (barTheme == null) ? BarTheme.getTheme() : barTheme;
    }

    public ThemeDefaults(Graph data, ExtendedDrawable component) {
        this.chartData = data;
        this.drawComponent = component;
        // data must not be null here. If the main panel has no BarDataManager, no instrument is
        // made and getInstrument() returns null.
        BarDataManager dm = data.mainPanel().getAnalysis();
        if (dm != null)
            this.instr = new TickerInstrument(dm, dm.getTicker());
    }

    public ThemeDefaults(StudyWrapper view, ExtendedDrawable component) {
        this.chartView = view;
        this.drawComponent = component;
        // chartData is still null at this point, so the graph can only come through the view; a
        // null view, or a view without a chart, leaves instr null.
        Graph data = currentData();
        if (data == null)
            return;
        BarDataManager dm = data.mainPanel().getAnalysis();
        if (dm == null)
            return;
        Ticker ticker = dm.getTicker();
        // The view context's ticker, when present, overrides the panel's ticker, while the panel's
        // BarDataManager is still used with it.
        if (view != null && view.getContext().getTicker() != null)
            ticker = view.getContext().getTicker();
        this.instr = new TickerInstrument(dm, ticker);
    }

    /**
     * Clears the chart references but keeps the instrument. Afterwards colours come from the
     * stored themes, or from the global themes where the graph and view constructors stored none.
     */
    public final void dispose() {
        this.chartData = null;
        this.chartView = null;
        this.drawComponent = null;
    }

    public final String getEmailAddress() {
        return SettingsManager.getEmail();
    }

    public final String getVersion() {
        return Version.getVersion();
    }

    @Override
	public final Color getTextColor() {
        // Because the theme is resolved on each call, a theme change on the graph shows up in the
        // next lookup.
        return currentChartTheme().TEXT_FOREGROUND;
    }

    @Override
	public final Color getRed() {
        return currentChartTheme().RED;
    }

    @Override
	public final Color getGreen() {
        return currentChartTheme().GREEN;
    }

    @Override
	public final Color getBlue() {
        return currentChartTheme().BLUE;
    }

    @Override
	public final Color getYellow() {
        return currentChartTheme().YELLOW;
    }

    @Override
	public final Color getGrey() {
        return currentChartTheme().GREY;
    }

    @Override
	public final Color getPurple() {
        return currentChartTheme().PURPLE;
    }

    @Override
	public final Color getBrown() {
        return currentChartTheme().BROWN;
    }

    @Override
	public final Color getOrange() {
        return currentChartTheme().ORANGE;
    }

    @Override
	public final Color getLineColor() {
        return currentChartTheme().LINE;
    }

    @Override
	public final Color getRedLine() {
        return currentChartTheme().RED_LINE;
    }

    @Override
	public final Color getGreenLine() {
        return currentChartTheme().GREEN_LINE;
    }

    @Override
	public final Color getBlueLine() {
        return currentChartTheme().BLUE_LINE;
    }

    public final Color getYellowLine() {
        return currentChartTheme().YELLOW_LINE;
    }

    @Override
	public final Color getBarColor() {
        return currentBarTheme().STUDY_BAR;
    }

    @Override
	public final Color getTopFillColor() {
        // Both fill colours go through UiUtil.withAlphaScale with 120, unlike the bar colour
        // above, which is returned as stored.
        return UiUtil.withAlphaScale(currentBarTheme().TOP_FILL, 120);
    }

    @Override
	public final Color getBottomFillColor() {
        return UiUtil.withAlphaScale(currentBarTheme().BOTTOM_FILL, 120);
    }

    @Override
	public final Color getFillColor() {
        return currentChartTheme().SHAPE_FILL;
    }

    @Override
	public final Color getBackgroundColor() {
        return currentChartTheme().BACKGROUND;
    }

    @Override
	public final Stroke getSolidLine() {
        // Taken from fixed LineStyles entries, so it is the same before and after dispose().
        return LineStyles.SOLID_LINE;
    }

    public final Stroke getDashedLine() {
        return LineStyles.DASH_LINE;
    }

    @Override
	public final Font getFont() {
        return FontDefaults.getDefaultFont();
    }

    public final Graph currentData() {
        if (this.chartView == null) {
            // A set view always wins, so a view with no chart gives null.
            return this.chartData;
        }
        return this.chartView.getChart();
    }

    public final ExtendedDrawable getDrawComponent() {
        return this.drawComponent;
    }

    public final Instrument getInstrument() {
        return this.instr;
    }

    private final ChartTheme currentChartTheme() {
        // The graph's own theme takes precedence over the stored one for as long as a graph is
        // reachable.
        if (currentData() != null)
            return currentData().getChartTheme();
        return (this.chartTheme != null) ? this.chartTheme : ChartTheme.getTheme();
    }

    private final BarTheme currentBarTheme() {
        if (currentData() != null)
            return currentData().getBarTheme();
        return (this.barTheme != null) ? this.barTheme : BarTheme.getTheme();
    }
}
