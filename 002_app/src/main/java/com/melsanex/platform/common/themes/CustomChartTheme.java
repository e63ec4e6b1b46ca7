package com.melsanex.platform.common.themes;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.HttpUtil;

import java.awt.Color;

import org.w3c.dom.Element;

/**
 * A user-defined chart theme that is never built in. Its colors are set one at a time and
 * round-trip through toXML and readXML.
 */
public class CustomChartTheme extends ChartTheme {
	@Override
	public void setName(String name) {
		super.setName(name);
		// The ID follows the name, so renaming a theme also changes its ID.
		setID(name);
		notifyProperty(this, "name");
	}

	public void setDark(boolean dark) {
		this.iDark = dark;
		setDefaultColors(dark);
		setCursors(dark);
		notifyProperty(this, "dark");
	}

	@Override
	public boolean isBuiltIn() {
		return false;
	}

	public Color getBackGround() {
		return BACKGROUND;
	}

	public void setBackground(Color c) {
		BACKGROUND = c;
		// The shade comes from the current mode: two steps brighter on a dark theme, two steps
		// darker on a light one. c must not be null, and the mode should be set before the
		// background.
		if (isDark()) BACKGROUND_SHADE = c.brighter().brighter();
		else BACKGROUND_SHADE = c.darker().darker();
	}

	public Color getAxisLine() {
		return AXIS_LINE;
	}

	public void setAxisLine(Color c) {
		AXIS_LINE = c;
	}

	public Color getAxisLine2() {
		return AXIS_LINE2;
	}

	public void setAxisLine2(Color c) {
		AXIS_LINE2 = c;
	}

	public Color getAxisText() {
		return AXIS_TEXT;
	}

	public void setAxisText(Color c) {
		AXIS_TEXT = c;
	}

	public Color getGridLine() {
		return GRID_LINE;
	}

	public void setGridLine(Color c) {
		GRID_LINE = c;
	}

	public Color getMajorGridLine() {
		return MAJOR_GRID_LINE;
	}

	public void setMajorGridLine(Color c) {
		MAJOR_GRID_LINE = c;
	}

	public Color getZoomFill() {
		return ZOOM_FILL;
	}

	public void setZoomFill(Color c) {
		ZOOM_FILL = c;
	}

	public Color getZoomLine() {
		return ZOOM_LINE;
	}

	public void setZoomLine(Color c) {
		ZOOM_LINE = c;
	}

	public Color getCrossHair() {
		return CROSS_HAIR;
	}

	public void setCrossHair(Color c) {
		CROSS_HAIR = c;
	}

	public Color getTextBackground() {
		return TEXT_BACKGROUND;
	}

	public void setTextBackground(Color c) {
		TEXT_BACKGROUND = c;
	}

	public Color getTextForeground() {
		return TEXT_FOREGROUND;
	}

	public void setTextForeground(Color c) {
		TEXT_FOREGROUND = c;
	}

	public Color getTextBorder() {
		return TEXT_BORDER;
	}

	public void setTextBorder(Color c) {
		TEXT_BORDER = c;
	}

	public Color getShapeFill() {
		return SHAPE_FILL;
	}

	public void setShapeFill(Color c) {
		SHAPE_FILL = c;
	}

	public Color getDOMHistogram() {
		return DOM_HIST_FILL;
	}

	public void setDOMHistogram(Color c) {
		// A null color is ignored and the current fill is kept.
		if (c == null) return;
		DOM_HIST_FILL = c;
	}

	public String toXML() {
		// The element names written here must match the ones readXML looks up. The name is
		// XML-escaped, and lines end with CRLF.
		String xml = "<chart_theme name=\"" + HttpUtil.escapeXml(getName()) + "\" dark=\"" + isDark() + "\">\r\n";
		xml += "  " + CommonUtil.colorToXml(BACKGROUND, "background") + "\r\n";
		xml += "  " + CommonUtil.colorToXml(AXIS_LINE, "axisLine") + "\r\n";
		xml += "  " + CommonUtil.colorToXml(AXIS_LINE2, "axisLine2") + "\r\n";
		xml += "  " + CommonUtil.colorToXml(AXIS_TEXT, "axisText") + "\r\n";
		xml += "  " + CommonUtil.colorToXml(GRID_LINE, "gridLine") + "\r\n";
		xml += "  " + CommonUtil.colorToXml(MAJOR_GRID_LINE, "majorGridLine") + "\r\n";
		xml += "  " + CommonUtil.colorToXml(ZOOM_FILL, "zoomFill") + "\r\n";
		xml += "  " + CommonUtil.colorToXml(ZOOM_LINE, "zoomLine") + "\r\n";
		xml += "  " + CommonUtil.colorToXml(CROSS_HAIR, "crossHair") + "\r\n";
		xml += "  " + CommonUtil.colorToXml(TEXT_BACKGROUND, "textBackground") + "\r\n";
		xml += "  " + CommonUtil.colorToXml(TEXT_FOREGROUND, "textForeground") + "\r\n";
		xml += "  " + CommonUtil.colorToXml(TEXT_BORDER, "textBorder") + "\r\n";
		xml += "  " + CommonUtil.colorToXml(SHAPE_FILL, "shapeFill") + "\r\n";
		xml += "  " + CommonUtil.colorToXml(DOM_HIST_FILL, "DOMHistogram") + "\r\n";
		xml += "</chart_theme>";
		return xml;
	}

	public void readXML(Element elem) {
		setName(elem.getAttribute("name"));
		// Dark is read before the colors because setBackground derives its shade from isDark().
		setDark(CommonUtil.parseBoolean(elem.getAttribute("dark")));
		setBackground(CommonUtil.parseColor(HttpUtil.findChildElement("background", elem)));
		setAxisLine(CommonUtil.parseColor(HttpUtil.findChildElement("axisLine", elem)));
		setAxisLine2(CommonUtil.parseColor(HttpUtil.findChildElement("axisLine2", elem)));
		setAxisText(CommonUtil.parseColor(HttpUtil.findChildElement("axisText", elem)));
		setGridLine(CommonUtil.parseColor(HttpUtil.findChildElement("gridLine", elem)));
		setMajorGridLine(CommonUtil.parseColor(HttpUtil.findChildElement("majorGridLine", elem)));
		setZoomFill(CommonUtil.parseColor(HttpUtil.findChildElement("zoomFill", elem)));
		setZoomLine(CommonUtil.parseColor(HttpUtil.findChildElement("zoomLine", elem)));
		setCrossHair(CommonUtil.parseColor(HttpUtil.findChildElement("crossHair", elem)));
		setTextBackground(CommonUtil.parseColor(HttpUtil.findChildElement("textBackground", elem)));
		setTextForeground(CommonUtil.parseColor(HttpUtil.findChildElement("textForeground", elem)));
		setTextBorder(CommonUtil.parseColor(HttpUtil.findChildElement("textBorder", elem)));
		setShapeFill(CommonUtil.parseColor(HttpUtil.findChildElement("shapeFill", elem)));
		setDOMHistogram(CommonUtil.parseColor(HttpUtil.findChildElement("DOMHistogram", elem)));
	}
}
