/*
 * Models a zone label figure: a box given by top-left and bottom-right points plus a handle point,
 * drawn by a RangeZone renderer. It carries text, a brace style, a label kind and an orientation.
 * The no-argument constructor sets the text font, and the point constructor chains to it before
 * storing the points and the brace style. Brace style, label kind and orientation round-trip
 * through XML attributes and copyFrom after the base class's own state. An attribute value that
 * cannot be read leaves the current value in place.
 */
package app.drawing2;

import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart.ChartPoint;
import app.chart.Graph;
import app.drawing.RangeZone;
import app.io.Figure2;
import com.melsanex.common.Enums.Orientation;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.BraceType;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.common.Enums.ZoneLabelType;

import java.io.PrintWriter;

import org.w3c.dom.Element;

public final class ZoneLabelFigure extends ChartDrawing implements Orientable {

	private ZoneLabelType labelType = ZoneLabelType.SUPPORT;
	private BraceType braceType = BraceType.CURLY;
	private Orientation orientation = Orientation.RIGHT;
	
	public ZoneLabelFigure(ChartPoint p1, ChartPoint p2, ChartPoint p3, BraceType bt) {
		// Runs the no-argument constructor first, so the tab font is already set on the text
		// before the points are stored.
		this();
		points.put(Coordinate.TOP_LEFT, p1);
		points.put(Coordinate.BOTTOM_RIGHT, p2);
		points.put(Coordinate.HANDLE, p3);
		setScale(1f);
		braceType = bt;
	}
	
	public ZoneLabelFigure() {
		text.setFont(ChartDefaults.getTabFont());
	}
	
	@Override
	public final String getTagName2() {
		return "zoneLabel";
	}
	
	@Override
	public final InteractiveItem createRenderer(DrawableArea area) {
		return new RangeZone(this, (Graph)area);
	}

	@Override
	public final boolean supportsDefaultOutline() {
		return true;
	}
	
	@Override
	public final boolean hasText() {
		return true;
	}

	@Override
	public final boolean supportsFill() {
		return true;
	}
	
	@Override
	public final boolean supportsDefaultFill() {
		return true;
	}

	public final BraceType getBraceType() {
		return braceType;
	}

	public final void setBraceType(BraceType braceType) {
		this.braceType = braceType;
	}

	public final ZoneLabelType getZoneLabelType() { return labelType; }
	/**
	 * Delegates to setLabelType, so both setter names change the same field.
	 */
	public final void setZoneLabelType(ZoneLabelType t) { setLabelType(t); }

	public final ZoneLabelType getLabelType() {
		return labelType;
	}

	public final void setLabelType(ZoneLabelType labelType) {
		this.labelType = labelType;
	}
	
	@Override
	public final Orientation getOrientation() {
		return orientation;
	}

	@Override
	public final void setOrientation(Orientation orientation) {
		this.orientation = orientation;
	}
	
	@Override
	protected final void writeAttributes(PrintWriter out) {
		super.writeAttributes(out);
		if (braceType != null) out.print(" braceType=\"" + braceType.name() + "\"");
		// The label kind is written under the attribute name zoneType, which is the name readXml
		// reads back.
		if (labelType != null) out.print(" zoneType=\"" + labelType.name() + "\"");
		if (orientation != null) out.print(" orientation=\"" + orientation.name() + "\"");
	}

	@Override
	protected final void readXml(Element node) {
		super.readXml(node);		
		String tmp;
		// Each attribute is parsed on its own. A missing or empty value, or a name that valueOf
		// rejects, leaves the field at its prior value, which is the constructor default on a
		// fresh load. A failure only prints its stack trace and does not stop the remaining
		// attributes.
		if (!CommonUtils.isEmpty(tmp = node.getAttribute("braceType"))) {
			try {
				braceType = BraceType.valueOf(tmp);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (!CommonUtils.isEmpty(tmp = node.getAttribute("zoneType"))) {
			try {
				labelType = ZoneLabelType.valueOf(tmp);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (!CommonUtils.isEmpty(tmp = node.getAttribute("orientation"))) {
			try {
				orientation = Orientation.valueOf(tmp);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public final void copyFrom(Figure2 d) {
		super.copyFrom(d);
		// d must be a ZoneLabelFigure, or the cast throws ClassCastException after the base copy
		// has run.
		ZoneLabelFigure fc = (ZoneLabelFigure)d;
		braceType = fc.braceType;
		labelType = fc.labelType;
		orientation = fc.orientation;
	}

	/**
	 * Starts at 1, and the point constructor sets it to 1 again through setScale.
	 */
	private float scale = 1f;

	public final void setScale(float scale) {
		this.scale = scale;
	}
}
