/*
 * A chart theme that users can edit and that reads and writes its colors as XML. The getters and
 * setters give access to the color fields held by ChartTheme. toXML writes the name, the dark flag
 * and one child element per color. readXML reads the same tags back through the setters. Order
 * matters: setDark resets the default colors and cursors, and setBackground reads isDark(), so the
 * dark flag has to be set before any color is applied.
 */
package com.melsanex.platform.common.themes;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;

import java.awt.Color;

import org.w3c.dom.Element;

public class CustomChartTheme extends ChartTheme {
	@Override
	public void setName(String name) {
		super.setName(name);
		// The ID always follows the name, so renaming a custom theme also changes its ID.
		setID(name);
		// Listeners are told only after both the name and the ID are updated, so they never see a
		// name and ID that disagree.
		notifyProperty(this, "name");
	}

	public void setDark(boolean dark) {
		this.iDark = dark;
		// This reset runs on every call, so calling setDark after custom colors were set
		// overwrites them with the defaults for that mode.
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
		// The shade is pushed away from the background in the direction that stays visible: two
		// brighter() steps on a dark theme, two darker() steps on a light one. For example,
		// darker() scales each channel by 0.7, so a gray of 200 becomes 140 and then 98. c must
		// not be null, because methods are called on it.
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
		// A null color is ignored and the current value kept. If parsing gives null for this tag,
		// readXML leaves the existing histogram fill in place.
		if (c == null) return;
		DOM_HIST_FILL = c;
	}

	public String toXML() {
		// The name is escaped for XML. The dark flag is written as "true" or "false", which
		// readXML turns back into a boolean with parseBoolean.
		String xml = "<chart_theme name=\"" + HttpUtil.escapeXml(getName()) + "\" dark=\"" + isDark() + "\">\r\n";
		// Each tag name here must match the one readXML looks up, or that color will not survive a
		// save and reload.
		xml += "  " + CommonUtils.colorToXml(BACKGROUND, "background") + "\r\n";
		xml += "  " + CommonUtils.colorToXml(AXIS_LINE, "axisLine") + "\r\n";
		xml += "  " + CommonUtils.colorToXml(AXIS_LINE2, "axisLine2") + "\r\n";
		xml += "  " + CommonUtils.colorToXml(AXIS_TEXT, "axisText") + "\r\n";
		xml += "  " + CommonUtils.colorToXml(GRID_LINE, "gridLine") + "\r\n";
		xml += "  " + CommonUtils.colorToXml(MAJOR_GRID_LINE, "majorGridLine") + "\r\n";
		xml += "  " + CommonUtils.colorToXml(ZOOM_FILL, "zoomFill") + "\r\n";
		xml += "  " + CommonUtils.colorToXml(ZOOM_LINE, "zoomLine") + "\r\n";
		xml += "  " + CommonUtils.colorToXml(CROSS_HAIR, "crossHair") + "\r\n";
		xml += "  " + CommonUtils.colorToXml(TEXT_BACKGROUND, "textBackground") + "\r\n";
		xml += "  " + CommonUtils.colorToXml(TEXT_FOREGROUND, "textForeground") + "\r\n";
		xml += "  " + CommonUtils.colorToXml(TEXT_BORDER, "textBorder") + "\r\n";
		xml += "  " + CommonUtils.colorToXml(SHAPE_FILL, "shapeFill") + "\r\n";
		xml += "  " + CommonUtils.colorToXml(DOM_HIST_FILL, "DOMHistogram") + "\r\n";
		xml += "</chart_theme>";
		return xml;
	}

	public void readXML(Element elem) {
		setName(elem.getAttribute("name"));
		// The dark flag is set before the colors because setDark resets the colors to defaults,
		// and setBackground picks the shade direction from isDark().
		setDark(CommonUtils.parseBoolean(elem.getAttribute("dark")));
		setBackground(CommonUtils.parseColor(HttpUtil.findChildElement("background", elem)));
		setAxisLine(CommonUtils.parseColor(HttpUtil.findChildElement("axisLine", elem)));
		setAxisLine2(CommonUtils.parseColor(HttpUtil.findChildElement("axisLine2", elem)));
		setAxisText(CommonUtils.parseColor(HttpUtil.findChildElement("axisText", elem)));
		setGridLine(CommonUtils.parseColor(HttpUtil.findChildElement("gridLine", elem)));
		setMajorGridLine(CommonUtils.parseColor(HttpUtil.findChildElement("majorGridLine", elem)));
		setZoomFill(CommonUtils.parseColor(HttpUtil.findChildElement("zoomFill", elem)));
		setZoomLine(CommonUtils.parseColor(HttpUtil.findChildElement("zoomLine", elem)));
		setCrossHair(CommonUtils.parseColor(HttpUtil.findChildElement("crossHair", elem)));
		setTextBackground(CommonUtils.parseColor(HttpUtil.findChildElement("textBackground", elem)));
		setTextForeground(CommonUtils.parseColor(HttpUtil.findChildElement("textForeground", elem)));
		setTextBorder(CommonUtils.parseColor(HttpUtil.findChildElement("textBorder", elem)));
		setShapeFill(CommonUtils.parseColor(HttpUtil.findChildElement("shapeFill", elem)));
		setDOMHistogram(CommonUtils.parseColor(HttpUtil.findChildElement("DOMHistogram", elem)));
	}
}
