/*
 * Builds, paints and handles mouse and menu input for the ratio levels of a ratio drawing on a
 * chart. The levels can be retracement or extension price lines, fans, arcs, circles, channels,
 * time lines and range lines. Each add* builder reads levels through getLevels, hides crowded
 * levels when the drawing is small in pixels, and appends StyledShape entries with labels to
 * styledShapes. paintLines later draws that list, filling the bands between neighbours when fill
 * is on. refresh disposes both shape lists and sets them to null, and the builders call
 * styledShapes.add directly, so the list must exist again before any builder runs. The hit-testing
 * handlers (onPressed, isOverHandle, showPopup, showFxPopup, isNear, isInside, removeRatioAt,
 * contains5) all search the same styledShapes list, mostly through a copy, so a rebuild during a
 * loop does not disturb it.
 */
package com.melsanex.platform.ui.draw.component;

import app.action.ChartActions;
import actions.ActionGroup;
import app.api.DrawableArea;
import app.api.TextBox;
import app.chart.ChartPoint;
import app.chart.Graph;
import veldevel.ApplyRatioPresetAction;
import veldevel.NamedSelectAction;
import veldevel.NamedSetAction;
import veldevel.RemoveValueAction;
import app.drawing.RangeTool;
import app.drawing2.ChartDrawing;
import app.drawing2.FibRatioDrawing;
import app.layout.UiUtil;
import app.drawing2.DrawingStyle;
import app.io.FigureModel;
import flagM.ChangeRecord;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.common.Enums.RatioComponent;
import com.melsanex.platform.common.Enums.RatioOrigin;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.LineStyles;
import com.melsanex.platform.databean.RatioPreset;
import com.melsanex.platform.databean.RatioSet;
import com.melsanex.platform.databean.RatioStyle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

public abstract class DrawingComponent extends AbstractDrawComponent {
  /**
   * Fan ratios as x:y pairs for addGannLines. Entries with y == 1 (16x1 down to 1x1) serve one
   * side and entries with x == 1 (1x1 up to 1x16) serve the other, so 1x1 belongs to both sides.
   */
  private static Point[] fanPoints =
  {new Point(16, 1), new Point(8, 1), new Point(4, 1), new Point(3, 1), new Point(2, 1), new Point(1, 1),
    new Point(1, 2), new Point(1, 3), new Point(1, 4), new Point(1, 8), new Point(1, 16)};

  /**
   * Raw list of StyledShape for the current geometry, in build order. paintLines relies on that
   * order to fill between neighbouring levels, and the list is null after refresh.
   */
  protected java.util.List styledShapes;
  /**
   * Second list that addPriceLine and addTimeLine also append to when it is not null, so a shape
   * can sit in both lists.
   */
  protected java.util.List extraShapes;
  /**
   * Next position in the theme's RATIO_COLORS used by nextColor. Each builder resets it to 0, so
   * every rebuild colours its first level with the first theme colour.
   */
  protected int colorIndex = 0;
  /**
   * When true, the builders leave out level 0.
   */
  protected boolean skipZero = false;
  /**
   * When true, the builders that test it (circle, price, time, range and vertical lines) leave out
   * level 1; the fan, arc and channel builders never read it.
   */
  protected boolean skipOne = false;

  /**
   * The drawing is stored by the parent class; getRatioDrawing later casts that stored drawing
   * back to FibRatioDrawing.
   */
  public DrawingComponent(FibRatioDrawing study, Graph chart) {
    super(study, chart);
  }

  @Override
  public synchronized void refresh() {
    // The base refresh runs first, and both shape lists are then disposed and dropped, so the next
    // build starts from empty lists. A shape held by both lists reaches dispose from each loop.
    super.refresh();
    if (styledShapes != null) {
      for (var shape : (List<StyledShape>)styledShapes) {
        if (shape != null) shape.dispose();
      }
    }
    styledShapes = null;
    if (extraShapes != null) {
      for (var shape : (List<StyledShape>)extraShapes) {
        if (shape != null) shape.dispose();
      }
    }
    extraShapes = null;
  }

  @Override
  protected void beforeProperties() {
    // The group is created before the entitlement check. Without advanced ratios the method
    // returns and addPopupGroup is never called, so the popup gets no ratio entries at all.
    ActionGroup group = new ActionGroup("Configure");
    if (!Entitlements.hasAdvRatios()) return;

    // General
    group.addDescriptor(ChartActions.RATIO_EXTEND_LEFT);
    group.addDescriptor(ChartActions.RATIO_EXTEND_RIGHT);
    group.addDescriptor(ChartActions.SHOW_SRC_LINES);
    group.addDescriptor(ChartActions.SHOW_LABELS);
    group.addDescriptor(ChartActions.SHOW_RATIO_FILL);
    group.addDescriptor(ChartActions.SHOW_RATIO_PRICE);

    // The presets submenu is added only when at least one preset exists. The sets and styles
    // submenus below are added even when their maps are empty.
    if (!CommonUtils.isEmpty(ChartDefaults.getRatioPresets())) {
      var presets = new ActionGroup(Messages.getString("LBL_RATIO_PRESETS"));
      for (String id : ChartDefaults.getRatioPresets().keySet()) {
        // Each action gets the parent drawable area and the map key, so selecting it applies that
        // named preset.
        presets.addAction(new ApplyRatioPresetAction(getParent(), id));
      }
      group.addGroup(presets);
    }

    var sets = new ActionGroup(Messages.getString("LBL_RATIO_SET"));
    for (String id : ChartDefaults.getRatioSets().keySet()) {
      sets.addAction(new NamedSelectAction(getParent(), id));
    }
    group.addGroup(sets);

    var styles = new ActionGroup(Messages.getString("LBL_RATIO_STYLE"));
    for (String id : ChartDefaults.getRatioStyles().keySet()) {
      styles.addAction(new NamedSetAction(getParent(), id));
    }
    group.addGroup(styles);

    group.addDescriptor(ChartActions.RATIO_SETTINGS);

    var originGroup = new ActionGroup(Messages.getString("LBL_RATIO_ORIGIN"));
    originGroup.addDescriptor(ChartActions.ORIGIN_START);
    // The LINE origin is offered only for drawings that are not horizontal; addPreferenceMenu and
    // showPopup follow the same rule.
    if (!getRatioDrawing().isHorizontal()) originGroup.addDescriptor(ChartActions.ORIGIN_LINE);
    originGroup.addDescriptor(ChartActions.ORIGIN_END);
    group.addGroup(originGroup);

    addPopupGroup(group);
  }

  /**
   * Returns null when no drawing is attached, rather than failing.
   */
  public final RatioComponent getRatioComponent() {
    var study = getRatioDrawing();
    return (study == null) ? null : study.getRatioComponent();
  }

  public void onUpdate() {
    // afterChange recomputes the bounding box through recalcBounds before layoutChildren runs.
    afterChange();
    layoutChildren();
  }

  @Override
  public void onPressed(Point p) {
    // A press on any level shape opens the ratio settings and consumes the press: the dialog on
    // JavaFX, the Swing action otherwise. A press anywhere else gets the parent's handling.
    if (!CommonUtils.isEmpty(styledShapes)) {
      for (var shape : (List<StyledShape>)styledShapes) {
        if (shape != null && shape.hitTest(p.x, p.y)) {
          if (UiUtil.isJavaFx()) showSettingsDialog();
          else runAction(ChartActions.RATIO_SETTINGS);
          return;
        }
      }
    }
    super.onPressed(p);
  }

  protected final void showSettingsDialog() {
    // The properties popup gets the ratios tab added before it is shown.
    var dialog = createPropertiesPopup();
    dialog.addRatiosTab();
    dialog.show();
  }

  @Override
  public boolean isOverHandle(Point p) {
    var shapes = styledShapes;
    // With no level shapes every point counts as over a handle.
    if (CommonUtils.isEmpty(shapes)) return true;

    for (var shape : new ArrayList<StyledShape>(shapes)) {
      // A point on a removable level (lineWidth not -1) is reported as not over a handle, so the
      // level keeps its own press and menu handling. Gann fan lines, which carry -1, do not block
      // handles.
      if (shape != null && shape.lineWidth != -1 && shape.hitTest(p.x, p.y)) return false;
    }
    return true;
  }

  @Override
  public void showFxPopup(ContextMenu menu, Point p) {
    // The ratio menu takes over only when the point is on a level; otherwise the default popup is
    // shown.
    if (addRatioMenu(menu, p)) return;
    super.showFxPopup(menu, p);
  }

  protected final void addPresetMenu(List items) {
    // With no presets the submenu is not created at all.
    if (CommonUtils.isEmpty(ChartDefaults.getRatioPresets())) return;
    final Menu menu = createMenu("LBL_RATIO_PRESETS");
    items.add(menu);
    for (String name : ChartDefaults.getRatioPresets().keySet()) {
      // The callback receives the target component. The preset is looked up again at click time,
      // so a preset removed in the meantime does nothing. Selection is cleared before the preset
      // changes the drawing, and reset and invalidate then rebuild and repaint it.
      addComponentItem(menu, name, c -> {
        if (c instanceof DrawingComponent) {
          DrawingComponent ratio = (DrawingComponent)c;
          RatioPreset preset = ChartDefaults.getRatioPresets().get(name);
          if (preset != null) {
            FibRatioDrawing study = ratio.getRatioDrawing();
            c.clearSelection();
            preset.apply(study);
            ratio.reset();
            c.invalidate();
          }
        }
      });
    }
  }

  protected final void addRatioSetMenu(List items) {
    final Menu menu = createMenu("LBL_RATIO_SET");
    items.add(menu);
    for (String set : ChartDefaults.getRatioSets().keySet()) {
      // The checked item is the drawing's own set name or, when that is blank, the name of the
      // default set for the ratio component. The value is recomputed for every item but is the
      // same each time.
      String curr = getRatioDrawing().getRatioSetName();
      if (CommonUtils.isBlank(curr))
        curr = ChartDefaults.getRatioSet(getRatioComponent()).getName();
      addMenuItem(menu, set, CommonUtils.isEqual(curr, set), item -> {
        if (item instanceof FibRatioDrawing) {
          FibRatioDrawing study = (FibRatioDrawing)item;
          // Choosing a set clears the explicit levels, turns custom levels off and clears them,
          // and then names the set, so the named set's levels take effect from then on.
          study.setLevels((SortedSet)null);
          study.setCustomLevelsEnabled(false);
          study.setCustomLevels((SortedSet)null);
          study.setRatioSetName(set);
        }
      });
    }
  }

  protected final void addRatioStyleMenu(List items) {
    final Menu menu = createMenu("LBL_RATIO_STYLE");
    items.add(menu);
    for (String style : ChartDefaults.getRatioStyles().keySet()) {
      // As in addRatioSetMenu, a blank style name falls back to the default style's name for the
      // component when choosing which item to check.
      String curr = getRatioDrawing().getRatioStyleName();
      if (CommonUtils.isBlank(curr))
        curr = ChartDefaults.getRatioStyle(getRatioComponent()).getName();
      addMenuItem(menu, style, CommonUtils.isEqual(curr, style), item -> {
        // Unlike the set menu, this callback casts without an instanceof check.
        FibRatioDrawing study = (FibRatioDrawing)item;
        study.setRatioStyleName(style);
      });
    }
  }

