package com.melsanex.platform.ui.console.dock;

import app.chart.ui.NewsTable;
import com.melsanex.platform.common.Enums.Icon;

/** Dock item holding the news table; saved by the "newsPanelFactory". */
public final class NewsItem extends ConsoleDockable {

  public NewsItem() {
    super("LBL_NEWS", new NewsTable());
    setTag("newsPanelFactory");
    setIcon(Icon.NEWS);
    // Shows the news loaded so far; later news reaches the table as it arrives.
    ((NewsTable)getNode()).onRefresh();
  }

  @Override
  public final void refresh() {
    NewsTable table = (NewsTable)getNode();
    if (table != null) table.dispose();
    super.refresh();
  }
}
