/*
 * Holds the settings for one on-chart label of a fixed label type: placement, enabled state,
 * prefix text, account, period, colors, font and border. The type-based constructor seeds per-type
 * defaults, the Element constructor rebuilds a label from the XML that toXml writes, and copy and
 * clone give shallow copies. Unset border and fill colors and an unset font resolve through their
 * getters to type-based or ChartDefaults fallbacks. The stroke is built lazily from width and dash
 * pattern and is dropped whenever either of them changes.
 */
package app.drawing2;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Colors;
import com.melsanex.platform.common.Enums.Location;
import com.melsanex.platform.common.Enums.OutlineStyle;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.w3c.dom.Element;

public final class ChartLabel implements Cloneable {

	/**
	 * Field initializers run before this body, then type-specific overrides are applied; unlisted
	 * types keep TOP_LEFT, disabled, no fill and no outline. Example: SELL_BUTTON gets a white
	 * border and white text, a rounded outline and fill, and defaultTextColor false.
	 */
	public ChartLabel(com.melsanex.platform.common.Enums.ChartLabel type) {
		super();
		this.type = type;
		this.textColor = null;
		this.labelPrefix = type.getPrefix();
		switch(type) {
		case BAR_COUNT_DOWN:
			this.location = Location.TOP_RIGHT;
			break;
		case BUY_BUTTON:
			this.borderColor = this.textColor = Color.WHITE;
			this.outline = OutlineStyle.ROUNDED;
			this.fillEnabled = true;
			this.defaultTextColor = false;
			break;
		case SELL_BUTTON:
			this.borderColor = this.textColor = Color.WHITE;
			this.outline = OutlineStyle.ROUNDED;
			this.fillEnabled = true;
			this.defaultTextColor = false;
			break;
		case POSITION:
		case PNL:
			this.location = Location.BOTTOM_LEFT;
			break;
		}
	}

	/**
	 * Rebuilds a label from a chart_label element. A missing or unknown type aborts with
	 * MWException, while the other attributes are optional and a blank value leaves the field
	 * default in place.
	 */
	public ChartLabel(Element elem) throws MWException {
		super();
		String str = elem.getAttribute("type");
		try {
			type = com.melsanex.platform.common.Enums.ChartLabel.valueOf(str);
		} catch(Exception e) {
			throw new MWException("Invalid Chart Label Type: " + str);
		}
		str = elem.getAttribute("location");
		try {
			location = Location.valueOf(str);
		} catch(Exception e) {	/* Do nothing - use defaults */}
		str = elem.getAttribute("accountID");
		if(!CommonUtils.isBlank(str)) accountID = str;
		// Read without a blank check; DOM returns an empty string for a missing attribute, so the
		// prefix becomes empty rather than the type's prefix.
		labelPrefix = elem.getAttribute("labelPrefix");
		str = elem.getAttribute("enabled");
		if(!CommonUtils.isBlank(str)) enabled = CommonUtils.parseBoolean(str);
		str = elem.getAttribute("fillEnabled");
		if(!CommonUtils.isBlank(str)) fillEnabled = CommonUtils.parseBoolean(str);
		str = elem.getAttribute("defaultTextColor");
		if(!CommonUtils.isBlank(str)) defaultTextColor = CommonUtils.parseBoolean(str);
		str = elem.getAttribute("defaultFont");
		if(!CommonUtils.isBlank(str)) defaultFont = CommonUtils.parseBoolean(str);

		str = elem.getAttribute("outline");
		if(!CommonUtils.isBlank(str)) { try { outline = OutlineStyle.valueOf(str);} catch(Exception e) {}}
		str = elem.getAttribute("borderWidth");
		if(!CommonUtils.isBlank(str)) borderWidth = CommonUtils.parseFloat(str);
		str = elem.getAttribute("borderStyle");
		if(!CommonUtils.isBlank(str)) borderStyle = CommonUtils.parseFloatArray(str);
		str = elem.getAttribute("period");
		if(!CommonUtils.isBlank(str)) period = CommonUtils.parseInt(str);

		// Colors and font come from child elements rather than attributes, the layout that toXml
		// writes with writeColorElement and writeFontElement.
		borderColor = CommonUtils.parseColor(HttpUtil.findChildElement("borderColor", elem));
		fillColor = CommonUtils.parseColor(HttpUtil.findChildElement("fillColor", elem));
		textColor = CommonUtils.parseColor(HttpUtil.findChildElement("textColor", elem));
		font = CommonUtils.parseFont(HttpUtil.findChildElement("font", elem));
	}