  protected final void addPreferenceMenu(List items) {
    FibRatioDrawing ratio = getRatioDrawing();
    final Menu menu = createMenu("LBL_PREFERENCES");
    items.add(menu);
    addAction(menu, Action.SHOW_LABELS);
    addAction(menu, Action.SHOW_RATIO_FILL);
    addAction(menu, Action.SHOW_SRC_LINES);
    // The price option appears only when the drawing reports support for ratio prices.
    if (ratio.supportsRatioPrice())
      addAction(menu, Action.SHOW_RATIO_PRICE);
    addAction(menu, Action.RATIO_EXTEND_LEFT);
    addAction(menu, Action.RATIO_EXTEND_RIGHT);
    Menu alignMenu = addSubMenu(menu, "LBL_ALIGN");
    // Each alignment item is checked when it matches the drawing's current label alignment and
    // sets that alignment when chosen.
    addStyleItem(alignMenu, "LBL_LEFT", Icon.LABEL_ALIGN_LEFT, ratio.getLabelAlign() == Align.LEFT, item -> {
      ((FibRatioDrawing)item).setLabelAlign(Align.LEFT);
    });
    addStyleItem(alignMenu, "LBL_MIDDLE", Icon.LABEL_ALIGN_MIDDLE, ratio.getLabelAlign() == Align.MIDDLE, item -> {
      ((FibRatioDrawing)item).setLabelAlign(Align.MIDDLE);
    });
    addStyleItem(alignMenu, "LBL_RIGHT", Icon.LABEL_ALIGN_RIGHT, ratio.getLabelAlign() == Align.RIGHT, item -> {
      ((FibRatioDrawing)item).setLabelAlign(Align.RIGHT);
    });

    Menu originMenu = addSubMenu(menu, "LBL_RATIO_ORIGIN");
    addMenuItem(originMenu, RatioOrigin.START.toString(), ratio.getRatioOrigin() == RatioOrigin.START, item -> {
      ((FibRatioDrawing)item).setRatioOrigin(RatioOrigin.START);
    });
    // The LINE origin item is left out for horizontal drawings.
    if (!ratio.isHorizontal()) {
      addMenuItem(originMenu, RatioOrigin.LINE.toString(), ratio.getRatioOrigin() == RatioOrigin.LINE, item -> {
        ((FibRatioDrawing)item).setRatioOrigin(RatioOrigin.LINE);
      });
    }
    addMenuItem(originMenu, RatioOrigin.END.toString(), ratio.getRatioOrigin() == RatioOrigin.END, item -> {
      ((FibRatioDrawing)item).setRatioOrigin(RatioOrigin.END);
    });
  }

  protected boolean addRatioMenu(ContextMenu contextMenu, Point p) {
    // Returns true only when p is on a removable level and the menu has been filled; false tells
    // showFxPopup to fall back to the default popup.
    var shapes = this.styledShapes;
    if (CommonUtils.isEmpty(shapes)) return false;

    for (final var shape : new ArrayList<StyledShape>(shapes)) {
      // Only the first matching shape is used, and shapes whose lineWidth is -1 (the Gann fan
      // lines) are passed over.
      if (shape != null && shape.lineWidth != -1 && shape.hitTest(p.x, p.y)) {
        if (Entitlements.hasAdvRatios()) {
          addMenuItem(contextMenu, "REMOVE_RATIO", Icon.DELETE, () -> {
            // The shape's lineWidth is read as the level value to remove.
            final double val = shape.lineWidth;
            DrawableArea canvas = getParent();
            FigureModel model = canvas.getModel();
            FibRatioDrawing study = getRatioDrawing();
            // beginUpdate and endUpdate bracket the edit, and the finally block makes endUpdate
            // run even if the removal throws.
            try {
              model.beginUpdate();
              // The ChangeRecord is created before anything changes. record.end and applyEdit run
              // after reset, so the recorded edit spans the whole removal.
              ChangeRecord record = new ChangeRecord(study, model);
              clearSelection();
              // Custom levels and default levels are kept separately, so the value is removed from
              // whichever the drawing currently uses.
              if (study.hasCustomLevels()) {
                // The custom levels are copied into a new TreeSet and changed there, and the copy
                // is then passed to setCustomLevels.
                final SortedSet<DrawingStyle> levels = new TreeSet<>(study.getCustomLevels());
                DrawingStyle toRemove = null;
                for (DrawingStyle fl : levels) {
                  // Uses exact double equality, so only a level stored with exactly this value is
                  // removed; the loop stops at the first match.
                  if (fl.getValue() == val) { toRemove = fl; break; }
                }
                if (toRemove != null)
                  levels.remove(toRemove);
                study.setCustomLevels(levels);
              } else {
                // Default levels are taken for the drawing's current ratio component, and the
                // value is removed from a copied set.
                final TreeSet<Double> levels = new TreeSet<>(study.getLevels(study.getRatioComponent()));
                levels.remove(val);
                study.setLevels(levels);
              }
              // reset rebuilds the shapes and invalidate repaints them, before the change record
              // is closed.
              reset();
              invalidate();
              record.end();
              model.applyEdit(record);
            } finally {
              model.endUpdate();
            }
          });

          // other options
          addMenuItem(contextMenu, "RATIO_SETTINGS", e -> showSettingsDialog());
          addDefaultItems(contextMenu);
          addPresetMenu(contextMenu.getItems());
          addRatioSetMenu(contextMenu.getItems());
          addRatioStyleMenu(contextMenu.getItems());
          addPreferenceMenu(contextMenu.getItems());
        }
        else {
          // Without advanced ratios only the two extend options are offered, but the method still
          // returns true, so the default popup is not shown.
          addAction(contextMenu, Action.RATIO_EXTEND_LEFT);
          addAction(contextMenu, Action.RATIO_EXTEND_RIGHT);
        }
        return true;
      }
    }
    return false;
  }

  @Override
  public void showPopup(JPopupMenu menu, Point p) {
    // With no level shapes the Swing popup stays the parent's.
    if (CommonUtils.isEmpty(styledShapes)) {
      super.showPopup(menu, p);
      return;
    }
    for (var shape : new ArrayList<StyledShape>(styledShapes)) {
      // The first removable level under p replaces the whole menu content; the hit test runs
      // before the lineWidth check here, the reverse of the JavaFX path.
      if (shape != null && shape.hitTest(p.x, p.y) && shape.lineWidth != -1) {
        menu.removeAll();
        if (Entitlements.hasAdvRatios()) {
          // The remove action is given the hit shape's lineWidth as the value to remove.
          menu.add(UiUtil.createMenuItem(new RemoveValueAction(this, shape.lineWidth)));
          menu.add(UiUtil.createMenuItem(graph.getAction(ChartActions.RATIO_SETTINGS)));
          menu.addSeparator();
          if (!CommonUtils.isEmpty(ChartDefaults.getRatioPresets())) {
            JMenu presets = UiUtil.createMenu(Messages.getString("LBL_RATIO_PRESETS"));
            menu.add(presets);
            for (String set : ChartDefaults.getRatioPresets().keySet()) {
              ApplyRatioPresetAction action = new ApplyRatioPresetAction(getParent(), set);
              // Each action is pointed at this component and refreshed before its menu item is
              // made from it.
              action.setStyle(this);
              action.refresh();
              presets.add(UiUtil.createMenuItem(action));
            }
          }

          JMenu sets = UiUtil.createMenu(Messages.getString("LBL_RATIO_SET"));
          menu.add(sets);
          // The set items share one ButtonGroup; a new group is made for the style items below, so
          // the two lists are grouped separately.
          ButtonGroup group = new ButtonGroup();
          for (String set : ChartDefaults.getRatioSets().keySet()) {
            NamedSelectAction action = new NamedSelectAction(getParent(), set);
            action.setStyle(this);
            action.refresh();
            sets.add(UiUtil.createMenuItem(action, group));
          }

          JMenu styles = UiUtil.createMenu(Messages.getString("LBL_RATIO_STYLE"));
          menu.add(styles);
          group = new ButtonGroup();
          for (String style : ChartDefaults.getRatioStyles().keySet()) {
            NamedSetAction action = new NamedSetAction(getParent(), style);
            action.setStyle(this);
            action.refresh();
            styles.add(UiUtil.createMenuItem(action, group));
          }

          JMenu prefs = UiUtil.createMenu(Messages.getString("LBL_PREFERENCES"));
          menu.add(prefs);

          prefs.add(UiUtil.createMenuItem(graph.getAction(ChartActions.SHOW_LABELS)));
          prefs.add(UiUtil.createMenuItem(graph.getAction(ChartActions.SHOW_SRC_LINES)));
          prefs.add(UiUtil.createMenuItem(graph.getAction(ChartActions.SHOW_RATIO_FILL)));
          if (getRatioDrawing().supportsRatioPrice())
            prefs.add(UiUtil.createMenuItem(graph.getAction(ChartActions.SHOW_RATIO_PRICE)));
          prefs.add(UiUtil.createMenuItem(graph.getAction(ChartActions.RATIO_EXTEND_LEFT)));
          prefs.add(UiUtil.createMenuItem(graph.getAction(ChartActions.RATIO_EXTEND_RIGHT)));
          JMenu align = UiUtil.createMenu(Messages.getString("LBL_ALIGN"));
          prefs.add(align);
          align.add(UiUtil.createMenuItem(graph.getAction(ChartActions.LABEL_ALIGN_LEFT)));
          align.add(UiUtil.createMenuItem(graph.getAction(ChartActions.LABEL_ALIGN_MIDDLE)));
          align.add(UiUtil.createMenuItem(graph.getAction(ChartActions.LABEL_ALIGN_RIGHT)));

          JMenu origin = UiUtil.createMenu(Messages.getString("LBL_RATIO_ORIGIN"));
          prefs.add(origin);
          origin.add(UiUtil.createMenuItem(graph.getAction(ChartActions.ORIGIN_START)));
          // ORIGIN_LINE is left out for horizontal drawings.
          if (!getRatioDrawing().isHorizontal())
            origin.add(UiUtil.createMenuItem(graph.getAction(ChartActions.ORIGIN_LINE)));
          origin.add(UiUtil.createMenuItem(graph.getAction(ChartActions.ORIGIN_END)));
        }
        else {
          menu.add(UiUtil.createMenuItem(graph.getAction(ChartActions.RATIO_EXTEND_LEFT)));
          menu.add(UiUtil.createMenuItem(graph.getAction(ChartActions.RATIO_EXTEND_RIGHT)));
        }
        // Returning here keeps super.showPopup from replacing the ratio menu.
        return;
      }
    }
    super.showPopup(menu, p);
  }

  @Override
  public boolean isNear(Point2D p) {
    // Without level shapes the parent's nearness test decides.
    if (CommonUtils.isEmpty(this.styledShapes)) return super.isNear(p);
    if (!isInEditablePane()) {
      // a hit on a ratio shape does not count as near here
      if (isInteractive() && ChartDefaults.isShowDots()) {
        for (var shape : new ArrayList<StyledShape>(styledShapes)) {
          if (shape.hitTest(p.getX(), p.getY())) return false;
        }
      }
      return super.isNear(p);
    }

    // check the shapes on the indicator
    var lines = new ArrayList<StyledShape>(styledShapes);
    for (StyledShape shape : lines) {
      if (shape != null) {
        if (shape.hitTest(p.getX(), p.getY())) {
          // super.setHovered is called rather than the override, because the override would select
          // every shape instead of only the one under the mouse.
          super.setHovered(false); // deactivate the component itself, select only the shape
          shape.setSelected(true);
          return true;
        }
        shape.setSelected(false);
      }
    }

    // No shape hit: an already hovered component reports false, otherwise it becomes hovered. The
    // override's setHovered(true) then also selects every shape.
    if (hovered) return false;
    setHovered(true);
    return true;
  }

  public boolean removeRatioAt(Point2D p) {
    // The first shape hit supplies the value. There is no lineWidth != -1 check here, unlike the
    // menu paths.
    Double toRemove = null;
    if (!CommonUtils.isEmpty(this.styledShapes)) {
      for (var shape : new ArrayList<StyledShape>(this.styledShapes)) {
        if (shape != null && shape.hitTest(p.getX(), p.getY())) {
          toRemove = shape.lineWidth;
          break;
        }
      }
    }
    final Double val = toRemove;
    if (val == null) return false;
    // Only the default levels of the current component are edited; custom levels are not touched.
    // Example: removing 0.618 from {0.382, 0.5, 0.618} leaves {0.382, 0.5}.
    TreeSet<Double> newSet = new TreeSet<>(getRatioDrawing().getLevels(getRatioComponent()));
    newSet.remove(val);
    getRatioDrawing().setLevels(newSet);
    return true;
  }

  @Override
  public boolean isInside(Point2D p) {
    // Without shapes, or outside an editable pane, the parent's test decides.
    if (CommonUtils.isEmpty(styledShapes)) return super.isInside(p);
    if (!isInEditablePane()) return super.isInside(p);

    // check the shapes for mouse over
    boolean found = false;
    // Every shape's selection is cleared while noting whether any was selected.
    for (var shape : new ArrayList<StyledShape>(styledShapes)) {
      if (shape != null) {
        if (shape.getSelected()) found = true;
        shape.setSelected(false);
      }
    }

    // Returns true only when the component was hovered or a shape had been selected, and then ends
    // the hover; in every editable-pane case the shape selection ends up cleared.
    if (!hovered && !found) return false;
    setHovered(false);
    return true;
  }
  /**
   * The builders check this before drawing levels above 1, so a subclass can return false to
   * suppress them.
   */
  public boolean allowsExtended() { return true; }

