/*
 * Models a straight guide line at one chart value, horizontal unless changed, with a label drawn
 * in its own label and text colours; GuideComponent renders it. The constructor takes line colour,
 * width and dash from ChartDefaults. writeAttributes saves label, value and three flags as
 * attributes and writeChildren saves the two colours as child elements; readXml reads back the
 * same names, and copyFrom copies every field after the base class copies its own.
 */
package app.drawing2;

import java.awt.Color;
import java.io.PrintWriter;

import org.w3c.dom.Element;

import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart.Graph;
import app.drawing.GuideComponent;
import app.io.Figure2;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;

/**
 * Guide line at a given value, with an optional name.
 */
public final class Guide extends ChartDrawing {
    private boolean horizontal = true;
    private Color labelColor = ChartDefaults.getGuideLabelColor();
    private boolean useLineColor = ChartDefaults.isGuideUseLineColor();
    private Color textColor = ChartDefaults.getGuideTextColor();
    /**
     * Kept as Object, but both the two-argument constructor and readXml store a Double, and
     * writeAttributes prints it through string concatenation, so 2.5 is saved as value="2.5".
     */
    private Object value;
    private boolean showIndicator = true;
    private String label;

    public Guide() {
        lineColor = ChartDefaults.getGuideLineColor();
        lineWidth = ChartDefaults.getGuideLineWidth();
        dashPattern = ChartDefaults.getGuideDashPattern();
    }

    /**
     * Chains to the no-argument constructor first so the default line colour, width and dash are
     * in place before the label and value are set; the double is boxed into a Double.
     */
    public Guide(String label, double value) {
        this();
        this.label = label;
        this.value = value;
    }

    @Override
    public final String getTagName2() {
        return "guide";
    }

    @Override
    public final InteractiveItem createRenderer(final DrawableArea area) {
        // The cast assumes the area is a Graph; any other DrawableArea throws ClassCastException.
        return new GuideComponent(this, (Graph) area);
    }

    public final Object getValue() {
        return value;
    }

    public final void setValue(Object value) {
        this.value = value;
    }

    public final boolean isShowIndicator() {
        return showIndicator;
    }


    public final String getLabel() {
        return label;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final boolean isUseLineColor() {
        return useLineColor;
    }

    public final void setUseLineColor(boolean useLineColor) {
        this.useLineColor = useLineColor;
    }

    public final Color getLabelColor() {
        return labelColor;
    }

    public final void setLabelColor(Color labelColor) {
        this.labelColor = labelColor;
    }

    public final Color getTextColor2() {
        return textColor;
    }

    public final void setTextColor2(Color textColor) {
        this.textColor = textColor;
    }

    // The names the guide dialog and chart loading use: base is the line colour, outline the
    // label colour, custom the text colour, auto the use of the line colour.
    public final void setWidth(float width) { setLineWidth(width); }
    public final void setDash(float[] dash) { setDashPattern(dash); }
    public final void setBaseColor(Color c) { setLineColor(c); }
    public final void setOutlineColor(Color c) { setLabelColor(c); }
    public final void setCustomColor(Color c) { setTextColor2(c); }
    public final void setAutoColor(boolean b) { setUseLineColor(b); }

    public final boolean isHorizontal() {
        return horizontal;
    }

    public final void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    @Override
    protected final void writeAttributes(final PrintWriter writer) {
        super.writeAttributes(writer);

        // The label is saved under the attribute name "name" and escaped through
        // HttpUtil.escapeXml; the value and the three flags are printed without escaping.
        writer.print(" name=\"" + HttpUtil.escapeXml(label) + "\"");
        writer.print(" value=\"" + value + "\"");
        writer.print(" useLineColor=\"" + useLineColor + "\"");
        writer.print(" showIndicator=\"" + showIndicator + "\"");
        writer.print(" horizontal=\"" + horizontal + "\"");
    }

    @Override
    protected final void writeChildren(final PrintWriter writer, final String indent) {
        super.writeChildren(writer, indent);
        // Both colours are child elements written one space deeper than the indent passed in.
        CommonUtils.writeColor(writer, labelColor, "labelColor", indent + " ");
        CommonUtils.writeColor(writer, textColor, "textColor", indent + " ");
    }

    @Override
    protected final void readXml(final Element elem) {
        // Clears the dash pattern the constructor took from ChartDefaults, so a file that supplies
        // none leaves the line without one unless super.readXml sets it.
        dashPattern = null;
        super.readXml(elem);
        String s;
        // Each attribute is applied only when present and non-empty; a missing one keeps the
        // current value, for example useLineColor stays at ChartDefaults.isGuideUseLineColor() on
        // a fresh guide.
        if (!CommonUtils.isEmpty(s = elem.getAttribute("name"))) {
            this.label = s;
        }

        if (!CommonUtils.isEmpty(s = elem.getAttribute("value"))) {
            final Double d = CommonUtils.parseDouble(s);
            value = d;
        }

        if (!CommonUtils.isEmpty(s = elem.getAttribute("useLineColor"))) {
            final boolean b = CommonUtils.parseBoolean(s);
            useLineColor = b;
        }
        if (!CommonUtils.isEmpty(s = elem.getAttribute("showIndicator"))) {
            final boolean b = CommonUtils.parseBoolean(s);
            showIndicator = b;
        }
        if (!CommonUtils.isEmpty(s = elem.getAttribute("horizontal"))) {
            final boolean b = CommonUtils.parseBoolean(s);
            horizontal = b;
        }

        Element e;
        // Unlike the attributes, both colours are assigned whatever CommonUtils.parseColor returns
        // for the child element, with no presence check first.
        e = HttpUtil.findChildElement("labelColor", elem);
        labelColor = CommonUtils.parseColor(e);
        e = HttpUtil.findChildElement("textColor", elem);
        textColor = CommonUtils.parseColor(e);
    }

    @Override
    public final void copyFrom(final Figure2 other) {
        // The cast requires other to be a Guide; value and the two colours are copied as
        // references, not duplicated.
        super.copyFrom(other);
        final Guide guide = (Guide) other;
        label = guide.label;
        labelColor = guide.labelColor;
        textColor = guide.textColor;
        useLineColor = guide.useLineColor;
        value = guide.value;
        showIndicator = guide.showIndicator;
        horizontal = guide.horizontal;
    }
}
