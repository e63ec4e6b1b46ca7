/*
 * Draws a text comment on a chart graph as a text box with a dashed frame and an optional shadow,
 * centred on a hidden anchor bound to the drawing's centre point. setupDefaults builds the anchor
 * and two frame handles, and initialize2 sets the padding and the display font. reset and
 * recalculateFrom measure the laid-out text, size the frame around it and centre it on the anchor.
 * A press opens a text editor at the anchor, carrying a ChangeRecord. Value and time extents come
 * from the frame's pixel offsets from the anchor, and until the graph is ready they fall back to
 * the anchor's own value and time.
 */
package app.draw;

import app.api.DrawableArea;
import app.api.FrameAnchor;
import app.api.Handle;
import app.api.TextBox;
import app.chart.ChartSettings;
import app.chart.Graph;
import app.drawing2.ChartDrawing;
import flagM.ChangeRecord;
import app.layout.UiUtil;
import app.io.Figure2;
import chart.tools.InPlaceTextEditor;
import chart.tools.TextAnnotationEditor;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.ui.draw.component.AbstractDrawComponent;
import draw.label.AnchorPoint;
import draw.label.CenterAnchorPoint;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

public class Comment extends AbstractDrawComponent {
	/**
	 * Created in setupDefaults and cleared by refresh. The geometry methods below dereference it,
	 * so they need setupDefaults to have run after the last refresh.
	 */
	protected AnchorPoint anchor;

	public Comment(DrawableArea area) {
		// Starts the comment at screen point (50, 50) converted to data. The second point is
		// graph.getLastPoint(), whose X value getStartTime and getEndTime also multiply pixel
		// offsets by.
		this(new app.drawing2.Comment(((Graph)area).toPoint(50, 50), ((Graph)area).getLastPoint()), (Graph)area);
		setSize2(100, 100);
	}

	public Comment(app.drawing2.Comment drawing, Graph graph) {
		super(drawing, graph);
	}

	@Override
	public final void onPressed(Point p) {
		// The record is built from the point data before the component becomes active or any
		// editor opens, and it is handed to whichever editor is shown.
		ChangeRecord change = new ChangeRecord(getPointData(), graph.getContext());
		graph.setActiveComponent(this);
		// Under JavaFX the in-place editor is used. Otherwise a TextAnnotationEditor is shown at
		// the same anchor point.
		if (UiUtil.isJavaFx()) {
			new InPlaceTextEditor(graph, this, change).showAtPoint(anchor.toPoint2D());
		}
		else {
            TextAnnotationEditor tae = new TextAnnotationEditor(graph, this, change);
			tae.show(anchor.toPoint2D());
		}
	}

    @Override
    public void refresh() {
    	super.refresh();
    	// Clearing the anchor means setupDefaults must create a new one before reset, the value
    	// and time getters or the editors use it again.
    	anchor = null;
    }

    @Override
    public String getDescription() {
		return getSelectionHandle().getText();
	}

    @Override
	public String getTypeName() {
		return Messages.getString("CMP_COMMENT");
	}

	@Override
	protected void setupDefaults() {
		// The anchor follows the drawing's CENTER point and is hidden. reset and recalculateFrom
		// centre the frame on its position.
		anchor = new CenterAnchorPoint(this, getPointData().getPoint(Coordinate.CENTER));
		anchor.setVisible(false);
		// The child list must exist before any addChild call. The anchor is added first, ahead of
		// the two frame handles.
		ensureChildren();
		addChild(anchor);
		addChild(new FrameAnchor(2, this));
		addChild(new FrameAnchor(7, this));
	}
	
	@Override
	protected void initialize2() {
		setPadding(10, 10, 10, 10);
		Font vf = getTextSettings().getFont();
		// Scales the font size by the chart's font scale. When scaling leaves the size unchanged,
		// the original font object is used instead of a derived copy.
		float fs = UiUtil.scaleFontSize(vf.getSize2D(), graph.getSettings().getFontScale());
		if (fs != vf.getSize2D()) {
			getSelectionHandle().setFontOverride(vf.deriveFont(fs));
		}
		else
			getSelectionHandle().setFontOverride(vf);
		getSelectionHandle().wrapText(getPointData().getWidth(), getTextSettings().getFont());
		setSize3(30, 30);
	}

