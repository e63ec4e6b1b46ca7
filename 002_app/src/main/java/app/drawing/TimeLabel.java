/*
 * Draws a chart label for a single origin point, showing its time, price and bar count, joined by
 * a leader line to a label handle placed a set height above or below it. The origin, label handle,
 * text box and leader line are created in setupDefaults, and refresh clears them again.
 * afterChange then positions the label handle, builds the text, places the box and computes the
 * bounds, and doPaint draws the result. Labels on the same chart depend on each other: the bar
 * count is measured from the nearest earlier label, so moving or dropping an origin refreshes the
 * nearest later label.
 */
package app.drawing;

import app.chart.ChartSettings;
import app.chart.Graph;

import app.action.ChartActions;
import actions.ActionGroup;
import app.api.DrawableArea;
import app.api.Handle;
import app.api.InteractiveItem;
import app.api.TextBox;
import app.chart.settings2.AlignSettingsPanel;
import app.chart.settings2.AlignTabsFactory;
import app.chart.settings2.ComponentPropertiesDialog;
import app.chart.settings2.ComponentPropertiesDialog2;
import app.drawing2.ChartDrawing;
import app.drawing2.TimeLabelDrawing;
import app.io.Figure2;
import app.layout.UiUtil;
import draw.label.AnchorPoint;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.Enums.Text;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.ui.draw.component.AbstractDrawComponent;
import com.melsanex.platform.ui.draw.component.HandleTransform;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;

/**
 * Label showing the time, price and/or bar count at an origin point.
 */
public class TimeLabel extends AbstractDrawComponent implements HandleTransform
{
	/**
	 * Locked anchor at the drawing's ORIGIN coordinate. Its time is this label's start and end
	 * time.
	 */
	private AnchorPoint originPoint;
	/**
	 * Handle kept directly above or below the origin, at the stored height, according to the
	 * alignment.
	 */
	private Handle labelPoint;
	/**
	 * Holds the text built in afterChange. It is painted unconditionally in doPaint, so it must
	 * exist before painting.
	 */
	private TextBox textLabel;
	/**
	 * Segment between origin and label handle, built with the point of smaller y first. It stays
	 * null until afterChange builds it.
	 */
	private Line2D leaderLine;

	public TimeLabel(DrawableArea area)
	{
		// Default label at screen point (50, 50) with height 100, aligned below the origin. The
		// area must be a Graph.
		this(new TimeLabelDrawing(((Graph)area).toPoint(50, 50), 100, Align.BOTTOM), (Graph) area);
	}

	public TimeLabel(TimeLabelDrawing settings, Graph graph)
	{
		super(settings, graph);
	}


	@Override
	public final void refresh()
	{
		super.refresh();
		// The text box is released before its reference is dropped. All four parts stay null until
		// setupDefaults runs again, and doPaint or afterChange would dereference them otherwise.
		if (textLabel != null)
			textLabel.release();
		textLabel = null;
		labelPoint = null;
		leaderLine = null;
		originPoint = null;
	}

	@Override
	public final ComponentPropertiesDialog2 createSettingsDialog()
	{
		return new AlignSettingsPanel(this);
	}


    @Override
    public final ComponentPropertiesDialog createPropertiesPopup()
    {
    	return new AlignTabsFactory(this);
    }

	@Override
	public final Color getFillColor2()
	{
        // Returns no fill when the outline is off. With the outline on, a missing fill color falls
        // back to white.
        if(!getLabelSettings().isOutline()) return null;
        Color c = getLabelSettings().getFillColor();
		return c == null ? Color.WHITE : c;
	}

	@Override
	public final Color getTextColor()
	{
		Color c = getLabelSettings().getTextColor();
		// A missing text color defaults to black on an outlined box, and to the theme's text
		// foreground otherwise.
		if(c == null) c = getLabelSettings().isOutline() ? Color.black : getChartTheme().TEXT_FOREGROUND;
		return c;
	}

	@Override
	public String getTypeName()
	{
		return Messages.getString("CMP_TIME_LABEL");
	}
	
	/**
	 * Moving, dragging and movability all depend on the same entitlement check.
	 */
	@Override
	public final boolean isMoving() { return Entitlements.hasAnyAdvComponent(); }

	@Override
	public final boolean isDragging() { return Entitlements.hasAnyAdvComponent(); }

	@Override
	public final boolean isMovable() { return Entitlements.hasAnyAdvComponent(); }
		