  /** The chart area the drawing is on. */
  public final DrawableArea getArea() { return getParent(); }

  /**
   * Same result as getArea.
   */
  public final DrawableArea getDrawableArea() { return getParent(); }

  /** Starts an edit of the drawing that endEdit records for undo. */
  public void beginEdit() { recordUndoState(); }

  /**
   * Closes the edit opened by beginEdit through endDrag.
   */
  public final void endEdit() { endDrag(); }

  /** Called once the drawing is done with; the plain drawing keeps nothing to release. */
  public void finish() { }

  /** Called after undo or redo put back the drawing's state: the geometry is rebuilt. */
  public void afterRestore() { reset(); }

  /** Repaints the drawing so its labels show the current values. */
  public void updateWaveLabels() { invalidate(); }

  /** Shows or hides the labels of the drawing's points; the plain drawing has none. */
  protected void setLabelsVisible(boolean visible) { }

  /**
   * Casts the inherited drawing field; any other drawing type makes this throw a
   * ClassCastException.
   */
  public FibRatioDrawing getRatioDrawing() {
    return (FibRatioDrawing)drawing;
  }

  /** The drawing's settings; subclasses narrow the type. */
  public FibRatioDrawing getSettings() { return getRatioDrawing(); }

  /**
   * Same result as getRatioDrawing, but cannot be overridden.
   */
  public final FibRatioDrawing getRatioSettings() { return getRatioDrawing(); }

  /** The drawing whose ratio styles the shapes use; subclasses narrow the type. */
  public FibRatioDrawing getOptions() { return getRatioDrawing(); }

  /**
   * Only the negation of isVisible.
   */
  public final boolean isHidden() { return !isVisible(); }

  @Override
  protected void doPaint(Graphics2D gc) {
    // The level lines are painted after the base drawing, so they appear on top of it.
    super.doPaint(gc);
    paintLines(gc);
  }

  @Override
  public boolean contains5(double x, double y) {
    // A point outside getBounds3 is rejected at once, even where a shape would cover it; inside,
    // any level hit counts before the parent's test.
    if (!getBounds3().contains(x, y)) return false;
    if (styledShapes != null) {
      for (var shape : new ArrayList<StyledShape>(styledShapes)) {
        if (shape != null && shape.hitTest(x, y)) return true;
      }
    }
    return super.contains5(x, y);
  }

  @Override
  public long getEndTime() {
    // RangeTool subclasses keep the parent's end time.
    if (this instanceof RangeTool) return super.getEndTime();
    // These kinds extend without limit to the right, so Long.MAX_VALUE is returned for them.
    if (getStudy().getExtended() || getRatioDrawing().isRetracement()
        || getRatioDrawing().isExtension() || getRatioDrawing().isArc()
        || getRatioDrawing().isCircle() || getRatioDrawing().isHorizontal()) return Long.MAX_VALUE;

    long end = 0;
    // Otherwise the end is the latest time among the non-null points. With no points it stays 0.
    for (ChartPoint cp : getRatioDrawing().getPoints()) {
      if (cp == null) continue;
      long time = cp.getTime(this.graph);
      if (time > end) end = time;
    }
    return end;
  }

  @Override
  public final long getStartTime() {
    // A drawing extended to the left or unbounded at its start begins at time 0.
    if (getRatioDrawing().isExtendLeft() || getRatioDrawing().isStartUnbounded()) return 0;
    else return super.getStartTime();
  }

  protected final void paintLines(Graphics2D gc) {
    var shapes = this.styledShapes;
    var ratio = getRatioDrawing();
    // Nothing is painted when no shapes are built or no drawing is attached.
    if (CommonUtils.isEmpty(shapes) || ratio == null) return;

    var list = new ArrayList<StyledShape>(shapes);
    // simple case first - no filling
    if (!ratio.isShowFill()) {
      for (var shape : list) {
        if (shape != null) {
          if (shape.label != null) shape.label.setColor(getTextColor());
          shape.draw(gc);
        }
      }
      return;
    }

    // prevShape is the last coloured shape seen, so each coloured shape is filled against its
    // nearest coloured predecessor in build order.
    StyledShape prevShape = null;
    // fill in colors
    for (var shape : list) {
      if (shape == null || shape.color == null) continue;
      if (shape.shape instanceof Line2D) {
        // Two consecutive lines form a band. The polygon runs from the previous line's start to
        // its end, then to this line's end, then to this line's start.
        if (prevShape != null && prevShape.shape instanceof Line2D) {
          Line2D prevLine = (Line2D)prevShape.shape;
          Line2D line;
          if ((line = (Line2D)shape.shape) == null || prevLine == null) continue;
          Polygon poly = new Polygon();
          int x1 = (int)prevLine.getX1();
          int y1 = (int)prevLine.getY1();
          poly.addPoint(x1, y1);
          poly.addPoint((int)prevLine.getX2(), (int)prevLine.getY2());
          poly.addPoint((int)line.getX2(), (int)line.getY2());
          int x2 = (int)line.getX1();
          int y2 = (int)line.getY1();
          // The fourth corner is left out when both lines start at the same point, as fan lines
          // from one origin do, so the band becomes a triangle.
          if (!(x2 == x1 && y1 == y2)) poly.addPoint(x2, y2);
          gc.setPaint(withFillAlpha(shape.color));
          gc.fill(poly);
        }
      }
      else {
        // For arcs and other shapes, the band is this baseShape minus the previous one,
        // intersected with the current clip. Painting is clipped to that band, and the old clip is
        // restored afterwards.
        Shape clip = gc.getClip();
        if (shape.baseShape != null) {
          Area area = new Area(shape.baseShape);
          if (prevShape != null) area.subtract(new Area(prevShape.baseShape));
          if (clip != null) area.intersect(new Area(clip));
          gc.setClip(area);
          gc.setPaint(withFillAlpha(shape.color));
          gc.fill(shape.baseShape);
          gc.setClip(clip);
        }
      }
      // The first coloured shape only becomes prevShape and gets no fill of its own; a line
      // following a non-line shape also gets no polygon.
      prevShape = shape;
    }
    // finally paint the lines last
    for (var shape : list) {
      if (shape == null || shape.color == null) continue;
      if (shape.label != null) shape.label.setColor(getTextColor());
      shape.draw(gc);
    }
  }

  private Color withFillAlpha(Color color) {
    // The alpha factor comes from the default ratio style for the component, not from the
    // drawing's own style as returned by findRatioStyle.
    return UiUtil.withAlphaScale(color, ChartDefaults.getRatioStyle(getRatioComponent()).getFillAlpha());
  }

  @Override
  protected void afterChange() {
    super.afterChange();
    // The bounding box is recomputed after every change, from the base extents and the current
    // shapes.
    recalcBounds();
  }

  protected final void recalcBounds() {
    // The base extents come from the getMinX3 family called with an empty shape array. Every
    // shape's bounds then widens them; for example, base x 100..300 with a shape spanning 80..350
    // gives 80..350.
    double minX = getMinX3(new Shape[0]), maxX = getMaxX3(new Shape[0]), minY = getMinY3(new Shape[0]), maxY = getMaxY3(new Shape[0]);
    List shapes = styledShapes;
    if (shapes != null) {
      shapes = new ArrayList<>(shapes);
      for (Iterator it = shapes.iterator(); it.hasNext(); ) {
        final StyledShape shape = (StyledShape)it.next();
        if (shape == null) continue;
        Rectangle2D bounds = shape.getBounds();
        if (bounds == null) continue;
        if (minX > bounds.getX()) minX = bounds.getX();
        if (maxX < bounds.getMaxX()) maxX = bounds.getMaxX();
        if (minY > bounds.getY()) minY = bounds.getY();
        if (maxY < bounds.getMaxY()) maxY = bounds.getMaxY();
      }
    }
    // placeBox receives the combined extents as min x, max x, min y, max y.
    placeBox(minX, maxX, minY, maxY);
  }

  @Override
  public void setHovered(boolean b) {
    // Hover state is passed down to every level shape, so hovering the drawing selects all its
    // levels.
    super.setHovered(b);
    var shapes = this.styledShapes;
    if (CommonUtils.isEmpty(shapes)) return;

    for (var shape : (List<StyledShape>)shapes) {
      if (shape != null) shape.setSelected(b);
    }
  }

  /**
   * The fan without filled bands.
   */
  protected final void addFanRatios(Point2D p1, Point2D p2) {
    addFanLines(p1, p2, false);
  }

  protected final void addFanLines(Point2D p1, Point2D p2, boolean fill) {
    FibRatioDrawing study = getRatioDrawing();
    // Only fan drawings get fan lines.
    if (!study.isFan()) return;
    colorIndex = 0;
    // Sorts the points so p1 is the left one; the distances below are absolute pixel sizes.
    if (p2.getX() < p1.getX()) {
      Point2D p = p1;
      p1 = p2;
      p2 = p;
    }

    double dy = Math.abs(p2.getY() - p1.getY());
    double dx = Math.abs(p2.getX() - p1.getX());

    RatioComponent component = getRatioDrawing().isGann() ? RatioComponent.GANN_FAN : RatioComponent.FIB_FAN;
    RatioSet set = getRatioDrawing().getRatioSet(component);
    if (set == null) return;
    // a counts levels below 1 and b counts levels above 1. The crowded-level rules only apply when
    // a set has at least 3 such levels.
    List<FibLevel> levelsUp = getLevels(component);
    int a = 0, b = 0;
    for (FibLevel fl : levelsUp) {
      if (fl.value < 1) a++;
      else if (fl.value > 1) b++;
    }

    // other side
    if (dy > 40) {
      for (FibLevel fl : levelsUp) {
        double val = fl.value;
        if (val >= 1) continue;
        if (skipZero && val == 0) continue;

        if (set.isFibonacci()) {
          // Levels outside the crowded list, such as 0.382 or 0.618, are always drawn. Example: dy
          // = 150 in a crowded Fibonacci set shows 0.236 and 0.786 (needs 120), hides 0.5 (needs
          // 200) and hides 0.146 and 0.887 (need 400).
          if (!CommonUtils.isOneOf(val, 0.146, 0.236, 0.500, 0.786, 0.887) || a < 3)
            addSegment(p1, p2, fl, formatLevel(val, 1), fill);
          else {
            if (dy >= 400 && CommonUtils.isOneOf(val, 0.146, 0.887))
              addSegment(p1, p2, fl, formatLevel(val, 1), fill);
            if (dy >= 200 && CommonUtils.isOneOf(val, 0.5))
              addSegment(p1, p2, fl, formatLevel(val, 1), fill);
            if (dy >= 120 && CommonUtils.isOneOf(val, 0.236, 0.786))
              addSegment(p1, p2, fl, formatLevel(val, 1), fill);
          }
        }
        else if (set.isGann()) {
          // In a crowded Gann set, 0.0625, 0.125 and 0.333 appear only from 300 px of height.
          if (!CommonUtils.isOneOf(val, 0.0625, 0.125, 0.333) || a < 3)
            addSegment(p1, p2, fl, formatLevel(val, 1), fill);
          else {
            if (dy >= 300)
              addSegment(p1, p2, fl, formatLevel(val, 1), fill);
          }
        }
        else addSegment(p1, p2, fl, formatLevel(val, 1), fill);
      }
    }

    // Levels above 1 need both the class to allow them and the drawing's show-extended flag.
    if (!allowsExtended() || !getRatioDrawing().isShowExtended()) return;

    // this side
    if (dx > 40) {
      for (FibLevel fl : levelsUp) {
        double val = fl.value;
        if (val <= 1) continue;


        if (set.isFibonacci()) {
          // Example: dx = 500 in a crowded Fibonacci set shows 1.236 and 1.786 (450), 1.382, 2.0
          // and 4.236 (320), and 2.618 and 6.86 (120), but not 1.146, 1.272, 1.5 or 1.887 (600).
          if (!CommonUtils.isOneOf(val, 1.146, 1.236, 1.272, 1.382, 1.5, 1.786, 1.887, 2.0, 2.618, 4.236, 6.86)
              || b < 3)
            addSegment(p1, p2, fl, formatLevel(val, 1), fill);
          else {
            if (dx >= 600 && CommonUtils.isOneOf(val, 1.146, 1.272, 1.5, 1.887))
              addSegment(p1, p2, fl, formatLevel(val, 1), fill);
            if (dx >= 450 && CommonUtils.isOneOf(val, 1.236, 1.786))
              addSegment(p1, p2, fl, formatLevel(val, 1), fill);
            if (dx >= 320 && CommonUtils.isOneOf(val, 1.382, 2.0, 4.236))
              addSegment(p1, p2, fl, formatLevel(val, 1), fill);
            if (dx >= 120 && CommonUtils.isOneOf(val, 2.618, 6.86))
              addSegment(p1, p2, fl, formatLevel(val, 1), fill);
          }
        }
        else if (set.isGann()) {
          if (!CommonUtils.isOneOf(val, 1.0625, 1.125, 1.125, 1.25, 1.333, 1.5, 1.75, 16.0)
              || b < 3)
            addSegment(p1, p2, fl, formatLevel(val, 1), fill);
          else {
            if (dx >= 600 && CommonUtils.isOneOf(val, 1.0625, 1.125, 1.333))
              addSegment(p1, p2, fl, formatLevel(val, 1), fill);
            if (dx >= 400 && CommonUtils.isOneOf(val, 1.25, 1.5, 1.75, 16.0))
              addSegment(p1, p2, fl, formatLevel(val, 1), fill);
          }
        }
        else addSegment(p1, p2, fl, formatLevel(val, 1), fill);
      }
    }
  }

