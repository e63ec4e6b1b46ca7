/*
 * Draws an interactive two-range ratio tool on a chart and lets the user reshape it. It uses a
 * source pair of anchors (topAnchor/bottomAnchor, from SRC_START/SRC_END) and a reference pair
 * (refTopAnchor/refBottomAnchor, from START/END). setupDefaults creates the anchors and handles,
 * and initialize2 creates the label boxes. afterChange turns the anchor positions into cached
 * lines, arrows, labels, level shapes and component bounds. doPaint and contains5 only read that
 * cached geometry. removeChild turns handle drags into anchor moves or offset and width changes on
 * the RatioTool, then calls afterChange to rebuild everything.
 */
package com.melsanex.platform.ui.draw.component;

import app.action.ChartActions;

import draw.label.AnchorPoint;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.Text.Align;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.LineStyles;
import com.melsanex.platform.common.Messages;

import veldevel.ApplyRatioPresetAction;
import veldevel.NamedSelectAction;
import veldevel.NamedSetAction;
import veldevel.RemoveValueAction;

import app.drawing2.ChartDrawing;
import app.drawing2.RatioTool;

import app.io.Figure2;

import app.chart.Graph;

import app.layout.UiUtil;

import app.api.Handle;
import app.api.TextBox;

import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;

import javafx.scene.control.ContextMenu;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

public class RatioComponent extends DrawingComponent
{
  /**
   * Cached screen geometry that afterChange rebuilds. refresh sets it back to null, which is why
   * the line fields are null-checked before use. ratioLine spans the reference anchors and
   * refRatioLine spans the source anchors.
   */
  private Line2D topLine, bottomLine, ratioLine, refRatioLine;
  private Polygon ratioArrowTop, ratioArrowBottom;
  /**
   * Six text boxes created in initialize2. The two value labels show a formatted price difference;
   * the other four show prices at the ends of the two vertical ranges.
   */
  private TextBox topLabel, bottomLabel, refTopLabel, refBottomLabel, ratioValueLabel, refRatioLabel;
  /**
   * topHandle and bottomHandle sit on the level column and set the start and end offsets.
   * refMidHandle and midHandle sit at the midpoints of the source and reference ranges and move
   * their pair of anchors together.
   */
  private Handle topHandle, bottomHandle, refMidHandle, midHandle;
  
  private Polygon refArrowTop, refArrowBottom;

  
  /**
   * Draggable points bound to the drawing's coordinates. Their pixel y values drive every range,
   * label and level computed in afterChange.
   */
  private AnchorPoint topAnchor, bottomAnchor, refTopAnchor, refBottomAnchor;
  /**
   * Reset to zero in afterChange and drawRatioLevels before the levels are rebuilt.
   */
  private int levelCount;

  
  /*===================================
   * Constructors and abstract methods.
   *===================================*/
  public RatioComponent(RatioTool ratio, Graph g) 
  { 
    super(ratio, g); 
  }
  
  @Override
  public final synchronized void refresh()
  { 
    // The base refresh runs first, then each existing label is released before its field is
    // dropped. Anchors, handles, lines and arrows are nulled so they can be rebuilt from scratch.
    super.refresh();
    
    if (topLabel != null) topLabel.release();
    if (ratioValueLabel != null) ratioValueLabel.release();
    if (bottomLabel != null) bottomLabel.release();
    if (refTopLabel != null) refTopLabel.release();
    if (refRatioLabel != null) refRatioLabel.release();
    if (refBottomLabel != null) refBottomLabel.release();
    
    refRatioLabel = topLabel = refTopLabel = refBottomLabel = bottomLabel = ratioValueLabel = null;
    ratioArrowTop = ratioArrowBottom = null;
    refRatioLine = topLine = bottomLine = ratioLine = null;
    topHandle = bottomHandle = refMidHandle = null;
    topAnchor = bottomAnchor = refTopAnchor = refBottomAnchor = null;
  }

  @Override
  public String getTypeName() { return ((RatioTool)drawing).isGannRatio() ? Messages.getString("CMP_GANN_RATIO") : Messages.getString("CMP_FIB_RATIO"); }

  @Override
  public final boolean isMoving() { return Entitlements.hasAnyAdvComponent(); }
  
  @Override
  public final boolean isDragging() { return Entitlements.hasAnyAdvComponent(); }
  
  @Override
  public final boolean isMovable() { return Entitlements.hasAnyAdvComponent(); }
  