	@Override
	protected void beforeProperties() {
	}

	@Override
	public final boolean isLocked() {
		return true;
	}

	@Override
	protected void paintBody(Graphics2D g) {
		Rectangle2D bounds = getBounds3();
		// The shadow rectangle is inset from the bounds: bounds (0, 0, 100, 50) give (4, 4, 91,
		// 43), and paintShadow then shifts it a further 5 px right and down.
		paintShadow(g, new Rectangle((int)bounds.getX() + 4, (int)bounds.getY() + 4, (int)bounds.getWidth()-9, (int)bounds.getHeight()-7));
		paintChildren(g);
	}
	
	@Override
	protected void doPaint(Graphics2D g) {
		TextBox text;
		// Without a text box nothing is painted.
		if ((text = getSelectionHandle()) == null) return;
		text.setBold(hovered);
		text.paint(g);		
	}

	@Override
	protected final void paintWithChildren(Graphics2D g) {
		// The text is painted first so the dashed frame lies over it. The frame is green when
		// focused and cyan otherwise.
		doPaint(g);
		if (isFocused()) {
			g.setPaint(Color.GREEN);
			g.setBackground(Color.WHITE);
		}
		else {
			g.setPaint(Color.CYAN);
			g.setBackground(Color.WHITE);
		}
		Rectangle2D bounds = getBounds3();
		float pattern[] = new float[] { 2.0f, 2.0f };
		float strokeWidth = 1.0f;
		// Draws a 1 px line with a dash pattern of 2 px on and 2 px off.
		g.setStroke(new BasicStroke(strokeWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, pattern, 0.0f));
		// The frame sits 2 px inside the bounds and is 5 px smaller, so bounds (0, 0, 100, 50)
		// give a rectangle at (2, 2) of size 95 by 45.
		g.draw(new Rectangle((int)Math.round(bounds.getX() + 2.0), (int)Math.round(bounds.getY() + 2.0), (int)Math.round(bounds.getWidth() - 5.0), (int)Math.round(bounds.getHeight() - 5.0)));
	}

	@Override
	public final double getMinValue() {
		if (!graph.isReady()) return anchor.valueAt(graph);
		Rectangle2D bounds = getBounds3();
		// amt is the pixel distance from the frame's top down to the anchor. For an anchor at y
		// 120 and a top at 100, the method returns the anchor's value plus scaleHeight(20).
		double amt = anchor.getY() - bounds.getY();
		return anchor.valueAt(graph) + scaleHeight(amt);
	}

	@Override
	public final double getRatio() {
		if (!graph.isReady()) return anchor.valueAt(graph);
		Rectangle2D bounds = getBounds3();
		// This mirrors getMinValue using the distance from the anchor down to the frame's bottom,
		// and it subtracts the scaled amount instead of adding it.
		double amt = bounds.getMaxY() - anchor.getY();
		return anchor.valueAt(graph) - scaleHeight(amt);
	}

	@Override
	public final long getStartTime() {
		if (!graph.isReady()) return anchor.timeAt(graph);
		Rectangle2D bounds = getBounds3();
		double amt = anchor.getX() - bounds.getX();
		// The pixel offset is multiplied by the last point's X and by 1000. For example, an amt of
		// 10 and an X of 60 subtract 600000 from the anchor's time.
		return anchor.timeAt(graph) - (long)(amt * graph.getLastPoint().getX() * 1000.0);
	}

	@Override
	public final long getEndTime() {
		if (!graph.isReady()) return anchor.timeAt(graph);
		Rectangle2D bounds = getBounds3();
		double amt = bounds.getMaxX() - anchor.getX();
		// Uses the same arithmetic as getStartTime, measured to the right edge and added instead
		// of subtracted.
		return anchor.timeAt(graph) + (long)(amt * graph.getLastPoint().getX() * 1000.0);
	}