	private com.melsanex.platform.common.Enums.ChartLabel type;
	private Location location = Location.TOP_LEFT;
	private boolean enabled = false;
	private String labelPrefix = "";
	private Color borderColor = null;
	private Color fillColor = null;
	private boolean fillEnabled = false;
	private Color textColor = null;
	private boolean defaultTextColor = true;
	private Font font = null;
	private boolean defaultFont = true;
	private OutlineStyle outline = OutlineStyle.NONE;
	private float borderStyle[] = null;
	private float borderWidth = 1;
	/**
	 * Cached stroke built by getStroke; setBorderStyle and setBorderWidth reset it to null so the
	 * next call rebuilds it.
	 */
	private BasicStroke stroke;
	private String accountID = null;
	/**
	 * Defaults to 14 and is round-tripped through the period attribute.
	 */
	private int period = 14;

	public final com.melsanex.platform.common.Enums.ChartLabel getType() { return type; }

	public final Location getLocation() { return location; }
	public final void setLocation(Location location) { this.location = location; }

	public final boolean isEnabled() { return enabled; }
	public final void setEnabled(boolean enabled) { this.enabled = enabled; }

	public final String getLabelPrefix() { return labelPrefix; }
	public final void setLabelPrefix(String labelPrefix) { this.labelPrefix = labelPrefix; }

	public final int getPeriod() { return period; }
	public final void setPeriod(int period) { this.period = period; }

	public final String getAccountID() { return accountID; }
	public final void setAccountID(String id) { this.accountID = id; }

