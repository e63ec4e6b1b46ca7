/*
 * Holds the look of a piece of figure text (its string, font, alignment, colours, border stroke
 * and outline shape) and copies, clones and writes it as a text XML element. Three static colours
 * act as shared fallbacks: getFgColor and getBorderColor return them whenever no own colour is
 * set, while a new style takes the static background colour once, at construction. writeXml leaves
 * out values equal to the ChartDefaults alignments and the default border stroke, and loadFromXml
 * reads the same attribute and child element names back.
 */
package app.io;

import app.layout.ChartDefaults;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.Text.Align;
import com.melsanex.common.Enums.Text.Outline;
import com.melsanex.common.HttpUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.io.PrintWriter;
import java.util.StringTokenizer;

import org.w3c.dom.Element;

/**
 * Stores information about a text style (font, foreground color, background color, border, etc)
 */
public final class TextStyle implements Cloneable {
    /**
     * Public and mutable: reassigning it changes the colour getFgColor returns for every style
     * whose own fgColor is null.
     */
    public static Color defaultTextColor = ChartDefaults.DEFAULT_TEXT_COLOR;
    /**
     * Read only when a style is constructed, so reassigning it affects styles made afterwards, not
     * existing ones.
     */
    public static Color defaultTextBgColor = ChartDefaults.DEFAULT_TEXT_BG_COLOR;
    /**
     * Fallback returned by getBorderColor for every style whose own borderColor is null, read at
     * each call.
     */
    public static Color defaultTextBorderColor = ChartDefaults.DEFAULT_TEXT_BORDER_COLOR;

	private Font font;
    private String value;
    private Align hAlign = ChartDefaults.DEFAULT_TEXT_HALIGN;
    private Align vAlign = ChartDefaults.DEFAULT_TEXT_VALIGN;
    /**
     * Null means use defaultTextColor; it stays null rather than being filled in, so the style
     * follows later changes to that default and writeXml can omit it.
     */
    private Color fgColor = null;
    private Color bgColor = defaultTextBgColor;
    /**
     * bgColor1 and bgColor2 have getters but no setters; only copyFrom, loadFromXml and cloning
     * give them a value.
     */
    private Color bgColor1;
    private Color bgColor2;
    private Color borderColor = null;
    private boolean showBorder = false;
    private boolean showOutline = false;
    /**
     * Null stands for ChartDefaults.DEFAULT_TEXT_BORDER_STROKE, which getBorderStroke substitutes.
     */
    private BasicStroke borderStroke = null;
    private Outline outline = null;

    public TextStyle() {}

    public final void setFont(Font font) {
        this.font = font;
    }

    public final Font getFont() {
        return font;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }

    public final Color getFgColor() {
        return fgColor == null ? defaultTextColor : fgColor;
    }

    public final void setFgColor(Color fgColor) {
        this.fgColor = fgColor;
    }

    /**
     * Tells an explicit foreground colour apart from the fallback, which getFgColor hides by
     * substituting defaultTextColor.
     */
    public final boolean hasFgColor() {
        return fgColor != null;
    }

    /**
     * A style carries a font once its figure shows text; one made on demand for a figure without
     * text has none, and font and colour controls leave it alone.
     */
    public final boolean isEditable() {
        return font != null;
    }

    public final Color getBgColor() {
        return bgColor;
    }

    public final void setBgColor(Color bgColor) {
        this.bgColor = bgColor;
    }

    public final Color getBgColor1() {
        return bgColor1;
    }

    public final Color getBgColor2() {
        return bgColor2;
    }

    public final Color getBorderColor() {
        return borderColor == null ? defaultTextBorderColor : borderColor;
    }

    public final void setBorderColor(Color borderColor) {
        this.borderColor = borderColor;
    }

    public final BasicStroke getBorderStroke() {
        return borderStroke == null ? ChartDefaults.DEFAULT_TEXT_BORDER_STROKE : borderStroke;
    }

    public final void setBorderStroke(BasicStroke borderStroke) {
        this.borderStroke = borderStroke;
    }

    public final boolean isShowBorder() {
        return showBorder;
    }

