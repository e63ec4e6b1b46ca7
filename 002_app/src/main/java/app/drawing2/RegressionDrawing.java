/*
 * Holds the settings of a regression figure drawn between a start and an end chart point: the
 * regression type, the bar input, a standard deviation value and a channel distance. The type
 * decides whether fill and the inherited line count apply. createRenderer hands this object to the
 * chart-side renderer. writeAttributes, readXml and copyFrom each call the parent first, then move
 * these four settings.
 */
package app.drawing2;

import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart.ChartPoint;
import app.chart.Graph;
import app.io.Figure2;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.common.Enums.RegressionType;
import com.melsanex.platform.sdk.common.Enums.BarInput;

import java.io.PrintWriter;

import org.w3c.dom.Element;

/**
 * Draws a regression line or channel.
 *
 */
public final class RegressionDrawing extends FibRatioDrawing {
    private BarInput barInput = BarInput.CLOSE;
	private RegressionType regressionType = RegressionType.LINE;
    private double stdDev = 1;
    private double channelDistance;

	public RegressionDrawing(ChartPoint p0, ChartPoint p1, RegressionType type) {
		// Runs the no-argument constructor first, then stores both anchor points in the inherited
		// points map under START and END.
		this();
		this.points.put(Coordinate.START, p0);
		this.points.put(Coordinate.END, p1);
		this.regressionType = type;
    }

    public RegressionDrawing() {
    }

	@Override
	public String getTagName2() {
		return "regression";
	}

    @Override
	public boolean supportsFill() {
		// Only non-LINE types take a fill, so a plain LINE reports false here and in
		// supportsDefaultFill.
		return this.regressionType != RegressionType.LINE;
    }

    /** Returns the default fill */
    @Override
    public boolean supportsDefaultFill() {
        return this.regressionType != RegressionType.LINE;
    }

    /** Returns the renderer to draw the figure */
    @Override
    public InteractiveItem createRenderer(DrawableArea panel) {
    	// The renderer class shares this class's simple name, so it is fully qualified here. The
    	// cast throws ClassCastException if the panel is not a Graph.
    	return new app.drawing.RegressionDrawing(this, (Graph)panel);
    }

	/** Copies attributes from the source figure.  The source figure is of the same type. */
	@Override
	public void copyFrom(Figure2 src) {
		super.copyFrom(src);
		// The cast throws ClassCastException if src is another figure type, and by then the
		// parent's fields have already been copied.
		RegressionDrawing fs = (RegressionDrawing)src;
		this.regressionType = fs.regressionType;
		this.barInput = fs.barInput;
		this.stdDev = fs.stdDev;
		this.channelDistance = fs.channelDistance;
	}

	@Override
	public boolean supportsDefaultOutline() {
		return true;
	}

	public RegressionType getRegressionType() {
		return this.regressionType;
	}
	public void setRegressionType(RegressionType type) {
		this.regressionType = type;
	}

    /** Returns true if this type of regression uses the line count */
    @Override
    public boolean usesLineCount() {
        // True only for CHANNEL and CHANNEL_STD, so LINE and any other type ignore the line count.
        return this.regressionType == RegressionType.CHANNEL || this.regressionType == RegressionType.CHANNEL_STD;
    }

    public BarInput getBarInput() {
        return barInput;
    }

    public void setBarInput(BarInput barInput) {
        this.barInput = barInput;
    }
    
    public void setStdDev(double stdDev) {
    	this.stdDev = stdDev;
    }
    public double getStdDev() {
    	return stdDev;
    }
    
    public void setChannelDistance(double channelDistance) {
    	this.channelDistance = channelDistance;
    }
    public double getChannelDistance() {
    	return channelDistance;
    }

    // Names the settings panels and draw handlers use for the same properties.
    public void setType(RegressionType type) { setRegressionType(type); }
    public void setDeviation(double d) { setStdDev(d); }
    /**
     * getValue10 and setValue10 read and write stdDev, the same value that setDeviation sets.
     */
    public double getValue10() { return getStdDev(); }
    public void setValue10(double d) { setStdDev(d); }
    /**
     * The line count and the extend flag are not stored here; these methods forward to the
     * inherited accessors.
     */
    public int getLines() { return getLineCount(); }
    public void setLines(int n) { setLineCount(n); }
    public boolean getExtend() { return getExtended(); }
    public void setExtend(boolean b) { setExtended(b); }

    /** The parts that the preset regression studies switch on besides the line type. */
    private boolean showLine, showChannel, showDeviation, showBars, showBands, fillBands;
    public void setShowLine(boolean b) { showLine = b; }
    public void setShowChannel(boolean b) { showChannel = b; }
    public void setShowDeviation(boolean b) { showDeviation = b; }
    public void setShowBars(boolean b) { showBars = b; }
    public void setShowBands(boolean b) { showBands = b; }
    public void setFillBands(boolean b) { fillBands = b; }

	@Override
	protected void writeAttributes(PrintWriter out) {
		super.writeAttributes(out);
		out.print(" type=\"" + this.regressionType.name() + "\"");
		out.print(" input=\"" + barInput.name() + "\"");
		// A zero or negative stdDev or channelDistance leaves its attribute out of the output.
		if (stdDev > 0) out.print(" stdDev=\"" + stdDev + "\"");
		if (channelDistance > 0) out.print(" channelDistance=\"" + channelDistance + "\"");
	}

	@Override
	protected void readXml(Element e) {
		super.readXml(e);
		String val = e.getAttribute("input");
		if (!CommonUtils.isEmpty(val)) {
			try {
				// Enum valueOf throws on an unknown name, and the empty catch then keeps the
				// current value, which is CLOSE on a fresh figure.
				barInput = BarInput.valueOf(val);
			}
			catch (Exception ex) { }
		}

		val = e.getAttribute("type");
		if (!CommonUtils.isEmpty(val)) {
			try {
				regressionType = RegressionType.valueOf(val);
			}
			catch (Exception ex) { }
		}

		// Unlike input and type, these two are assigned without an emptiness check, so the value
		// they get for a missing attribute depends on CommonUtils.parseDouble.
		stdDev = CommonUtils.parseDouble(e.getAttribute("stdDev"));
		channelDistance = CommonUtils.parseDouble(e.getAttribute("channelDistance"));
	}
}
