/*
 * Holds one line's name, width, dash pattern, colour and enabled flag, turns width and dash into
 * an AWT Stroke on demand, and reads and writes all of them as a single line XML element. The
 * stroke is cached: getStroke builds it on first use, and a change to width or dash, a load from
 * XML, or a copy clears it so the next call rebuilds it. Colour and the enabled flag are not part
 * of the stroke, so their setters leave the cache alone.
 */
package app.io;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Stores information about a line style.
 */
public final class LineStyle implements Cloneable {
    private String      name;
    private float       width = 1;
    private float[]     dash = null;
	private Color		color = null;
    /**
     * Cached result of getStroke; null means it has to be rebuilt from width and dash.
     */
    private Stroke      stroke;
    private boolean		enabled = true;

    public LineStyle() {
    }

    public LineStyle(Element e) {
        loadFromXml(e);
    }

    public LineStyle(String name, Color color, float width, float[] dash) {
    	this.name = name;
    	this.color = color;
    	this.width = width;
    	this.dash = dash;
    }

    public LineStyle(String name, Color color, float width, float[] dash, boolean enabled) {
    	this.name = name;
    	this.color = color;
    	this.width = width;
    	this.dash = dash;
    	this.enabled = enabled;
    }

    /** A figure's line hands out its settings through this; the style is its own settings. */
    public final LineStyle getLineSettings() {
        return this;
    }

    public final String getName() {
        return name;
    }

    public final float getWidth() {
        return width;
    }

    public final void setWidth(float width) {
        this.width = width;
        stroke = null;
    }

    public final float[] getDash() {
        return dash;
    }

    public final void setDash(float[] dash) {
        this.dash = dash;
        stroke = null;
    }

    public final Color getColor() {
        return color;
    }

    public final void setColor(Color color) {
        this.color = color;
    }

	public final boolean isEnabled() {
		return enabled;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

    public final Stroke getStroke() {
        if (stroke == null) { 
            if (CommonUtils.isNullOrEmpty(dash)) {
                stroke = new BasicStroke(width);
            } else {
                // A dashed line uses round caps, miter joins, miter limit 1 and dash phase 0, so
                // dash {4,2} draws 4 units and skips 2, starting at the line's first point.
                stroke = new BasicStroke(width, BasicStroke.CAP_ROUND,
                BasicStroke.JOIN_MITER, 1, dash, 0);
            }
        }
        return stroke;
    }

    public final String toXml() {
    	String xml = "<line";
        if (!CommonUtils.isEmpty(name)) xml += " name=\"" + HttpUtil.escapeXml(name) + "\"";
        // Colour is written as four comma-separated integers in red, green, blue, alpha order, so
        // opaque red gives color="255,0,0,255", which loadFromXml splits back into four parts.
        if (color != null) xml += " color=\"" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + "," + color.getAlpha() + "\"";
        xml += " width=\"" + width + "\"";
        if (dash != null) {
        	xml += " dash=\"" + CommonUtils.join(dash, ",") + "\"";
        }
        xml += " enabled=\"" + enabled + "\"";
        xml += "/>";
        return xml;
    }

    public final void loadFromXml(Element e) {
        String s = null;
        // Only attributes that are present and non-empty overwrite a field, so values missing from
        // the element keep what this object already held.
        if (!CommonUtils.isEmpty(s = e.getAttribute("name"))) name = s;
        if (!CommonUtils.isEmpty(s = e.getAttribute("color"))) {
            List<String> colors = CommonUtils.split(s, ',');
            // A colour string with any count of parts other than four is ignored and the previous
            // colour stays.
            if (colors.size() == 4) {
                color = new Color(CommonUtils.parseInt(colors.get(0)), CommonUtils.parseInt(colors.get(1)), CommonUtils.parseInt(colors.get(2)), CommonUtils.parseInt(colors.get(3)));
            }
        }
        if (!CommonUtils.isEmpty(s = e.getAttribute("width"))) width = CommonUtils.parseFloat(s);
        if (!CommonUtils.isEmpty(s = e.getAttribute("dash"))) {
            List<String> toks = CommonUtils.split(s, ',');
            if (!CommonUtils.isEmpty(toks)) {
                dash = new float[toks.size()];
                for (int i = 0; i < toks.size(); i++) {
                    dash[i] = CommonUtils.parseFloat(toks.get(i));
                }
            }
        }
        if (!CommonUtils.isEmpty(s = e.getAttribute("enabled"))) enabled = CommonUtils.parseBoolean(s);
      
        // Width or dash may have changed, so the cached stroke is dropped.
        stroke = null;
    }

    public final LineStyle copy() {
        try {
            LineStyle copy = (LineStyle)super.clone();
            // The clone refers to the same dash array and Color as the original; only the cached
            // stroke is cleared so the copy builds its own.
            copy.stroke = null;
            return copy;
        } catch(Exception ex) {}
        return null;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        try {
            // An argument of another type makes this cast throw, which is caught below and yields
            // false.
            LineStyle v = (LineStyle)obj;
            // Name, width, colour and dash decide equality; the enabled flag and the cached stroke
            // take no part.
            return CommonUtils.isEqual(name, v.name) && width == v.width && CommonUtils.isEqual(color, v.color) && CommonUtils.isEqual(dash, v.dash);
        } catch(Exception e) {}
        return false;
    }

    @Override
    public final Object clone() {
        return copy();
    }
}
