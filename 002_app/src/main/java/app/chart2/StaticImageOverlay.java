/*
 * Draws a fixed image at the top-left corner of its bounds, which start at the origin with the
 * image's width and height.
 */
package app.chart2;

import app.chart.Graph;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Rectangle2D;

/**
 * A draw component that displays a static image.
 * 
 */
public final class StaticImageOverlay extends BaseDrawComponent {
    private Image image;

	public StaticImageOverlay(Graph chart, Image image) {
		super(chart);
		this.image=image;
		this.setBounds(0.0, 0.0, this.image.getWidth(null), this.image.getHeight(null)); 
	}

	@Override public boolean isResizable() { return false; }
	@Override public boolean isDragging() { return false; }
	@Override public boolean isMovable() { return false; }
	@Override public String toString() { return "ChartStaticImage"; }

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
	 * Replaces only the image; the bounds set in the constructor are not recomputed here.
	 */
	public void setImage(Image image) {
		this.image=image;
	}

	public Image getImage(){
		return image;
	}
}