    public final void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
    }

    public final boolean isShowOutline() {
        return showOutline;
    }

    public final void setShowOutline(boolean showOutline) {
        this.showOutline = showOutline;
        // Turning the outline on picks RECTANGLE when no shape is chosen yet; turning it off keeps
        // the chosen shape so it comes back when shown again.
        if (showOutline) {
            if (outline == null) outline = Outline.RECTANGLE;
        }
    }

    public final Outline getOutline() {
        return outline;
    }

    public final void setOutline(Outline outline) {
        this.outline = outline;
    }

    public final Align getHAlign() {
        return hAlign;
    }

    public final void setHAlign(Align hAlign) {
        this.hAlign = hAlign;
    }

    public final Align getVAlign() {
        return vAlign;
    }

    public final void setVAlign(Align vAlign) {
        this.vAlign = vAlign;
    }

    /**
     * Assigns each field in turn, including bgColor1 and bgColor2, which have no setters; the
     * Font, Color and stroke objects end up shared with the source.
     */
    public final void copyFrom(TextStyle source) {
        font = source.font;
        value = source.value;
        hAlign = source.hAlign;
        vAlign = source.vAlign;
        fgColor = source.fgColor;
        bgColor = source.bgColor;
        borderColor = source.borderColor;
        showBorder = source.showBorder;
        showOutline = source.showOutline;
        outline = source.outline;
        bgColor1 = source.bgColor1;
        bgColor2 = source.bgColor2;
        borderStroke = source.borderStroke;
    }

    public final void writeXml(PrintWriter out, String indent) {
        String indent2 = indent + " ";
        out.print(indent + "<text");
        // Alignments equal to the ChartDefaults values are left out, so loading into a new style
        // keeps its field initialisers and gives the same alignment back.
        if (hAlign != ChartDefaults.DEFAULT_TEXT_HALIGN) { out.print(" halign=\"" + hAlign + "\""); }
        if (vAlign != ChartDefaults.DEFAULT_TEXT_VALIGN) { out.print(" valign=\"" + vAlign + "\""); }
        if (showOutline) { out.print(" showOutline=\"true\""); }
        if (showBorder) { out.print(" showBorder=\"true\""); }
        // The outline shape is written whenever one is set, even with showOutline false, so a
        // hidden shape survives a save and load.
        if (outline != null) { out.print(" outline=\"" + outline + "\""); }
        out.println(">");
        if (!CommonUtils.isEmpty(value)) { out.println(indent2 + "<value>" + HttpUtil.escapeXml(value) + "</value>"); }
        if (font != null) { CommonUtils.writeFont(out, font, "font", indent2); }
        // Only an explicit foreground colour is saved, so a style relying on defaultTextColor is
        // still unset after reloading; getFgColor returns fgColor itself here because it is
        // non-null.
        if (fgColor != null) CommonUtils.writeColor(out, getFgColor(), "fgColor", indent2);
        if (bgColor != null) CommonUtils.writeColor(out, bgColor, "bgColor", indent2);
        if (bgColor1 != null) CommonUtils.writeColor(out, bgColor1, "bgColor1", indent2);
        if (bgColor2 != null) CommonUtils.writeColor(out, bgColor2, "bgColor2", indent2);
        if (borderColor != null) CommonUtils.writeColor(out, borderColor, "borderColor", indent2);
        // Compares by identity: only a stroke other than the shared default object is written, as
        // its width plus a comma-joined dash list, so width 2 with dash {3,1} gives width="2.0"
        // dash="3.0,1.0".
        if (getBorderStroke() != ChartDefaults.DEFAULT_TEXT_BORDER_STROKE) {
            out.print("<borderStroke width=\"" + borderStroke.getLineWidth() + "\" dash=\"");
            float[] dashArray = borderStroke.getDashArray();
            if (dashArray != null) {
                boolean first = true;
                for(float val : dashArray) {
                    if (first) first = false;
                    else out.print(",");
                    out.print(val);
                }
            }
            out.println("\"/>");
        }
        out.println(indent + "</text>");
    }

    public final void loadFromXml(Element e) {
        String s = null;
        // valueOf needs an exact constant name; any other text makes it throw
        // IllegalArgumentException and stops the load.
        if (!CommonUtils.isEmpty(s = e.getAttribute("halign"))) hAlign = Align.valueOf(s);
        if (!CommonUtils.isEmpty(s = e.getAttribute("valign"))) vAlign = Align.valueOf(s);
        // Unlike the other attributes, both flags are assigned on every load even when the
        // attribute is absent, in which case getAttribute hands parseBoolean an empty string.
        showBorder = CommonUtils.parseBoolean(e.getAttribute("showBorder"));
        showOutline = CommonUtils.parseBoolean(e.getAttribute("showOutline"));
        if (!CommonUtils.isEmpty(s = e.getAttribute("outline"))) outline = Outline.valueOf(s);

        Element child = null;
        // Each child element is optional; a missing one leaves that field as it was.
        if ((child = HttpUtil.findChildElement("value", e)) != null) value = HttpUtil.getTextValue(child);
        if ((child = HttpUtil.findChildElement("font", e)) != null) font = CommonUtils.parseFont(child);
        if ((child = HttpUtil.findChildElement("fgColor", e)) != null) fgColor = CommonUtils.parseColor(child);
        if ((child = HttpUtil.findChildElement("bgColor", e)) != null) bgColor = CommonUtils.parseColor(child);
        if ((child = HttpUtil.findChildElement("bgColor1", e)) != null) bgColor1 = CommonUtils.parseColor(child);
        if ((child = HttpUtil.findChildElement("bgColor2", e)) != null) bgColor2 = CommonUtils.parseColor(child);
        if ((child = HttpUtil.findChildElement("borderColor", e)) != null) borderColor = CommonUtils.parseColor(child);
        if ((child = HttpUtil.findChildElement("borderStroke", e)) != null) {
            // A borderStroke element without a width gets 1; dash values are split on commas, so
            // dash="3,1" becomes {3,1}.
            float width = 1;
            float dash[] = null;
            if (!CommonUtils.isEmpty(child.getAttribute("width"))) width = CommonUtils.parseFloat(child.getAttribute("width"));
            if (!CommonUtils.isEmpty(child.getAttribute("dash"))) {
                StringTokenizer st = new StringTokenizer(child.getAttribute("dash"), ",");
                int i = 0;
                dash = new float[st.countTokens()];
                while (st.hasMoreTokens()) dash[i++] = CommonUtils.parseFloat(st.nextToken());
            }
            // Without dashes this is a plain BasicStroke of that width; with dashes it uses the
            // same round cap, miter join form as LineStyle.getStroke.
            if (CommonUtils.isNullOrEmpty(dash)) {
                borderStroke = new BasicStroke(width);
            } else {
                borderStroke = new BasicStroke(width, BasicStroke.CAP_ROUND,
                BasicStroke.JOIN_MITER, 1, dash, 0);
            }
        }
    }

    /**
     * Field-by-field clone whose fields refer to the same Font, Color and stroke objects as the
     * original; since the class implements Cloneable, CloneNotSupportedException is not expected
     * and is turned into an InternalError.
     */
    public final TextStyle copy() {
        try {
            return (TextStyle)super.clone();
        } catch(CloneNotSupportedException ex) {
            throw new InternalError();
        }
    }

    @Override
    public final Object clone() {
        return copy();
    }
}