	/**
	 * Returns the explicit color if one is set, otherwise a type-based fallback: buy types pick
	 * green or blue by ChartDefaults.isCancelledOrders, sell types use the sell action color, and
	 * all others get black. The fallback is not stored, so it follows the current default on each
	 * call.
	 */
	public final Color getBorderColor() {
		if(borderColor != null) return borderColor;
		switch(type) {
		case BUY_BUTTON:
		case ROLL_BUY:
			if(ChartDefaults.isCancelledOrders()) return Colors.ACTION_BUY_BTN_GREEN;
			else return Colors.ACTION_BUY_BTN_BLUE;
		case SELL_BUTTON:
		case ROLL_SELL:
			return Colors.ACTION_SELL;
		default:
			return Color.BLACK;
		}
	}
	public final void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}

	/**
	 * Uses the same fallback rules as getBorderColor, so a button with neither color set resolves
	 * fill and border to the same color.
	 */
	public final Color getFillColor() {
		if(fillColor != null) return fillColor;
		switch(type) {
		case BUY_BUTTON:
		case ROLL_BUY:
			if(ChartDefaults.isCancelledOrders()) return Colors.ACTION_BUY_BTN_GREEN;
			else return Colors.ACTION_BUY_BTN_BLUE;
		case SELL_BUTTON:
		case ROLL_SELL:
			return Colors.ACTION_SELL;
		default:
			return Color.BLACK;
		}
	}
	public final void setFillColor(Color fillColor) { this.fillColor = fillColor; }

	public final boolean isFillEnabled() { return fillEnabled; }
	public final void setFillEnabled(boolean fillEnabled) { this.fillEnabled = fillEnabled; }

	/**
	 * Unlike border and fill, there is no fallback, so a null is returned as is.
	 */
	public final Color getTextColor() { return textColor; }
	public final void setTextColor(Color textColor) {
		this.textColor = textColor;
	}

	public final boolean isDefaultTextColor() { return defaultTextColor; }
	public final void setDefaultTextColor(boolean defaultTextColor) { this.defaultTextColor = defaultTextColor; }

	/**
	 * A null font stands for the toolbar default, which is looked up on each call.
	 */
	public final Font getFont() {
		if(font == null) return ChartDefaults.getToolbarFont();
		return font;
	}

	public final void setFont(Font font) {
		// a font equal to the default is kept as null
		if (CommonUtils.areEqual(font, ChartDefaults.getToolbarFont())) font = null;
		this.font = font;
	}

	public final boolean isDefaultFont() { return defaultFont; }
	public final void setDefaultFont(boolean defaultFont) { this.defaultFont = defaultFont; }

	public final OutlineStyle getOutlineStyle() { return outline; }
	public final void setOutlineStyle(OutlineStyle outline) { this.outline = outline; }

	public final float[] getBorderStyle() {	return borderStyle; }
	public final void setBorderStyle(float[] borderStyle) {
		this.borderStyle = borderStyle;
		this.stroke = null;
	}

	public final float getBorderWidth() {	return borderWidth; }
	public final void setBorderWidth(float borderWidth) {
		this.borderWidth = borderWidth;
		this.stroke = null;
	}

	/**
	 * With no dash pattern this is a plain stroke of the border width; otherwise it uses round
	 * caps, miter joins, miter limit 1 and the pattern from phase 0. Example: width 2 with pattern
	 * {4,2} gives a dashed 2-unit line.
	 */
	public final BasicStroke getStroke() {
		if(stroke != null) return stroke;
		if(CommonUtils.isNull((Object) this.borderStyle)) {
			stroke = new BasicStroke(this.borderWidth);
		} else {
			stroke = new BasicStroke(this.borderWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1.0f, this.borderStyle, 0.0f);
		}
		return stroke;
	}

	/**
	 * Returns an empty string for a label with no type. Text attributes are XML-escaped with nulls
	 * written as empty, and the font element is written only when defaultFont is false, so a font
	 * stored while defaultFont is true does not reach the XML.
	 */
	public final String toXml(String indent) {
		if(this.type == null) return "";
		StringWriter sw = new StringWriter();
		PrintWriter writer = new PrintWriter(sw);
		writer.println(indent+"<chart_label type=\""+type.name()+"\" enabled=\""+enabled+"\" accountID=\""+HttpUtil.escapeXml(CommonUtils.nullToEmpty(accountID))+"\""
			+ " labelPrefix=\""+HttpUtil.escapeXml(CommonUtils.nullToEmpty(labelPrefix))+"\" period=\""+period+"\" location=\""+location.name()+"\" fillEnabled=\""
			+ fillEnabled+"\" defaultFont=\"" + defaultFont + "\" defaultTextColor=\""+defaultTextColor+"\" outline=\""+outline.name()
			+"\" borderWidth=\""+borderWidth+"\" borderStyle=\""+CommonUtils.toFloatString(borderStyle)+"\">");
		CommonUtils.writeColorElement(writer, borderColor, "borderColor", indent+" ");
		CommonUtils.writeColorElement(writer, fillColor, "fillColor", indent+" ");
		CommonUtils.writeColorElement(writer, textColor, "textColor", indent+" ");
		if(!defaultFont) CommonUtils.writeFontElement(writer, font, "font", indent+" ");
		writer.println(indent+"</chart_label>");
		return sw.toString();
	}

	public final ChartLabel getCopy() { return copy(); }

	/**
	 * Shallow clone: the borderStyle array, colors, font and cached stroke are shared with the
	 * copy. Returns null after printing the stack trace if cloning fails.
	 */
	public final ChartLabel copy() {
		try {
			return (ChartLabel) super.clone();
		} catch(Exception e) { e.printStackTrace(); }
		return null;
	}

	@Override
	public final boolean equals(Object obj) {
		if(obj == null) return false;
		if(obj == this) return true;
		try {
			ChartLabel clb = (ChartLabel) obj;
			if(this.type != clb.type) return false;
			// Two disabled labels of the same type are equal whatever their other settings, which
			// keeps equals consistent with hashCode using only type and enabled.
			if(!enabled && !clb.enabled) return true;

			// Colors, font and dash pattern are compared through CommonUtils.areEqual; the cached
			// stroke is not compared.
			return (type == clb.type && enabled == clb.enabled && location == clb.location && CommonUtils.areEqual((Object) accountID, (Object) clb.accountID)
				&& CommonUtils.areEqual((Object) labelPrefix, (Object) clb.labelPrefix) && borderWidth == clb.borderWidth && outline == clb.outline && fillEnabled == clb.fillEnabled
				&& defaultTextColor == clb.defaultTextColor && defaultFont == clb.defaultFont && period == clb.period
				&& CommonUtils.areEqual(borderColor, clb.borderColor) && CommonUtils.areEqual(fillColor, clb.fillColor)	&& CommonUtils.areEqual(textColor, clb.textColor)
				&& CommonUtils.areEqual(font, clb.font) && CommonUtils.areEqual(borderStyle, clb.borderStyle));
		} catch(Exception e) { return false; }
	}

	@Override
	public final int hashCode() {
		// Uses only type and enabled, so labels that are equal always hash alike. Example: a type
		// with ordinal 3 hashes to 93 when disabled and 94 when enabled.
		return (type == null ? 0 : type.ordinal()) * 31 + (enabled ? 1 : 0);
	}

	/**
	 * Delegates to copy, so it returns a shallow copy or null.
	 */
	@Override
	public final Object clone() { return copy(); }
}