  protected final void addGannLines(Point2D p1, Point2D p2, boolean fill) {
    FibRatioDrawing study = getRatioDrawing();
    // Only Gann fan drawings get these lines; they come from fanPoints, not from a level set.
    if (!study.isGannFan()) return;
    colorIndex = 0;
    if (p2.getX() < p1.getX()) {
      Point2D p = p1;
      p1 = p2;
      p2 = p;
    }

    double dy = Math.abs(p2.getY() - p1.getY());
    double dx = Math.abs(p2.getX() - p1.getX());

    // other side
    if (dy > 40) {
      for (Point fp : fanPoints) {
        // The first side uses only the y == 1 pairs and hides steeper ratios in short fans.
        // Example: dy = 100 fails the <80 test but passes <175, so 3x1, 8x1 and 16x1 are dropped
        // and 4x1, 2x1 and 1x1 remain.
        if (fp.y > 1) continue;

        if (dy < 80 && CommonUtils.isOneOf(fp.x, 3, 4, 8, 16)) continue;
        if (dy < 175 && CommonUtils.isOneOf(fp.x, 3, 8, 16)) continue;
        if (dy < 275 && CommonUtils.isOneOf(fp.x, 3, 16)) continue;
        if (dy < 425 && CommonUtils.isOneOf(fp.x, 16)) continue;

        addVerticalRatioLabel(p1, p2, fp, fill);
      }
    }

    if (!allowsExtended() || !getRatioDrawing().isShowExtended()) return;

    // this side
    if (dx > 40) {
      for (Point fp : fanPoints) {
        // The second side uses the x == 1 pairs with the same thresholds on the width. Because 1x1
        // is in both sides, two 1x1 lines are added when both sides are drawn.
        if (fp.x > 1) continue;

        if (dx < 80 && CommonUtils.isOneOf(fp.y, 3, 4, 8, 16)) continue;
        if (dx < 175 && CommonUtils.isOneOf(fp.y, 3, 8, 16)) continue;
        if (dx < 275 && CommonUtils.isOneOf(fp.y, 3, 16)) continue;
        if (dx < 425 && CommonUtils.isOneOf(fp.y, 16)) continue;

        addVerticalRatioLabel(p1, p2, fp, fill);
      }
    }
  }

  protected final void addCircleRatios(Point2D p1, Point2D p2) {
    FibRatioDrawing study = getRatioDrawing();
    // Only circle drawings get circles. The radius is the pixel distance between the two points.
    if (!study.isCircle()) return;
    colorIndex = 0;
    double radius = HttpUtil.distance(p1, p2);

    HttpUtil.angle(p1, p2);
    // up is true when p1 has the larger screen y, that is, when it is lower than p2; addCircle
    // uses this to put labels above the centre.
    boolean up = p1.getY() > p2.getY();

    RatioComponent component = getRatioDrawing().isGann() ? RatioComponent.GANN_CIRCLE : RatioComponent.FIB_CIRCLE;
    RatioSet set = getRatioDrawing().getRatioSet(component);
    if (set == null) return;
    List<FibLevel> levelsUp = getLevels(component);
    // Here a alone decides whether a set is crowded, for levels above 1 as well.
    int a = 0;
    for (FibLevel fl : levelsUp) {
      if (fl.value < 1) a++;
    }

    // Levels up to and including 1 are drawn, with 0 and 1 dropped only by skipZero and skipOne.
    for (FibLevel fl : levelsUp) {
      if (fl.value > 1) continue;
      if (skipZero && fl.value == 0) continue;
      if (skipOne && fl.value == 1) continue;

      if (set.isFibonacci()) {
        // Example: radius 400 in a Fibonacci set with at least 5 levels below 1 shows 0.5, 0.236
        // and 0.786 (330) but hides 0.146 and 0.887 (500).
        if (!CommonUtils.isOneOf(fl.value, 0.146, 0.500, 0.236, 0.786, 0.887) || a < 5)
          addCircle(p1, fl, formatLevel(fl.value, 1), radius, up);
        else {
          if (radius >= 500 && CommonUtils.isOneOf(fl.value, 0.146, 0.887))
            addCircle(p1, fl, formatLevel(fl.value, 1), radius, up);
          if (radius >= 330 && CommonUtils.isOneOf(fl.value, 0.5, 0.236, 0.786))
            addCircle(p1, fl, formatLevel(fl.value, 1), radius, up);
        }
      }
      else if (set.isGann()) {
        if (!CommonUtils.isOneOf(fl.value, 0.0625, 0.125, 0.25, 0.333, 0.75) || a < 4)
          addCircle(p1, fl, formatLevel(fl.value, 1), radius, up);
        else {
          if (radius >= 200 && CommonUtils.isOneOf(fl.value, 0.0625, 0.125, 0.333))
            addCircle(p1, fl, formatLevel(fl.value, 1), radius, up);
          if (radius >= 75 && CommonUtils.isOneOf(fl.value, 0.25, 0.75))
            addCircle(p1, fl, formatLevel(fl.value, 1), radius, up);
        }
      }
      else addCircle(p1, fl, formatLevel(fl.value, 1), radius, up);
    }

    // Circles above level 1 need three things: the class allows them, the drawing shows extended
    // levels, and the study's extended flag is set.
    if (!allowsExtended() || !getRatioDrawing().isShowExtended()) return;
    if (!getStudy().getExtended()) return;

    // for level > 1
    for (FibLevel fl : levelsUp) {
      if (fl.value <= 1) continue;

      if (set.isFibonacci()) {
        if (!CommonUtils.isOneOf(fl.value, 1.146, 1.5, 1.236, 1.272, 1.786, 1.887) || a < 5)
          addCircle(p1, fl, formatLevel(fl.value, 1), radius, up);
        else {
          if (radius >= 500 && CommonUtils.isOneOf(fl.value, 1.146, 1.272, 1.887))
            addCircle(p1, fl, formatLevel(fl.value, 1), radius, up);
          if (radius >= 330 && CommonUtils.isOneOf(fl.value, 1.5, 1.236, 1.786))
            addCircle(p1, fl, formatLevel(fl.value, 1), radius, up);
        }
      }
      else if (set.isGann()) {
        if (!CommonUtils.isOneOf(fl.value, 1.125, 1.25, 1.333, 1.75) || a < 4)
          addCircle(p1, fl, formatLevel(fl.value, 1), radius, up);
        else {
          if (radius >= 350 && CommonUtils.isOneOf(fl.value, 1.125, 1.333))
            addCircle(p1, fl, formatLevel(fl.value, 1), radius, up);
          if (radius >= 200 && CommonUtils.isOneOf(fl.value, 1.25, 1.75))
            addCircle(p1, fl, formatLevel(fl.value, 1), radius, up);
        }
      }
      else addCircle(p1, fl, formatLevel(fl.value, 1), radius, up);
    }
  }

  protected final void addArcRatios(Point2D p1, Point2D p2) {
    FibRatioDrawing study = getRatioDrawing();
    // Only arc drawings get arcs. The points are ordered left to right, and the arcs are centred
    // on p2, the right point.
    if (!study.isArc()) return;
    colorIndex = 0;

    if (p2.getX() < p1.getX()) {
      Point2D p = p1;
      p1 = p2;
      p2 = p;
    }

    double radius = HttpUtil.distance(p1, p2);

    // make negative to invert; plotting up to 2 * 180 degrees
    if (p2.getY() < p1.getY()) radius = -radius;

    double size = Math.abs(radius);
    // Arcs smaller than 50 px in radius are not drawn.
    if (size < 50) return;

    RatioComponent component = getRatioDrawing().isGann() ? RatioComponent.GANN_ARC : RatioComponent.FIB_ARC;
    RatioSet set = getRatioDrawing().getRatioSet(component);
    if (set == null) return;
    List<FibLevel> levelsUp = getLevels(component);
    int a = 0;
    for (FibLevel fl : levelsUp) {
      if (fl.value < 1) a++;
    }

    for (FibLevel fl : levelsUp) {
      // Only levels strictly below 1 are drawn, so the full-radius arc never appears.
      if (fl.value >= 1) continue;
      if (skipZero && fl.value == 0) continue;
      double val = fl.value;

      if (set.isFibonacci()) {
        if (!CommonUtils.isOneOf(val, 0.146, 0.236, 0.500, 0.786, 0.887) || a < 5)
          addArc(p2, fl, formatLevel(val, 1), radius);
        else {
          if (size >= 400 && CommonUtils.isOneOf(val, 0.146, 0.887))
            addArc(p2, fl, formatLevel(val, 1), radius);
          if (size >= 200 && CommonUtils.isOneOf(val, 0.5, 0.236, 0.786))
            addArc(p2, fl, formatLevel(val, 1), radius);
        }
      }
      else if (set.isGann()) {
        if (!CommonUtils.isOneOf(val, 0.0625, 0.125, 0.25, 0.333, 0.75) || a < 4)
          addArc(p2, fl, formatLevel(val, 1), radius);
        else {
          if (size >= 200 && CommonUtils.isOneOf(val, 0.0625, 0.125, 0.333))
            addArc(p2, fl, formatLevel(val, 1), radius);
          if (size >= 75 && CommonUtils.isOneOf(val, 0.25, 0.75))
            addArc(p2, fl, formatLevel(val, 1), radius);
        }
      }
      else addArc(p2, fl, formatLevel(val, 1), radius);
    }
  }

  protected final void addHalfArcRatios(Point2D p1, Point2D p2) {
    FibRatioDrawing study = getRatioDrawing();
    // Same flow as addArcRatios, but with quarter arcs and including level 1 (only levels above 1
    // are skipped).
    if (!study.isHalfArc()) return;
    colorIndex = 0;

    if (p2.getX() < p1.getX()) {
      Point2D p = p1;
      p1 = p2;
      p2 = p;
    }

    double radius = HttpUtil.distance(p1, p2);

    // make negative to invert; plotting up to 2 * 180 degrees
    if (p2.getY() < p1.getY()) radius = -radius;

    double size = Math.abs(radius);
    if (size < 50) return;

    RatioComponent component = getRatioDrawing().isGann() ? RatioComponent.GANN_HALF_ARC : RatioComponent.FIB_HALF_ARC;
    RatioSet set = getRatioDrawing().getRatioSet(component);
    if (set == null) return;
    List<FibLevel> levelsUp = getLevels(component);
    int a = 0;
    for (FibLevel fl : levelsUp) {
      if (fl.value < 1) a++;
    }

    for (FibLevel fl : levelsUp) {
      if (fl.value > 1) continue;
      if (skipZero && fl.value == 0) continue;
      double val = fl.value;

      if (set.isFibonacci()) {
        if (!CommonUtils.isOneOf(val, 0.146, 0.236, 0.500, 0.786, 0.887) || a < 5)
          addHalfArc(p2, fl, formatLevel(val, 1), radius);
        else {
          if (size >= 400 && CommonUtils.isOneOf(val, 0.146, 0.887))
            addHalfArc(p2, fl, formatLevel(val, 1), radius);
          if (size >= 200 && CommonUtils.isOneOf(val, 0.5, 0.236, 0.786))
            addHalfArc(p2, fl, formatLevel(val, 1), radius);
        }
      }
      else if (set.isGann()) {
        if (!CommonUtils.isOneOf(val, 0.0625, 0.125, 0.25, 0.333, 0.75) || a < 4)
          addHalfArc(p2, fl, formatLevel(val, 1), radius);
        else {
          if (size >= 200 && CommonUtils.isOneOf(val, 0.0625, 0.125, 0.333))
            addHalfArc(p2, fl, formatLevel(val, 1), radius);
          if (size >= 75 && CommonUtils.isOneOf(val, 0.25, 0.75))
            addHalfArc(p2, fl, formatLevel(val, 1), radius);
        }
      }
      else addHalfArc(p2, fl, formatLevel(val, 1), radius);
    }
  }

