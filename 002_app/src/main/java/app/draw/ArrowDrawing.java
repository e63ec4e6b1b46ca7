/*
 * Draws a chart arrow or curve from an app.drawing2.ArrowDrawing, which holds the points, type,
 * size and fill. setupDefaults builds start and end handles, plus control handles for quadratic or
 * cubic types. afterChange turns the handle positions into arrowShape and an arrowHead polygon
 * angled along the last segment, and doPaint and contains5 use those cached shapes. The popup menu
 * and movement depend on entitlements, not on the drawing's state.
 */
package app.draw;

import actions.ActionGroup;
import app.action.ChartActions;
import app.chart.Graph;
import app.io.Figure2;
import app.drawing2.ChartDrawing;
import app.api.Handle;
import app.api.PointItem;
import app.chart.settings2.ComponentPropertiesDialog;
import app.chart.settings2.ComponentPropertiesDialog2;
import app.chart.settings2.GeneralSettingsPanel;
import app.chart.settings2.SettingsPage;
import app.layout.UiUtil;
import draw.label.AlignedLabel;
import draw.label.AnchorPoint;

import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.ArrowType;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.common.Enums.Size;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.ui.draw.component.AbstractDrawComponent;
import com.melsanex.platform.ui.draw.component.HandleTransform;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Point2D;
import java.awt.geom.QuadCurve2D;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;

public class ArrowDrawing extends AbstractDrawComponent implements HandleTransform, PointItem
{
	public ArrowDrawing(final app.drawing2.ArrowDrawing drawing, final Graph graph )
	{
		super( drawing, graph );
	}

	@Override
	public final void refresh()
	{
		super.refresh();
		arrowHead = null;
		endHandle = null;
		startHandle = null;
		control2Handle = null;
		controlHandle = null;
		arrowShape = null;
	}

	@Override
	public final ComponentPropertiesDialog2 createSettingsDialog()
	{
		// The full settings dialog and the properties popup use different panels, both bound to
		// this component.
		return new GeneralSettingsPanel( this );
	}

	@Override
	public final ComponentPropertiesDialog createPropertiesPopup()
	{
		return new SettingsPage( this );
	}

	@Override
	public String getTypeName()
	{
		// The name depends on the type and on whether the arrowhead is shown, e.g. QUAD without an
		// arrowhead is a curve; any other type falls back to the superclass name.
		switch( ((app.drawing2.ArrowDrawing)drawing ).getArrowType() )
		{
			case STRAIGHT:
				return Messages.getString( "CMP_STRAIGHT_ARROW" );
			case QUAD:
				if( ((app.drawing2.ArrowDrawing)drawing ).getShowArrow() )
					return Messages.getString( "CMP_CURVED_ARROW" );
				return Messages.getString( "CMP_CURVE" );
			case CUBIC:
				if( ((app.drawing2.ArrowDrawing)drawing ).getShowArrow() )
					return Messages.getString( "CMP_CURVED_ARROW2" );
				return Messages.getString( "CMP_DOUBLE_CURVE" );
		}
		return super.getTypeName();
	}

	@Override
	public final boolean isMoving()
	{
		// isMoving, isDragging and isMovable all return the same entitlement check.
		return Entitlements.hasAnyAdvComponent();
	}

	@Override
	public final boolean isDragging()
	{
		return Entitlements.hasAnyAdvComponent();
	}

	@Override
	public final boolean isMovable()
	{
		return Entitlements.hasAnyAdvComponent();
	}

	@Override
	public final void repaint()
	{
		// Handles are rebuilt only when the arrow type differs from the one they were built for;
		// then they and the shape are placed at the points, as for every figure.
		if( ((app.drawing2.ArrowDrawing)drawing ).getArrowType() != arrowType )
			setupDefaults();
		super.repaint();
	}

