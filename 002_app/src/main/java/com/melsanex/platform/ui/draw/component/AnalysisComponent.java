/*
 * Base figure for chart analysis components, adding theme colours taken from the attached graph,
 * bean-style property access, a hover tooltip and context-menu helpers. The graph reference is set
 * by the constructor and setParent, and refresh clears it; after that, most methods return
 * defaults or do nothing. Hover tracking runs through isNear, which can start tracking and then
 * either show the tooltip at once or schedule a ShowTooltipTask, and through isInside, which ends
 * it. While tracking lasts, paintForeground redraws the tooltip, clamped inside the graph bounds.
 * The menu helpers wrap each action in a GraphModel update, with a ChangeRecord for each edited
 * figure.
 */
package com.melsanex.platform.ui.draw.component;

import app.chart.ChartSettings;
import app.chart.Graph;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.Enums.Text.Align;
import com.melsanex.common.Enums.Text.Outline;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.Visibility;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;

import app.drawing2.GraphModel;

import chart.tools.EraserPanelTool;
import chart.tools.EraserTool;

import app.ui.Refreshable2;

import app.api.TextBox;
import app.api.AbstractFigure;
import app.api.DrawableArea;
import app.api.InteractiveItem;

import app.io.Figure2;
import app.io.TextStyle;

import app.layout.UiUtil;
import com.melsanex.platform.common.Messages;

import actions.ActionDescriptor;
import actions.ActionDescriptor2;
import actions.ActionWidget;
import actions.UiAction;

import base.PropertyBean;

import flagM.ChangeRecord;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;

/**
 * Base class for all analysis components.
 */
public abstract class AnalysisComponent extends AbstractFigure implements PropertyBean, ExtendedDrawable, Refreshable2  {
  /**
   * Shared by every instance. isInside sets it when a shown tooltip is dismissed, so hovering over
   * any component within 600 ms afterwards shows its tooltip at once instead of after the
   * scheduled delay.
   */
  private static long lastClickTime = 0;
  /**
   * True from the moment isNear starts a hover until isInside ends it. showTooltip and
   * paintForeground draw nothing while it is false.
   */
  protected boolean tracking = false;
  /**
   * Point where hovering began or where the tooltip text last changed. computeTooltipPosition
   * falls back to getCenter when it is null.
   */
  private Point2D anchorPoint = null;
  /**
   * Built by showTooltip and cleared when hovering ends. Null means paintForeground draws no
   * tooltip.
   */
  protected TextBox tooltip;
  public Graph graph;
  /**
   * Changed only while an eraser tool is active. isNear sets it and isInside clears it, and each
   * reports true only on the call that actually changes it.
   */
  public boolean committed = false;

  /**
   * The graph is passed to the superclass and also kept here. setParent later replaces it with the
   * parent.
   */
  protected AnalysisComponent(Figure2 style, Graph graph) {
    super(style, graph);
    this.graph = graph;
  }

  /** {@inheritDoc} */
  @Override
  public synchronized void refresh() {
    // The field is cleared after the superclass refresh. From then on getGraphName returns an
    // empty string, isDisplayable returns false and the menu actions return early.
    super.refresh();
    graph = null;
  }

  /** True once refresh has released the component: its definition is gone. */
  public final boolean isDisposed() {
    return definition == null;
  }

  @Override
  public void initialize() {

  }

  @Override
  public void setParent(DrawableArea parent) {
    super.setParent(parent);
    // The parent is cast directly, so a parent that is not a Graph throws ClassCastException.
    graph = (Graph)parent;
  }

	@Override
	public int getLevel() {
		return 0;
	}

	@Override
	public int getStyle3() {
		return 0;
	}

  public String getDescription() {
    return getTypeName();
  }

  @Override
  public void refresh4() {
  }

  public String getTypeName() {
    // With no name set, the generic label is used; otherwise the text comes from getName3 rather
    // than from the field itself.
    if (name == null) {
      return "Component";
    }
    return(getName3());
  }

  public String getVisibilityAsString() {
    return Visibility.ALL.toString();
  }