  protected void addPriceRatios(Point2D p1, Point2D p2, int offset) {
    FibRatioDrawing study = getRatioDrawing();
    // Only retracement and extension drawings get price levels, and only when the two points are
    // at least 20 px apart vertically.
    if (!study.isRetracement() && !study.isExtension()) return;
    double dist = Math.abs(p1.getY() - p2.getY());
    if (dist < 20) return;
    colorIndex = 0;

    if (p2.getX() < p1.getX()) {
      Point2D p = p1;
      p1 = p2;
      p2 = p;
    }

    // The set and the levels follow the drawing's current ratio component.
    RatioSet set = getRatioDrawing().getRatioSet(getRatioComponent());
    if (set == null) return;
    List<FibLevel> levelsUp = getLevels(getRatioComponent());
    // a counts levels below 1; b counts only levels strictly between 1 and 2, and it governs the
    // crowding of the levels above 1.
    int a = 0, b = 0;
    for (FibLevel fl : levelsUp) {
      if (fl.value < 1) a++;
      else if (fl.value > 1 && fl.value < 2) b++;
    }

    for (FibLevel fl : levelsUp) {
      if (fl.value > 1) continue;
      if (skipZero && fl.value == 0) continue;
      if (skipOne && fl.value == 1) continue;
      double val = fl.value;

      if (set.isFibonacci()) {
        // Example: dist = 150 in a Fibonacci set with at least 4 levels below 1 draws 0.236, 0.5
        // and 0.786 (120) and hides 0.146 and 0.887 (240).
        if (!CommonUtils.isOneOf(val, 0.146, 0.236, 0.500, 0.786, 0.887) || a < 4)
          addPriceLine(p1, p2, fl, formatLevel(val, 1), offset);
        else {
          if (dist >= 240 && CommonUtils.isOneOf(val, 0.146, 0.887))
            addPriceLine(p1, p2, fl, formatLevel(val, 1), offset);
          if (dist >= 120 && CommonUtils.isOneOf(val, 0.236, 0.500, 0.786))
            addPriceLine(p1, p2, fl, formatLevel(val, 1), offset);
        }
      }
      else if (set.isGann()) {
        if (!CommonUtils.isOneOf(val, 0.0625, 0.125, 0.25, 0.333, 0.75) || a < 4)
          addPriceLine(p1, p2, fl, formatLevel(val, 1), offset);
        else {
          if (dist >= 200 && CommonUtils.isOneOf(val, 0.0625, 0.125, 0.333))
            addPriceLine(p1, p2, fl, formatLevel(val, 1), offset);
          if (dist >= 100 && CommonUtils.isOneOf(val, 0.25, 0.75))
            addPriceLine(p1, p2, fl, formatLevel(val, 1), offset);
        }
      }
      else addPriceLine(p1, p2, fl, formatLevel(val, 1), offset);
    }

    // Price levels above 1 need the class to allow them and the drawing to show extended levels.
    if (!allowsExtended() || !getRatioDrawing().isShowExtended()) return;

    for (FibLevel fl : levelsUp) {
      if (fl.value <= 1) continue;
      if (skipZero && fl.value == 0) continue;
      if (skipOne && fl.value == 1) continue;
      double val = fl.value;

      if (set.isFibonacci()) {
        if (!CommonUtils.isOneOf(val, 1.146, 1.236, 1.272, 1.5, 1.786, 1.887) || b < 4)
          addPriceLine(p1, p2, fl, formatLevel(val, 1), offset);
        else {
          if (dist >= 240 && CommonUtils.isOneOf(val, 1.146, 1.272, 1.887))
            addPriceLine(p1, p2, fl, formatLevel(val, 1), offset);
          if (dist >= 120 && CommonUtils.isOneOf(val, 1.236, 1.5, 1.786))
            addPriceLine(p1, p2, fl, formatLevel(val, 1), offset);
        }
      }
      else if (set.isGann()) {
        if (!CommonUtils.isOneOf(val, 1.125, 1.25, 1.333, 1.75) || b < 4)
          addPriceLine(p1, p2, fl, formatLevel(val, 1), offset);
        else {
          if (dist >= 220 && CommonUtils.isOneOf(val, 1.125, 1.333))
            addPriceLine(p1, p2, fl, formatLevel(val, 1), offset);
          if (dist >= 100 && CommonUtils.isOneOf(val, 1.25, 1.75))
            addPriceLine(p1, p2, fl, formatLevel(val, 1), offset);
        }
      }
      else addPriceLine(p1, p2, fl, formatLevel(val, 1), offset);
    }
  }

  protected final void addTimeRatios(Point2D p1, Point2D p2, int offset) {
    FibRatioDrawing study = getRatioDrawing();
    // Same entry checks and counts as addPriceRatios. The difference is the window of allowed
    // levels below, and that crowded Fibonacci sets need a >= 5.
    if (!study.isRetracement() && !study.isExtension()) return;
    double dist = Math.abs(p1.getY() - p2.getY());
    if (dist < 20) return;
    colorIndex = 0;

    if (p2.getX() < p1.getX()) {
      Point2D p = p1;
      p1 = p2;
      p2 = p;
    }

    RatioSet set = getRatioDrawing().getRatioSet(getRatioComponent());
    if (set == null) return;
    List<FibLevel> levelsUp = getLevels(getRatioComponent());
    int a = 0, b = 0;
    for (FibLevel fl : levelsUp) {
      if (fl.value < 1) a++;
      else if (fl.value > 1 && fl.value < 2) b++;
    }

    double lowerRatio;
    double upperRatio;
    // lowerRatio and upperRatio bound a level's pixel amount dist * value. Example: a retracement
    // with dist 200, end offset 0.1 and start offset 0.2 gives 20..160, so 0.5 (100) stays and 0.9
    // (180) is dropped.
    if (getRatioDrawing().isExtension()) {
      lowerRatio = Math.abs(dist * getRatioDrawing().getStartOffset());
      upperRatio = dist + dist * getRatioDrawing().getEndOffset();
    }
    else {
      lowerRatio = Math.abs(dist * getRatioDrawing().getEndOffset());
      upperRatio = dist - dist * getRatioDrawing().getStartOffset();
    }

    for (FibLevel fl : levelsUp) {
      if (fl.value > 1) continue;
      if (skipZero && fl.value == 0) continue;
      if (skipOne && fl.value == 1) continue;
      double val = fl.value;

      // Here skip == true means the level is drawn. A crowded level that misses its size threshold
      // keeps skip false and is left out.
      boolean skip = false;
      if (set.isFibonacci()) {
        if (CommonUtils.isOneOf(val, 0.146, 0.236, 0.500, 0.786, 0.887) && a >= 5) {
          if ((dist >= 175 && CommonUtils.isOneOf(val, 0.146, 0.887)) || (dist >= 100 && CommonUtils.isOneOf(val,
              0.236,
              0.500,
              0.786)))
            skip = true;
        }
        else skip = true;
      }
      else if (set.isGann()) {
        if (CommonUtils.isOneOf(val, 0.0625, 0.125, 0.25, 0.333, 0.75) && a >= 4) {
          if ((dist >= 200 && CommonUtils.isOneOf(val, 0.0625, 0.125, 0.333)) || (dist >= 100 && CommonUtils.isOneOf(val,
              0.25,
              0.75)))
            skip = true;
        }
        else skip = true;
      }
      else skip = true;

      if (skip) {
        // The window is applied only when dates are shown; levels are then added through
        // addPriceLine.
        if (ChartDefaults.isShowDates()) {
          double amt = dist * val;
          if (amt > upperRatio || amt < lowerRatio) continue;
        }
        addPriceLine(p1, p2, fl, formatLevel(val, 1), offset);
      }
    }

    // Unlike addPriceRatios, the levels above 1 here depend only on allowsExtended, not on the
    // show-extended flag.
    if (!allowsExtended()) return;

    for (FibLevel fl : levelsUp) {
      if (fl.value <= 1) continue;
      if (skipZero && fl.value == 0) continue;
      if (skipOne && fl.value == 1) continue;
      double val = fl.value;

      boolean skip = false;
      if (set.isFibonacci()) {
        if (CommonUtils.isOneOf(val, 1.146, 1.236, 1.272, 1.5, 1.786, 1.887) && b >= 4) {
          if ((dist >= 240 && CommonUtils.isOneOf(val, 1.146, 1.887, 1.272)) || (dist >= 120 && CommonUtils.isOneOf(val,
              1.236,
              1.5,
              1.786)))
            skip = true;
        }
        else skip = true;
      }
      else if (set.isGann()) {
        if (CommonUtils.isOneOf(val, 1.125, 1.25, 1.333, 1.75) && b >= 4) {
          if ((dist >= 220 && CommonUtils.isOneOf(val, 1.125, 1.333)) || (dist >= 100 && CommonUtils.isOneOf(val,
              1.25,
              1.75)))
            skip = true;
        }
        else skip = true;
      }
      else skip = true;

      if (skip) {
        if (ChartDefaults.isShowDates()) {
          double amt = dist * val;
          if (amt > upperRatio || amt < lowerRatio) continue;
        }
        addPriceLine(p1, p2, fl, formatLevel(val, 1), offset);
      }
    }
  }

  protected final void addRangeRatios(double val, double lowerRatio, double upperRatio, double height, int offset, int right) {
    // val is a signed pixel distance. Its absolute value drives the thresholds, while the sign is
    // passed on to addTimeLine to choose the direction.
    double size = Math.abs(val);
    if (size < 20) return;

    RatioSet set = getRatioDrawing().getRatioSet(getRatioComponent());
    if (set == null) return;
    colorIndex = 0;
    List<FibLevel> levelsUp = getLevels(getRatioComponent());
    int a = 0, b = 0;
    for (FibLevel fl : levelsUp) {
      if (fl.value < 1) a++;
      else if (fl.value > 1 && fl.value < 2) b++;
    }

    for (FibLevel fl : levelsUp) {
      if (fl.value > 1) continue;
      if (skipZero && fl.value == 0) continue;
      if (skipOne && fl.value == 1) continue;
      double factor = fl.value;

      // skip starts true, so every level is drawn unless it is a crowded member of a crowded
      // Fibonacci or Gann set that misses its size threshold.
      boolean skip = true;
      if (set.isFibonacci()) {
        if (CommonUtils.isOneOf(factor, 0.146, 0.236, 0.500, 0.786, 0.887) && a >= 5) {
          skip = (size >= 240 && CommonUtils.isOneOf(factor, 0.146, 0.887)) || (size >= 120 && CommonUtils.isOneOf(
            factor,
            0.236,
            0.500,
            0.786));
        }
      }
      else if (set.isGann()) {
        if (CommonUtils.isOneOf(factor, 0.0625, 0.125, 0.25, 0.333, 0.75) && a >= 4) {
          skip = (size >= 200 && CommonUtils.isOneOf(factor, 0.0625, 0.125, 0.333)) || (size >= 100 && CommonUtils.isOneOf(
            factor,
            0.25,
            0.75));
        }
      }

      if (skip) {
        // With dates shown, a level whose size * factor falls outside lowerRatio..upperRatio is
        // dropped.
        if (ChartDefaults.isShowDates()) {
          double amt = size * factor;
          if (amt > upperRatio || amt < lowerRatio) continue;
        }
        addTimeLine(val, fl, formatLevel(factor, 1), height, offset, right);
      }
    }

    // Levels above 1 need only allowsExtended here.
    if (!allowsExtended()) return;

    for (FibLevel fl : levelsUp) {
      if (fl.value <= 1) continue;
      if (skipZero && fl.value == 0) continue;
      if (skipOne && fl.value == 1) continue;
      double factor = fl.value;

      boolean skip = true;
      if (set.isFibonacci()) {
        if (CommonUtils.isOneOf(factor, 1.146, 1.236, 1.272, 1.5, 1.786, 1.887) && b >= 4) {
          skip = (size >= 240 && CommonUtils.isOneOf(factor, 1.146, 1.887, 1.272)) || (size >= 120 && CommonUtils.isOneOf(
            factor,
            1.236,
            1.5,
            1.786));
        }
      }
      else if (set.isGann()) {
        if (CommonUtils.isOneOf(factor, 1.125, 1.25, 1.333, 1.75) && b >= 4) {
          skip = (size >= 220 && CommonUtils.isOneOf(factor, 1.125, 1.333)) || (size >= 100 && CommonUtils.isOneOf(
            factor,
            1.25,
            1.75));
        }
      }
      if (skip) {
        if (ChartDefaults.isShowDates()) {
          double amt = size * factor;
          if (amt > upperRatio || amt < lowerRatio) continue;
        }
        addTimeLine(val, fl, formatLevel(factor, 1), height, offset, right);
      }
    }
  }