	@Override
	protected final void setupDefaults()
	{
		// Start and end handles are always created; only the end one is tagged Handle.ENDPOINT.
		startHandle = new AlignedLabel( this, ((app.drawing2.ArrowDrawing)drawing ).getPoint( Coordinate.START ) );
		startHandle.setVisible( true );
		endHandle = new AlignedLabel( this, ((app.drawing2.ArrowDrawing)drawing ).getPoint( Coordinate.END ), Handle.ENDPOINT );
		endHandle.setVisible( true );
		ensureChildren();
		addChild( startHandle );
		addChild( endHandle );
		// Control handles are cleared first, so a STRAIGHT arrow keeps no stale ones; QUAD adds
		// one at CONTROL, and CUBIC adds two, at CONTROL1 and CONTROL2.
		control2Handle = controlHandle = null;
		switch( ((app.drawing2.ArrowDrawing)drawing ).getArrowType() )
		{
			case QUAD:
				controlHandle = new AnchorPoint( this, ((app.drawing2.ArrowDrawing)drawing ).getPoint( Coordinate.CONTROL ), Handle.CONTROL );
				addChild( controlHandle );
				break;
			case CUBIC:
				controlHandle = new AnchorPoint( this, ((app.drawing2.ArrowDrawing)drawing ).getPoint( Coordinate.CONTROL1 ), Handle.CONTROL );
				addChild( controlHandle );
				control2Handle = new AnchorPoint( this, ((app.drawing2.ArrowDrawing)drawing ).getPoint( Coordinate.CONTROL2 ), Handle.CONTROL );
				addChild( control2Handle );
				break;
		}
		arrowType = ((app.drawing2.ArrowDrawing)drawing ).getArrowType();
	}

	@Override
	public final Handle mapHandle( final Handle h )
	{
		// Start and end map to each other; control handles, and any other handle, map to null.
		if( h == startHandle )
			return endHandle;
		if( h == endHandle )
			return startHandle;
		return null;
	}

	@Override
	public final void showFxPopup( final ContextMenu menu, final Point p )
	{
		// Without the advanced-component entitlement no items are added, not even the superclass
		// ones.
		if( !Entitlements.hasAnyAdvComponent() )
			return;

		addDefaultItems( menu );
		addAction( menu, Action.SHOW_INFO );
		if( Entitlements.hasCommentary() )
			addAction( menu, Action.SHOW_ARROWHEAD );
		addAction( menu, Action.SHOW_FILL );

		// Size choices appear only while an arrowhead is shown; the arrowhead toggle and the type
		// menu need the commentary entitlement.
		if( ((app.drawing2.ArrowDrawing)drawing ).getShowArrow() )
		{
			final Menu smenu = addSubMenu( menu, "LBL_ARROW_SIZES" );
			addMenuItem( smenu, Size.SMALL.toString(), ((app.drawing2.ArrowDrawing)drawing ).getSize() == Size.SMALL, c -> ((app.drawing2.ArrowDrawing)c ).setSize( Size.SMALL ) );
			addMenuItem( smenu, Size.MEDIUM.toString(), ((app.drawing2.ArrowDrawing)drawing ).getSize() == Size.MEDIUM, c -> ((app.drawing2.ArrowDrawing)c ).setSize( Size.MEDIUM ) );
			addMenuItem( smenu, Size.LARGE.toString(), ((app.drawing2.ArrowDrawing)drawing ).getSize() == Size.LARGE, c -> ((app.drawing2.ArrowDrawing)c ).setSize( Size.LARGE ) );
		}
		if( Entitlements.hasCommentary() )
		{
			final Menu tmenu = addSubMenu( menu, "LBL_ARROW_TYPE" );
			addMenuItem( tmenu, ArrowType.STRAIGHT.toString(), ((app.drawing2.ArrowDrawing)drawing ).getArrowType() == ArrowType.STRAIGHT, c -> ((app.drawing2.ArrowDrawing)c ).setArrowType( ArrowType.STRAIGHT ) );
			addMenuItem( tmenu, ArrowType.QUAD.toString(), ((app.drawing2.ArrowDrawing)drawing ).getArrowType() == ArrowType.QUAD, c -> ((app.drawing2.ArrowDrawing)c ).setArrowType( ArrowType.QUAD ) );
			addMenuItem( tmenu, ArrowType.CUBIC.toString(), ((app.drawing2.ArrowDrawing)drawing ).getArrowType() == ArrowType.CUBIC, c -> ((app.drawing2.ArrowDrawing)c ).setArrowType( ArrowType.CUBIC ) );
		}
		super.showFxPopup( menu, p );
	}