	@Override
	protected final void setupDefaults()
	{
		super.ensureChildren();
		originPoint = new AnchorPoint(this, getLabelSettings().getPoint(Coordinate.ORIGIN));
		// Locked, so the origin keeps its chart point while the label handle is dragged.
		originPoint.setLocked(true);
		labelPoint = new Handle(10, this, Handle.DEFAULT_STYLE);
		addChild(originPoint);
		addChild(labelPoint);

		// Starts with empty text. afterChange fills in the content, colors and font.
		textLabel = new TextBox("", FontDefaults.getPanelFont(), new Insets(1, 3, 1, 3), true);
		textLabel.setAlignment(Text.Align.HCENTER);
		textLabel.setOutline(Text.Outline.ROUNDED);
	}


    @Override
    public final void showFxPopup(final ContextMenu menu, Point p)
    {
        addDefaultItems(menu);
        // Alignment submenu
        final Menu header = addSubMenu(menu, "LBL_ALIGN");
        // Each item is checked when it matches the current alignment. Its action sets the
        // alignment on the drawing passed to it.
        addStyleItem(header, "LBL_TOP", Icon.LABEL_TOP, getLabelSettings().getAlign() == Align.TOP,
        	      (c)->((ChartDrawing)c).setAlign(Align.TOP));
        addStyleItem(header, "LBL_BOTTOM", Icon.LABEL_BOTTOM, getLabelSettings().getAlign() == Align.BOTTOM,
      	      (c)->((ChartDrawing)c).setAlign(Align.BOTTOM));
        addAction(menu, Action.SHOW_TIME);
        addAction(menu, Action.SHOW_PRICE);
        addAction(menu, Action.SHOW_BARS);
        addAction(menu, Action.SHOW_OUTLINE);
        addAction(menu, Action.SHOW_LINE);
        addAction(menu, Action.SHOW_END);
        super.showFxPopup(menu, p);
    }

	@Override
	protected final void beforeProperties()
	{
        // Label configuration actions
        ActionGroup labelGroup = new ActionGroup("Configure Label");
        ActionGroup alignGroup = new ActionGroup(Messages.getString("LBL_ALIGN"), true);
        labelGroup.addGroup(alignGroup);
        alignGroup.addDescriptor(ChartActions.LABEL_POS_TOP);
        alignGroup.addDescriptor(ChartActions.LABEL_POS_BOTTOM);
        addPopupGroup(labelGroup);
        labelGroup.addDescriptor(ChartActions.SHOW_TIME);
        labelGroup.addDescriptor(ChartActions.SHOW_PRICE);
        labelGroup.addDescriptor(ChartActions.SHOW_BARS);
        labelGroup.addDescriptor(ChartActions.SHOW_OUTLINE);
        labelGroup.addDescriptor(ChartActions.SHOW_LINE);
        labelGroup.addDescriptor(ChartActions.SHOW_END);
	}

	/** Moves the origin point to the given location */
	public final void setOrigin(double x, double y)
	{
		// placed there: the origin's chart point follows (see AnchorPoint.setLocation)
		originPoint.setLocation(x, y);
	}

	/**
	 * Start and end time are both the origin's time, because the label marks one instant. Neighbor
	 * searches compare these values.
	 */
	@Override
	public final long getStartTime() { return originPoint.getTime(graph); }

	@Override
	public final long getEndTime() { return originPoint.getTime(graph); }
	
	@Override
	protected final void doPaint(Graphics2D g)
	{
		super.doPaint(g);

		g.setStroke(UiUtil.thicken(getLabelSettings().getStroke(), selected));
		g.setPaint(getLineColor7());
		// Without an outline the box has no fill, so the leader line would show through the text.
		// The clip subtracts the text rectangle, padded 1 pixel above and below, and the original
		// clip is restored afterwards.
		if(leaderLine != null && getLabelSettings().isShowLine() && !getLabelSettings().isOutline())
		{
			Shape clip = g.getClip();
			// With no clip on the graphics, the component bounds serve as the area to cut from.
			Area a = clip != null ? new Area(clip.getBounds()) : new Area(getBounds3());
			Rectangle2D rec = textLabel.getBounds();
			Rectangle s = new Rectangle((int)rec.getX(), (int)rec.getY()-1, (int)rec.getWidth(), (int)rec.getHeight()+2);
			a.subtract(new Area(s));
			g.setClip(a);
			g.draw(leaderLine);
			g.setClip(clip);
		}
		else if(leaderLine != null && getLabelSettings().isShowLine() && getLabelSettings().isOutline())
			g.draw(leaderLine);

		if(getLabelSettings().isShowEnd())
			g.fillOval((int)Math.round(originPoint.getX())-2, (int)Math.round(originPoint.getY())-2, 5, 5);
        textLabel.setAntiAliased(getLabelSettings().isOutline());
		textLabel.setBold(selected);
		// The cast requires the configured stroke to be a BasicStroke.
		textLabel.setBorderStroke((BasicStroke)getLabelSettings().getStroke());
		textLabel.setColor(getLineColor7());
		textLabel.paint(g);
	}

