/*
 * Holds the settings of a square figure spanned by a start and an end chart point and split into a
 * grid of rows and columns, with flags for cross lines and inversion. createRenderer passes it to
 * a RotatableSquare renderer. The grid and the flags travel through writeAttributes, readXml and
 * copyFrom after the parent has handled its own fields.
 */
package app.drawing2;

import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart.ChartPoint;
import app.chart.Graph;
import app.quameto.RotatableSquare;
import app.io.Figure2;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.Coordinate;

import java.io.PrintWriter;

import org.w3c.dom.Element;

/**
 * A square that can be rotated.
 *
 */
public final class RotatableSquareDrawing extends FibRatioDrawing {
	private int rows=2;
	private int columns=2;
	private boolean showCrossLines = true;
	private boolean invert = false;

	public RotatableSquareDrawing() {
    }

	public RotatableSquareDrawing(ChartPoint p1, ChartPoint p2, int rows, int columns) {
		// Stores the two corners in the inherited points map. Rows and columns are used as given,
		// with no check on their range.
		points.put(Coordinate.START, p1);
		points.put(Coordinate.END, p2);
		this.rows = rows;
		this.columns = columns;
	}

	@Override
	public String getTagName2() {
		return "rotatableSquare";
	}

	public boolean isShowCrossLines() {
		return showCrossLines;
	}

	public void setShowCrossLines(boolean showCrossLines) {
		this.showCrossLines = showCrossLines;
	}

	public boolean isInvert() {
		return invert;
	}

	public void setInvert(boolean invert) {
		this.invert = invert;
	}

	public int getRows() {
		return rows;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}

	public int getColumns() {
		return columns;
	}

	public void setColumns(int columns) {
		this.columns = columns;
	}

	@Override
	public InteractiveItem createRenderer(DrawableArea panel) {
    	return new RotatableSquare(this, (Graph)panel);
	}

	@Override
	public boolean supportsDefaultOutline() {
		return true;
	}

	@Override
	public boolean supportsFill() {
		return true;
	}

	@Override
	public boolean supportsDefaultFill() {
		return true;
	}

	@Override
	protected void writeAttributes(PrintWriter out) {
		super.writeAttributes(out);
		// Booleans and ints are written by string concatenation, giving text such as
		// showCrossLines="true" rows="2".
		out.print(" showCrossLines=\"" + showCrossLines + "\"");
		out.print(" invert=\"" + invert + "\"");
		out.print(" rows=\"" + rows + "\"");
		out.print(" columns=\"" + columns + "\"");
	}

	@Override
	protected void readXml(Element e) {
		super.readXml(e);
		String val = e.getAttribute("showCrossLines");
		// Each attribute is applied only when it is present and non-empty. An element without it
		// keeps the defaults: 2 rows, 2 columns, cross lines on and invert off.
		if (!CommonUtils.isEmpty(val)) showCrossLines = CommonUtils.parseBoolean(val);

		val = e.getAttribute("invert");
		if (!CommonUtils.isEmpty(val)) invert = CommonUtils.parseBoolean(val);

		val = e.getAttribute("rows");
		if (!CommonUtils.isEmpty(val)) rows = CommonUtils.parseInt(val);

		val = e.getAttribute("columns");
		if (!CommonUtils.isEmpty(val)) columns = CommonUtils.parseInt(val);
	}

	@Override
	public void copyFrom(Figure2 src) {
		super.copyFrom(src);
		// The cast requires src to be a RotatableSquareDrawing, and the parent copy has already
		// run before it.
		RotatableSquareDrawing fs = (RotatableSquareDrawing)src;
		rows = fs.rows;
		columns = fs.columns;
		showCrossLines = fs.showCrossLines;
		invert = fs.invert;
	}
}