	@Override
	protected final void beforeProperties()
	{
		super.beforeProperties();
		ActionGroup g = new ActionGroup( "Configure Arrow" );
		g.addDescriptor( ChartActions.SHOW_INFO );
		g.addDescriptor( ChartActions.SHOW_ARROWHEAD );
		g.addDescriptor( ChartActions.SHOW_FILL );
		// The size group is always built but attached only while an arrowhead is shown; the type
		// group is always attached, unlike in showFxPopup.
		ActionGroup sg = new ActionGroup( Messages.getString( "LBL_ARROW_SIZES" ), true );
		sg.addDescriptor( ChartActions.SET_SIZE_SMALL );
		sg.addDescriptor( ChartActions.SET_SIZE_MEDIUM );
		sg.addDescriptor( ChartActions.SET_SIZE_LARGE );
		if( ((app.drawing2.ArrowDrawing)drawing ).getShowArrow() )
			g.addGroup( sg );
		ActionGroup tg = new ActionGroup( Messages.getString( "LBL_ARROW_TYPE" ), true );
		tg.addDescriptor( ChartActions.SET_ARROW_STRAIGHT );
		tg.addDescriptor( ChartActions.SET_ARROW_QUAD );
		tg.addDescriptor( ChartActions.SET_ARROW_CUBIC );
		g.addGroup( tg );
		addPopupGroup( g );
	}

	@Override
	protected final void initialize2()
	{
		super.initialize2();
		setPadding( 10, 10, 10, 10 );
	}

	@Override
	public final boolean isLocked()
	{
		return ((app.drawing2.ArrowDrawing)drawing ).getShowArrow();
	}

	@Override
	public final Point2D getEndPoint()
	{
		// These point accessors need the handles from setupDefaults; after refresh they are null.
		return endHandle.getAnchor();
	}

	@Override
	public final void setEndPoint( final Point2D p )
	{
		endHandle.setLocation( p );
	}

	@Override
	public final Point2D getStartPoint()
	{
		return startHandle.getAnchor();
	}

	@Override
	public final void setStartPoint( final Point2D p )
	{
		startHandle.setLocation( p );
	}

	@Override
	public final void setPoints( final Point2D start, final Point2D end )
	{
		startHandle.setLocation( start );
		endHandle.setLocation( end );
	}

	@Override
	public final void removeChild( final Handle h )
	{
		// The shape and arrowhead are recomputed after a handle is removed.
		super.removeChild( h );
		afterChange();
	}

	@Override
	public final boolean contains5( final double x, final double y )
	{
		// The bounds check rejects far points before the finer tests.
		if( !getBounds3().contains( x, y ) ) return false;
		if( ((app.drawing2.ArrowDrawing)drawing ).getShowArrow() && arrowHead.contains( x, y ) )
			return true;
		if( arrowShape != null )
		{
			// A stroke counts as hit within 6 pixels: for (100, 100) the test box spans 94 to 106
			// on each axis.
			if( arrowShape.intersects( x - 6, y - 6, 12, 12 ) ) return true;
		}
		return super.contains5( x, y );
	}

	@Override
	protected final void doPaint( final Graphics2D gc )
	{
		super.doPaint( gc );
		if( arrowShape == null )
			return;
		// The fill goes under the outline, and UiUtil.thicken adjusts the outline stroke by the
		// selected state.
		if( ((app.drawing2.ArrowDrawing)drawing ).isFill() )
		{
			gc.setPaint( tint( getFillColor2(), ChartDefaults.getLabelFontSize() ) );
			gc.fill( arrowShape );
		}
		gc.setStroke( UiUtil.thicken( ((app.drawing2.ArrowDrawing)drawing ).getStroke(), selected ) );
		gc.setPaint( getLineColor7() );
		gc.draw( arrowShape );
		// The arrowhead is filled with the line colour still set on gc.
		if( ((app.drawing2.ArrowDrawing)drawing ).getShowArrow() )
			gc.fillPolygon( arrowHead );
	}

