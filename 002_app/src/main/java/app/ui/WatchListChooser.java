/*
 * Callback that receives the watch list a user picked from WatchListMenuButton.
 */
package app.ui;

import com.melsanex.platform.databean.WatchList;

public interface WatchListChooser
{
  public void chosen(WatchList wl);
}