  @Override
  protected final void initialize2()
  {
    // The zero padding is shared by the four small price labels. The two value labels get their
    // own 1/3/1/2 insets, label font and centered text so they read as a framed value.
    var padding = new Insets(0, 0, 0, 0);
    bottomLabel = new TextBox("", FontDefaults.getSmallFont(), padding, true);
    // applyTextColors runs before the border colour is set. Each box then gets the theme's
    // source-line colour as its border, with the border itself hidden.
    applyTextColors(bottomLabel);
    bottomLabel.setBorderVisible(false);
    bottomLabel.setBorderColor(getChartTheme().RATIO_SRC_LINE);
    
    // Reference/Src labels
    topLabel = new TextBox("", FontDefaults.getSmallFont(), padding, true);
    applyTextColors(topLabel);
    topLabel.setBorderVisible(false);
    topLabel.setBorderColor(getChartTheme().RATIO_SRC_LINE);

    ratioValueLabel = new TextBox("", FontDefaults.getLabelFont(), new Insets(1, 3, 1, 2), true);
    applyTextColors(ratioValueLabel);
    ratioValueLabel.setAlignment(Align.HCENTER);
    ratioValueLabel.setBorderColor(getChartTheme().RATIO_SRC_LINE);
    ratioValueLabel.setColor(getChartTheme().RATIO_SRC_LINE);

    // right sided labels
    refBottomLabel = new TextBox("", FontDefaults.getSmallFont(), padding, true);
    applyTextColors(refBottomLabel);
    refBottomLabel.setBorderVisible(false);
    refBottomLabel.setBorderColor(getChartTheme().RATIO_SRC_LINE);
    
    refTopLabel = new TextBox("", FontDefaults.getSmallFont(), padding, true);
    applyTextColors(refTopLabel);
    refTopLabel.setBorderVisible(false);
    refTopLabel.setBorderColor(getChartTheme().RATIO_SRC_LINE);
    
    refRatioLabel = new TextBox("", FontDefaults.getLabelFont(), new Insets(1, 3, 1, 2), true);
    applyTextColors(refRatioLabel);
    refRatioLabel.setAlignment(Align.HCENTER);
    refRatioLabel.setBorderColor(getChartTheme().RATIO_SRC_LINE);
    refRatioLabel.setColor(getChartTheme().RATIO_SRC_LINE);
  }
  
  @Override
  protected final void setupDefaults()
  {
    // Anchors must exist before afterChange runs, because it reads all four without null checks.
    // END_TYPE marks the second anchor of each pair.
    ensureChildren();
    topAnchor = new AnchorPoint(this, ((RatioTool)drawing).getPoint(Enums.Coordinate.SRC_START));
    topAnchor.setMovable(true);
    bottomAnchor = new AnchorPoint(this, ((RatioTool)drawing).getPoint(Enums.Coordinate.SRC_END), Handle.END_TYPE);
    bottomAnchor.setMovable(true);
    refTopAnchor = new AnchorPoint(this, ((RatioTool)drawing).getPoint(Enums.Coordinate.START));
    refTopAnchor.setMovable(true);
    refBottomAnchor = new AnchorPoint(this, ((RatioTool)drawing).getPoint(Enums.Coordinate.END), Handle.END_TYPE);
    refBottomAnchor.setMovable(true);
    addChild(topAnchor);
    addChild(bottomAnchor);
    addChild(refTopAnchor);
    addChild(refBottomAnchor);

    // All four handles start unpositioned. afterChange places the mid handles at each range's
    // rightmost x and vertical midpoint, and the level handles on the level column.
    topHandle = new Handle(22, this, Handle.MID_TYPE);
    bottomHandle = new Handle(22, this, Handle.MID_TYPE);
    refMidHandle = new Handle(22, this, Handle.MID_TYPE);
    midHandle = new Handle(22, this, Handle.MID_TYPE);
    addChild(topHandle);
    addChild(bottomHandle);
    addChild(refMidHandle);
    addChild(midHandle);
  }
  
  @Override
  protected final void beforeProperties() {}

  @Override
  public final boolean isEditing() { return true; }
  
  @Override
  public final void showFxPopup(ContextMenu menu, Point p)
  {
    // Without the advanced-ratio entitlement the FX menu gets nothing from this class, not even
    // the base items.
    if (!Entitlements.hasAdvRatios()) return;
    // When addRatioMenu reports that it handled the click, that menu replaces everything below,
    // including the base class items.
    if (addRatioMenu(menu, p)) return;
    addDefaultItems(menu);
    addAction(menu, Enums.Action.SHOW_INFO);
    
    // The settings entry comes first, followed by presets, ratio sets, styles and preferences, all
    // inside the "LBL_RATIOS" submenu.
    var rootMenu = addSubMenu(menu, "LBL_RATIOS");
    addMenuItem(rootMenu, "RATIO_SETTINGS", e -> showSettingsDialog());
    
    addPresetMenu(rootMenu.getItems());
    addRatioSetMenu(rootMenu.getItems());
    
    addRatioStyleMenu(rootMenu.getItems());
    addPreferenceMenu(rootMenu.getItems());
    
    super.showFxPopup(menu, p);
  }
  