  public boolean isSelectable3() {
    return true;
  }

  public String getGraphName() {
    if (graph == null) return("");
    return graph.getTitleText();
  }

  @Override
  public boolean isComplete() {
    return false;
  }

  /** Shown unless a subclass says otherwise. */
  public boolean isVisible() { return true; }

  @Override
  public List getPoints() {
    return null;
  }

  @Override
  public List getLines() {
    return null;
  }

  @Override
  public Double getValue(String name) {
    return null;
  }

  @Override
	public boolean hasValue(String name) {
		return true;
	}

	@Override
  public Point2D getPosition(String name) {
    return null;
  }

  @Override
  public boolean setProperty(String name, Object val) {
    // "ID" writes through to the style. The five derived names are read-only and are refused with
    // false. Any other name goes through reflective bean setting, where any exception is swallowed
    // and reported as false.
    switch(name) {
    case "ID":
    	getStyle().setId(val);
    	return true;
    case "displayable":
    case "description":
    case "graphName":
    case "typeName":
    case "visibilityAsString":
    	return false;
  	default:
  		try {
				CommonUtils.setBeanProperty(this, name, val);
				return(true);
  		}
  		catch(Exception e) {}
  		return(false);
    }
  }

  @Override
  public Object getProperty(String name) {
    // Derived names map to their getters. Other names are read reflectively, and a failure returns
    // null, which a caller cannot tell apart from a property whose value is null.
    switch(name) {
    case "ID":
    	return(getStyle().getId());
    case "displayable":
    	return(isDisplayable());
    case "description":
    	return(getDescription());
    case "graphName":
    	return(getGraphName());
    case "typeName":
    	return(getTypeName());
    case "visibilityAsString":
    	return(getVisibilityAsString());
  	default:
  		try {
  			return(CommonUtils.getBeanProperty(this, name));
  		}
  		catch(Exception e) {}
  		return(null);
    }
  }

  /**
   * Runs an Action based on the descriptor.
   */
  protected final void runAction(ActionDescriptor d) {
    // A null descriptor is ignored. graph must be set, since it is used here without a check.
    if (d == null) return;
    UiAction a = graph.lookup(d);
    if (a != null) {
      a.isSelected2();
    }
  }

  /** Whether the component shows under the given chart settings; the base accepts all. */
  public boolean acceptsSettings(ChartSettings settings) {
    return true;
  }

  public final boolean isDisplayable() {
    // A detached component is never displayable. Otherwise the main panel is passed in as the
    // chart settings, which a subclass may reject.
    if (graph == null) return false;
    if (isSelectable() && acceptsSettings(graph.getMainPanel()))
      return(true);
    else return false;
  }

  /**
   * Returns true if the current theme is dark.
   */
  public final boolean isDarkTheme() {
    // With no graph or no theme, the dark appearance is assumed.
    if (graph == null || graph.getChartTheme() == null) return true;
    return graph.getChartTheme().isDark();
  }

  /**
   * @return The graph associated with this component.
   */
  public final Graph getGraph2() {
    return graph;
  }

  public final boolean isCommitted() {
    return committed;
  }


  /**
   * Returns the line color specified by this drawing style or the default line color if not defined.
   */
  public Color getLineColor() {
    Figure2 ds = getStyle();
    // Only this colour getter guards against a missing style, returning black. The text and fill
    // getters assume a style exists.
    if (ds == null) return(Color.black);
    Color c = ds.getLineColor();
    if (c == null) c = getChartTheme().LINE;
    return c;
  }

  /** Same as getLineColor, so subclasses that override it colour every line. */
  public final Color getLineColor7() {
    return getLineColor();
  }

  /**
   * Returns the text color specified by this drawing style or the default text color if not defined.
   */
  public Color getTextColor() {
    Color c = getStyle().getTextColor();
    // A text colour equal to the shared default counts as unset, so a style left at that default
    // follows the theme's foreground instead of keeping the fixed colour.
    if (c == null || CommonUtils.isEqual(c, TextStyle.defaultTextColor))
      c = getChartTheme().TEXT_FOREGROUND;
    return c;
  }