  /** A level with all its decimals, at least places of them: 0.382 stays 0.382, 1 is 1.0. */
  protected static String formatLevel(double v, int places) {
    // countDecimals keeps every stored decimal, and places is only the minimum count.
    return CommonUtils.format(v, Math.max(places, CommonUtils.countDecimals(v)));
  }

  protected final List<FibLevel> getLevels(RatioComponent component) {
    // A new list is built on every call, so callers can read it while the drawing changes.
    var list = new ArrayList<FibLevel>();
    if (getRatioDrawing() == null) return list;

    // Non-empty custom levels replace the component's levels entirely, whatever component was
    // asked for. With neither kind of level present, the list is empty.
    if (getRatioDrawing().hasCustomLevels() && !CommonUtils.isEmpty(getRatioDrawing().getCustomLevels()))
      for (DrawingStyle fl : (SortedSet<DrawingStyle>)getRatioDrawing().getCustomLevels())
        list.add(new FibLevel(fl));
    else if (!CommonUtils.isEmpty(getRatioDrawing().getLevels(component))) {
      for (Double fl : (SortedSet<Double>)getRatioDrawing().getLevels(component))
        list.add(new FibLevel(fl.doubleValue()));
    }
    return list;
  }

  protected final void addChannelRatios(Point2D p1, Point2D p2, Point2D p3, Point2D p4) {
    // p1 and p2 define the main line, and p3 and p4 the parallel line.
    FibRatioDrawing study = getRatioDrawing();
    if (!study.isExtension() && !study.isRetracement()) return;
    colorIndex = 0;
    // slope of main line
    double slope = HttpUtil.slope(p1, p2);
    double b;

    // check for vertical parallels and adjust point
    if ((int)p1.getX() != (int)p3.getX()) {
      int cmp = Double.compare(p1.getX(), p3.getX());
      if (cmp < 0) {
        b = p3.getY() - slope * p3.getX();
        p3 = new Point2D.Double(p1.getX(), slope * p1.getX() + b);
      }
      else if (cmp > 0) {
        b = p1.getY() - slope * p1.getX();
        p1 = new Point2D.Double(p3.getX(), slope * p3.getX() + b);
      }
    }

    // Orders the main line left to right, swapping the parallel's points with it.
    if (Double.compare(p1.getX(), p2.getX()) > 0) {
      Point2D temp = p1;
      p1 = p2;
      p2 = temp;
      temp = p3;
      p3 = p4;
      p4 = temp;
    }

    if (Double.compare(p1.getY(), p3.getY()) > 0) {
      Point2D temp = p1;
      p1 = p3;
      p3 = temp;
      p2 = p4;
    }

    // dist is the vertical channel width. The lines span from p1 to p2, or to the right edge when
    // the study is extended, and nothing is drawn when that span is under 20 px.
    double dist = Math.abs(p3.getY() - p1.getY());
    double minx = p1.getX();
    double maxx = p2.getX();
    if (getStudy().getExtended()) maxx = getRightX();
    if (maxx - minx < 20) return;

    RatioComponent component = getRatioDrawing().isGann() ? RatioComponent.GANN_CHANNEL : RatioComponent.FIB_CHANNEL;
    RatioSet set = getRatioDrawing().getRatioSet(component);
    if (set == null) return;

    List<FibLevel> levelsUp = getLevels(component);
    // b2 counts levels strictly between 1 and 2. It is named b2 because b already holds an
    // intercept.
    int a = 0, b2 = 0;
    for (FibLevel fl : levelsUp) {
      if (fl.value < 1) a++;
      else if (fl.value > 1 && fl.value < 2) b2++;
    }

    // for level > 0 & < 1
    for (FibLevel fl : levelsUp) {
      // Levels of 1 and above are left for the extended loop; level 1 is skipped there too.
      if (fl.value >= 1) continue;
      if (skipZero && fl.value == 0) continue;

      if (set.isFibonacci()) {
        if (!CommonUtils.isOneOf(fl.value, 0.146, 0.236, 0.500, 0.786, 0.887) || a < 5)
          addSlantedLine(p1, p3, slope, fl, formatLevel(fl.value, 1), minx, maxx);
        else {
          if (dist >= 220 && CommonUtils.isOneOf(fl.value, 0.146, 0.887))
            addSlantedLine(p1, p3, slope, fl, formatLevel(fl.value, 1), minx, maxx);
          // The middle Fibonacci levels here need strictly more than 150 px of width.
          if (dist > 150 && CommonUtils.isOneOf(fl.value, 0.236, 0.786, 0.5))
            addSlantedLine(p1, p3, slope, fl, formatLevel(fl.value, 1), minx, maxx);
        }
      }
      else if (set.isGann()) {
        if (!CommonUtils.isOneOf(fl.value, 0.0625, 0.125, 0.25, 0.333, 0.75) || a < 4)
          addSlantedLine(p1, p3, slope, fl, formatLevel(fl.value, 1), minx, maxx);
        else {
          if (dist >= 200 && CommonUtils.isOneOf(fl.value, 0.0625, 0.125, 0.333))
            addSlantedLine(p1, p3, slope, fl, formatLevel(fl.value, 1), minx, maxx);
          if (dist >= 100 && CommonUtils.isOneOf(fl.value, 0.25, 0.75))
            addSlantedLine(p1, p3, slope, fl, formatLevel(fl.value, 1), minx, maxx);
        }
      }
      else addSlantedLine(p1, p3, slope, fl, formatLevel(fl.value, 1), minx, maxx);
    }

    if (!allowsExtended() || !getRatioDrawing().isShowExtended()) return;

    for (FibLevel fl : levelsUp) {
      if (fl.value <= 1) continue;

      if (set.isFibonacci()) {
        if (!CommonUtils.isOneOf(fl.value, 1.146, 1.236, 1.272, 1.5, 1.786, 1.887) || b2 < 5)
          addSlantedLine(p1, p3, slope, fl, formatLevel(fl.value, 1), minx, maxx);
        else {
          if (dist >= 220 && CommonUtils.isOneOf(fl.value, 1.146, 1.272, 1.887))
            addSlantedLine(p1, p3, slope, fl, formatLevel(fl.value, 1), minx, maxx);
          if (dist >= 150 && CommonUtils.isOneOf(fl.value, 1.236, 1.5, 1.786))
            addSlantedLine(p1, p3, slope, fl, formatLevel(fl.value, 1), minx, maxx);
        }
      }
      else if (set.isGann()) {
        if (!CommonUtils.isOneOf(fl.value, 1.125, 1.25, 1.333, 1.75) || b2 < 4)
          addSlantedLine(p1, p3, slope, fl, formatLevel(fl.value, 1), minx, maxx);
        else {
          if (dist >= 220 && CommonUtils.isOneOf(fl.value, 1.125, 1.333))
            addSlantedLine(p1, p3, slope, fl, formatLevel(fl.value, 1), minx, maxx);
          if (dist >= 150 && CommonUtils.isOneOf(fl.value, 1.25, 1.75))
            addSlantedLine(p1, p3, slope, fl, formatLevel(fl.value, 1), minx, maxx);
        }
      }
      else addSlantedLine(p1, p3, slope, fl, formatLevel(fl.value, 1), minx, maxx);
    }
  }

  protected final Color getRatioColor() {
    // With no style, or a style with alternating colours, each level takes the next theme colour;
    // otherwise every level uses the style's line colour.
    RatioStyle style = getRatioDrawing().findRatioStyle();
    if (style == null || style.isAltColors())
      return nextColor();
    return style.getLineColor();
  }

  private Color nextColor() {
    List<Color> colors = getChartTheme().RATIO_COLORS;
    // The index wraps to the first colour when it runs past the end. Example: with 5 theme
    // colours, index 5 returns colour 0 and leaves the index at 1.
    if (colorIndex >= colors.size()) colorIndex = 0;
    Color color = colors.get(colorIndex);
    colorIndex++;
    return color;
  }

  private void addArc(Point2D p, FibLevel fl, String name, double radius) {
    Shape shape;
    // r is the level's share of the signed radius. Example: radius 200 and level 0.5 give r = 100
    // and a 200 x 200 box centred on p.
    double r = radius * fl.value;
    // A positive r draws the upper half (0 to 180 degrees). A negative r builds the box from |r|
    // and draws from 180 degrees through 180 more, giving the lower half.
    if (r > 0) shape = new Arc2D.Double(p.getX() - r, p.getY() - r, r * 2, r * 2, 0, 180, Arc2D.OPEN);
    else shape = new Arc2D.Double(p.getX() + r, p.getY() + r, -r * 2, -r * 2, 180, 180, Arc2D.OPEN);
    // Arcs entirely outside the graph area are not added.
    if (!shape.intersects(graph.getGraphBounds())) return;
    TextBox label = new TextBox(name, fl.getFont(), new Insets(1, 3, 1, 1), true);
    applyTextColors(label);
    Rectangle2D bounds = label.getBounds();
    // The label is centred at p.y - r, on top of the arc for a positive r and below the centre for
    // a negative one.
    label.setPosition2(p.getX() - bounds.getWidth() / 2, p.getY() - r - bounds.getHeight() / 2);
    // Arcs use the thin solid line rather than the style's stroke, and no baseShape is set, so
    // paintLines draws no band for them.
    StyledShape s = new StyledShape(this, shape, label, getRatioColor(), LineStyles.THIN_SOLID_LINE, fl.value, fl.style);
    styledShapes.add(s);
  }

  private void addHalfArc(Point2D p1, FibLevel fl, String name, double radius) {
    Arc2D shape;
    double r = radius * fl.value;
    // A positive r gives the quarter from 0 to 90 degrees. A negative r gives the quarter from 0
    // to -90 degrees, in a box built from |r|.
    if (r > 0) shape = new Arc2D.Double(p1.getX() - r, p1.getY() - r, r * 2, r * 2, 0, 90, Arc2D.OPEN);
    else shape = new Arc2D.Double(p1.getX() + r, p1.getY() + r, -r * 2, -r * 2, 0, -90, Arc2D.OPEN);
    if (!shape.intersects(graph.getGraphBounds())) return;
    TextBox label = new TextBox(name, fl.getFont(), new Insets(1, 3, 1, 1), true);
    applyTextColors(label);

    // position label at 45 degrees offset
    Point2D p = new Point2D.Double(p1.getX(), p1.getY() - r);

    Point2D labelPos;
    if (r > 0) labelPos = HttpUtil.rotate(p, p1, Math.PI / 4);
    else labelPos = HttpUtil.rotate(p, p1, -Math.PI / 4);
    label.setPosition(labelPos);

    StyledShape s = new StyledShape(this, shape, label, getRatioColor(), getRatioDrawing().findRatioStyle().getStroke(), fl.value, fl.style); 
    // The PIE copy becomes the baseShape. paintLines subtracts the previous level's pie from it to
    // fill only the ring between two quarter arcs.
    Arc2D copy = (Arc2D)shape.clone(); copy.setArcType(Arc2D.PIE);
    s.baseShape = copy;
    styledShapes.add(s);
  }