  @Override
  public final void showPopup(JPopupMenu menu, Point p)
  {
    // The base items are added first so the entitlement check below can still leave them in place
    // for unentitled users.
    super.showPopup(menu, p);

    if (!Entitlements.hasAdvRatios()) return;
    // Every level shape under the cursor clears the whole menu and adds its own remove action. If
    // several shapes overlap, only the last hit's items remain, and the sections below are then
    // appended after them.
    for (var shape : styledShapes) 
    {
      var ss = (StyledShape)shape;
      if (ss.hitTest(p.x, p.y) && ss.lineWidth != -1)
      {
        menu.removeAll();
        menu.add(UiUtil.createMenuItem(new RemoveValueAction(this, ss.lineWidth)));
        menu.add(UiUtil.createMenuItem(graph.getAction(ChartActions.RATIO_SETTINGS)));
      }
    }
    menu.addSeparator();

    // Presets
    if (!CommonUtils.isEmpty(ChartDefaults.getRatioPresets()))
    {
      JMenu prefMenu = UiUtil.createMenu(Messages.getString("LBL_RATIO_PRESETS")); //$NON-NLS-1$
      menu.add(prefMenu);
      for(var key : ChartDefaults.getRatioPresets().keySet())
      {
        var act = new ApplyRatioPresetAction(getParent(), key);
        act.setStyle(this);
        act.refresh();
        prefMenu.add(UiUtil.createMenuItem(act));
      }
    }
    
    // Ratio Sets
    JMenu prefMenu = UiUtil.createMenu(Messages.getString("LBL_RATIO_SET")); //$NON-NLS-1$
    menu.add(prefMenu);
    // Sets and styles each get a new ButtonGroup, so one radio item can be selected in each
    // submenu independently.
    var bg = new ButtonGroup();
    for(var key : ChartDefaults.getRatioSets().keySet())
    {
      var act = new NamedSelectAction(getParent(), key);
      act.setStyle(this);
      act.refresh();
      prefMenu.add(UiUtil.createRadioMenuItem(act, bg));
    }
    
    // Ratio Styles
    prefMenu = UiUtil.createMenu(Messages.getString("LBL_RATIO_STYLE")); //$NON-NLS-1$
    menu.add(prefMenu);
    bg = new ButtonGroup();
    for(var key : ChartDefaults.getRatioStyles().keySet())
    {
      var act = new NamedSetAction(getParent(), key);
      act.setStyle(this);
      act.refresh();
      prefMenu.add(UiUtil.createRadioMenuItem(act, bg));
    }
    
    // Preferences
    prefMenu = UiUtil.createMenu(Messages.getString("LBL_PREFERENCES")); //$NON-NLS-1$
    menu.add(prefMenu);
    prefMenu.add(UiUtil.createMenuItem(graph.getAction(ChartActions.SHOW_SRC_LINES)));
    prefMenu.add(UiUtil.createMenuItem(graph.getAction(ChartActions.SHOW_RANGE_LINES)));
    prefMenu.add(UiUtil.createMenuItem(graph.getAction(ChartActions.SHOW_LABELS)));
    prefMenu.add(UiUtil.createMenuItem(graph.getAction(ChartActions.SHOW_RATIO_FILL)));
    // The ratio-price toggle is offered only while the drawing reports that it is showing a price
    // ratio.
    if (((RatioTool)drawing).isShowingPriceRatio()) 
      prefMenu.add(UiUtil.createMenuItem(graph.getAction(ChartActions.SHOW_RATIO_PRICE)));

    prefMenu.add(UiUtil.createMenuItem(graph.getAction(ChartActions.RATIO_EXTEND_LEFT)));
    prefMenu.add(UiUtil.createMenuItem(graph.getAction(ChartActions.RATIO_EXTEND_RIGHT)));
  }
  
  @Override
  public final boolean contains5(double x, double y)
  {
    // Bounds are a cheap first filter. A point outside them never hits, even if it lies on a
    // label.
    boolean tb = getBounds3().contains(x, y);
    if (!tb) return false;

    // Now check click on ratio lines
    if (((RatioTool)drawing).isShowSrcLines())
    {
      if (bottomLine != null && HttpUtil.getDistanceToLine(x, y, bottomLine) < 6.0)
        return true;
      if (topLine != null && HttpUtil.getDistanceToLine(x, y, topLine) < 6.0)
        return true;
    }
    if (((RatioTool)drawing).isShowRangeLines())
    {
      if (ratioLine != null && HttpUtil.getDistanceToLine(x, y, ratioLine) < 6.0)
        return true;

      if (refRatioLine != null && HttpUtil.getDistanceToLine(x, y, refRatioLine) < 6.0)
        return true;
    }

    // Now check for click on label areas
    if (ratioValueLabel.containsPoint(x, y)) return true;
    if (topLabel.containsPoint(x, y)) return true;
    if (bottomLabel.containsPoint(x, y)) return true;

    if (refRatioLabel.containsPoint(x, y)) return true;
    if (refTopLabel.containsPoint(x, y)) return true;
    if (refBottomLabel.containsPoint(x, y)) return true;

    return super.contains5(x, y);
  }

