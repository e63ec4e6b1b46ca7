/*
 * Tracks, through an observable property, which chart item counts as this page's current chart.
 * The property is refreshed when a chart item becomes active, when the tracked item closes and
 * when the page content is replaced. The page type is kept alongside it and drives the page icon.
 * The type is saved to XML as a single type element and restored before the base class reads the
 * rest. Dragging is guarded by a confirmation dialog tied to a ChartDefaults setting.
 */
package com.melsanex.platform.ui.console.dock;

import app.ui.Refreshable2;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.ui.dock.DockHome2;
import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.common.ui.dock.DockPage;
import com.melsanex.common.ui.dock.DockStationFX;
import com.melsanex.common.ui.dock.PageClosedListener;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.ui.component.WarningMessagePane;

import java.io.PrintWriter;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;

import org.w3c.dom.Element;

public final class FxPage extends DockPage implements Refreshable2
{
  // --- Core --- //

  private Enums.PageType pageType;

  // --- Control State --- //
  private ObjectProperty pageProperty=new SimpleObjectProperty();

  // --- Construction --- //

  public FxPage()
  {
    // Defaults to a chart page with an empty title.
    this(Enums.PageType.CHART, "");
  }

  public FxPage(Enums.PageType type, String title)
  {
    setPageType(type);
    setTitle(localize(title));
    
    // A replacement is searched for only when the closed item is the tracked one, so closing any
    // other item keeps the current chart.
    addClosedListener(new PageClosedListener()
    {
      public void closed(DockItem dp)
      {
        if (dp==pageProperty.get())
          pageProperty.set(findPage());
      }
    });
    
    // Activating a non-chart dockable leaves the property unchanged, so it keeps pointing at the
    // last active chart.
    activeDockableProperty().addListener(new ChangeListener()
    {
      public void changed(ObservableValue observable, Object oldValue, Object newValue)
      {
        if (newValue instanceof ChartDockItem)
          pageProperty.set((ChartDockItem)newValue);
      }
    });
  }
  
  // Prefers the active station's selection, then any station's selection, then any chart item
  private ChartDockItem findPage()
  {
    DockStationFX station=getActiveStation();
    if (station!=null && station.getSelectedDockable() instanceof ChartDockItem) return (ChartDockItem)station.getSelectedDockable();
    
    List<DockStationFX> stations=getStations();
    // An empty station list returns null here, so the dockable scan below is skipped.
    if (CommonUtils.isEmpty(stations)) return null;
    for (DockStationFX s : stations)
      if (s.getSelectedDockable() instanceof ChartDockItem) return (ChartDockItem)s.getSelectedDockable();
    
    for (DockItem item : getDockables())
      if (item instanceof ChartDockItem) return (ChartDockItem)item;
    
    return null;
  }
  
  public final ChartDockItem getPage()
  {
    return (ChartDockItem)pageProperty.get();
  }
  
  @Override
  public final void setContent(Node node)
  {
    super.setContent(node);
    // Recomputed after the base class installs the new node, because the stations and their
    // selections may have changed.
    pageProperty.set(findPage());
  }
  
  // Asks for confirmation before the page is closed while the warning is enabled
  @Override
  public final boolean isDraggable()
  {
    // With the setting off, returns false at once and shows no dialog.
    if (!ChartDefaults.isTooltipsEnabled()) return false;
    WarningMessagePane p=new WarningMessagePane("TITLE_CONFIRM_CLOSE_PAGE", "MSG_CONFIRM_CLOSE_PAGE");
    p.showModal();
    // Ticking the hide-warning box turns the setting off, so later calls skip the dialog.
    ChartDefaults.setTooltipsEnabled(!p.isHideWarningSelected());
    // Yes gives false and any other answer gives true.
    if (p.isYesPressed()) return false;
    return true;
  }
  
  @Override
  protected final void writeXMLBody(PrintWriter pw)
  {
    // Only the type element is written here, and pageType must be non-null or name() throws.
    pw.println(" <type>"+pageType.name()+"</type>");
  }

  // Restores the page type from the XML, falling back to CHART
  @Override
  public final void readXML4(Element root, DockHome2 originWindow)
  {
    // CHART stays in place when the type element is missing or valueOf rejects the stored name.
    Enums.PageType type=Enums.PageType.CHART;
    String typeName=HttpUtil.getNodeValueByName("type", root);
    if (CommonUtils.isEmpty(typeName))
    {
      CommonUtils.log.warning("MPageFX::readXML() type not found!");
    }
    else
    {
      try { type=Enums.PageType.valueOf(typeName); } catch(Exception ex) { CommonUtils.log.warning("MPageFactory::readXML() invalid page type: "+typeName); }
    }
    // The type, and with it the icon, is set before the base class reads the remaining XML.
    setPageType(type);
    
    super.readXML4(root, originWindow);
  }
  
  // --- Main --- //

  public final Enums.PageType getPageType() { return pageType; }

  public final void setPageType(Enums.PageType t)
  {
    this.pageType=t;
    // A null type clears the icon.
    setIcon(t==null ? null : t.getIconFX());
  }
}
