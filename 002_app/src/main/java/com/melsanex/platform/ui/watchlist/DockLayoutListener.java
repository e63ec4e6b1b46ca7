/*
 * Dock listener that marks the owning watch-list frame as modified when a dock item moves between
 * parents; other dock events keep the adapter's defaults.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.common.ui.dock.DockItem2;
import com.melsanex.common.ui.dock.DockListenerAdapter;

final class DockLayoutListener extends DockListenerAdapter
{
	private WatchListFrame owner;
	DockLayoutListener(WatchListFrame owner)
	{
		this.owner = owner;
	}
  @Override
  public final void onMove(DockItem2 oldParent, DockItem2 newParent)
  {
    owner.onModified();
  }
}
