/*
 * Models a text comment anchored at a CENTER point, with an optional scale, a width defaulting to
 * 100 and a shadow flag defaulting to on. Rendering goes through app.draw.Comment.
 * writeAttributes, readXml and copyFrom each run the superclass first and then handle scale, width
 * and shadow. The shadow flag is also reachable through the named-property methods as drawShadow.
 */
package app.drawing2;

import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart.ChartPoint;
import app.chart.Graph;
import app.io.Figure2;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.Coordinate;

import java.awt.geom.Point2D;
import java.io.PrintWriter;
import java.util.StringTokenizer;

import org.w3c.dom.Element;

public class Comment extends ChartDrawing {

	public Comment() {
		super();
		// Every comment starts with the tab font before any other state is applied.
		this.text.setFont(ChartDefaults.getTabFont());
	}

	public Comment(ChartPoint loc, Point2D scale) {
		// Chains to this() so the tab font is set before the center point and scale are stored.
		this();
		this.points.put(Coordinate.CENTER, loc);
		this.scale = scale;
	}

	@Override
	public String getTagName2() {
		return "comment";
	}

	@Override
	public final boolean hasText() {
		return true;
	}

	@Override
	public final boolean isSelectable() {
		return true;
	}

	public boolean isBoxStyle() {
		return false;
	}

	@Override
	public InteractiveItem createRenderer(DrawableArea area) {
		return new app.draw.Comment(this, (Graph) area);
	}

	public final void setDrawShadow(boolean b) {
		this.drawShadow = b;
	}

	public final boolean isDrawShadow() {
		return this.drawShadow;
	}

	public final Point2D getScale() { return this.scale; }

	public final void setWidth(int width) {
		this.width = width;
	}

	public final int getWidth() {
		return this.width;
	}

	@Override
	public final boolean getProperty(String name) {
		switch(name) {
		case "drawShadow":
			return drawShadow;
		default:
			return super.getProperty(name);
		}
	}

	@Override
	public final boolean setProperty(String name, boolean value) {
		switch(name) {
		case "drawShadow":
			this.drawShadow = value;
			// Returns false for drawShadow, while other names pass through the superclass result.
			return false;
		default:
			return super.setProperty(name, value);
		}
	}

	@Override
	public final boolean hasProperty(String name) {
		if(CommonUtils.isOneOf(name, "drawShadow")) return true;
		return super.hasProperty(name);
	}

	@Override
	protected void writeAttributes(PrintWriter pw) {
		super.writeAttributes(pw);
		// Scale is written as x,y, and shadow is written only when it is off, because readXml
		// keeps the default true when the attribute is missing.
		if(this.scale != null) pw.print(" scale=\""+this.scale.getX()+","+this.scale.getY()+"\"");
		pw.print(" width=\""+this.width+"\"");
		if(!drawShadow) pw.print(" shadow=\""+drawShadow+"\"");
	}

	@Override
	protected void readXml(Element elem) {
		super.readXml(elem);

		String str = elem.getAttribute("scale");
		if(!CommonUtils.isBlank(str)) {
			// Expects two comma-separated tokens; with only one, the second nextToken call throws
			// NoSuchElementException.
			StringTokenizer st = new StringTokenizer(str, ",");
			this.scale = new Point2D.Double(CommonUtils.parseDouble(st.nextToken()), CommonUtils.parseDouble(st.nextToken()));
		} else {
			// fall back to a child <scale width=".." height=".."/> element
			Element e = HttpUtil.findChildElement("scale",  elem);
			if(e != null) this.scale = new Point2D.Double(CommonUtils.parseDouble(e.getAttribute("width")), CommonUtils.parseDouble(e.getAttribute("height")));
		}
		str = elem.getAttribute("width");
		if(!CommonUtils.isBlank(str)) this.width = CommonUtils.parseInt(str);

		str = elem.getAttribute("shadow");
		if(!CommonUtils.isBlank(str)) drawShadow = CommonUtils.parseBoolean(str);
	}

	@Override
	public void copyFrom(Figure2 drawing) {
		super.copyFrom(drawing);
		Comment d = (Comment) drawing;
		this.drawShadow = d.drawShadow;
		// Clones the scale so the two comments do not share one Point2D; the earlier cast throws
		// if the source is not a Comment.
		this.scale = d.scale != null ? (Point2D) d.scale.clone() : null;
		this.width = d.width;
	}

	private boolean drawShadow = true;
	private Point2D scale;
	private int width = 100;
}