	@Override
	public synchronized void reset() {
		// Until the graph is ready nothing happens, and super.reset is skipped as well.
		if (!graph.isReady()) return;
		super.reset();
        float fontSize = UiUtil.scaleFontSize(getTextSettings().getFont().getSize2D(), graph.getSettings().getFontScale());
        // With pixel scaling, the Euclidean length of the two scale ratios is divided by sqrt(2).
        // Ratios of 1 and 1 leave the font unchanged, while 2 and 2 give sqrt(8)/sqrt(2) = 2,
        // doubling it. The result is rounded to 2 decimals.
        if (graph.getSettings().isScaleByPixels()) {
        	Point2D max = graph.getLastPoint();
	        Point2D scale = getPointData().getScale();
			double delta = scale.getX() / max.getX();
			double delta2 = scale.getY() / max.getY();
			double ratio = Math.sqrt((delta * delta) + (delta2 * delta2));
			fontSize = CommonUtils.round(fontSize * (float)(ratio / Math.sqrt(2)), 2);
        }
		Rectangle2D innerBounds = getHandleBounds();
		double width = innerBounds.getWidth();
		double height = innerBounds.getHeight();
		// The scaled size is capped at 30.
		if (fontSize > 30) fontSize = 30f;
		// The text is wrapped again at its stored width less the label's padding, which recalculateWidth adds
		// to it, so a restored or reopened drawing gets the frame it had.
		Insets tp = getSelectionHandle().getPadding();
		// A null padding subtracts nothing. The text is wrapped with the unscaled font but laid
		// out below with the scaled one.
		getSelectionHandle().wrapText(getPointData().getWidth() - (tp == null ? 0 : tp.left + tp.right), getTextSettings().getFont());
		Rectangle2D textBounds = getSelectionHandle().layoutWithFont(getTextSettings().getFont().deriveFont(fontSize));
		// The frame holds the text and its padding, so the text keeps the width it was wrapped at.
		Insets pad = getMargins();
		// For example, text 80 by 30 with margins of 10 on each side gives a frame of 100 by 50.
		width = textBounds.getWidth() + pad.left + pad.right;
		height = textBounds.getHeight() + pad.top + pad.bottom;
		// The anchor is updated before its position is read, so the frame centres on the current
		// data point.
		anchor.update();
		Point2D pt = anchor.getAnchor();
		// Centres the frame: an anchor at (200, 100) with a size of 100 by 50 puts the frame at
		// (150, 75).
		this.setBounds(pt.getX() - width / 2.0, pt.getY() - height / 2.0, width, height);
		// Anchors are skipped because this one was already positioned. Only the other handles
		// follow the new frame.
		for(Handle child : (List<Handle>)getChildren3()) {
			if (!(child instanceof AnchorPoint))
				child.updateLayout();
		}
	}

	@Override
	public synchronized void recalculateFrom(int index) {
		if (!graph.isReady()) return;
        float fontSize = UiUtil.scaleFontSize(getTextSettings().getFont().getSize2D(), graph.getSettings().getFontScale());
        if (graph.getSettings().isScaleByPixels()) {
        	Point2D max = graph.getLastPoint();
	        Point2D scale = getPointData().getScale();
			double delta = scale.getX() / max.getX();
			double delta2 = scale.getY() / max.getY();
			double ratio = Math.sqrt((delta * delta) + (delta2 * delta2));
			fontSize = CommonUtils.round(fontSize * (float)(ratio / Math.sqrt(2)), 2);
        }
		Rectangle2D innerBounds = getHandleBounds();
		double width = innerBounds.getWidth();
		double height = innerBounds.getHeight();
		if (fontSize > 30) fontSize = 30f;
		Rectangle2D textBounds = getSelectionHandle().layoutWithFont(getTextSettings().getFont().deriveFont(fontSize));
		// The frame holds the text and its padding, so the text keeps the width it was wrapped at.
		Insets pad = getMargins();
		width = textBounds.getWidth() + pad.left + pad.right;
		height = textBounds.getHeight() + pad.top + pad.bottom;
		anchor.setSegment(index);
		Point2D pt = anchor.getAnchor();
		this.setBounds(pt.getX() - width / 2.0, pt.getY() - height / 2.0, width, height);
		for(Handle child : (List<Handle>)getChildren3()) {
			if (!(child instanceof AnchorPoint))
				child.updateLayout();
		}
		afterChange();
		// The flag is set only after a full layout. An early return while the graph is not ready
		// leaves it untouched.
		calculated = true;
	}