	public final TimeLabelDrawing getLabelSettings()
	{
		return (TimeLabelDrawing)super.drawing;
	}

	@Override
	public final boolean contains5(double x, double y)
	{
		// Points outside the bounds are rejected at once. Inside them, a point within 6 pixels of
		// the leader line or on the text counts as a hit.
		if(!getBounds3().contains(x, y)) return false;
		if(leaderLine != null && HttpUtil.getDistanceToLine(x, y, leaderLine) < 6) return true;
		if(textLabel.containsPoint(x, y)) return true;
		return super.contains5(x, y);
	}

	@Override
	public final Handle mapHandle(Handle p)
	{
		// Swaps origin and label handle. Any other handle maps to null.
		if(p == originPoint)
			return labelPoint;
		else if(p == labelPoint)
			return originPoint;
		return null;
	}

	@Override
	public final void removeChild(Handle point)
	{
		super.removeChild(point);
		// The height is clamped to a minimum, 45 with price shown and 35 without. For example,
		// origin y=200 and handle y=220 give 20, raised to 35, so a bottom label's handle moves to
		// y=235.
		int minHeight = getLabelSettings().isShowPrice() ? 45 : 35;
		int height = (int)Math.abs(labelPoint.getY() - originPoint.getY());
		if (height < minHeight)
			height = minHeight;
		getLabelSettings().setHeight(height);
		// The handle is snapped back onto the origin's vertical, so dragging it only changes the
		// height.
		switch(getLabelSettings().getAlign()) {
        case TOP:
		{
			labelPoint.moveTo(originPoint.getX(), originPoint.getY()-height);
			break;
		}
		default:
		{
			labelPoint.moveTo(originPoint.getX(), originPoint.getY()+height);
			break;
		}}

		// The next label's bar count depends on this label's position
		if(point == originPoint) refreshNeighborLabel();

		// afterChange places the handle again with the stored height and rebuilds the text and
		// bounds.
		afterChange();
	}

	@Override
	protected final void onLocationChanged(double dx, double dy)
	{
		super.onLocationChanged(dx, dy);
		// Moving this label changes the bar count of the next later label.
		refreshNeighborLabel();
	}

	/**
	 * Picks the label with the smallest start time strictly later than this one. Labels with an
	 * equal time are ignored. The loop runs over a copy of the item list.
	 */
	private void refreshNeighborLabel() {
		// Find the nearest later time label on the same chart and refresh it
		TimeLabel prevLabel = null;
		for(InteractiveItem d : new ArrayList<InteractiveItem>(graph.getItems())) {
			if(d instanceof TimeLabel && d.belongsTo(graph.getChartSettings())) {
				TimeLabel s = (TimeLabel)d;
				if(s.getStartTime() > getStartTime()) {
					if(prevLabel == null) prevLabel = s;
					else if(s.getStartTime() < prevLabel.getStartTime()) prevLabel = s;
				}
			}
		}
		if(prevLabel == null) return;
		prevLabel.invalidate();
		prevLabel.repaint();
	}

