/*
 * Wraps the news panel as a Swing dockable with the localized news title. Reset disposes the panel
 * before the base reset runs.
 */
package com.melsanex.platform.ui.console.dock;

import app.api.ImageCache;
import app.layout.UiUtil;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.ui.console.NewsPanel;

import javax.swing.JComponent;

/** Swing dockable holding the news panel; saved by the "newsPanelFactory". */
public final class NewsDockItem extends DockableInstrumentPanel {

  public NewsDockItem(NewsPanel panel) {
    super(Messages.getString("LBL_NEWS"), panel);
    setTooltip("newsPanelFactory");
    setIcon(ImageCache.loadIcon(UiUtil.getLightIconPath("images/icons/action/news.png")));
  }

  @Override
  public final void reset() {
    // Null when the dockable holds no component, in which case only the base reset runs.
    NewsPanel panel = (NewsPanel)getComponent();
    if (panel != null) panel.dispose();
    super.reset();
  }

  @Override
  public final JComponent getComponent() { return (NewsPanel)super.getComponent(); }
}