  protected final void addArcShape(Point2D p1, double radius, FibLevel fl) {
    Arc2D shape;
    // The same quarter arc as addHalfArc, but with the radius given directly in pixels and no
    // label.
    if (radius > 0) shape = new Arc2D.Double(p1.getX() - radius, p1.getY() - radius, radius * 2, radius * 2, 0, 90, Arc2D.OPEN);
    else shape = new Arc2D.Double(p1.getX() + radius, p1.getY() + radius, -radius * 2, -radius * 2, 0, -90, Arc2D.OPEN);
    if (!shape.intersects(graph.getGraphBounds())) return;

    StyledShape s = new StyledShape(this, shape, null, getRatioColor(), getRatioDrawing().findRatioStyle().getStroke(), fl.value, fl.style); 
    Arc2D copy = (Arc2D)shape.clone(); copy.setArcType(Arc2D.PIE);
    s.baseShape = copy;
    styledShapes.add(s);
  }

  protected void addPriceLine(Point2D p1, Point2D p2, FibLevel fl, String name, double off2) {
    // y is measured from the top or the bottom of the span. invert starts true for retracements
    // and flips when p2 is lower on screen. Example: a retracement with p1.y 100, p2.y 300 and
    // level 0.382 gives y = 100 + 200 * 0.382 = 176.4.
    double dist = Math.abs(p1.getY() - p2.getY());

    boolean invert = getRatioDrawing().isRetracement();
    int cmp = Double.compare(p2.getY(), p1.getY());
    if (cmp > 0) invert = !invert;
    boolean vertical = ((int)p1.getX()) == ((int)p2.getX());

    // off is where the line starts, beginning at the left point's x.
    int off = (int)p1.getX();

    double b, y;

    // b is the intercept of the p1-p2 line, used below to find where that line reaches y.
    b = p1.getY() - (HttpUtil.slope(p1, p2) * p1.getX());

    double min = p1.getY() < p2.getY() ? p1.getY() : p2.getY();
    double max = p1.getY() > p2.getY() ? p1.getY() : p2.getY();
    int right = (int)Math.max(p1.getX(), p2.getX());
    int rightX = getRightX();
    // When the right edge lies left of the requested end, the end is pulled in to the edge, but
    // not closer than 100 px past the rightmost point.
    if (rightX < off2) {
      off2 = rightX;
      if (off2 < right + 100) off2 = right + 100;
    }

    if (invert) y = max - dist * fl.value;
    else y = min + dist * fl.value;

    // For retracements, and for extension levels up to 1, a sloped line starts where the trend
    // line crosses y. Retracements never start beyond p2.
    if (getRatioDrawing().isRetracement() || fl.value <= 1) if (!vertical) off = (int)((y - b) / (HttpUtil.slope(p1, p2)));
    if (getRatioDrawing().isRetracement()) if (off > p2.getX()) off = (int)p2.getX();
    // An explicit START or END origin overrides that start, and extending left overrides
    // everything, starting the line at the left edge.
    if (getRatioDrawing().getRatioOrigin() == RatioOrigin.START) off = (int)p1.getX();
    if (getRatioDrawing().getRatioOrigin() == RatioOrigin.END) off = (int)p2.getX();
    if (getRatioDrawing().isExtendLeft()) {
      off = getLeftX();
    }

    Line2D line;
    // A line that falls entirely outside the graph area is not added.
    if ((line = HttpUtil.clipLine(off, y, off2, y, graph.getGraphBounds())) == null) return;

    if (getRatioDrawing().isShowPrice())
      name = name + "(" + graph.formatPriceY(y) + ")";

    TextBox label = new TextBox(name, fl.getFont(), new Insets(1, 3, 1, 1), true);
    applyTextColors(label); 
    Rectangle2D box = label.getBounds();
    // LEFT puts the label 14 px into the line, MIDDLE centres it on the line, and any other
    // alignment puts it flush with the line's end.
    switch (getRatioDrawing().getLabelAlign()) {
      case LEFT:
        label.setPosition2(off + 14, y - box.getHeight() / 2);
        break;
      case MIDDLE:
        label.setPosition2(off + (off2 - off) / 2 - box.getWidth() / 2, y - box.getHeight() / 2);
        break;
      default:
        label.setPosition2(off2 - box.getWidth() + 1, y - box.getHeight() / 2);
        break;
    }
    StyledShape s = new StyledShape(this, line, label, getRatioColor(), getRatioDrawing().findRatioStyle().getStroke(), fl.value, fl.style);
    styledShapes.add(s);
    // The shape also goes into extraShapes when that list exists.
    if (extraShapes != null) extraShapes.add(s);
  }

  private void addTimeLine(double dist, FibLevel fl, String name, double y, int minx, int maxx) {
    // Extending left starts the line at the left edge.
    if (getRatioDrawing().isExtendLeft()) {
      minx = getLeftX();
    }
    int m = getRightX();
    // When the right edge lies left of maxx, the end is clamped to that edge, but kept at least
    // 130 px past minx.
    if (m < maxx) {
      maxx = m;
      if (m < minx + 130) maxx = minx + 130;
    }

    // The level sits dist * level above y, where dist is signed. Example: y 500, dist 200 and
    // level 0.5 give y2 = 400; a negative dist goes downward instead.
    double y2 = y - dist * fl.value;

    Line2D line;
    if ((line = HttpUtil.clipLine(minx, y2, maxx, y2, graph.getGraphBounds())) == null) return;

    if (getRatioDrawing().isShowPrice())
      name = name + "(" + graph.formatPriceY(y2) + ")";

    TextBox label = new TextBox(name, fl.getFont(), new Insets(1, 3, 1, 1), true);
    applyTextColors(label); 

    Rectangle2D box = label.getBounds();
    switch (getRatioDrawing().getLabelAlign()) {
      case LEFT:
        label.setPosition2(minx + 14, y2 - box.getHeight() / 2);
        break;
      case MIDDLE:
        label.setPosition2(minx + (maxx - minx) / 2 - box.getWidth() / 2, y2 - box.getHeight() / 2);
        break;
      default:
        label.setPosition2(maxx - box.getWidth() + 1, y2 - box.getHeight() / 2);
        break;
    }
    StyledShape s = new StyledShape(this, line, label, getRatioColor(), getRatioDrawing().findRatioStyle().getStroke(), fl.value, fl.style);
    styledShapes.add(s);
    if (extraShapes != null) extraShapes.add(s);
  }

  private void addSlantedLine(Point2D p1, Point2D p2, double slope, FibLevel fl, String name, double minx, double maxx) {
    // Works on copies of the references, so the caller's points are not reassigned.
    Point2D top = p1, bottom = p2;
    // move one point along its parallel so both share the same x
    if ((int)top.getX() != (int)bottom.getX()) {
      int cmp = Double.compare(top.getX(), bottom.getX());
      if (cmp < 0) {
        double b = bottom.getY() - slope * bottom.getX();
        bottom = new Point2D.Double(top.getX(), slope * top.getX() + b);
      }
      else if (cmp > 0) {
        double b = top.getY() - slope * top.getX();
        top = new Point2D.Double(bottom.getX(), slope * bottom.getX() + b);
      }
    }

    double dist = Math.abs(top.getY() - bottom.getY());

    double y;
     // The direction in which the level is counted across the channel depends on the sign of the
     // slope and on whether the drawing is an extension.
     if (slope > 0) {
      if (!getRatioDrawing().isExtension()) y = top.getY() + dist * fl.value;
      else y = bottom.getY() - dist * fl.value;
    }
    else {
      if (getRatioDrawing().isExtension()) y = top.getY() + dist * fl.value;
      else y = bottom.getY() - dist * fl.value;
    }

    // The line keeps the channel's slope through (minx, y). Example: slope 0.5, minx 100 and y 300
    // give b = 250, and maxx 400 gives an end y of 450.
    double b = y - slope * minx;
    double off, off2 = slope * maxx + b;

    Line2D line;
    if ((line = HttpUtil.clipLine(minx, y, maxx, off2, graph.getGraphBounds())) == null) return;

    TextBox label = new TextBox(name, fl.getFont(), new Insets(1, 3, 1, 1), true);
    applyTextColors(label); 

    Rectangle2D bounds = label.getBounds();

    // The label is kept within both the visible x range and the line's span; its centre is then
    // put on the line at x = off.
    int left = (int)CommonUtils.max(new double[] {(double)getLeftX(), minx});
    int right = (int)CommonUtils.min(new double[] {(double)getRightX(), maxx});

    switch (getRatioDrawing().getLabelAlign()) {
      case LEFT:
        off = left + ((int)bounds.getWidth() / 2) + 8;
        break;
      case MIDDLE:
        off = left + (right - left) / 2;
        break;
      case RIGHT:
        off = right - ((int)bounds.getWidth() / 2) - 8;
        break;
      default:
        off = left + ((int)bounds.getWidth() / 2) + 8;
    }

    label.setPosition(off, slope * off + b);

    StyledShape s = new StyledShape(this, line, label, getRatioColor(), getRatioDrawing().findRatioStyle().getStroke(), fl.value, fl.style);
    styledShapes.add(s);
  }

  private void addCircle(Point2D p1, FibLevel fl, String name, double radius, boolean up) {
    // The circle is centred on p1 with radius radius * level. The label goes at the top when up is
    // true, at the bottom otherwise.
    double r = radius * fl.value;

    double x = p1.getX(), y = p1.getY(), y2;
    if (up) y2 = y - r;
    else y2 = y + r;

    Ellipse2D.Double bounds = new Ellipse2D.Double(p1.getX() - r, p1.getY() - r, r * 2, r * 2);

    // Circles whose bounding box misses the graph area are not added.
    if (!bounds.intersects(graph.getGraphBounds())) return;

    TextBox label = new TextBox(name, fl.getFont(), new Insets(1, 3, 1, 1), true);
    applyTextColors(label); 

    Rectangle2D box = label.getBounds();
    label.setPosition2(x - box.getWidth() / 2, y2 - box.getHeight() / 2);
    // A label that would fall outside the graph area is moved to the opposite side of the circle.
    if (!label.getBounds().intersects(graph.getGraphBounds())) {
      // move the label to the opposite side of the circle
      if (up) y2 = p1.getY() + r;
      else y2 = p1.getY() - r;
      label.setPosition2(x - box.getWidth() / 2, y2 - box.getHeight() / 2);
    }
    StyledShape s = new StyledShape(this, bounds, label, getRatioColor(), getRatioDrawing().findRatioStyle().getStroke(), fl.value, fl.style);
    styledShapes.add(s);
  }

  private void addSegment(Point2D p1, Point2D p2, FibLevel fl, String name, boolean block) {
    // The fan line runs from p1 through the point at p2's x and the level's share of the height.
    // Example: p1 (100,400), p2 (300,200) and level 0.5 give a point at (300,300).
    double dist = (p2.getY() - p1.getY());
    double y = p1.getY() + dist * fl.value;
    double x = p2.getX();

    Point2D p3 = new Point2D.Double(x, y);
    double b, slope;
    slope = HttpUtil.slope(p1, p3);
    b = p1.getY() - slope * p1.getX();

    // For filled fans, lines above level 1 are cut where they reach p2's y, so they end on the
    // box's edge.
    if (block && fl.value > 1) {
      x = (p2.getY() - b) / slope;
      y = p2.getY();
      p3 = new Point2D.Double(x, y);
    }

    Line2D line;
    if ((line = createClippedLine(p1, p3)) == null) return;
    if (!line.intersects(graph.getGraphBounds())) return;

    TextBox label = new TextBox(name, fl.getFont(), new Insets(1, 3, 1, 1), true);
    applyTextColors(label); 

    // shift the labels relative to levels
    Rectangle2D bounds = label.getBounds();
    // Labels below level 1 sit at the line's point at p2's x; other labels sit where the line
    // reaches p2's y.
    if (fl.value < 1)
      label.setPosition2(x - bounds.getWidth() / 2, y - bounds.getHeight() / 2);
    else label.setPosition2((p2.getY() - b) / slope - bounds.getWidth() / 2, p2.getY() - bounds.getHeight() / 2);

    StyledShape s = new StyledShape(this, line, label, getRatioColor(), getRatioDrawing().findRatioStyle().getStroke(), fl.value, fl.style);
    styledShapes.add(s);
  }