  /**
   * Returns the fill color specified by this drawing style or the default fill color if not defined.
   */
  public Color getFillColor2() {
    Color c = getStyle().getFillColor();
    if (c == null) c = getChartTheme().SHAPE_FILL;
    return c;
  }

  /**
   * Returns the active drawing theme from the current chart.
   *
   * @return The active drawing theme.
   */
  public final ChartTheme getChartTheme() {
    // The main panel's theme wins. Without a graph or a panel, the global theme from
    // ChartTheme.getTheme is used.
    if (graph != null && graph.getMainPanel() != null) 
      return graph.getMainPanel().getChartTheme();
    return ChartTheme.getTheme();
  }

  /*
   * Determines whether this component shows a delayed tooltip while tracking.
   */
  protected boolean isInteractive() {
    return false;
  }

  /*
   * Updates the tracking tooltip, or schedules a delayed tooltip if the component is interactive.
   */
  @Override
  public boolean isNear(Point2D point) {
    // While tracking, the tooltip is touched only when its text for the new point differs, so an
    // unchanged text causes no relayout or repaint on mouse moves.
    if (tracking) {
      TextBox t = tooltip;
      if (t != null) {
        String txt = getTooltipText(point);
        if (!CommonUtils.isEqual((Object)t.getText(), (Object)txt)) {
          t.setText(txt);
          t.setWidth(300);
          t.updateBounds();
          anchorPoint = point;
          t.setLocation(point);

          // Repaints the union of the component bounds and the new tooltip bounds in one call.
          Rectangle2D bounds = this.getBounds3();
          if (bounds != null) {
            Rectangle2D r = (Rectangle2D)bounds.clone();
            Rectangle2D.union(r, t.getBounds(), r);
            graph.repaintRect(r);
          }
        }
      }
    }
    else if (!tracking && isInteractive() && ChartDefaults.isShowDots()) {
      // Hover start, for example: if the last tooltip was dismissed at 10000 ms and this call
      // comes at 10400 ms, 400 < 600, so the tooltip shows immediately. Otherwise a
      // ShowTooltipTask is scheduled for the current time plus ChartDefaults.getMaxPoints().
      tracking = true;
      anchorPoint = point;
      if (System.currentTimeMillis() - lastClickTime < 600)
        showTooltip(point);
      else
        Context.getLogWriter().schedule(new ShowTooltipTask(this, point), System.currentTimeMillis()+ ChartDefaults.getMaxPoints());
    }
    // Separately from the tooltip, the result reports a commit change. Outside an eraser tool it
    // is always false; inside one it is true only on the call that flips committed from false to
    // true.
    if (!isInEditablePane()) return false;
    if (committed) return false;
    setCommitted(true);
    return true;
  }

  @Override
  public boolean isInside(Point2D point) {
    if (isInteractive() && ChartDefaults.isShowDots()) {
      TextBox t = tooltip;
      // Only a tooltip that was actually shown stamps lastClickTime and repaints its area, widened
      // by 2 to take in the border.
      if (tracking && t != null) {
        lastClickTime = System.currentTimeMillis();
        tracking = false;
        if (graph != null)
          graph.repaintRect(UiUtil.expandRectangle(t.getBounds(), 2));
      }
      // Reset in every case, so a ShowTooltipTask that is still pending finds tracking false, and
      // showTooltip then clears the tooltip and returns.
      tracking = false;
      tooltip = null;
      anchorPoint = null;
    }
    // Mirrors isNear: true only on the call, inside an eraser tool, that flips committed back to
    // false.
    if (!isInEditablePane()) return false;
    if (!committed) return false;
    setCommitted(false);
    return true;
  }

  protected final boolean isInEditablePane() {
    if (graph == null) return false;
    // Editable here means the eraser is the active mouse or panel tool. setCommitted relies on the
    // same check.
    if (graph.getMouseTool() instanceof EraserTool ||
        graph.getPanelTool() instanceof EraserPanelTool)
      return true;
    return false;
  }

