/*
 * Draws an image centered on a chart anchor and keeps it tied to a data point. Each constructor
 * centers the bounds on a pixel anchor and converts the anchor into a data point held in mapper.
 * reset moves the component back to that point, isApplicable compares its time span with the axis
 * window, and getRatio and getMinValue report its price. Painting draws the image at the bounds'
 * top-left corner.
 */
package app.chart2;

import app.chart.ChartPoint;
import app.chart.ChartSettings;
import app.chart.Graph;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * A draw component that draws an image centered on an anchor point on the chart.
 * 
 */
public final class AnchoredImage extends BaseDrawComponent {
	private Image image;
	private ChartPoint mapper;
	private Graph chart;

	/**
	 * Centers the image by subtracting half its size: for an anchor at (100, 50) and a 20x10 image
	 * the bounds are (90, 45, 20, 10). The image's size must be known here, since
	 * Image.getWidth(null) and getHeight(null) return -1 while it is not.
	 */
	public AnchoredImage(Graph chart, Image image, Point2D anchor) {
		super(chart);
		this.chart=chart;
		this.image=image;
		int width=this.image.getWidth(null);
		int height=this.image.getHeight(null);
		this.setBounds((int)anchor.getX()-width/2, (int)anchor.getY()-height/2, width, height); 
		mapper=this.chart.toDataPointFromPoint(getAnchor());
	}

	/**
	 * Same centering as the Point2D constructor, using the anchor's coordinates directly without a
	 * cast.
	 */
	public AnchoredImage(Graph chart, Image image, chart.tools.ChartPoint anchor) {
		super(chart);
		this.chart=chart;
		this.image=image;
		int width=this.image.getWidth(null);
		int height=this.image.getHeight(null);
		this.setBounds(anchor.getX()-width/2, anchor.getY()-height/2, width, height); 
		mapper=this.chart.toDataPointFromPoint(getAnchor());
	}

	@Override
	public boolean isVisible() {
		return false;
	}

	@Override
	public void dispose() {
		super.dispose();
		this.chart=null;
	}

	@Override
	public boolean isComplete() {
		return false;
	}

	@Override
	public List getPoints() {
		return null;
	}

	@Override
	public List getLines() {
		return null;
	}

	@Override
	public Double getValue(String key) {
		return null;
	}

	@Override
	public Point2D getPosition(String key) {
		return null;
	}

	@Override
	public boolean hasValue(String key) {
		return true;
	}
	
	@Override
	public Cursor getCursorFor(Point point) {
		return Cursor.getDefaultCursor(); 
	}

	@Override
	public javafx.scene.Cursor getFxCursorFor(Point point) {
		return javafx.scene.Cursor.DEFAULT; 
	}

	@Override public boolean isResizable() { return false; }
	@Override public boolean isDragging() { return false; }
	@Override public boolean isMovable() { return false; }
	@Override public boolean isLocked() { return false; }
	@Override public boolean isSelectable2() { return false; }
	@Override public boolean isEnabled2() { return false; }

	@Override public int getLevel() { return 0; }
	@Override public int getStyle3() { return 0; }

	@Override
	public void doPaint(Graphics2D g) {
		Rectangle2D bounds=this.getBounds3();
		g.drawImage(image, (int)bounds.getX(), (int)bounds.getY(), null);
	}

	@Override
	protected void paintBody(Graphics2D g) {
		doPaint(g);
	}

	/**
	 * Treats the image as a time span and returns true when that span touches the axis window. The
	 * span runs from the mapped time to that time plus the bounds width times the last point's x,
	 * or is a single instant while the chart is not ready. With a window of 1000..2000, a start of
	 * 900, a width of 20 and an x of 10, the end is 1100, which falls inside, so the result is
	 * true.
	 */
	@Override
	public boolean isApplicable(Graph chart) {
		if(!isEnabledFor(chart.getSettings())) return false;
		long startTime=chart.getAxis().getStartTime();
		long endTime=chart.getAxis().getEndTime();

		long startDotTime=(this.mapper==null)?0:this.mapper.getTime(this.chart);
		long endDotTime;
		if(!this.chart.isReady()) endDotTime=this.mapper.getTime(this.chart);
		else endDotTime=this.mapper.getTime(this.chart)+(int)(this.getBounds3().getWidth()*this.chart.getLastPoint().getX());
		if(startDotTime>=startTime&&startDotTime<=endTime) {
			return true;
		}else if(endDotTime>=startTime&&endDotTime<=endTime) {
			return true;
		}else if(startDotTime<=startTime&&endDotTime>=endTime) {
			return true;
		}
		return false;
	}

	@Override
	public double getRatio() {
		// Before the chart is ready this is just the mapped price; afterwards the bounds height
		// times the last point's y is subtracted from it.
		if(!this.chart.isReady()) return this.mapper.getPrice(this.chart);
		return -this.getBounds3().getHeight()*this.chart.getLastPoint().getY()+this.mapper.getPrice(this.chart);
	}

	@Override
	public double getMinValue() {
		return this.mapper.getPrice(this.chart);
	}

	@Override
	public void reset() {
		// Puts the component back at the pixel location of its stored data point.
		this.setLocation(this.mapper.toPoint(this.chart));
	}
}
