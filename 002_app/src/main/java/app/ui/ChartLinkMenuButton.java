/*
 * JavaFX menu button for choosing a chart link colour or no link, showing the icon of the current
 * choice. The window-bound constructor keeps the button and a ChartWindow in step in both
 * directions. source follows the given property, and the shared windowLink listener copies the
 * window's link into the button. A listener on link pushes the button's choice back to the window.
 */
package app.ui;

import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums;
import app.chart.ui.ChartWindow;
import app.layout.Refreshable;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;

public final class ChartLinkMenuButton extends MenuButton implements Refreshable
{

  public ChartLinkMenuButton(boolean showLinkAll)
  {
    this(showLinkAll, null);
  }

  public ChartLinkMenuButton(ObjectProperty windowProperty, boolean showLinkAll)
  {
    this(showLinkAll, null);
    // Registered before source is bound below, so the initial window is picked up; the listener
    // moves windowLink from the old window to the new one.
    source.addListener((property, oldValue, newValue) -> {
      if (oldValue != null) ((ChartWindow) oldValue).chartLinkProperty().removeListener(windowLink);
      final ChartWindow chartWindow = (ChartWindow) source.get();
      if (chartWindow == null) return;
      // The button also follows links set on the window by other means (the link actions).
      chartWindow.chartLinkProperty().addListener(windowLink);
      setLink(chartWindow.getChartLink());
    });

    this.link.addListener((property, oldValue, newValue) -> {
      final ChartWindow chartWindow = (ChartWindow) source.get();
      if (chartWindow == null) return;
      // The inequality check avoids setting the window's link again when the change came from the
      // window itself.
      if (chartWindow.getChartLink() != newValue) chartWindow.setChartLink((Enums.ChartLink) newValue);
    });
    source.bind(windowProperty);
  }

  private ChartLinkMenuButton(boolean showLinkAll, Enums.ChartLink link)
  {
    super();
    setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
    setGraphic(Enums.Icon.UNLINK.get());

    // A null link means unlinked and shows the UNLINK icon.
    this.link.addListener((property, oldValue, newValue) -> {
      if (newValue == null)
      {
        setGraphic(Enums.Icon.UNLINK.get());
        return;
      }

      setGraphic(((Enums.ChartLink) newValue).getSmallIconFX());
    });

    final List items = new ArrayList();
    MenuItem item = new MenuItem(Enums.Action.UNLINK.getName(), Enums.Icon.UNLINK.get());
    item.setOnAction(e -> {
      setLink(null);
    });
    items.add(item);

    // Unlink and red are always offered and link-all only on request; the other colours appear
    // only with the LINKING feature.
    if (showLinkAll) items.add(createMenuItem(Enums.ChartLink.LINK_ALL));
    items.add(createMenuItem(Enums.ChartLink.RED));
    if (Entitlements.hasFeature(Enums.Feature.LINKING))
    {
      items.add(createMenuItem(Enums.ChartLink.GREEN));
      items.add(createMenuItem(Enums.ChartLink.BLUE));
      items.add(createMenuItem(Enums.ChartLink.YELLOW));
      items.add(createMenuItem(Enums.ChartLink.PURPLE));
      items.add(createMenuItem(Enums.ChartLink.ORANGE));
    }
    getItems().setAll(items);
    
    // Start unlinked
    setLink(null);
  }
  
  @Override
  public final void refresh() {
	 // Detaches the properties from their bindings; the registered listeners stay in place.
	 source.unbind();
	 link.unbind();
  }

  private ObjectProperty link = new SimpleObjectProperty(null);
  private ObjectProperty source = new SimpleObjectProperty(null);
  /**
   * A single listener instance, so it can be removed from a window once source moves away from it.
   */
  private final ChangeListener windowLink = (property, oldValue, newValue) -> setLink((Enums.ChartLink) newValue);

  public final Enums.ChartLink getLink()
  {
    return (Enums.ChartLink) link.get();
  }

  public final void setLink(Enums.ChartLink v)
  {
    link.set(v);
  }

  private MenuItem createMenuItem(Enums.ChartLink l)
  {
    final MenuItem item = new MenuItem(l.toString(), l.getSmallIconFX());
    item.setOnAction(e -> {
      setLink(l);
    });
    return item;
  }
}