  @Override
  protected final void doPaint(Graphics2D gc)
  {
    // Draw ratio diagonal lines and anchors if selected
    gc.setStroke(UiUtil.thicken(((RatioTool)drawing).getStroke(), committed));
    gc.setPaint(getLineColor7());
    
    // Hidden source lines are still drawn with the selected wave stroke while the component is
    // editable. This gives the user something to grab; otherwise nothing is drawn.
    if (!((RatioTool)drawing).isShowSrcLines())
    {
      if (isEditable())
      {
        gc.setStroke(UiUtil.thicken(LineStyles.WAVE_LINE_SELECTED, committed));
        if (topLine != null) gc.draw(topLine);
        if (bottomLine != null) gc.draw(bottomLine);
      }
    }
    else
    {
      if (topLine != null) gc.draw(topLine);
      if (bottomLine != null) gc.draw(bottomLine);
    }

    // Update latest dev and dev range markers
    var x = (int)CommonUtils.max(refTopAnchor.getX(), refBottomAnchor.getX());
    var minY = (int)CommonUtils.min(refTopAnchor.getY(), refBottomAnchor.getY());
    var maxY = (int)CommonUtils.max(refTopAnchor.getY(), refBottomAnchor.getY());
    
    // Labels
    if (((RatioTool)drawing).isShowRangeLines())
    {
      // These labels are painted before super.doPaint, so anything the base class draws lies over
      // them. The range labels further down are painted after it.
      topLabel.paint(gc);
      bottomLabel.paint(gc);
    }

    super.doPaint(gc);

    if (((RatioTool)drawing).isShowRangeLines())
    {
      // ratio line
      gc.setStroke(LineStyles.RATIO_LINE);
      gc.setColor(getChartTheme().RATIO_FIB_LINE);
      if (ratioLine != null) gc.draw(ratioLine);
      
      gc.setStroke(LineStyles.RATIO_TOP_LINE);
      // Each range end gets an 18-pixel horizontal tick centred on the vertical line, drawn from
      // x-9 to x+9.
      gc.drawLine(x-9, minY, x+9, minY);
      gc.drawLine(x-9, maxY, x+9, maxY);
      gc.fill(ratioArrowTop);
      gc.fill(ratioArrowBottom);
      
      ratioValueLabel.paint(gc);
      
      // Src Line
      x = (int)CommonUtils.max(topAnchor.getX(), bottomAnchor.getX());
      minY = (int)CommonUtils.min(topAnchor.getY(), bottomAnchor.getY());
      maxY = (int)CommonUtils.max(topAnchor.getY(), bottomAnchor.getY());
      gc.setStroke(LineStyles.RATIO_LINE);
      gc.setColor(getChartTheme().RATIO_SRC_LINE);
      if (refRatioLine != null) gc.draw(refRatioLine);
      
      gc.setStroke(LineStyles.RATIO_TOP_LINE);
      gc.drawLine(x-9, minY, x+9, minY);
      gc.drawLine(x-9, maxY, x+9, maxY);
      gc.fill(refArrowTop);
      gc.fill(refArrowBottom);
      
      refRatioLabel.paint(gc);
      refTopLabel.paint(gc);
      refBottomLabel.paint(gc);
    }
  }
  
  public final RatioTool copyComponent()
  {
    return (RatioTool)drawing;
  }

  /**
   * Called when a drawing handle is moved.
   */
  @Override
  public final void removeChild(Handle handle)
  {
    // The base class handles anchor drags. The code below handles only this class's four extra
    // handles and then always rebuilds the geometry.
    super.removeChild(handle);
    
    // Adjust RefMid
    if (handle == refMidHandle)
    {
      // Shifts the source pair vertically by how far the handle moved from their midpoint. It also
      // puts the rightmost anchor at the handle's x while keeping the pair's horizontal gap.
      // Example: top (100,50), bottom (60,150), handle dropped at (120,110) gives mid 100, dy 10
      // and dx 40, so top becomes (120,60) and bottom (80,160).
      var dy = refMidHandle.getY() - (topAnchor.getY() + bottomAnchor.getY()) / 2;
      if (topAnchor.getX() > bottomAnchor.getX())
      {
        var dx = topAnchor.getX() - bottomAnchor.getX();
        topAnchor.setLocation(refMidHandle.getX(), topAnchor.getY() + dy);
        bottomAnchor.setLocation(refMidHandle.getX()-dx, bottomAnchor.getY() + dy);
      }
      else
      {
        var dx = bottomAnchor.getX() - topAnchor.getX();
        topAnchor.setLocation(refMidHandle.getX()-dx, topAnchor.getY() + dy);
        bottomAnchor.setLocation(refMidHandle.getX(), bottomAnchor.getY() + dy);
      }
    }
    
    // Adjust Mid
    if (handle == midHandle)
    {
      // Same translation as above, applied to the reference pair through midHandle.
      var dy = midHandle.getY() - (refTopAnchor.getY() + refBottomAnchor.getY()) / 2;
      if (refTopAnchor.getX() > refBottomAnchor.getX())
      {
        var dx = refTopAnchor.getX() - refBottomAnchor.getX();
        refTopAnchor.setLocation(midHandle.getX(), refTopAnchor.getY() + dy);
        refBottomAnchor.setLocation(midHandle.getX()-dx, refBottomAnchor.getY() + dy);
      }
      else
      {
        var dx = refBottomAnchor.getX() - refTopAnchor.getX();
        refTopAnchor.setLocation(midHandle.getX()-dx, refTopAnchor.getY() + dy);
        refBottomAnchor.setLocation(midHandle.getX(), refBottomAnchor.getY() + dy);
      }
    }
    // Adjust level offset
    else if (handle == topHandle || handle == bottomHandle)
    {
      // Normalises orientation: ra is the left reference anchor, rb the right one, and top/bot are
      // the handles that belong to each side. This lets one set of rules serve drawings made in
      // either direction.
      var ra = refTopAnchor;
      var rb = refBottomAnchor;
      var top = topHandle;
      var bot = bottomHandle;
      var up = refTopAnchor.getX() < refBottomAnchor.getX();  // line drawing up or down
      if (!up) 
      {
        ra = refBottomAnchor;
        rb = refTopAnchor;
        top = bottomHandle;
        bot = topHandle;
      }
      // invert is true when the right anchor is higher on screen. diff is the reference range
      // height in pixels that all offsets are scaled by.
      var invert = rb.getY() < ra.getY();
      var diff = Math.abs(rb.getY() - ra.getY());
      var y = handle.getY();
      
      if (handle == bot)
      {
        var oy = top.getY();
        // Keeps the far handle at least 10 pixels beyond the other handle. Its offset is its
        // distance from rb as a fraction of diff, made negative when it lies past rb. Example: ra
        // y 100, rb y 300, bottomHandle dragged to 340 gives 40/200 = 0.2, stored as end offset
        // -0.2.
        if (invert && y > oy - 10) y = oy - 10;
        else if ((!invert && y < oy + 10)) y = oy + 10;
        
        var offset = Math.abs(y - rb.getY()) / diff;
        if (handle == bottomHandle)
        {
          if ((invert && y < rb.getY()) || (!invert && y > rb.getY())) offset = -offset;
          ((RatioTool)drawing).setEndOffset(offset);
        }
        else
        {
          if ((!invert && y < rb.getY()) || (invert && y > rb.getY())) offset = -offset;
          ((RatioTool)drawing).setStartOffset(offset);
        }
        
      }
      else if (handle == top)
      {
        var oy = bot.getY();
        // The near handle also keeps a 10-pixel gap, and it is clamped so it never goes past ra.
        // Its offset is measured from ra, so a drag onto ra stores zero.
        if (invert && y < oy + 10) y = oy + 10;
        else if ((!invert && y > oy - 10)) y = oy - 10;
        if (invert && y > ra.getY()) y = ra.getY();
        else if ((!invert && y < ra.getY())) y = ra.getY();
        
        var offset = Math.abs(y - ra.getY()) / diff;
        if (handle == bottomHandle)
        {
          if ((!invert && y < ra.getY()) || (invert && y > ra.getY())) offset = -offset;
          ((RatioTool)drawing).setEndOffset(offset);
        }
        else
        {
          if ((invert && y < ra.getY()) || (!invert && y > ra.getY())) offset = -offset;
          ((RatioTool)drawing).setStartOffset(offset);
        }
      }
      
      if (!((RatioTool)drawing).isExtendRatioRight())
      {
        // With right extension off, the handle's x also sets the level column width from the
        // rightmost reference anchor, with a floor of 100. For example, a handle 50 px right of
        // the anchor stores 100.
        var w = handle.getX() - CommonUtils.max(refTopAnchor.getX(), refBottomAnchor.getX());
        if (w < 100) w = 100;
        ((RatioTool)drawing).setRatioWidth(w);
      }
    }
    afterChange();
  }

