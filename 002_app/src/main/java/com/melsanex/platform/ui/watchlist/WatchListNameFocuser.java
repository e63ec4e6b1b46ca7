/*
 * Runnable that requests focus for a NewWatchListPanel's name field when run.
 */
package com.melsanex.platform.ui.watchlist;

final class WatchListNameFocuser implements Runnable
{
	private NewWatchListPanel panel;
	
	WatchListNameFocuser(NewWatchListPanel panel) { this.panel = panel; }
	
  @Override
  public void run()
  {
    panel.nameField.requestFocusInWindow();
  }
}
