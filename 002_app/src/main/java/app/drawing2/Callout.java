/*
 * Models a callout: a Comment whose text sits at a center point, plus a HANDLE point, with a
 * CalloutType that decides the fill, box and movement answers. The type is copied in copyFrom,
 * written as a type attribute by writeAttributes and restored by readXml, each time after the
 * superclass has handled its own state.
 */
package app.drawing2;

import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart.ChartPoint;
import app.chart.Graph;
import app.draw.CalloutComponent;
import app.io.Figure2;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.CalloutType;
import com.melsanex.platform.common.Enums.Coordinate;

import java.awt.geom.Point2D;
import java.io.PrintWriter;

import org.w3c.dom.Element;

public final class Callout extends Comment {
	/**
	 * Defaults to BALLOON, so a callout built without arguments or read from XML without a usable
	 * type attribute keeps a box style.
	 */
	private CalloutType calloutType = CalloutType.BALLOON;

	public Callout() {
		super();
	}

	public Callout(ChartPoint calloutPoint, ChartPoint handlePoint, Point2D scale, CalloutType calloutType) {
		super(calloutPoint, scale);
		// The handle is added to the inherited points map after the superclass constructor has
		// stored the center point.
		this.points.put(Coordinate.HANDLE, handlePoint);
		this.calloutType=calloutType;
	}

	public final CalloutType getCalloutType() { return calloutType; }

	public final void setCalloutType(CalloutType calloutType) {
		this.calloutType = calloutType;
	}

	@Override
	public final void copyFrom(Figure2 drawing) {
		super.copyFrom(drawing);
		// The superclass copy runs first; the unchecked cast throws ClassCastException if the
		// source is not a Callout.
		this.calloutType = ((Callout) drawing).calloutType;
	}

	@Override
	public final boolean supportsFill() {
		return CommonUtils.isOneOf(this.calloutType, CalloutType.BALLOON, CalloutType.BOX);
	}

	@Override
	public final boolean isBoxStyle() {
		return CommonUtils.isOneOf(this.calloutType, CalloutType.BALLOON, CalloutType.BOX);
	}

	@Override
	public final boolean isMovable3() {
		// ANNOTATION is accepted here but not by supportsFill or isBoxStyle, so it can be moved
		// like BALLOON and BOX while isBoxStyle reports false for it.
		return CommonUtils.isOneOf(this.calloutType, CalloutType.BALLOON, CalloutType.BOX, CalloutType.ANNOTATION);
	}

	@Override
	public final boolean supportsDefaultOutline() {
		return true;
	}

	@Override
	public final String getTagName2() {
		return "callout";
	}

	@Override
	public final InteractiveItem createRenderer(DrawableArea area) {
		return new CalloutComponent(this, (Graph) area);
	}

	@Override
	protected final void writeAttributes(PrintWriter pw) {
		super.writeAttributes(pw);
		pw.print(" type=\""+calloutType.name()+"\"");
	}

	@Override
	protected final void readXml(Element elem) {
		super.readXml(elem);
		String s = null;
		// A blank or missing attribute leaves the current type, and an unknown name makes valueOf
		// throw; that exception is swallowed, so the type also stays unchanged.
		if(!CommonUtils.isBlank(s=elem.getAttribute("type"))) {
			try {
				this.calloutType = CalloutType.valueOf(s);
			} catch(Exception e) {}
		}
	}
}
