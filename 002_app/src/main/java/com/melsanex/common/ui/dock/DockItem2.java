/*
 * Wraps a Swing component shown as a tab in a TabbedDockStation, with its title, icon, tooltip,
 * child list and ActionGroup2 handler. One DockItemMouseListener is created per item and attached
 * to the component and its descendants, so a press anywhere inside reaches the station. Children
 * added later are only covered after refresh is called again.
 */
package com.melsanex.common.ui.dock;

import actions.ActionGroup2;

import com.melsanex.common.CommonUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class DockItem2 {

  public DockItem2(String title, JComponent comp) {
    this.title=title;
    this.component=comp;
    mouseListener=new DockItemMouseListener(this);
    registerMouseListeners(comp);
  }

  public final void refresh()
  {
    registerMouseListeners(getComponent());
  }
  
  
  /**
   * Walks the tree depth-first and adds the shared listener only where it is missing, so repeated
   * refresh calls never attach it twice.
   */
  protected final void registerMouseListeners(Component comp) {
    if (comp==null) return;
    
    boolean addListener=false;
    if (comp.getMouseListeners()!=null) {
      for (MouseListener ml:comp.getMouseListeners())
      {
        if (ml==mouseListener) {
          addListener=true;
          break;
        }
      }
    }
    if (!addListener) comp.addMouseListener(mouseListener);
    
    
    if (!(comp instanceof Container)) return;
    Component []comps=((Container)comp).getComponents();
    if (comps==null || comps.length==0) {
      return;
    } else {
      for (Component chComp:comps)
      {
        registerMouseListeners(chComp);
      }
    }
    
    
  }
  
  
  public final String getTooltip() { return tooltip; }
  public final void setTooltip(String tooltip) { this.tooltip = tooltip; }

  public final String getTitle() { return title; }
  public final void setTitle(String s) { 
    // An equal title returns early, so tabs are redrawn only on a real change; a failure in
    // refreshTabs is printed and swallowed, and the new title stays set.
    if (CommonUtils.isEqual(s, title)) return;
    this.title=s;
    try
    {
      if (controller!=null) controller.refreshTabs();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    } 
  }

  public final ImageIcon getIcon() { return icon; }
  public final void setIcon(ImageIcon ic) { this.icon=ic; }

  public JComponent getComponent() { return component; }
  protected void setComponent(JComponent dock) { this.component=dock; }

  public final TabbedDockStation getController() { return controller; }
  protected void setController(TabbedDockStation controller) { this.controller=controller; }

  public final ActionGroup2 getHandler() { return handler; }
  public final void setHandler(ActionGroup2 handler) { this.handler=handler; }

  /**
   * Does nothing until a handler is set.
   */
  public final void fireChanged() { if (handler!=null) handler.rebuild(); }

  public void reset() {
    component=null;
    title="";
    controller=null;
  }
  
  
  private JComponent component;
  private ImageIcon icon;
  private String title;
  private String tooltip;
  /**
   * Package-private so DockItemMouseListener can read it; while null, presses activate nothing.
   */
  TabbedDockStation controller;
  public ActionGroup2 handler;
  public void onClose() { }
  public boolean isSelectable() { return true; }
  
  public final void setChildren(List list) {
    this.children=list;
  }
  
  public final List getChildren() {
    return children;
  }
  /**
   * Starts empty; setChildren replaces the list itself rather than copying into it.
   */
  private List children=new ArrayList();
  private MouseListener mouseListener;
  
}