  /**
   * Called after a component change
   */
  @Override
  protected final void afterChange()
  {
    // Nothing is recomputed until the graph is ready and has bounds. In that case even
    // super.afterChange is skipped, and the cached geometry keeps its old values.
    if (graph == null || !graph.isReady()) return;
    
    var bounds = graph.getGraphBounds();
    if (bounds == null) return;
    super.afterChange();

    refMidHandle.setLocation(Math.max(topAnchor.getX(), bottomAnchor.getX()), (topAnchor.getY() + bottomAnchor.getY()) / 2);
    midHandle.setLocation(Math.max(refTopAnchor.getX(), refBottomAnchor.getX()), (refTopAnchor.getY() + refBottomAnchor.getY()) / 2);
    // The two diagonal lines are clipped to the visible area. Their extents seed the component
    // bounds below.
    topLine = createClippedLine(topAnchor.toPoint2D(), bottomAnchor.toPoint2D());
    bottomLine = createClippedLine(refTopAnchor.toPoint2D(), refBottomAnchor.toPoint2D());

    refMidHandle.setVisible(((RatioTool)drawing).isShowRangeLines());
    midHandle.setVisible(((RatioTool)drawing).isShowRangeLines());

    var minx = getMinX3(topLine, bottomLine);
    var maxx = getMaxX3(topLine, bottomLine);
    var miny = getMinY3(topLine, bottomLine);
    var maxy = getMaxY3(topLine, bottomLine);

    // These are pixel y values of the source anchors, despite the Point naming. The prices are
    // read separately so the label can show the absolute price difference.
    var minAnchorPoint = CommonUtils.min(topAnchor.getY(), bottomAnchor.getY());
    var maxAnchorPoint = CommonUtils.max(topAnchor.getY(), bottomAnchor.getY());
    var srcX = CommonUtils.max(topAnchor.getX(), bottomAnchor.getX());
    var srcDev = maxAnchorPoint - minAnchorPoint;
    var srcMaxPrice = CommonUtils.max(topAnchor.getPrice(graph), bottomAnchor.getPrice(graph));
    var srcMinPrice = CommonUtils.min(topAnchor.getPrice(graph), bottomAnchor.getPrice(graph));
    var srcPriceDif = Math.abs(topAnchor.getPrice(graph) - bottomAnchor.getPrice(graph));
    
    refRatioLine = HttpUtil.clipLine(srcX, minAnchorPoint, srcX, maxAnchorPoint, bounds);
    // Arrow heads sit at both ends of the vertical range line, rotated -π/2 at the top and π/2 at
    // the bottom.
    refArrowTop = UiUtil.createPolygon(UiUtil.longArrowPoints, -Math.PI/2, srcX, minAnchorPoint);
    refArrowBottom = UiUtil.createPolygon(UiUtil.longArrowPoints, Math.PI/2, srcX, maxAnchorPoint);

    // updateBounds must run after the text and width are set, because the sizes read from
    // getBounds below are used for placement.
    refRatioLabel.setText(graph.formatPrice(srcPriceDif));
    refRatioLabel.setWidth(200);
    refRatioLabel.updateBounds();
    refRatioLabel.setWidth(200);
    refRatioLabel.updateBounds();
    
    // Price labels start at the screen point for each extreme price. setPosition2 then moves them
    // 6 px right of the range line, 2 px inside its top and bottom ends.
    refTopLabel.setLocation(graph.getMainPanel().toPoint(srcMaxPrice));
    refTopLabel.setWidth(200);
    refTopLabel.updateBounds();
    
    refBottomLabel.setLocation(graph.getMainPanel().toPoint(srcMinPrice));
    refBottomLabel.setWidth(200);
    refBottomLabel.updateBounds();
    
    var bounds2 = refRatioLabel.getBounds();
    var x = srcX - bounds2.getWidth() / 2;
    // Centres the value label on the vertical range line, both horizontally and vertically.
    var y = minAnchorPoint + srcDev / 2 - bounds2.getHeight() / 2;
    refRatioLabel.setPosition2(x, y);
    refTopLabel.setPosition2(srcX + 6, minAnchorPoint + 2);
    
    var bounds3 = refBottomLabel.getBounds();
    refBottomLabel.setPosition2(srcX + 6, maxAnchorPoint - bounds3.getHeight() - 2);
    
    // Same layout for the reference range. The "Price" names hold pixel y values here as well.
    var minAnchorPrice = CommonUtils.min(refTopAnchor.getY(), refBottomAnchor.getY());
    var maxAnchorPrice = CommonUtils.max(refTopAnchor.getY(), refBottomAnchor.getY());
    srcX = CommonUtils.max(refTopAnchor.getX(), refBottomAnchor.getX());
    srcDev = maxAnchorPrice - minAnchorPrice;
    ratioLine = HttpUtil.clipLine(srcX, minAnchorPrice, srcX, maxAnchorPrice, bounds);
    ratioArrowTop = UiUtil.createPolygon(UiUtil.longArrowPoints, -Math.PI/2, srcX, minAnchorPrice);
    ratioArrowBottom = UiUtil.createPolygon(UiUtil.longArrowPoints, Math.PI/2, srcX, maxAnchorPrice);
    
    srcMaxPrice = CommonUtils.max(refTopAnchor.getPrice(graph), refBottomAnchor.getPrice(graph));
    srcMinPrice = CommonUtils.min(refTopAnchor.getPrice(graph), refBottomAnchor.getPrice(graph));
    srcPriceDif = Math.abs(refTopAnchor.getPrice(graph) - refBottomAnchor.getPrice(graph));
    
    ratioValueLabel.setText(graph.formatPrice(srcPriceDif));
    ratioValueLabel.setWidth(200);
    ratioValueLabel.updateBounds();
    topLabel.setLocation(graph.getMainPanel().toPoint(srcMaxPrice));
    topLabel.setWidth(200);
    topLabel.updateBounds();
    bottomLabel.setLocation(graph.getMainPanel().toPoint(srcMinPrice));
    bottomLabel.setWidth(200);
    bottomLabel.updateBounds();
    
    var bounds5 = ratioValueLabel.getBounds();
    x = srcX - bounds5.getWidth() / 2;
    y = minAnchorPrice + srcDev / 2 - bounds5.getHeight() / 2;
    ratioValueLabel.setPosition2(x, y);
    topLabel.setPosition2(srcX + 6, minAnchorPrice + 2);
    
    var bounds6 = bottomLabel.getBounds();
    bottomLabel.setPosition2(srcX + 6, maxAnchorPrice - bounds6.getHeight() - 2);
    
    
    // The level column's x is the rightmost reference anchor plus the stored ratio width, or 5 px
    // inside the right edge when extended right.
    var levelX = (int)(CommonUtils.max(refTopAnchor.getX(), refBottomAnchor.getX()) + ((RatioTool)drawing).getRatioWidth());
    // Both shape lists are replaced before drawRatioLevels appends to them, so levels from the
    // previous layout never linger.
    styledShapes = new ArrayList<>();
    extraShapes = new ArrayList<>();
    levelCount = 0;

    // Extend Right
    if (((RatioTool)drawing).isExtendRatioRight()) levelX = getRightX() - 5;
    drawRatioLevels(refTopAnchor.toPoint2D(), refBottomAnchor.toPoint2D(), levelX);

    // dh is signed (reference top minus bottom). It is used only when no levels were drawn.
    // Example: tops at y 100 and 300 with start offset 0.1 give dh -200, placing topHandle at y
    // 80.
    double dh = refTopAnchor.getY() - refBottomAnchor.getY();
    if (!CommonUtils.isEmpty(extraShapes))
    {
      // The handles snap to the first level and to the last level whose centre is strictly inside
      // the visible vertical area. If none is visible, the scan ends on the first level.
      double first = ((StyledShape)extraShapes.get(0)).getCenterY();
      double last = first;

      // Start with the highest value and drill down until we are in the visible area.
      for (int i=extraShapes.size()-1; i >= 0; i--)
      {
        last = ((StyledShape)extraShapes.get(i)).getCenterY();
        if (last > getTopY() && last < getBottomY()) break;
      }

      if (refTopAnchor.getX() < refBottomAnchor.getX())
      {
        topHandle.setLocation(levelX, first);
        bottomHandle.setLocation(levelX, last);
      }
      else
      {
        topHandle.setLocation(levelX, last);
        bottomHandle.setLocation(levelX, first);
      }
    }
    else
    {
      topHandle.setLocation(levelX, refTopAnchor.getY() + ((RatioTool)drawing).getStartOffset() * dh);
      bottomHandle.setLocation(levelX, refBottomAnchor.getY() + ((RatioTool)drawing).getEndOffset() * dh);
    }
    // A 10-pixel margin on the left.
    minx -= 10.0;
    var ymaxPos = getBottomY();                       // bottom of the visible area

    // Update bounds based on Fib level labels
    for(var shape : styledShapes)
    {
      var ss = (StyledShape)shape;
      var minY = ss.getMinY4() - 2.0;
      var maxY = ss.getMaxY4() + 2.0;
      // Level shapes widen the vertical bounds by 2 px, but only when they reach the visible area.
      // Off-screen levels do not stretch the hit area.
      if (minY < miny && maxY >= 0) miny = minY;
      if (maxY > maxy && minY <= ymaxPos) maxy = maxY;
    }

    // Update maxx
    if (levelX > maxx) maxx = levelX;
    // Adds room on the right when the source pair sits further right than the reference pair.
    if (Math.max(topAnchor.getX(), bottomAnchor.getX()) > Math.max(refTopAnchor.getX(), refBottomAnchor.getX())) maxx += 30;
    var bnds = computeBounds(minx, maxx, miny, maxy);
    // The new box is unioned with the current bounds, so this step never shrinks them.
    setBounds(getBounds3().createUnion(bnds));
    setOffset2(-1.0 * bnds.getWidth() / 2.0, -1.0 * bnds.getHeight() / 2.0);
  }

