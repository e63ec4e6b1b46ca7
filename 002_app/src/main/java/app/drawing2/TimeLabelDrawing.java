/*
 * Holds the settings of a label anchored at one chart point that shows price, bar and time
 * details, with a height and five show flags. The flags can be reached through their own getters
 * and setters, or by string key through getProperty, setProperty and hasProperty. Those three
 * handle the five keys here and pass every other key to the parent. Settings travel through
 * writeAttributes, readXml and copyFrom after the parent's handling, and createRenderer passes the
 * object to a TimeLabel renderer.
 */
package app.drawing2;

import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart.ChartPoint;
import app.chart.Graph;
import app.drawing.TimeLabel;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.Coordinate;

import java.awt.Color;
import java.io.PrintWriter;

import org.w3c.dom.Element;

/**
 * A label that shows price, bar and time information.
 *
 */
public final class TimeLabelDrawing extends ChartDrawing {
	private int height = 100;
	private boolean showPrice = true;
	private boolean showBars = true;
	private boolean showTime = true;
	private boolean showLine = true;
	private boolean showEnd = true;

	public TimeLabelDrawing() {
		// Both constructors pass through here, so every label starts with the panel font on its
		// inherited text object.
		this.text.setFont(ChartDefaults.getPanelFont());
    }

	public TimeLabelDrawing(ChartPoint p, int height, Align align) {
		this();
		// The single anchor is stored under ORIGIN, not under START or END; align is an inherited
		// field.
		points.put(Coordinate.ORIGIN, p);
		this.align = align;
		this.height = height;
	}

	@Override
	public String getTagName2() {
		return "timeLabel";
	}

	@Override
	public InteractiveItem createRenderer(DrawableArea panel) {
		return new TimeLabel(this, (Graph)panel);
	}

	/** Default for the main outline color */
	@Override
	public boolean supportsDefaultOutline() { return true; }

	/** Returns true if there is text that can be drawn */
	@Override
	public boolean hasText() { return true; }

	/** Override to return true if this drawing supports a fill color */
	@Override
	public boolean supportsFill() { return true; }

	/** Override to return true if this drawing supports an outline color */
	@Override
	public boolean supportsOutline() { return true; }

	/** The outline of the label's text box. */
	public final boolean isShowOutline() { return getOrCreateText().isShowOutline(); }
	/**
	 * The outline flag lives on the object returned by getOrCreateText, not in a field of this
	 * class, so this class's writeAttributes and copyFrom do not touch it.
	 */
	public final void setShowOutline(boolean b) { getOrCreateText().setShowOutline(b); }

	public int getHeight() {
		return this.height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public boolean isShowPrice() {
		return this.showPrice;
	}

	public void setShowPrice(boolean showPrice) {
		this.showPrice = showPrice;
	}

	public boolean isShowBars() {
		return this.showBars;
	}

	public void setShowBars(boolean showBars) {
		this.showBars = showBars;
	}

	public boolean isShowTime() {
		return this.showTime;
	}

	public void setShowTime(boolean showTime) {
		this.showTime = showTime;
	}

	public boolean isShowLine() {
		return this.showLine;
	}

	public void setShowLine(boolean showLine) {
		this.showLine = showLine;
	}

	public boolean isShowEnd() {
		return this.showEnd;
	}

	public void setShowEnd(boolean showEnd) {
		this.showEnd = showEnd;
	}

	@Override
	public boolean getProperty(String key) {
		// Keys must match exactly. For example, getProperty("showTime") returns showTime, while
		// any other key falls through to the parent's lookup.
		switch(key) {
		case "showPrice":
			return this.showPrice;
		case "showBars":
			return this.showBars;
		case "showTime":
			return this.showTime;
		case "showLine":
			return this.showLine;
		case "showEnd":
			return this.showEnd;
		}
		return super.getProperty(key);
	}

	@Override
	public boolean setProperty(String key, boolean value) {
		// Each of the five keys sets its field and returns false without consulting the parent.
		// For example, setProperty("showEnd", false) clears showEnd and returns false.
		switch(key) {
		case "showPrice":
			this.showPrice = value;
			return false;
		case "showBars":
			this.showBars = value;
			return false;
		case "showTime":
			this.showTime = value;
			return false;
		case "showLine":
			this.showLine = value;
			return false;
		case "showEnd":
			this.showEnd = value;
			return false;
		}
		return super.setProperty(key, value);
	}

	@Override
	public boolean hasProperty(String key) {
		// This list has to stay in step with the switch cases in getProperty and setProperty.
		if (CommonUtils.equalsAny(key, new String[]{"showPrice", "showBars", "showTime", "showLine", "showEnd"})) return true;
		return super.hasProperty(key);
	}

	/** Returns the text color */
	@Override
	public Color getTextColor() {
		// Returns null when there is no text object or when it has no foreground color.
		return text != null && text.hasFgColor() ? text.getFgColor() : null;
	}

	@Override
	protected void writeAttributes(PrintWriter out) {
		super.writeAttributes(out);
		// All six values are always written, including those that still hold their defaults.
		out.print(" height=\"" + height + "\"");
		out.print(" showPrice=\"" + showPrice + "\"");
		out.print(" showBars=\"" + showBars + "\"");
		out.print(" showTime=\"" + showTime + "\"");
		out.print(" showEnd=\"" + showEnd + "\"");
		out.print(" showLine=\"" + showLine + "\"");
	}

	@Override
	protected void readXml(Element e) {
		super.readXml(e);
		String val;
		// Each value is replaced only when its attribute is non-empty. Missing ones keep the
		// defaults: height 100 and every flag true.
		if (!CommonUtils.isEmpty(val = e.getAttribute("height"))) height = CommonUtils.parseInt(val);
		if (!CommonUtils.isEmpty(val = e.getAttribute("showPrice"))) showPrice = CommonUtils.parseBoolean(val);
		if (!CommonUtils.isEmpty(val = e.getAttribute("showBars"))) showBars = CommonUtils.parseBoolean(val);
		if (!CommonUtils.isEmpty(val = e.getAttribute("showTime"))) showTime = CommonUtils.parseBoolean(val);
		if (!CommonUtils.isEmpty(val = e.getAttribute("showLine"))) showLine = CommonUtils.parseBoolean(val);
		if (!CommonUtils.isEmpty(val = e.getAttribute("showEnd"))) showEnd = CommonUtils.parseBoolean(val);
	}

	@Override
	public void copyFrom(app.io.Figure2 src) {
		super.copyFrom(src);
		// Throws ClassCastException for a figure of another type, after the parent copy has
		// already run.
		TimeLabelDrawing fs = (TimeLabelDrawing)src;
		this.height = fs.height;
		this.showPrice = fs.showPrice;
		this.showBars = fs.showBars;
		this.showTime = fs.showTime;
		this.showLine = fs.showLine;
		this.showEnd = fs.showEnd;
	}
}
