/*
 * A dockable entry that pairs a title property, tag, icon and content node with a list of action
 * widgets. getChildNodes builds nodes from the widgets whose descriptors are allowed and caches
 * them until refresh, which unbinds those nodes, drops the content node and unbinds the title. The
 * owning station is found by walking up from the content node, so it is null once refresh has run.
 */
package com.melsanex.common.ui.dock;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.FXIcon;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.event.EventHandler;
import javafx.scene.Node;

import actions.ActionDescriptor2;
import actions.ActionWidget;
import app.layout.UiUtil;
import app.layout.Refreshable;

public class DockItem implements Refreshable
{
  private StringProperty title = new SimpleStringProperty();
  private String tag;
  private FXIcon icon;
  private Node node;
  private List listeners = new ArrayList();
  private List nodes;
  
  public DockItem(String title, Node content)
  {
    this.title.set(title);
    this.node = content;
  }

  public boolean isFloating() { return false; }
  public final String getTag() { return tag; }
  public final void setTag(String tag) { this.tag = tag; }
  public final String getTitle() { return title.get(); }
  public final void setTitle(String title) { this.title.set(title); }
  public final StringProperty titleProperty() { return title; }
  public final FXIcon getIcon() { return icon; }
  public final void setIcon(FXIcon icon) { this.icon = icon; }
  public Node getNode() { return node; }

  public final DockStationFX getContainer()
  {
    if (node == null) return null;
    return UiUtil.findAncestorOfSkin(node, DockStationFX.class);
  }
  
  public final boolean isContained()
  {
    DockStationFX dock = getContainer();
    if (dock == null) return false;
    // This is an identity check: it is true only when this exact item is the station's selected
    // one.
    return (dock.getSelectedDockable() == this);
  }

  public void onHidden() { }

  final List getListeners() { return listeners; }
  
  public final void addListener(ActionWidget aw)
  {
    listeners.add(aw);
  }
  
  public final void addListener(ActionDescriptor2 ad, EventHandler handler)
  {
    addListener(new ActionWidget(ad, handler));
  }
  
  public final void addListener(ActionDescriptor2 ad, BooleanProperty prop, EventHandler handler)
  {
    addListener(new ActionWidget(ad, prop, handler));
  }
  
  public final List getChildNodes()
  {
    // A cached non-empty list is reused; an empty cache is rebuilt on each call.
    if (!CommonUtils.isEmpty(nodes)) return nodes;
    // With no widgets, a fresh empty list is returned and nothing is cached.
    if (CommonUtils.isEmpty(listeners)) return new ArrayList<>();
    nodes = new ArrayList<>();
    for (ActionWidget aw : (List<ActionWidget>) listeners)
    {
      if (aw.getDescriptor().isAllowed())
      {
        // Each widget builds its node against the content node, and a null result is skipped.
        Node child = aw.buildNode(node);
        if (child != null) nodes.add(child);
      }
    }
    return nodes;
  }

  /** Releases the item once its tab is closed: runs refresh, which subclasses extend with their own cleanup. */
  public void dispose() { refresh(); }

  @Override
  public void refresh()
  {
    // Clearing the node first makes getContainer return null and isContained return false from
    // then on.
    node = null;
    if (!CommonUtils.isEmpty(nodes))
    {
      for (Node node : (List<Node>) nodes)
        ActionWidget.unbindNode(node);
    }
    nodes = null;
    // Releases any binding on the title, so later setTitle calls do not throw.
    title.unbind();
  }

  
}