  @Override
  public void paintForeground(Graphics2D gc) {
    super.paintForeground(gc);
    if (!isInteractive() || !ChartDefaults.isShowDots()) return;
    // Skips painting while a child is changing. The position is recomputed on each paint, so the
    // box is clamped to the current graph bounds rather than left where isNear placed it.
    if (isChildChanging()) return;
    TextBox tt = tooltip;
    Graph g = graph;
    if (!tracking || tt == null || g == null) return;
    Point2D pt = computeTooltipPosition();
    if (pt == null) return;
    tt.setLocation(pt);
    tt.paint(gc);
  }

  void showTooltip(Point2D point) {
    Graph g = graph;
    // This can run later from ShowTooltipTask, so it checks again that hovering is still active
    // and the component is still attached before building anything.
    if (!tracking || isDisposed() || g == null) {
      tooltip = null;
      return;
    }
    String txt = getTooltipText(point);
    // Empty text ends tracking, so the next isNear call can start a new hover instead of staying
    // in one that shows nothing.
    if (CommonUtils.isEmpty(txt)) {
      tracking = false;
      return;
    }
    TextBox t = new TextBox(txt, FontDefaults.getDefaultFont());
    t.setFillColor(g.getChartTheme().MSG_BG);
    t.setBorderColor(g.getChartTheme().MSG_FG);
    t.setColor(g.getChartTheme().MSG_BORDER);
    t.setPadding(2, 4, 2, 4);
    t.setAntiAliased(true);
    t.setBorderVisible(true);
    t.setOutline(Outline.ROUNDED);
    t.setAlignment(Align.LEFT);
    // The same fixed width of 300 that isNear uses when it updates the text, set before the bounds
    // are measured for placement.
    t.setWidth(300);
    t.updateBounds();
    // Stored before positioning, because computeTooltipPosition reads the field rather than a
    // parameter.
    tooltip = t;
    Point2D pt = computeTooltipPosition();
    if (pt == null) return;
    t.setLocation(pt);
    Rectangle2D b = getBounds3();
    if (b != null) {
      Rectangle2D r = (Rectangle2D)b.clone();
      Rectangle2D.union(r, t.getBounds(), r);
      g.repaintRect(r);
    }
  }

  /**
   * Subclasses supply the text for a point; the base returns none.
   */
  protected String getTooltipText(Point2D point) {
    return null;
  }

  private Point2D computeTooltipPosition() {
    Graph g = graph;
    TextBox t = tooltip;
    if (g == null || t == null) return null;
    Point2D pt = anchorPoint;
    if (pt == null) pt = getCenter();
    if (pt == null) return null;
    // Clamps the anchor into the graph bounds, keeping a 2-pixel margin at the bottom and right.
    // Example: bounds 0,0 to 500,400, a 300x40 box and anchor (350, 380). Since 380+40 >= 398, y
    // becomes 358; since 350+300 >= 500, x becomes 198. The box sits at (198, 358).
    java.awt.Rectangle r = g.getGraphBounds();
    if (r == null) return null;
    double y = pt.getY();
    if (y < r.getY()) y = r.getY();
    if (y + t.getHeight() >= r.getMaxY()-2) y = r.getMaxY() - t.getHeight() - 2;
    double x = pt.getX();
    if (x < r.getX()) x = r.getX();
    if (x + t.getWidth() >= r.getMaxX()) x = r.getMaxX() - t.getWidth() - 2;
    return new Point2D.Double(x, y);
  }

  /**
   * Returns the currently active bar theme for the associated chart.
   *
   * @return The currently active bar theme.
   */
  public final BarTheme getBarTheme() {
    // Same fallback as getChartTheme, applied to the bar theme.
    if (graph != null && graph.getMainPanel() != null) 
      return graph.getMainPanel().getBarTheme();
    return BarTheme.getTheme();
  }

  protected void setCommitted(boolean c) {
    if (!isInEditablePane()) return; // Only if we are in the EraserTool
    committed = c;
  }

