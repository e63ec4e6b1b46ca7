/*
 * Renders each list entry as its watch list's name, appending " (QS)" for quote sheets. Empty or
 * null cells get empty text so reused cells drop their old label.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.platform.databean.WatchList;

import javafx.scene.control.cell.TextFieldListCell;

final class WatchListCell extends TextFieldListCell {

  WatchListCell(WatchListManager outerPane) {
  }


  @Override
  public void updateItem(Object object, boolean empty) {
    final WatchList wl = (WatchList) object;

    // Calls the base updateItem first so the cell's item and empty state are set before the text
    // is overwritten.
    super.updateItem(wl, empty);
    if (wl != null && !empty) {
      String text = wl.getName();
      if (wl.isQuoteSheet()) text += " (QS)";
      setText(text);
    } else {
      setText("");
    }
  }
}