  /**
   * Draw the ratio levels
   *
   * @param topLeft - The top left coordinate of the path we are going to draw over
   * @param bottomRight - The bottom right of the path we are going to draw over
   */
  protected final void drawRatioLevels(Point2D topLeft, Point2D bottomRight, int x)
  {
    // Now create the labels/value markers for each Fib level.
    var dh = Math.abs(topAnchor.getY() - bottomAnchor.getY());
    if (dh < 20) return;
    
    var ratioSet = ((RatioTool)drawing).getRatioSetFor(getRatioComponent());
    if (ratioSet == null) return;

    var fibLevels = getLevels(getRatioComponent());
    levelCount = 0;
    var tl = topLeft;
    var br = bottomRight;
    // Orders the endpoints by x so that later clamping between start and end works for drawings
    // made right-to-left.
    if (br.getX() < tl.getX())
    {
      tl = bottomRight;
      br = topLeft;
    }

    // Extend Left Fib lines
    if (((RatioTool)drawing).isExtendRatioLeft()) tl = new Point2D.Double(getLeftX(), tl.getY());

    // Don't show all the levels if the ratio is too small, instead only show a few
    int lowerCount = 0, upperCount = 0;
    // Counts levels below 1 and strictly between 1 and 2. These counts decide whether the dense
    // sets are thinned.
    for(var level : fibLevels)
    {
      if (level.size < 1) lowerCount++;
      else if (level.size > 1 && level.size < 2) upperCount++;
    }
    var ratioPixels = Math.abs(tl.getY() - br.getY());
    
    double offsetRange = 0;
    double offsetTop = 0;
    // Converts the stored offsets into a pixel window over the reference range height. The
    // window's sides depend on which reference anchor is on the right.
    if (refTopAnchor.getX() > refBottomAnchor.getX())
    {
      offsetRange = Math.abs(ratioPixels * ((RatioTool)drawing).getEndOffset());
      offsetTop = ratioPixels + ratioPixels * ((RatioTool)drawing).getStartOffset();
    }
    else
    {
      offsetRange = Math.abs(ratioPixels * ((RatioTool)drawing).getStartOffset());
      offsetTop = ratioPixels - ratioPixels * ((RatioTool)drawing).getEndOffset();
    }
    
    for(var level : fibLevels)
    {
      // Hide certain levels if the range isn't high enough
      boolean show = true;
      if (ratioSet.isFibonacci())
      {
        // Fibonacci sets with five or more sub-1 levels hide the listed minor levels until the
        // range is tall enough. 0.146 and 0.887 need 240 px; 0.236, 0.5 and 0.786 need 120 px.
        // Example: at dh 150, 0.5 is drawn and 0.146 is not. Levels not listed are always drawn.
        if (CommonUtils.contains(level.size, 0.146, 0.236, 0.5, 0.786, 0.887) && lowerCount >= 5)
        {
          if ((dh >= 240 && CommonUtils.contains(level.size, 0.146, 0.887)) ||
              (dh >= 120 && CommonUtils.contains(level.size, 0.236, 0.5, 0.786)))
          {
            show = true;
          }
          else
            show = false;
        }
        else if (CommonUtils.contains(level.size, 1.146, 1.236, 1.272, 1.5, 1.786, 1.887) && upperCount >= 4)
        {
          if ((dh >= 240 && CommonUtils.contains(level.size, 1.146, 1.887, 1.272)) ||
              (dh >= 120 && CommonUtils.contains(level.size, 1.236, 1.5, 1.786)))
          {
            show = true;
          }
          else
            show = false;
        }
      }
      else if (ratioSet.isGann())
      {
        // Gann sets use the same idea with their own levels and thresholds. The sub-1 minors need
        // four or more levels; the upper minors need 220 or 100 px.
        if (CommonUtils.contains(level.size, 0.0625, 0.125, 0.25, 0.333, 0.75) && lowerCount >= 4)
        {
          if ((dh >= 200 && CommonUtils.contains(level.size, 0.0625, 0.125, 0.333)) ||
              (dh >= 100 && CommonUtils.contains(level.size, 0.25, 0.75)))
          {
            show = true;
          }
          else
            show = false;
        }
        else if (CommonUtils.contains(level.size, 1.125, 1.25, 1.333, 1.75) && upperCount >= 4)
        {
          if ((dh >= 220 && CommonUtils.contains(level.size, 1.125, 1.333)) ||
              (dh >= 100 && CommonUtils.contains(level.size, 1.25, 1.75)))
          {
            show = true;
          }
          else
            show = false;
        }
      }

      // Limit the levels to the offset range
      if (show && ChartDefaults.isShowDates())
      {
        // While the ChartDefaults flag is on, a level is dropped if its pixel distance falls
        // outside the offset window.
        var levelY = dh * level.size;
        if (levelY > offsetTop) show = false;
        if (levelY < offsetRange) show = false;
      }

      if (!show) continue;
      drawLevelLabel(tl, br, level, formatLevel(level.size, 1), x);
    }
  }