  // Support actions in the context menu with actions tied to actual Component objects
  public final void addMenuItem(ContextMenu menu, String text, FXIcon icon, Runnable action) {
    // The cast selects the overload that takes an event handler. The handler does nothing once the
    // component has been refreshed or detached.
    addMenuItem(menu, text, icon, (EventHandler<ActionEvent>) e -> {
          if (isDisposed() || graph == null) return;
          GraphModel nb = graph.getContext();
          try {
            // One update wraps the whole edit, and endUpdate in the finally block closes it even
            // if the action throws. The ChangeRecord is created before the action and ended after
            // it, so it brackets the change to this component's style.
            nb.beginUpdate();
            ChangeRecord rec = new ChangeRecord(getStyle(), nb);
            clearSelection();
            action.run();
            invalidate();
            rec.end();
            nb.applyEdit(rec);
          }
          finally {
            nb.endUpdate();
          }}
        );
  }

  public final void addAction(ContextMenu menu, ActionDescriptor2 desc) {
    // The action is looked up in the dock pane's action set. A missing action is logged and
    // skipped, leaving the menu unchanged.
    ActionWidget i = graph.getDrawingSettings2().getDockPane().getActions().find(desc);
    if (i == null) {
      CommonUtils.AppLogger.warning("AnalysisComponent::add() action not found: "+desc);
      return;
    }
    ObservableList items = menu.getItems();
    graph.getGraphSize();
    items.add(i.buildMenuItem());
  }
  
  public final void addAction(Menu menu, ActionDescriptor2 desc) {
    ActionWidget i = graph.getDrawingSettings2().getDockPane().getActions().find(desc);
    if (i == null) {
      CommonUtils.AppLogger.warning("AnalysisComponent::add() action not found: "+desc);
      return;
    }
    ObservableList items = menu.getItems();
    graph.getGraphSize();
    items.add(i.buildMenuItem());
  }  

  /** A plain item with the localized text, added to a ContextMenu, a Menu or an item list. */
  public final void addMenuItem(Object menu, String text, FXIcon icon, EventHandler<ActionEvent> handler) {
    // The text is a message key resolved through Messages, here and in every helper below that
    // builds on this one.
    menuItems(menu).add(UiUtil.createMenuItem(Messages.getString(text), icon, handler));
  }

  public final void addMenuItem(Object menu, String text, EventHandler<ActionEvent> handler) {
    addMenuItem(menu, text, null, handler);
  }

  /** A check item, ticked when selected. */
  public final void addMenuItem(Object menu, String text, FXIcon icon, boolean selected, EventHandler<ActionEvent> handler) {
    menuItems(menu).add(UiUtil.createCheckMenuItem(Messages.getString(text), icon, selected, handler));
  }

  /** An item that is greyed out unless enabled. */
  public final void addMenuItem(Object menu, boolean enabled, String text, FXIcon icon, EventHandler<ActionEvent> handler) {
    menuItems(menu).add(UiUtil.createMenuItem(enabled, Messages.getString(text), icon, handler));
  }

  public final void addCheckItem(Object menu, String text, boolean selected, EventHandler<ActionEvent> handler) {
    addMenuItem(menu, text, null, selected, handler);
  }

  /** A check item whose action is applied to the style of each selected figure. */
  public final void addCheckItem(Object menu, String text, boolean selected, StudyAction a) {
    addMenuItem(menu, text, null, selected, (EventHandler<ActionEvent>) e -> addPopupGroup(a));
  }

  /** A submenu with the localized text, added to parent. */
  public final Menu addSubMenu(Object parent, String text) {
    Menu m = createMenu(text);
    menuItems(parent).add(m);
    return m;
  }

  public final Menu createMenu(String text) {
    return new Menu(Messages.getString(text));
  }

  public final void addSeparator(Object menu) {
    menuItems(menu).add(new SeparatorMenuItem());
  }

  @SuppressWarnings("unchecked")
  private static List<MenuItem> menuItems(Object menu) {
    if (menu instanceof Menu) return ((Menu) menu).getItems();
    if (menu instanceof ContextMenu) return ((ContextMenu) menu).getItems();
    return (List<MenuItem>) menu;
  }