	@Override
	protected final void afterChange()
	{
		// Nothing is positioned until the graph is ready. The previous line, text and bounds stay
		// in place.
		if(!graph.isReady()) return;

		switch(getLabelSettings().getAlign()) {
        case TOP:
		{
			labelPoint.moveTo(originPoint.getX(), originPoint.getY()-getLabelSettings().getHeight());
			break;
		}
		default:
		{
			labelPoint.moveTo(originPoint.getX(), originPoint.getY()+getLabelSettings().getHeight());
			break;
		}}
		
		// The point with smaller y comes first, so the vertical order of the line's endpoints
		// never depends on the alignment.
		if(originPoint.getY() < labelPoint.getY())
			this.leaderLine = createScreenLine(originPoint.getLocation(), labelPoint.getLocation());
		else 
			this.leaderLine = createScreenLine(labelPoint.getLocation(), originPoint.getLocation());
		// If no line could be built, the text and bounds keep their earlier values.
		if(leaderLine == null) return;

		String text = "";
		// The time is formatted in the chart's time zone.
		if(getLabelSettings().isShowTime()) text += ComponentFactory.formatTime(originPoint.getTime(graph), graph.getChartSettings().getTimeZone());
		if(getLabelSettings().isShowPrice()) {
			String price = graph.formatPrice(originPoint.getPrice(graph));
			// For TOP, new parts are appended below the text. Otherwise they are prepended above
			// it. With time T, price P and 7 bars, TOP gives "T\nP\n7 bars" and BOTTOM gives "7
			// bars\nP\nT".
			switch(getLabelSettings().getAlign()) {
	        case TOP:
	        {
				if(!CommonUtils.isEmpty(text)) text += "\n";
				text +=price;
				break;
	        }
	        default:
	        {
				if(!CommonUtils.isEmpty(text)) text = '\n'+text;
				text = price + text;
				break;
	        }}
		}
		if(getLabelSettings().isShowBars()) {
			// Finds the nearest earlier label on the same chart, the one with the greatest start
			// time below this one. Without one, no bar count is shown.
			TimeLabel prevLabel = null;
        	for(InteractiveItem d : new ArrayList<InteractiveItem>(graph.getItems())) {
    			if(d instanceof TimeLabel && d.belongsTo(graph.getChartSettings())) {
    				TimeLabel s = (TimeLabel)d;
    				if(s.getStartTime() < getStartTime()) {
    					if(prevLabel == null) prevLabel = s;
    					else if(s.getStartTime() > prevLabel.getStartTime()) prevLabel = s;
    				}
    			}
    		}
			if(prevLabel != null) {
				double x1 = prevLabel.originPoint.getDataPoint().toScreen(graph).getX();
				double x2 = originPoint.getX();
				// Screen distance divided by bar width, truncated toward zero. For example,
				// x1=100, x2=175 and bar width 10 give 7.5, shown as 7 bars.
				int bars = (int)((x2 - x1) / graph.getChartSettings().getBarWidth());
				switch(getLabelSettings().getAlign()) {
		        case TOP:
		        {
					if(!CommonUtils.isEmpty(text)) text += "\n";
					text += bars+" bars";
					break;
		        }
		        default:
		        {
					if(!CommonUtils.isEmpty(text)) text = '\n'+text;
					text = bars+" bars" + text;
					break;
		        }}
			}
		}

		textLabel.setText(text);
		textLabel.setFillColor(getFillColor2());
		textLabel.setBorderColor(getTextColor());
		textLabel.setFont(getLabelSettings().getFont());
		// The box width is fixed at 200 before the bounds are measured.
		textLabel.setWidth(200);
		textLabel.updateBounds();
		
		switch(getLabelSettings().getAlign()) {
        case TOP:
		{
			// For TOP the box's top edge sits on the line's upper end. Otherwise its bottom edge
			// sits on the line's lower end. Either way it is centered on the line's x.
			textLabel.moveCenterTo(leaderLine.getX2(), Math.min(leaderLine.getY1(), leaderLine.getY2())+textLabel.getHeight()/2.0);
			break;
		}
		default:
		{
			textLabel.moveCenterTo(leaderLine.getX2(), Math.max(leaderLine.getY1(), leaderLine.getY2())-textLabel.getHeight()/2.0);
			break;
		}}

		// Bounds covering the leader line, the text and both handles
		Rectangle2D r1 = leaderLine.getBounds2D();

		// Arguments are min x, max x, min y and max y. The text gets 2 pixels of horizontal
		// padding, and the whole area gets 3 pixels vertically.
		Rectangle2D bounds = computeBounds(CommonUtils.min(new double[]{r1.getX(), textLabel.getX()-2}),
				CommonUtils.max(new double[]{r1.getMaxX(), textLabel.getMaxX()+2}),
				CommonUtils.min(new double[]{r1.getY(), textLabel.getY()}) - 3,
				CommonUtils.max(new double[]{r1.getMaxY(), textLabel.getMaxY()}) + 3);

		// Both handles are added, so their full extent stays inside the bounds.
		bounds = bounds.createUnion(originPoint.getBounds());
		bounds = bounds.createUnion(labelPoint.getBounds());

		setBounds(bounds);
		setOffset2(-1*bounds.getWidth()/2.0, -1*bounds.getHeight()/2.0);
	}

	@Override
    public final ChartDrawing getStudy() {
        // The same settings object serves as the study and as the style.
        return getLabelSettings();
    }

    @Override
    public final Figure2 getStyle() {
        return getLabelSettings();
    }
}