  private void addVerticalRatioLabel(Point2D p1, Point2D p2, java.awt.Point xy, boolean block) {
    // The fan line is aimed along the vector (dx * xy.x, dy * xy.y): a point d to the right of p1
    // is turned about p1 by that vector's angle, so the line's length is the p1-p2 distance.
    double d = HttpUtil.distance(p1, p2);
    double off1 = p2.getX() - p1.getX();
    double off2 = p2.getY() - p1.getY();
    Point2D p3 = new Point2D.Double(0, 0);
    Point2D p4 = new Point2D.Double(off1 * xy.x, off2 * xy.y);
    double a = HttpUtil.angle(p3, p4);
    Point2D p5 = new Point2D.Double(p1.getX() + d, p1.getY());
    Point2D p6 = HttpUtil.rotate(p5, p1, a);
    double slope = HttpUtil.slope(p1, p6);
    // Horizontal or vertical results (slope 0 or infinite) produce no line.
    if (slope == 0 || slope == Double.POSITIVE_INFINITY || slope == Double.NEGATIVE_INFINITY) return;
    double b = p1.getY() - slope * p1.getX();
    double x1, y2, x2;

    // For filled fans, ratios steeper than 1 along y end at p2's y, and ratios steeper than 1
    // along x end at p2's x.
    if (block && xy.y > 1) {
      x1 = (p2.getY() - b) / slope;
      y2 = p2.getY();
      p6 = new Point2D.Double(x1, y2);
    }
    else if (block && xy.x > 1) {
      x2 = p2.getX();
      p6 = new Point2D.Double(x2, slope * x2 + b);
    }

    Line2D line;
    if ((line = createClippedLine(p1, p6)) == null) return;
    if (!line.intersects(graph.getGraphBounds())) return;

    // The label text is the ratio, such as 2x1. Texts starting with "1" (1x1 to 1x16, and also
    // 16x1) get a narrower left inset.
    String text = xy.x + "x" + xy.y;
    Insets insets = new Insets(1, 3, 1, 3);
    if (text.startsWith("1")) insets = new Insets(1, 2, 1, 3);
    TextBox label = new TextBox(text, ChartDefaults.getTooltipFont(), insets, true);
    label.setPosition(p6);
    applyTextColors(label);

    // The level value -1 and null style mark these lines, so the remove menus and isOverHandle
    // pass them over.
    StyledShape s = new StyledShape(this, line, label, getRatioColor(), getRatioDrawing().findRatioStyle().getStroke(), -1, null); 
    styledShapes.add(s);
  }

  protected final void addVerticalLines(Point2D p1, Point2D p2, double height, int offset, Align align, boolean doExtended) {
    // Nothing is drawn for spans under 20 px.
    if (height < 20) return;
    RatioSet set = getRatioDrawing().getRatioSet(getRatioDrawing().getRatioComponent());
    if (set == null) return;

    List<FibLevel> fibLevels = getLevels(getRatioDrawing().getRatioComponent());
    colorIndex = 0;

    int a = 0, b = 0;
    for (FibLevel fl : fibLevels) {
      if (fl.value < 1) a++;
      else if (fl.value > 1 && fl.value < 2) b++;
    }

    // Each level becomes a vertical line at x + height * level from y1 to y2. Example: x 100,
    // height 300 and level 0.5 give a line at x = 250.
    double x = p1.getX(), y1 = p1.getY(), y2 = p2.getY();
    for (FibLevel fl : fibLevels) {
      if (fl.value > 1) continue;
      if (fl.value == 0 && skipZero) continue;
      if (fl.value == 1 && skipOne) continue;

      if (set.isFibonacci()) {
        if (!CommonUtils.isOneOf(fl.value, 0.146, 0.236, 0.500, 0.786, 0.887) || a < 4)
          addVerticalSegment(x + (height * fl.value), y1, y2, formatLevel(fl.value, 1), fl, offset, align);
        else {
          if (height >= 240 && CommonUtils.isOneOf(fl.value, 0.146, 0.887))
            addVerticalSegment(x + (height * fl.value), y1, y2, formatLevel(fl.value, 1), fl, offset, align);
          if (height >= 120 && CommonUtils.isOneOf(fl.value, 0.236, 0.500, 0.786))
            addVerticalSegment(x + (height * fl.value), y1, y2, formatLevel(fl.value, 1), fl, offset, align);
        }
      }
      else if (set.isGann()) {
        if (!CommonUtils.isOneOf(fl.value, 0.0625, 0.125, 0.25, 0.333, 0.75) || a < 4)
          addVerticalSegment(x + (height * fl.value), y1, y2, formatLevel(fl.value, 1), fl, offset, align);
        else {
          if (height >= 200 && CommonUtils.isOneOf(fl.value, 0.0625, 0.125, 0.333))
            addVerticalSegment(x + (height * fl.value), y1, y2, formatLevel(fl.value, 1), fl, offset, align);
          if (height >= 100 && CommonUtils.isOneOf(fl.value, 0.25, 0.75))
            addVerticalSegment(x + (height * fl.value), y1, y2, formatLevel(fl.value, 1), fl, offset, align);
        }
      }
      else addVerticalSegment(x + (height * fl.value), y1, y2, formatLevel(fl.value, 1), fl, offset, align);
    }

    // Levels above 1 are drawn only when the caller asks for them.
    if (!doExtended) return;

    for (FibLevel fl : fibLevels) {
      if (fl.value <= 1) continue;

      if (set.isFibonacci()) {
        if (!CommonUtils.isOneOf(fl.value, 1.146, 1.236, 1.5, 1.786, 1.887) || b < 5)
          addVerticalSegment(x + (height * fl.value), y1, y2, formatLevel(fl.value, 1), fl, offset, align);
        else {
          if (height >= 220 && CommonUtils.isOneOf(fl.value, 1.146, 1.887))
            addVerticalSegment(x + (height * fl.value), y1, y2, formatLevel(fl.value, 1), fl, offset, align);
          if (height >= 150 && CommonUtils.isOneOf(fl.value, 1.236, 1.5, 1.786))
            addVerticalSegment(x + (height * fl.value), y1, y2, formatLevel(fl.value, 1), fl, offset, align);
        }
      }
      else if (set.isGann()) {
        if (!CommonUtils.isOneOf(fl.value, 1.125, 1.25, 1.333, 1.75) || b < 4)
          addVerticalSegment(x + (height * fl.value), y1, y2, formatLevel(fl.value, 1), fl, offset, align);
        else {
          if (height >= 220 && CommonUtils.isOneOf(fl.value, 1.125, 1.333))
            addVerticalSegment(x + (height * fl.value), y1, y2, formatLevel(fl.value, 1), fl, offset, align);
          if (height >= 150 && CommonUtils.isOneOf(fl.value, 1.25, 1.75))
            addVerticalSegment(x + (height * fl.value), y1, y2, formatLevel(fl.value, 1), fl, offset, align);
        }
      }
      else addVerticalSegment(x + (height * fl.value), y1, y2, formatLevel(fl.value, 1), fl, offset, align);
    }
  }

  protected final void addHorizontalLines(Point2D p1, Point2D p2, double size, Align align, boolean block, boolean up) {
    if (size < 20) return;
    RatioSet set = getRatioDrawing().getRatioSet(getRatioDrawing().getRatioComponent());
    if (set == null) return;

    List<FibLevel> fibLevels = getLevels(getRatioDrawing().getRatioComponent());
    colorIndex = 0;

    int a = 0;
    for (FibLevel fl : fibLevels) {
      if (fl.value < 1) a++;
    }

    // height holds p2's y. Example: y 100, size 200 and level 0.25 give y2 = 150 measured down, or
    // p2.y - 50 measured up when up is true.
    double y = p1.getY(), x = p1.getX(), x2 = p2.getX(), height = p2.getY();

    for (FibLevel fl : fibLevels) {
      if (fl.value > 1) continue;
      // Levels 0 and 1 are always left out here, whatever skipZero and skipOne say, and levels
      // above 1 are never drawn.
      if (fl.value == 0) continue;
      if (fl.value == 1) continue;

      double y2 = y + (size * fl.value);
      if (up) y2 = height - (size * fl.value);

      if (set.isFibonacci()) {
        if (!CommonUtils.isOneOf(fl.value, 0.146, 0.236, 0.500, 0.786, 0.887) || a < 4)
          addHorizontalSegment(y2, x, x2, formatLevel(fl.value, 1), fl, align);
        else {
          if (size >= 240 && CommonUtils.isOneOf(fl.value, 0.146, 0.887))
            addHorizontalSegment(y2, x, x2, formatLevel(fl.value, 1), fl, align);
          if (size >= 120 && CommonUtils.isOneOf(fl.value, 0.236, 0.500, 0.786))
            addHorizontalSegment(y2, x, x2, formatLevel(fl.value, 1), fl, align);
        }
      }
      else if (set.isGann()) {
        if (!CommonUtils.isOneOf(fl.value, 0.0625, 0.125, 0.25, 0.333, 0.75) || a < 4)
          addHorizontalSegment(y2, x, x2, formatLevel(fl.value, 1), fl, align);
        else {
          if (size >= 200 && CommonUtils.isOneOf(fl.value, 0.0625, 0.125, 0.333))
            addHorizontalSegment(y2, x, x2, formatLevel(fl.value, 1), fl, align);
          if (size >= 100 && CommonUtils.isOneOf(fl.value, 0.25, 0.75))
            addHorizontalSegment(y2, x, x2, formatLevel(fl.value, 1), fl, align);
        }
      }
      else addHorizontalSegment(y2, x, x2, formatLevel(fl.value, 1), fl, align);
    }
  }

  private void addVerticalSegment(double x, double y1, double y2, String name, FibLevel fl, int offset, Align align) {
    Line2D line;
    if ((line = HttpUtil.clipLine(x, y1, x, y2, graph.getGraphBounds())) == null) return;
    TextBox label = new TextBox(name, fl.getFont(), new Insets(1, 3, 1, 1), true);
    applyTextColors(label); 

    // Only TOP, BOTTOM and MIDDLE position the label; any other Align value leaves setPosition
    // uncalled.
    switch (align) {
      case TOP:
        label.setPosition(x, y1 + offset);
        break;
      case BOTTOM:
        label.setPosition(x, y2 - offset);
        break;
      case MIDDLE:
        label.setPosition(x, (y1 + y2) / 2 - offset);
        break;
    }
    // keep the label inside the visible area
    if (label.getY() < getTopY()) {
      double height = label.getHeight();
      if (getTopY() + height + 2 < y2) label.setPosition(x, getTopY() + height / 2 + 2);
    }
    else if (label.getY() > getBottomY()) {
      double height = label.getHeight();
      if (getBottomY() - height - 2 > y1) label.setPosition(x, getBottomY() - height / 2 - 2);
    }

    StyledShape s = new StyledShape(this, line, label, getRatioColor(), getRatioDrawing().findRatioStyle().getStroke(), fl.value, fl.style);
    styledShapes.add(s);
  }

  private void addHorizontalSegment(double y, double x1, double x2, String name, FibLevel fl, Align align) {
    Line2D line;
    if ((line = HttpUtil.clipLine(x1, y, x2, y, graph.getGraphBounds())) == null) return;
    TextBox label = new TextBox(name, fl.getFont(), new Insets(1, 3, 1, 1), true);
    applyTextColors(label); 

    // Only LEFT, RIGHT and MIDDLE position the label.
    switch (align) {
      case LEFT:
        label.setPosition(x1, y);
        break;
      case RIGHT:
        label.setPosition(x2, y);
        break;
      case MIDDLE:
        label.setPosition((x1 + x2) / 2, y);
        break;
    }

    // shift the labels...
    if (label.getX() < getLeftX()) {
      double width = label.getWidth();
      if (getLeftX() + width + 2 < x2) label.setPosition(getLeftX() + width / 2 + 2, y);
    }
    else if (label.getMaxX() > getRightX()) {
      double width = label.getWidth();
      if (getRightX() - width - 2 > x1) label.setPosition(getRightX() - width / 2 - 2, y);
    }
    // end shift labels

    StyledShape s = new StyledShape(this, line, label, getRatioColor(), getRatioDrawing().findRatioStyle().getStroke(), fl.value, fl.style);
    styledShapes.add(s);
  }

  @Override
  public ChartDrawing getStudy() {
    // The study is the same FibRatioDrawing as returned by getRatioDrawing.
    return getRatioDrawing();
  }

  @Override
  public app.io.Figure2 getStyle() { return getRatioDrawing(); }
}
