/*
 * Handles mouse input for a docking UI: tab popup menus, click to select or close, double-click to
 * maximize, and dragging tabs to reorder them, move them between stations or split the layout. A
 * drag runs in three steps sharing instance state: onDragStart records the dragged tab (dragTab or
 * dragButton) and shows a translucent tab image on the glass pane, onDrag recomputes dropTarget
 * and the drop indicator on every motion, and onRelease clears the visuals and applies the last
 * dropTarget. With a DockHome controller set, page tabs on its DockTabBar can also be dragged, and
 * the controller's front page acts as the split pane. Without one, root itself is the split pane
 * or a single station.
 */
package com.melsanex.common.ui.dock;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.DockTheme;
import com.melsanex.common.Enums.TabLocation;
import com.melsanex.common.ui.util.MWGlassPane;
import com.melsanex.common.ui.util.ScrollPopupMenu;

import actions.ActionDescriptor;
import actions.UiAction;
import ui.input.BaseMouseHandler;
import app.layout.UiUtil;
import multisplit.Divider;
import multisplit.LayoutNode;
import multisplit.Leaf;
import multisplit.Split;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public final class DockMouseTool extends BaseMouseHandler
{
  /**
   * The shared dropIndicator is installed as the painter of the root, so highlight areas and
   * insert lines set during a drag are drawn over it. A root of any other type gets no painter.
   */
  public DockMouseTool(JComponent root)
  {
    super(root);
    this.root=root;
    if (root instanceof MultiSplitPane) {
      MultiSplitPane sp=(MultiSplitPane)root;
      sp.setOverlayPainter(dropIndicator);
    }
    else if (root instanceof TabbedDockStation) {
      TabbedDockStation st=(TabbedDockStation)root;
      st.setTabPainter(dropIndicator);
    }
  }
  
  /**
   * Only the reference is replaced; dropIndicator is not installed as painter on the new root.
   */
  final void setRoot(MultiSplitPane root) { this.root=root; }
  
  /**
   * Once a controller is set, getRootContainer and getTargetComponent use the controller instead
   * of root, and page-tab drags become possible. The same dropIndicator is installed as the
   * controller's painter.
   */
  final void setController(DockHome controller) {
    this.dockController=controller;
    this.setComponent(dockController);
    dockController.setPainter(dropIndicator);
  }
    
  @Override
  public final void onPopup(MouseEvent e)
  {
    // When the pointer is not over any station, the popup is built for a page tab on the
    // controller's tab bar, if one is under the pointer.
    TabbedDockStation station = getStationAt(e);
    if (station==null) {
      if (dockController==null) return;
      DockTabBar bar = dockController.getTabBar();
      if (bar==null) return;
      DockPageTab pt = getButtonAt(bar, e);
      if (pt==null) return;
      ScrollPopupMenu menu = new ScrollPopupMenu();
      MultiSplitPane page = pt.getPage();
      List<ActionDescriptor> items = page.getDockables();
      
      // The separator flag turns true only after at least one action was added, so a separator is
      // placed before the close actions only when real items precede them. Explicit SEPARATOR
      // entries are added whatever the flag.
      if (!CommonUtils.isEmpty(items)) {
        boolean separator=false;
        for(ActionDescriptor tp : items) {
          if (tp==ToolBarItemType.SEPARATOR) {
            menu.addSeparator();
          }
          else {
            UiAction item = null;
            // Actions are looked up through the page's docking port; an entry with no matching
            // action is logged and left out of the menu.
            if (page.getDockingPort()!=null) item = page.getDockingPort().lookup(tp);
            if (item==null) CommonUtils.AppLogger.warning("TabbedStationMouseTool::showMenu() action not found: "+tp);
            else {
              menu.add(item);
              separator=true;
            }
          }
        }
        if (separator) menu.addSeparator();
      }
      menu.add(new CloseAction(pt));
      menu.add(new CloseOthersAction(pt));
      // The menu is shown relative to the bar, so the event point is converted into the bar's
      // coordinates first.
      Point pt2 = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), bar);
      menu.show(bar, (int)pt2.getX(), (int)pt2.getY());
      return;
    }

    // Stations that are not detachable get no popup at all.
    if (!station.isDetachable()) return;
    DockGroupTab tab = getTabAt(e);
    if (tab==null) return;
    DockTabStrip bar = station.getTabBar();

    ScrollPopupMenu menu = new ScrollPopupMenu();
    DockItem2 dockable=null;
    if (tab!=null) {
      dockable = tab.getPage();
      List<ActionDescriptor> items = dockable.getChildren();
      if (!CommonUtils.isEmpty(items)) {
        boolean separator=false;
        for(ActionDescriptor tp : items) {
          // Maximize and station navigation entries are skipped here because they are added below
          // under their own conditions.
          if (tp==ToolBarItemType.MAXIMIZE) continue;
          if (tp==ToolBarItemType.PREV_STATION) continue;
          if (tp==ToolBarItemType.NEXT_STATION) continue;
          if (tp==ToolBarItemType.SEPARATOR) {
            menu.addSeparator();
          }
          else {
            UiAction item = null;
            // The dockable's own handler is asked first; when it has no action, the tab strip's
            // toolbar is the fallback.
            if (dockable.getHandler()!=null) item = dockable.getHandler().lookup(tp);
            if (item==null) item = bar.getToolBar().findAction(tp);
            if (item==null) CommonUtils.AppLogger.warning("TabbedStationMouseTool::showMenu() action not found: "+tp);
            else {
              menu.add(item);
              separator=true;
            }
          }
        }
        if (separator) menu.addSeparator();
      }
    }
    
    
    if (station.isTabBarFocused()) {
      menu.add(new CloseTabAction(tab));
    }
    // Close-others and close-all are offered only when the station has more than one tab.
    if (station.getTabList().size()>1) {
      if (bar.isCloseEnabled())
        menu.add(new CloseOthersAction2(tab));
      if (station.isTabBarOpen())
        menu.add(new CloseAllAction(bar));
    }
  
    // Station navigation and maximize need a split pane, either the controller's front page or a
    // MultiSplitPane root. Previous and next are added only for a selected station.
    if (getRootContainer()!=null) {
      if (station.isTabBarPinned()) {
        if (station.isSelected()) {
          menu.add(new PreviousStationAction(bar));
          menu.add(new NextStationAction(bar));
        }
        menu.add(new MaximizeAction(bar));
      }
    }
    
    Point pt2 = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), bar);
    menu.show(bar, (int)pt2.getX(), (int)pt2.getY());
  }
  
  
  @Override
  public final void onMove(MouseEvent e)
  {
  }
  
  @Override
  public final void onExit(MouseEvent e) {
  }
  
  @Override
  public final void onEnter(MouseEvent e) {
  }
  
  @Override
  public final void onRelease(MouseEvent e)
  {
    // The glass pane and indicator are reset before any early return, so no drag image or
    // highlight remains after a release.
    MWGlassPane gp = getGlassPane2();
    gp.setImage(null);
    gp.setCursor(null);
    gp.setBlocksMouse(false);
    dropIndicator.clear();
    dragging=false;
    
    // A page-tab drag takes precedence over a group-tab drag; it moves the page only when the last
    // target was a tab-bar index.
    DockPageTab db = dragButton;
    dragButton=null;
    if (db!=null) {
      if (dropTarget==null) return;
      if (dropTarget.index < 0) return;
      dockController.movePage(db.getPage(), dropTarget.index);
      return;
    }
    
    DockGroupTab tab = dragTab;
    dragTab=null;

    if (tab==null) return;
    if (dropTarget==null) return;
    
    DockItem2 dockable = tab.getPage();
    TabbedDockStation source = tab.getDockGroup();
    String srcTitle = source.getTitle();
    // A non-negative index means the tab was dropped on a tab bar; a negative index means an edge
    // or area drop described by position.
    if (dropTarget.index >= 0) {
      // drop on a tab bar
      MultiSplitPane dockPort = getRootContainer();      
      // Dropping on the tab's own station only reorders it.
      if (dropTarget.component==source) {
        source.moveTab(dockable, dropTarget.index);
        source.getTabBar().refreshLayout();
        source.repaint();
        activateDockable(dockable);
      }
      else {
        TabbedDockStation dest = (TabbedDockStation)dropTarget.component;
        // move the tab
        source.setNotifyListeners(false);
        source.removeTab(dockable);
        source.setNotifyListeners(true);
        dest.setNotifyListeners(false);
        dest.insertTab(dockable, dropTarget.index);
        dest.setNotifyListeners(true);
        dest.selectTab(dockable);
        dest.getTabBar().refreshLayout();
        activateDockable(dockable);
        
        // if empty then remove the source station
        List<DockGroupTab> tabs = source.getTabList();
        if (CommonUtils.isEmpty(tabs) && dockPort!=null) {
          if (dockController!=null) dockController.removeDockable(source);
          dockPort.remove(source);
          dockPort.revalidate();
          dockPort.repaint();
        }
        else dest.repaint();
      }
      if (dockPort!=null) dockPort.repaint();
    }
    else {
      // create a new group
      // or move to an existing group
      MultiSplitPane dockPort = getRootContainer();
      
      // Without a split pane, or when the tab is dropped on the center of its own station, the
      // layout is left unchanged and the tab is only activated.
      if (dockPort==null || (dropTarget.position==Position.CENTER && dropTarget.component==source)) {
        // no new location: the tab stays in its station
        if (dropTarget.index >= 0) {
          source.moveTab(dockable, dropTarget.index);
          source.getTabBar().refreshLayout();
        }
        activateDockable(dockable);
        source.repaint();
      }
      else {
        // remove from the source group
        // if last item 
        if (source.getTabList().size()==1) {
          if (dockController!=null) dockController.removeDockable(source);
          dockPort.remove(source);
        }
        source.setNotifyListeners(false);
        source.removeTab(dockable);
        source.setNotifyListeners(true);

        // The id and leaf are created up front but only used when a new station is placed beside
        // another station or at an edge.
        String id = dockPort.generateId();
        Leaf newLeaf = new Leaf(id);
        // A center drop onto another station adds the tab there. A center target that is not a
        // station only triggers a repaint, and the removed tab is not placed anywhere.
        if (dropTarget.position==Position.CENTER && dropTarget.component!=null) {
          if (dropTarget.component instanceof TabbedDockStation) {
            TabbedDockStation dest = (TabbedDockStation)dropTarget.component;
            dest.setNotifyListeners(false);
            dest.addTab(dockable);
            dest.setNotifyListeners(true);
            dest.selectTab(dockable);
            activateDockable(dockable);
            root.revalidate();
            root.repaint();
          }
          else {
            root.repaint();
          }
        }
        else {
          TabbedDockStation dest = null;
          // make it a new group
          if (dockController==null) {
            dest = new TabbedDockStation();
          }
          else {
            // The factory is chosen by the source station's title, so the new station is built the
            // same way as the source. A missing factory is logged unless the title is blank, and a
            // plain station is used instead.
            DockStationFactory factory = dockController.getDockFactory(srcTitle);
            if (factory==null) {
              if (!CommonUtils.isBlank(srcTitle)) CommonUtils.AppLogger.warning("DockMouseController::createTabbedStation() factory not found: "+srcTitle);
              dest = new TabbedDockStation();
            }
            else {
              dest = factory.createStation(dockController);
            }
            dockController.addDockable(dest);
          }
          // The new station uses this tool, so its tabs can be dragged in turn.
          dest.setMouseTool(this);
          dest.setNotifyListeners(false);
          dest.addTab(dockable);
          dest.setNotifyListeners(true);
          dest.selectTab(dockable);
          dockPort.add(id, dest);
          activateDockable(dockable);
          
          // if 'edge location then place this leaf within
          // new spot, otherwise create a new level
          if (dropTarget.component==null) {
            // set the new group to 25% width of the parent
            newLeaf.setWeight(0.25);
            // add as parent and resize the root
            LayoutNode root = ((DockLayout)dockPort.getLayout()).getRoot();
            // The old layout root and the new leaf become children of a new Split that becomes the
            // model. Weights are 0.75 and 0.25. LEFT or RIGHT gives a row. LEFT or TOP put the new
            // leaf first, for example LEFT yields [newLeaf, Divider, oldRoot].
            List<LayoutNode> children = new ArrayList<LayoutNode>();
            Split split = new Split();
            split.setRow(dropTarget.position==Position.LEFT || dropTarget.position==Position.RIGHT);
            root.setWeight(0.75);
            if (dropTarget.position==Position.LEFT || dropTarget.position==Position.TOP) {
              children.add(newLeaf);
              children.add(new Divider());
              children.add(root);
            }
            else {
              children.add(root);
              children.add(new Divider());
              children.add(newLeaf);
            }
            split.setChildren(children);
            split.show(true);
            dockPort.setModel(split);
          }
          else {
            // For a drop beside a station, that station's leaf is replaced by a new Split holding
            // it and the new leaf at weight 0.5 each. If the leaf cannot be found, the method
            // returns after the tab was already removed from its source.
            Leaf srcLeaf = ((DockLayout)dockPort.getLayout()).findLeaf(dropTarget.component);
            if (srcLeaf==null) {
              CommonUtils.AppLogger.warning("DockMouseTool::endDrag() srcLeaf not found for component: "+dropTarget.component);
              return;
            }
            newLeaf.setWeight(0.5);
            Split splitParent = srcLeaf.getParent();
            // create a new Split node
            Split newSplit = new Split();
            // A leaf without a parent is the model root itself, so the new split becomes the
            // model.
            if (splitParent==null) {
              dockPort.setModel(newSplit);
            }
            else {
              splitParent.replaceChild(srcLeaf, newSplit);
            }
            List<LayoutNode> children = new ArrayList<LayoutNode>();
            newSplit.setRow(dropTarget.position==Position.LEFT || dropTarget.position==Position.RIGHT);
            srcLeaf.setWeight(0.5);
            if (dropTarget.position==Position.LEFT || dropTarget.position==Position.TOP) {
              children.add(newLeaf);
              children.add(new Divider());
              children.add(srcLeaf);   
            }
            else {
              children.add(srcLeaf);
              children.add(new Divider());
              children.add(newLeaf);
            }
            newSplit.setChildren(children);
            newSplit.show(true);
          }
          // re-calculate the sizes
          ((DockLayout)dockPort.getLayout()).layout();
          dockPort.revalidate();
        }
      }
    }
  }
  
  /**
   * Drag coordinates and highlight rectangles are expressed in this component: the controller if
   * set, else the split pane, else root.
   */
  private JComponent getTargetComponent() {
    JComponent root = dockController;
    if (root==null) root=getRootContainer();
    if (root==null) root=this.root;
    return root;
  }
  
  
  @Override
  public final void onDrag(MouseEvent e)
  {
    // The drag image follows the pointer minus the grab offset. dragOffset is only set in
    // onDragStart after a group tab was found.
    MWGlassPane gp = getGlassPane2();
    if (dragOffset!=null) {
      Point pt = SwingUtilities.convertPoint((Component)e.getSource(), e.getPoint(), gp);
      pt.x-=dragOffset.x;
      pt.y-=dragOffset.y;
      gp.setImageLocation(pt);
    }
    // The previous target is kept so the repaint at the end happens only when the target changes.
    DockDropTarget prevTarget = dropTarget;

    gp.setBlocksMouse(false);
    DockMouseTool controller = DockMouseTool.this;
    DockPageTab button = dragButton;
    controller.dropIndicator.clear();
    // Page-tab drag: the target is reset and set again only while the pointer is over a page tab
    // of the controller's bar.
    if (button!=null) {
      controller.dropTarget = null;
      DockTabBar bar = controller.dockController.getTabBar();
      Point pt = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), bar);
      if (bar!=null && bar.contains(pt)) {
        List<DockPageTab> buttons = controller.dockController.getTabs();
        
        DockPageTab selected=null;
        // dropIndex starts at the hovered tab's index. With dragIndex 2, hovering tab 3 gives 4
        // (insert after it); hovering the right half of tab 1 keeps 1, since inserting after tab 1
        // is where tab 2 already sits. A tab from elsewhere (dragIndex -1) uses only the midpoint
        // rule.
        int dragIndex = controller.dockController.getTabs().indexOf(button);
        int dropIndex=-1;
        DockTabBar tabBarX = controller.dockController.getTabBar();
        for(DockPageTab btn : tabBarX.getTabs()) {
          if (btn==button) continue; // skip the drag rectangle
          if (btn.containsTab(pt)) {
            selected=btn;
            dropIndex = controller.dockController.getTabs().indexOf(selected);
            if (dragIndex<0) {
              if (pt.x > (selected.getOffset().x+selected.getTabWidth()/2)) ++dropIndex;
            }
            // if insert position is adjacent to drag location
            // adjust to 1 location after
            else if ((pt.x > (selected.getOffset().x+selected.getTabWidth()/2) && dropIndex!=dragIndex-1) || dropIndex==dragIndex+1)
              ++dropIndex;
            
            break;
          }
        }
        if (dropIndex>=0) {
          int x;
          // Past the last tab, the insert line goes at the last tab's right edge; otherwise it
          // goes at the target tab's left edge. An x of 0 is moved to 1.
          if (dropIndex>=buttons.size()) x = buttons.get(buttons.size()-1).getOffset().x +buttons.get(buttons.size()-1).getTabWidth();
          else x = buttons.get(dropIndex).getOffset().x;
          
          Rectangle r = controller.dockController.getTabBounds();
          if (x==0) ++x;
          controller.dropIndicator.setInsertLine(r.x+x, r.y+2,   r.y + r.height-2);
          controller.dropTarget = new DockDropTarget(controller.dockController, null, dropIndex);
        }
      }
    }
    else if (dragTab!=null) {
      // Group-tab drag: pt is in the target component's coordinates, pt2 in the coordinates of the
      // tab strip under the pointer.
      DockTabStrip dropTabBar = this.getTabStripAt(e);
      
      controller.dropTarget = null;
      
      JComponent component2 = getTargetComponent();
      Point pt = component2==null ? null : SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), component2);
      if (pt!=null) {
        Point pt2 = SwingUtilities.convertPoint(component2, pt, dropTabBar);
        if (dropTabBar!=null && dropTabBar.contains(pt2)) {
          TabbedDockStation dropTabStation = dropTabBar.getStation();
          List<DockGroupTab> tabs = dropTabStation.getTabList();
      
          // determine the position of the drop within the tab bar
          DockGroupTab selected=null;
          
          // dragIndex is -1 when the dragged tab comes from another station, and then only the
          // midpoint rule decides the index.
          int dragIndex = dropTabStation.getTabList().indexOf(dragTab);
          int dropIndex=-1;
          
          // A second point one pixel to the left is also tested, so a pointer just past a tab's
          // right edge still counts as over that tab.
          Point pt3 = new Point(pt2.x-1, pt2.y);
          DockTabStrip tabBarX = dropTabStation.getTabBar();
          for(DockGroupTab btn : tabBarX.getTabs()) {
            if (btn==dragTab) continue; // skip the drag rectangle
            if (btn.containsTab(pt2) || btn.containsTab(pt3)) {
              selected=btn;
              dropIndex = dropTabStation.getTabList().indexOf(selected);
              if (dragIndex<0) {
                if (pt2.x > (selected.getOffset().x+selected.getTabWidth()/2)) ++dropIndex;
              }
              // if insert position is adjacent to drag location
              // adjust to 1 location after
              else if ((pt2.x > (selected.getOffset().x+selected.getTabWidth()/2) && dropIndex!=dragIndex-1) || dropIndex==dragIndex+1)
                ++dropIndex;
              
              break;
            }
          }
      
          if (dropIndex>=0) {
            
            int x;
            // The insert line's x is derived as for page tabs, then shifted by the station's
            // origin in component2 coordinates.
            if (dropIndex>=tabs.size()) x = tabs.get(tabs.size()-1).getOffset().x +tabs.get(tabs.size()-1).getTabWidth();
            else x = tabs.get(dropIndex).getOffset().x;
              
            TabbedDockStation stn = dropTabStation;
            Rectangle r = stn.getContentBounds();
            Rectangle t = stn.getTabBarBounds();
            Point p = SwingUtilities.convertPoint(stn, new Point(0,1), component2);
            
            if (x==0) ++x;
            // Theme WINDOWS8 uses different vertical insets, and a different inset when the tab
            // bar is not at the top. The content area is highlighted only when component2 is not
            // the station itself.
            if (DockThemeStyles.getTheme()==DockTheme.WINDOWS8) {
              if (!(component2 instanceof TabbedDockStation)) controller.dropIndicator.setHighlightArea(new Rectangle(p.x+r.x+1, p.y+r.y-1, r.width-3, r.height-2));
              if (dropTabStation.getTabLocation()==TabLocation.TOP) controller.dropIndicator.setInsertLine(p.x+x, p.y+t.y+4, p.y + t.y+t.height-4);
              else controller.dropIndicator.setInsertLine(p.x+x, p.y+t.y, p.y + t.y+t.height-4);
              controller.dropTarget = new DockDropTarget(dropTabStation, null, dropIndex);
            }
            else {
              if (!(component2 instanceof TabbedDockStation)) controller.dropIndicator.setHighlightArea(new Rectangle(p.x+r.x+1, p.y+r.y+1, r.width-3, r.height-3));
              controller.dropIndicator.setInsertLine(p.x+x, p.y+t.y, p.y + t.y+t.height-2);
              controller.dropTarget = new DockDropTarget(dropTabStation, null, dropIndex);
            }
          }
        }
        // root target?
        else if (pt.x < 30) {
          controller.dropIndicator.setHighlightArea(new Rectangle(1,1, component2.getWidth()/4-2, component2.getHeight()-2));
          controller.dropTarget = new DockDropTarget(null, Position.LEFT);
        }
        else if (pt.x > component2.getWidth()-30) {
          controller.dropIndicator.setHighlightArea(new Rectangle(component2.getWidth()-component2.getWidth()/4+1,1, component2.getWidth()/4-2, component2.getHeight()-2));
          controller.dropTarget = new DockDropTarget(null, Position.RIGHT);
        }
        else if (pt.y < 30) {
          controller.dropIndicator.setHighlightArea(new Rectangle(1,1, component2.getWidth()-2, component2.getHeight()/4-2));
          controller.dropTarget = new DockDropTarget(null, Position.TOP);
        }
        else if (pt.y > component2.getHeight()-30) {
          controller.dropIndicator.setHighlightArea(new Rectangle(1,component2.getHeight()-component2.getHeight()/4+1, component2.getWidth()-2, component2.getHeight()/4-2));
          controller.dropTarget = new DockDropTarget(null, Position.BOTTOM);
        }
        else {
          // Elsewhere, the station under the pointer becomes the target, unless its only tab is
          // the dragged one.
          TabbedDockStation stn = getDockedStationAt(e);
          if (stn!=null && (pt = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), stn))!=null
              && (stn.getTabCount()!=1 || !stn.getTabList().contains(dragTab))) {
            
            Point p = SwingUtilities.convertPoint(stn, new Point(0,0), component2);
            
            // The station is split into quarters. With w 400, pt.x below 100 gives LEFT and a
            // highlight 198 wide; the middle region gives CENTER and highlights the content
            // bounds.
            int w = stn.getWidth()-1,h=stn.getHeight()-1;
            if (pt.x < w/4) {
              controller.dropIndicator.setHighlightArea(new Rectangle(p.x+1,p.y+1, w/2-2, h-2));
              controller.dropTarget = new DockDropTarget(stn, Position.LEFT);
            }
            else if (pt.x > w-w/4) {
              controller.dropIndicator.setHighlightArea(new Rectangle(p.x+w-w/2+1,p.y+1, w/2-2, h-2));
              controller.dropTarget = new DockDropTarget(stn, Position.RIGHT);
            }
            else if (pt.y < h/4) {
              controller.dropIndicator.setHighlightArea(new Rectangle(p.x+1,p.y+1, w-2, h/2-2));
              controller.dropTarget = new DockDropTarget(stn, Position.TOP);
            }
            else if (pt.y > h-h/4) {
              controller.dropIndicator.setHighlightArea(new Rectangle(p.x+1,p.y+h-h/2+1, w-2, h/2-2));
              controller.dropTarget = new DockDropTarget(stn, Position.BOTTOM);
            }
            else {
              Rectangle r = stn.getContentBounds();
              controller.dropIndicator.setHighlightArea(new Rectangle(p.x+r.x+1,p.y+r.y+1, r.width-3, r.height-3));
              controller.dropTarget = new DockDropTarget(stn, Position.CENTER);
            }
          }
        }
      }
    }

    // The cursor shows whether releasing now would drop anywhere.
    gp.setBlocksMouse(true);
    gp.setCursor(controller.dropTarget==null? illegalCursor : moveCursor);

    if (CommonUtils.isSame(prevTarget, dropTarget)) return;
    JComponent comp = getTargetComponent();
    if (comp==null) return;
    comp.repaint();
  }
  
  
  /**
   * Returns null when root is not a split pane and a controller exists. Otherwise it walks up from
   * the deepest component and returns the first station whose direct parent is a MultiSplitPane
   * reporting isDirty.
   */
  private TabbedDockStation getDockedStationAt(MouseEvent e) {
    if (!(root instanceof MultiSplitPane) && dockController!=null) return null;

    Component btn = getButtonAtPoint(e);
    while(btn!=null) {
      Container parent = btn.getParent();
      if (parent==null) break;
      if (btn instanceof TabbedDockStation) {
        TabbedDockStation item = (TabbedDockStation)btn;
        if (parent instanceof MultiSplitPane) {
          MultiSplitPane pnl = (MultiSplitPane)parent;
          if (pnl.isDirty()) return item;
        }
      }
      btn = parent;
    }
    return null;
  }
  
  
  @Override
  public final void onDoubleClick(MouseEvent e)
  {
    MultiSplitPane pane = getRootContainer();
    if (pane==null) return;
    
    DockGroupTab tab = getTabAt(e);
    if (tab==null) return;
    
    TabbedDockStation item = tab.getDockGroup();
    // Maximization is toggled using the station's selected state as the current state, then the
    // toolbar and pane are refreshed.
    item.setMaximizedState(!item.isSelected());
    item.getTabBar().resetToolBar();
    pane.revalidate();
    pane.repaint();
  }
  
  
  @Override
  public final void onClick(MouseEvent e)
  {
    // Clicks are ignored during a drag and for anything but a single left click.
    if (dragging) return;
    if (e.getButton()!=MouseEvent.BUTTON1) return;
    if (e.getClickCount()!=1) return;
    
    Object comp = e.getSource();
    // Clicks on the controller's page tab bar are handled here and consumed.
    if (dockController!=null && comp instanceof DockTabBar) {
      DockTabBar bar = (DockTabBar)comp;
      DockPageTab tab = getButtonAt(bar, e);
      // A click on no tab may open the drop indicator popup or trigger the new-page button; the
      // event is consumed either way.
      if (tab==null) {
        // try the drop button
        if (bar.getDropIndicator().isEnabled() && bar.getDropIndicator().isHit(e.getPoint())) bar.getDropIndicator().togglePopup(true);
        else if (bar.getNewButton().isVisible() && bar.getNewButton().hitTest(e.getPoint())) bar.getNewButton().handleClick();
        e.consume();
        return;
      }
      bar.getDropIndicator().togglePopup(false);
      
      if (tab.containsCloseButton(e.getPoint())) {
        // Closing is allowed when the controller has no station or its station allows it.
        // Membership is checked before removal because the tab is no longer in the bar afterwards.
        if (dockController.getStation()==null || dockController.getStation().isAllowed()) {
          boolean relayout = bar.getTabs().contains(tab);
          dockController.removePage(tab.getPage());
          if (relayout) bar.relayoutTabs();
        }
      }
      else {
        dockController.setFrontPage2(tab.getPage());
      }
      e.consume();
      return;
    }
    
    // only handle "dockable" items
    DockTabStrip bar = getTabStripAt(e);
    if (bar==null) return;
    
    DockGroupTab tab = getTabAt(e);
    if (tab==null) {
      // try the overflow tab buttons
      if (bar.getOverflowButton().isEnabled() && bar.getOverflowButton().isHit(e.getPoint())) bar.getOverflowButton().togglePopup(true);
      else if (bar.getNewTabButton().isVisible() && bar.getNewTabButton().isHit(e.getPoint())) bar.getNewTabButton().invokeAction();
      e.consume();
      return;
    }
    bar.getOverflowButton().togglePopup(false);
    
    // Same order as for page tabs: membership is captured before closing so the strip is refreshed
    // only if the tab was shown.
    if (tab.containsCloseButton(e.getPoint())) {
      boolean relayout = bar.getTabs().contains(tab);
      bar.getStation().closeTab(tab.getPage());
      if (relayout) bar.refreshLayout();
    }
    else {
      activateDockable(tab.getPage());
      bar.getStation().selectTab(tab.getPage());
    }

    e.consume();
  }
  
  @Override
  public final void onDragStart(MouseEvent e) {
    // Both kinds of drag source are looked up, but the drag image is made only for a group tab.
    dragging=true;
    dragTab=getTabAt(e);
    if (dockController!=null) dragButton=getButtonAt(dockController.getTabBar(), e);
    if (dragTab==null) return;
  
    DockGroupTab tab = dragTab;
    // Only x is made relative to the tab's offset; y keeps the event's y.
    dragOffset = (Point)e.getPoint().clone();
    dragOffset.x-=dragTab.getOffset().x;
    
    // The image is cleared, then the tab is painted at 80% opacity, fully if selected and compact
    // otherwise.
    BufferedImage img = new BufferedImage(dragTab.getTabWidth(), dragTab.getTabHeight(), BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = img.createGraphics();
    CommonUtils.clearImage(img, null);
    g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)0.8));
    if (tab.isSelected()) tab.paintFull(g,new Point(0,0));
    else tab.paintCompact(g,new Point(0,0));
    g.dispose();

    MWGlassPane gp = getGlassPane2();
    gp.setImage(img);
    gp.setCursor(moveCursor);
    gp.setBlocksMouse(true);

    // The image is positioned at once so it appears under the pointer before the first onDrag.
    Point pt = SwingUtilities.convertPoint((Component)e.getSource(), e.getPoint(), gp);
    pt.x-=dragOffset.x;
    pt.y-=dragOffset.y;
    gp.setImageLocation(pt);
   }
  
  
  /**
   * With a controller, activation is delegated to it. When root is the dockable's own station,
   * that station is activated.
   */
  public final void activateDockable(DockItem2 dockable) {
    if (dockController!=null) {
      dockController.setActiveDockable2(dockable);
      return;
    }

    // if simple root component (ie. not multi-split), then setActive on the station
    if (root==dockable.getController()) {
      dockable.getController().setActive(true);
      return;
    }
    
    
    MultiSplitPane pane = getRootContainer();
    if (pane==null) return;
    TabbedDockStation stn = dockable.getController();
    
    // Deactivate all tabs except the one that holds the dockable
    for(Component comp : pane.getComponents()) {
      if (comp==stn) continue;
      if (comp instanceof TabbedDockStation) ((TabbedDockStation)comp).setActive(false);
    }
    stn.setActive(true);
    stn.selectTab(dockable);
  }
  
  
  /**
   * Returns the first tab of the strip under the pointer whose area contains the converted point,
   * or null.
   */
  private DockGroupTab getTabAt(MouseEvent e) {
    DockTabStrip bar = getTabStripAt(e);
    if (bar==null) return null;

    // adjust point to relative position on the tabbed pane
    Point pt = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), bar);
    List<DockGroupTab> tabs = bar.getTabs();
    for(DockGroupTab tab : tabs) {
      if (tab.containsTab(pt)) return tab;
    }
    return null;
  }
  
  /**
   * Same hit test for page tabs of a given bar; a null bar yields null.
   */
  private static DockPageTab getButtonAt(DockTabBar tabBar, MouseEvent e) {
    if (tabBar==null) return null;
    // adjust point to relative position on the tabbed pane
    Point pt = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), tabBar);
    List<DockPageTab> tabs = tabBar.getTabs();
    for(DockPageTab tab : tabs) {
      if (tab.containsTab(pt)) return tab;
    }
    return null;
  }
  
  
  /** The deepest component under the pointer, or the event's source when none is below it. */
  private static Component getButtonAtPoint(MouseEvent e) {
    Component c = SwingUtilities.getDeepestComponentAt(e.getComponent(), e.getX(), e.getY());
    return c == null ? e.getComponent() : c;
  }

  /**
   * The controller's front page wins over root; a station root has no split pane.
   */
  private MultiSplitPane getRootContainer() {
    if (dockController!=null) return dockController.getFrontPage();
    if (root instanceof MultiSplitPane) return (MultiSplitPane)root;
    return null;
  }

  /**
   * A station root is always the answer; otherwise the nearest ancestor station of the deepest
   * component is.
   */
  private TabbedDockStation getStationAt(MouseEvent e) {
    if (root instanceof TabbedDockStation) return (TabbedDockStation)root;

    Component btn = getButtonAtPoint(e);
    while(btn!=null) {
      if (btn instanceof TabbedDockStation) {
        return (TabbedDockStation)btn;
      }
      btn = btn.getParent();
    }
    return null;
  }

  
  /**
   * The tab strip of the station that getStationAt finds, or null.
   */
  private DockTabStrip getTabStripAt(MouseEvent e) {
    if (root instanceof TabbedDockStation) return ((TabbedDockStation)root).getTabBar();
    TabbedDockStation stn = getStationAt(e);
    if (stn==null) return null;
    return stn.getTabBar();
  }

  /**
   * Set only between onDragStart and onRelease, for a station tab or a controller page tab.
   */
  private DockGroupTab dragTab = null;
  private DockPageTab dragButton = null;
  /** True from the start of a tab drag until the release. */
  private boolean dragging;
  private DockHome dockController;
  private JComponent root;

  /**
   * One indicator shared as painter by root and controller; onDrag fills it and onRelease clears
   * it.
   */
  private DropIndicator dropIndicator = new DropIndicator();
  /**
   * Last computed drop location. An index of 0 or more means insertion on a tab bar; otherwise
   * position and component describe an edge or area drop.
   */
  private DockDropTarget dropTarget = null;
  /**
   * Pointer position relative to the dragged tab's left edge, used to keep the drag image under
   * the pointer.
   */
  private Point dragOffset;
  
  /**
   * Shared cursors for a valid and an invalid drop location, each created with its hotspot point.
   */
  private static Cursor moveCursor = UiUtil.createCursor("Select Move Cursor", "images/cursors/select_move.png", new Point(12, 12), Color.WHITE);
  private static Cursor illegalCursor = UiUtil.createCursor("Illegal Action", "images/cursors/no_action.png", new Point(15, 15), Color.WHITE);

  /**
   * Where a dragged tab lands relative to the target station or, with no component, the whole
   * layout.
   */
  enum Position {
    TOP,
    BOTTOM,
    LEFT,
    RIGHT,
    CENTER
  }
}