  protected final void drawLevelLabel(Point2D start, Point2D end, TextSpec levelDetails, String caption, double levelX)
  {
    // Label
    var dy = Math.abs(topAnchor.getY() - bottomAnchor.getY());
    
    int mx;
    boolean vertical = (int)start.getX() == (int)end.getX();
    int y = (int)start.getX();
    double slope = HttpUtil.getSlope(start, end);
    double yInt = start.getY() - slope * start.getX();
    double min = start.getY() < end.getY() ? start.getY() : end.getY();
    double max = start.getY() > end.getY() ? start.getY() : end.getY();
    int anchor = (int)Math.max(start.getX(), end.getX());
    
    int labelX = getRightX();
    // When the column would fall past the right edge, it is pulled back to the edge, but never
    // closer than 130 px to the rightmost endpoint.
    if (labelX < levelX)
    {
      levelX = labelX;
      if (levelX < anchor + 130) levelX = anchor + 130; 
    }
    
    double fibY;
    // Levels are measured from whichever endpoint is higher on screen, going toward the other.
    // Example: start y 100, end y 300, dy 200, size 0.5 gives fibY 200.
    if (start.getY() < end.getY()) fibY = min + dy * levelDetails.size;
    else fibY = max - dy * levelDetails.size;

    // If we're supposed to show a price, add it to the label
    String label = caption;
    if (((RatioTool)drawing).isShowPrice()) label += "(" + graph.formatPriceY(fibY) + ")";
    
    final var labelText = new TextBox(label, levelDetails.getFont(), new Insets(1, 3, 1, 1), true);
    var lblBnds = labelText.getBounds();
    // The label's right edge sits on the column and it is centred vertically on the level.
    labelText.setPosition2(levelX-lblBnds.getWidth(), fibY - lblBnds.getHeight() / 2);
    applyTextColors(labelText);
    
    // mx is where the start–end line crosses the level's y. A vertical line uses its x, held in
    // the variable named y. The result is clamped to the span between the endpoints.
    if (!vertical) mx = (int)((fibY - yInt)/slope);
    else mx = y;
    
    if (mx < start.getX()) mx = (int)start.getX();
    if (mx > end.getX()) mx = (int)end.getX();

    // A fixed origin setting overrides the crossing point, and left extension overrides both.
    if (((RatioTool)drawing).getRatioOrigin() == Enums.RatioOrigin.START) mx = (int)start.getX();
    else if (((RatioTool)drawing).getRatioOrigin() == Enums.RatioOrigin.END) mx = (int)end.getX();
    
    // extend left
    if (((RatioTool)drawing).isExtendRatioLeft()) mx = getLeftX();
    
    var line = HttpUtil.clipLine(mx, fibY, levelX, fibY, graph.getGraphBounds());

    // Each shape goes into both lists. afterChange uses extraShapes to place handles and
    // styledShapes for bounds, and showPopup uses styledShapes for hit tests.
    var shape = new StyledShape(this, line, labelText, getLineColor(), ((RatioTool)drawing).findRatioStyle().getStroke(), 
        levelDetails.size, levelDetails.textStyle);
    styledShapes.add(shape);
    extraShapes.add(shape);
  }
  
  /**
   * Returns the same backing drawing, typed as RatioTool, for callers that need the ratio API.
   */
  public final RatioTool asRatioBase() { return (RatioTool)drawing; }

  @Override
  public final ChartDrawing getStudy() { return (RatioTool)drawing; }
  
  @Override
  public final Figure2 getStyle() { return (RatioTool)drawing; }

}