  public final void addStyleItem(Menu menu, String text, FXIcon icon, boolean selected, StudyAction a) {
    addMenuItem(menu, text, icon, selected, (EventHandler<ActionEvent>) e -> addPopupGroup(a));
  }  
  
  public final void addComponentItem(Menu menu, String text, boolean selected, ComponentAction a) {
    addMenuItem(menu, text, null, selected, (EventHandler<ActionEvent>) e -> applyToComponents(a));
  }  
  
  public final void addEnabledItem(Menu menu, String text, boolean selected, ComponentAction a) {
    addMenuItem(menu, selected, text, null, e -> applyToComponents(a));
  }  
  
  public final void addMenuItem(Menu menu, String text, boolean selected, StudyAction a) {
    addMenuItem(menu, text, null, selected, (EventHandler<ActionEvent>) e -> addPopupGroup(a));
  }
  
  public final void addStyleItem(Menu menu, String text, StudyAction a) {
    addMenuItem(menu, text, null, (EventHandler<ActionEvent>) e -> addPopupGroup(a));
  }  

  public final void addStyleItem(ContextMenu menu, String text, StudyAction a) {
    addMenuItem(menu, text, null, (EventHandler<ActionEvent>) e -> addPopupGroup(a));
  }
  
  public final void addStyleItem(ContextMenu menu, String text, FXIcon icon, StudyAction a) {
    addMenuItem(menu, text, icon, (EventHandler<ActionEvent>) e -> addPopupGroup(a));
  }  
  
  public final void addMenuItem(ContextMenu menu, String text, boolean selected, StudyAction a) {
    addMenuItem(menu, text, null, selected, (EventHandler<ActionEvent>) e -> addPopupGroup(a));
  }  
  
  public final void addComponentItem(Menu menu, String text, FXIcon icon, ComponentAction a) {
    addMenuItem(menu, text, icon, (EventHandler<ActionEvent>) e -> applyToComponents(a));
  }

  public final void addComponentItem(Menu menu, String text, ComponentAction a) {
    addMenuItem(menu, text, null, (EventHandler<ActionEvent>) e -> applyToComponents(a));
  }

  public final void addComponentItem(ContextMenu menu, String text, boolean selected, ComponentAction a) {
    addMenuItem(menu, text, null, selected, (EventHandler<ActionEvent>) e -> applyToComponents(a));
  }

  public final void addComponentItem(ContextMenu menu, String text, FXIcon icon, ComponentAction a) {
    addMenuItem(menu, text, icon, (EventHandler<ActionEvent>) e -> applyToComponents(a));
  }

  /**
   * Applies the action to the style of each selected figure, not just this one. Each figure gets
   * its own ChangeRecord, all inside one update. An empty selection just opens and closes the
   * update.
   */
  private void addPopupGroup(StudyAction action) {
    Graph g = graph;
    if (isDisposed() || g == null) return;
    GraphModel nb = g.getContext();
    try {
      nb.beginUpdate();
      List<InteractiveItem> selectedItems = g.getSelectedFigures();
      for(InteractiveItem item : selectedItems) {
        ChangeRecord rec = new ChangeRecord(item.getStyle(), nb);
        item.clearSelection();
        action.run(item.getStyle());
        item.invalidate();
        rec.end();
        nb.applyEdit(rec);
      }
    }
    finally {
      nb.endUpdate();
    }
  }

  /**
   * Same pattern as addPopupGroup, except that the action receives each selected item itself
   * rather than its style.
   */
  private void applyToComponents(ComponentAction action) {
    Graph g = graph;
    if (isDisposed() || g == null) return;
    GraphModel nb = g.getContext();
    try {
      nb.beginUpdate();
      List<InteractiveItem> selectedComps = g.getSelectedFigures();
      for(InteractiveItem component : selectedComps) {
        ChangeRecord rec = new ChangeRecord(component.getStyle(), nb);
        component.clearSelection();
        action.run(component);
        component.invalidate();
        rec.end();
        nb.applyEdit(rec);
      }
    }
    finally {
      nb.endUpdate();
    }
  }

}