	@Override
	public final boolean isSelectable() {
		// The comment is selectable only if the superclass allows it and the text box's font is at
		// least the chart's visible font size. A missing box or font makes it unselectable.
		if (!super.isSelectable()) return false;
		TextBox box = getSelectionHandle();
		if (box != null && box.getFont() != null) {
			return box.getFont().getSize2D() >= graph.getSettings().getVisibleFontSize();
		}
		return false;
	}

	protected final void setAnchorLocked(boolean locked) {
		anchor.setVisible(true);
	}

	public app.drawing2.Comment getPointData() {
		return (app.drawing2.Comment)drawing;
	}
	
	@Override
	public void removeChild(Handle child) {
		super.removeChild(child);
		Rectangle2D lastBounds = getSavedBounds();
		// The bounds are cloned so that the layout below cannot alter this copy. The repaint
		// region is the union of the saved, old and new bounds, so the area the frame leaves is
		// redrawn too.
		Rectangle2D oldBounds = (Rectangle2D)getBounds3().clone();
		getSelectionHandle().updateBounds();
		updateLayout2();
		Rectangle2D unionBounds = (Rectangle2D)getBounds3().clone();
		if (lastBounds != null) {
			Rectangle2D.union(unionBounds, lastBounds, unionBounds);
		}
		Rectangle2D.union(unionBounds, oldBounds, unionBounds);
		for(Handle h : (List<Handle>)getChildren3()) {
			if (lastBounds != null) { lastBounds.getX();lastBounds.getY();lastBounds.getWidth();lastBounds.getHeight(); }
			h.getLabelBounds();
		}
		// Stores the width of the current lines so that the next reset wraps the text the same
		// way.
		recalculateWidth();
		repaintRegion(unionBounds);
	}

	@Override
	public boolean contains5(double x, double y) {
		// A point inside the frame's bounds counts as a hit before the superclass test is
		// consulted.
		if (bounds.contains(x, y)) return true;
		return super.contains5(x, y);
	}
	
	@Override
	public final void setToolTip(String toolTip) {
		super.setToolTip(toolTip);
		// The stored width is recomputed after the tooltip is set.
		recalculateWidth();
	}

	/**
	 * Stores the widest line, measured with the unscaled text font, plus the left and right
	 * padding. Lines of 60 and 85 px with padding of 5 and 5 store 95, and an empty line list
	 * stores just the padding.
	 */
	private void recalculateWidth() {
		FontMetrics fm = UiUtil.getFontMetrics(getTextSettings().getFont());
		int w = 0;
		TextBox box = getSelectionHandle();
		for(String txt : (List<String>)box.getLineTexts()) {
			int tmp = fm.stringWidth(txt);
			if (tmp > w) w = tmp;
		}
		Insets ins;
		if ((ins = getSelectionHandle().getPadding()) != null) {
			w += ins.left + ins.right;
		}
		getPointData().setWidth(w);
	}

	protected final void paintShadow(Graphics2D g, Shape shape) {
		// Painting is skipped unless the drawing has shadows on. The translate is undone
		// afterwards so that later painting is not offset.
		if (!getPointData().isDrawShadow()) return;
		g.setColor(getChartTheme().SHADOW);
		g.translate(5, 5);
	    g.fill(shape);
		g.translate(-5, -5);
	}

	/**
	 * getStudy and getStyle both return the same point-data object.
	 */
	@Override
	public ChartDrawing getStudy() {
		return getPointData();
	}
	@Override
	public Figure2 getStyle() {
		return getPointData();
	}
}
