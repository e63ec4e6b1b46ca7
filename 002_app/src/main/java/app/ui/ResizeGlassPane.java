/*
 * Glass pane over a window that draws a rounded, theme-coloured border and lets the user resize
 * the window by dragging its edges. contains() claims only a thin band along each edge, or every
 * point while blocksMouse is set, so elsewhere the mouse reaches the window content.
 * ResizeMotionListener and ResizeMouseListener drive it: moves choose resizeEdge and the cursor,
 * drags set blocksMouse and call resizeTo, and a release calls clearResize. resizeTo stops the
 * window repainting and queues a RepaintRestorer to turn it back on.
 */
package app.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.MWGlassPane;
import com.melsanex.platform.common.Enums.Resize;
import com.melsanex.platform.common.LineStyles;
import com.melsanex.platform.common.themes.WindowTheme;

import app.layout.UiUtil;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class ResizeGlassPane extends MWGlassPane {

	/**
	 * Edge or corner under the pointer, or null when none has been picked; resizeTo and
	 * updateCursor act on it.
	 */
	Resize resizeEdge = null;
	/**
	 * Active state of the parent window at the last paint; it is null until the first paint.
	 */
	private Boolean wasActive = null;
	
	public ResizeGlassPane(Window parentWindow) {
		super(parentWindow);
		// Headless runs register no listeners, so the pane never resizes anything.
		if (CommonUtils.isHeadless()) return;
		addMouseMotionListener(new ResizeMotionListener(this));
		addMouseListener(new ResizeMouseListener(this));
	}

	@Override
	protected void paintComponent(Graphics g) {
		// In headless mode only the base painting happens, with no border.
		if (CommonUtils.isHeadless()) { super.paintComponent(g);return; }
		
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D)g;
		
		// Reset the clip when the active state of the window has changed
		if(wasActive != null && wasActive != parentWindow.isActive()) {
			g2.setClip(null);
		}
		// Remembered so the next paint can tell whether the active state flipped and reset the
		// clip.
		wasActive = parentWindow.isActive();
		UiUtil.applyQualityHints(g2);
		g2.setStroke(LineStyles.SOLID_LINE);
		Color borderColor = WindowTheme.getTheme().FRAME_BORDER;
		// The active-border colour is used only while the window is active and the theme defines
		// one; otherwise FRAME_BORDER applies.
		if (parentWindow.isActive() && WindowTheme.getTheme().FRAME_ACTIVE_BORDER != null) borderColor = WindowTheme.getTheme().FRAME_ACTIVE_BORDER;
		g2.setPaint(borderColor);
		// Width-1 and height-1 keep the one-pixel stroke inside the pane; Win8 themes get no
		// rounded border.
		if (!WindowTheme.getTheme().isWin8()) g2.draw(new RoundRectangle2D.Double(0, 0, getWidth()-1, getHeight()-1, 13, 13));
	}
	
	@Override
	public boolean contains(int x, int y) {
	    // During a drag the pane claims every point, so mouse events keep reaching it even when
	    // the pointer leaves the edge band.
	    if (blocksMouse) return true;
	    
	    Point p = new Point(x,y);
	    if (isOnRightEdge(p)) return true;
	    if (isOnLeftEdge(p)) return true;
	    if (isOnTopEdge(p)) return true;
	    if (isOnBottomEdge(p)) return true;
	    return false;
	}
	
	public final void clearResize() {
		resizeEdge = null;
		blocksMouse = false;
	}

	/**
	 * Within 6 pixels of the right side counts as edge, and 10 or more never counts; from 6 to 9
	 * it counts only near a corner. Example: in an 800x600 pane, x=792 gives dist 8, which is true
	 * at y=2 but false at y=300 because 600-300 exceeds 9.
	 */
	final boolean isOnRightEdge(Point p) {
		Rectangle r = getBounds();
		// Math.abs lets a point just past the right side count as well.
		double dist = Math.abs(p.x-r.width);
		if (dist < 6) return true;
		if(dist >= 10) return false;
		if (p.y >= 4 && (r.height-p.y) > 9) return false;
		return true;
	}

	/**
	 * Same bands as the right edge, measured from x=0, so x from 6 to 9 counts only when y<4 or
	 * within 9 pixels of the bottom.
	 */
	private boolean isOnLeftEdge(Point p) {
		if (p.x < 6) return true;
		if (p.x >= 10) return false;
		if (p.y >= 4 && (getBounds().height-p.y) > 9) return false;
		return true;
	}

	/**
	 * The top band is thinner, just y<3. From 3 to 9 the point counts only when it lies within 4
	 * pixels of the left or right side.
	 */
	final boolean isOnTopEdge(Point p) {
		if (p.y < 3) return true;
		if (p.y >= 10) return false;
		if (p.x >= 4 && (getBounds().width-p.x) >= 4) return false;
		return true;
	}

	/**
	 * Without Math.abs, a point below the pane gives a negative dist and counts as bottom edge;
	 * from 6 to 9 it counts only when within 9 pixels of either side.
	 */
	final boolean isOnBottomEdge(Point p) {
		Rectangle r = getBounds();
		double dist = r.height-p.y;
		if (dist < 6) return true;
		if(dist >= 10) return false;
		if (p.x >= 9 && (r.width-p.x) > 9) return false;
		return true;
	}

	// True if parent window allows resizing
	final boolean isParentResizable() {
		// Only JDialog and JFrame report a resizable flag; any other window type is treated as
		// resizable.
		if (parentWindow instanceof JDialog)  return ((JDialog)parentWindow).isResizable();
		if (parentWindow instanceof JFrame) return ((JFrame)parentWindow).isResizable();
		return true;
	}

	final void resizeTo(MouseEvent e) {
		// Without a picked edge a drag changes nothing.
		if (resizeEdge == null) return;
		
		Point p = e.getPoint();
		Rectangle r = parentWindow.getBounds();
		Point location = parentWindow.getLocation();
		try
		{
			// Repainting is suppressed while bounds change; the finally block queues the restore
			// even if setBounds throws, and it runs on a later event-queue turn.
			parentWindow.setIgnoreRepaint(true);
			switch (resizeEdge) {
			case SOUTH: parentWindow.setSize(r.width, p.y); break;
			case EAST: parentWindow.setSize(p.x, r.height); break;
			case SOUTH_EAST: parentWindow.setBounds(location.x, location.y, p.x, p.y); break;
			// Edges on the north or west move the window origin by the pointer offset and shrink
			// it by the same amount. Example: x=100, width 500, WEST with p.x=-20 gives x=80,
			// width 520.
			case NORTH: parentWindow.setBounds(location.x, location.y+p.y, r.width, r.height-p.y); break;
			case WEST: parentWindow.setBounds(location.x+p.x, location.y, r.width-p.x, r.height); break;
			case NORTH_WEST: parentWindow.setBounds(location.x+p.x, location.y+p.y, r.width-p.x, r.height-p.y); break;
			case SOUTH_WEST: parentWindow.setBounds(location.x+p.x, location.y, r.width-p.x, p.y); break;
			case NORTH_EAST: parentWindow.setBounds(location.x, location.y+p.y, p.x, r.height-p.y); break;
			// MOVE moves the window only when the parent is a ChartWindow; for other windows
			// nothing happens.
			case MOVE: if (parentWindow instanceof ChartWindow) ((ChartWindow) parentWindow).dragWindow(e); break;
			}
		}
		finally 
		{
			SwingUtilities.invokeLater(new RepaintRestorer(this));
		}
	}

	/**
	 * Corners are tested before sides so that a point on two edges picks the corner. A point on no
	 * edge leaves resizeEdge at its previous value.
	 */
	final void updateResizeEdge(Point p) {
		boolean left = isOnLeftEdge(p);
		boolean right = isOnRightEdge(p);
		boolean top = isOnTopEdge(p);
		boolean bottom = isOnBottomEdge(p);
		if (left && top) { resizeEdge = Resize.NORTH_WEST; return; }
		if (left && bottom) { resizeEdge = Resize.SOUTH_WEST; return; }
		if (right && top) { resizeEdge = Resize.NORTH_EAST; return; }
		if (right && bottom) { resizeEdge = Resize.SOUTH_EAST; return; }
		if (left) { resizeEdge = Resize.WEST; return; }
		if (right) { resizeEdge = Resize.EAST; return; }
		if (top) { resizeEdge = Resize.NORTH; return; }
		if (bottom) { resizeEdge = Resize.SOUTH; return; }
	}

	/**
	 * A null edge passes a null cursor, and in AWT that makes the pane inherit its parent's
	 * cursor.
	 */
	final void updateCursor(MouseEvent e) {
		Cursor c = null;
		if (resizeEdge != null) {
			switch (resizeEdge) {
			case SOUTH: c = Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR); break;
			case EAST: c = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR); break;
			case SOUTH_EAST: c = Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR); break;
			case NORTH: c = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR); break;
			case WEST: c = Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR); break;
			case NORTH_WEST: c = Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR); break;
			case SOUTH_WEST: c = Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR); break;
			case NORTH_EAST: c = Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR); break;
			case MOVE: c = UiUtil.getMoveCursor(); break;
			}
		}
		setCursor(c);
	}
}