	public final app.drawing2.ArrowDrawing getArrow()
	{
		return (app.drawing2.ArrowDrawing)drawing;
	}

	@Override
	protected final void afterChange()
	{
		final Graph g = graph;
		// Until the graph is ready, the previous shapes stay as they are.
		if( g == null || !g.isReady() ) return;
		final Rectangle b = g.getGraphBounds();
		// The arrowhead tip sits one pixel past the line end, away from the start: start x 100 and
		// end x 200 give 201, and end x 50 gives 49; equal x counts as leftward.
		final int lineEnd = (int)endHandle.getX();
		final int arrowEnd;
		if( endHandle.getX() > startHandle.getX() ) arrowEnd = lineEnd + 1;
		else arrowEnd = lineEnd - 1;

		double angle;
		switch( ((app.drawing2.ArrowDrawing)drawing ).getArrowType() )
		{
			case STRAIGHT:
			default:
				arrowShape = HttpUtil.clipLine( startHandle.getX(), startHandle.getY(), endHandle.getX(), endHandle.getY(), b );
				// Straight lines are clipped to the graph bounds, and the angle runs from start to
				// end.
				angle = HttpUtil.getAngle( (int)startHandle.getX(), (int)startHandle.getY(), (int)endHandle.getX(), (int)endHandle.getY() );
				arrowHead = createArrowPolygon( ((app.drawing2.ArrowDrawing)drawing ).getSize(), angle, arrowEnd, (int)endHandle.getY() );
				break;
			case QUAD:
				// With a control handle missing, afterChange returns before placeBox and keeps the
				// old shapes.
				if( controlHandle == null ) return;
				arrowShape = new QuadCurve2D.Double( startHandle.getX(), startHandle.getY(), controlHandle.getX(), controlHandle.getY(), endHandle.getX(), endHandle.getY() );
				// For QUAD and CUBIC the head follows the last control point toward the end, which
				// is the curve's direction where it meets the end point.
				angle = HttpUtil.getAngle( (int)controlHandle.getX(), (int)controlHandle.getY(), (int)endHandle.getX(), (int)endHandle.getY() );
				arrowHead = createArrowPolygon( ((app.drawing2.ArrowDrawing)drawing ).getSize(), angle, arrowEnd, (int)endHandle.getY() );
				break;
			case CUBIC:
				if( controlHandle == null || control2Handle == null ) return;
				arrowShape = new CubicCurve2D.Double( startHandle.getX(), startHandle.getY(), controlHandle.getX(), controlHandle.getY(), control2Handle.getX(), control2Handle.getY(), endHandle.getX(), endHandle.getY() );
				angle = HttpUtil.getAngle( (int)control2Handle.getX(), (int)control2Handle.getY(), (int)endHandle.getX(), (int)endHandle.getY() );
				arrowHead = createArrowPolygon( ((app.drawing2.ArrowDrawing)drawing ).getSize(), angle, arrowEnd, (int)endHandle.getY() );
				break;
		}
		placeBox( getMinX3(), getMaxX3(), getMinY3(), getMaxY3() );
	}

	/**
	 * These fields are null until setupDefaults runs and again after refresh; which control
	 * handles exist depends on the arrow type.
	 */
	private AnchorPoint startHandle, endHandle, controlHandle, control2Handle;
	private Polygon arrowHead;
	private Shape arrowShape;
	private ArrowType arrowType;

	@Override
	public final ChartDrawing getStudy()
	{
		// getStudy, getStyle and getArrow all return the same drawing under different types.
		return (app.drawing2.ArrowDrawing)drawing;
	}

	@Override
	public final Figure2 getStyle()
	{
		return (app.drawing2.ArrowDrawing)drawing;
	}
}
