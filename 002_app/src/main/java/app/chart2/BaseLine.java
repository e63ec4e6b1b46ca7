/*
 * Wraps a Guide so that chart guide lines read their label, colors, width, dash and stroke from
 * it, and leaves drawing and hit bounds to subclasses. The value field is kept apart from the
 * Guide: setValue sets it directly and refreshValue copies it from the Guide. The color methods
 * pick the line or label color and swap pure black or white so the line stays visible on the
 * current theme or against the outline text color.
 */
package app.chart2;

import app.chart.ChartSettings;
import app.chart.Graph;
import app.drawing2.Guide;
import app.layout.UiUtil;

import com.melsanex.common.CommonUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;

/**
 * Base class for guide lines drawn on a chart graph
 */
public abstract class BaseLine {
    /**
     * Nearly every getter reads from this Guide, and only refreshValue checks it for null, so the
     * other accessors need it to be set.
     */
    private Guide settings;
    /**
     * Protected so that subclasses can read it in their own form, as HorizontalLine does by
     * converting it to a Double. It does not follow the Guide until refreshValue runs.
     */
    protected Object value;

    public BaseLine(Guide settings) {
        this.settings = settings;
    }

    public BaseLine(String label, Color color, float width, float[] dash) {
        // Builds its own Guide with the value 0.0, while the value field stays null until setValue
        // or refreshValue is called.
        this.settings = new Guide(label, 0.0d);
        settings.setLineColor(color);
        settings.setLineWidth(width);
        settings.setDashPattern(dash);
    }

    public final Guide getSettings() {
        return settings;
    }

    public Object getValue() {
        return value;
    }

    public final void setValue(Object value) {
        this.value = value;
    }

    public final void refreshValue() {
        // With no Guide, the current value is kept.
        if (settings == null) {
            return;
        }
        value = settings.getValue();
    }

    public abstract void draw(Graphics2D gc, Graph graph);

    public final boolean isEnabled() {
        return settings.isShowIndicator();
    }

    public final String getLabel() {
        return settings.getLabel();
    }

    public final Color getBaseColor() {
        return settings.getLineColor();
    }

    public final Color getAdjustedColor(Graph graph) {
        // With no graph or no chart settings, the raw Guide line color is returned unchanged, even
        // if it is null.
        if (graph != null) {
            ChartSettings chartSettings = graph.getSettings();
            if (chartSettings != null) {
                boolean dark = chartSettings.getTheme().isDark();
                Color color = settings.getLineColor();
                if (color == null) {
                    // For example, a null color on a dark theme becomes WHITE, and an explicit
                    // BLACK on a dark theme is also turned WHITE below. Any other color passes
                    // through.
                    color = dark ? Color.WHITE : Color.BLACK;
                }
                // Adjust the color if this is the default black or white, and does not work well on the current background
                if (CommonUtils.isSameColor(color, Color.WHITE) && !dark) {
                    color = Color.BLACK;
                } else if (CommonUtils.isSameColor(color, Color.BLACK) && dark) {
                    color = Color.WHITE;
                }
                return color;
            }
        }
        return settings.getLineColor();
    }

    public final boolean usesAutoColor() {
        return settings.isUseLineColor();
    }

    public final Color getCustomColor() {
        return settings.getLabelColor();
    }

    public final Color getContrastColor(Graph graph) {
        // Uses the theme-adjusted line color when the Guide opts into line color, and the label
        // color otherwise.
        Color color = (settings.isUseLineColor() ? getAdjustedColor(graph) : settings.getLabelColor());
        Color textColor = settings.getTextColor2();
        if (textColor == null) {
            textColor = Color.BLACK;
        }
        // The chosen color is checked against the outline text color, which defaults to BLACK. A
        // WHITE color becomes BLACK when the text color is not dark, and a BLACK color becomes
        // WHITE when it is, so the line differs from the text.
        if (CommonUtils.isSameColor(color, Color.WHITE)) {
            if (!UiUtil.isDark(textColor)) {
                color = Color.BLACK;
            }
        } else if (CommonUtils.isSameColor(color, Color.BLACK)) {
            if (UiUtil.isDark(textColor)) {
                color = Color.WHITE;
            }
        }
        return color;
    }

    public final Color getOutlineColor() {
        return settings.getTextColor2();
    }

    public final float getWidth() {
        return settings.getLineWidth();
    }

    public final float[] getDashPattern() {
        return settings.getDashPattern();
    }

    public final Stroke getStroke() {
        return settings.getStroke();
    }

    public abstract Rectangle getBounds(Graph graph);

    @Override
    public String toString() {
        return settings.getLabel();
    }
}
