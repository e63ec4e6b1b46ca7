/*
 * Icon-only JavaFX menu button that lists the watch lists in the directory and reports the one
 * picked to a WatchListChooser.
 */
package app.ui;

import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.databean.WatchListDirectory;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.ContentDisplay;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;

public final class WatchListMenuButton extends MenuButton implements Refreshable2
{
  public WatchListMenuButton()
  {
    super("", Icon.WATCH_LIST.get());
    setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
  }

  public WatchListMenuButton(WatchListChooser listener)
  {
    this();
    m_listener = listener;
  }

  @Override
  public final void show()
  {
    // Items are rebuilt from WatchListDirectory every time the menu is shown, so lists added or
    // removed since it last opened show up.
    List<MenuItem> items = new ArrayList<>();
    for (final WatchList wl : (List<WatchList>) WatchListDirectory.getAll())
    {
      addMenuItem(items, wl.getName(), ev->{
        // With the no-argument constructor there is no listener, so picking an item does nothing.
        if (m_listener != null)
          m_listener.chosen(wl);
      });
    }
    getItems().setAll(items);
    
    super.show();
  }

  private WatchListChooser m_listener;
}
