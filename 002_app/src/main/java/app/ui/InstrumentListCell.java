/*
 * Draws the entries of the JavaFX instrument list. Instruments get a ticker icon and a symbol
 * label, and watch lists get an icon and their name.
 */
package app.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.WatchList;

import javafx.scene.control.cell.TextFieldListCell;

final class InstrumentListCell extends TextFieldListCell {
  InstrumentListCell(FxInstrumentPanel panel) {}

  @Override
  public final void updateItem(Object item, boolean empty) {
    super.updateItem(item, empty);
    // The graphic is reset first because cells are reused, so a row that showed an instrument does
    // not keep its icon.
    setGraphic(null);
    if (empty) {
      setText(null);
      return;
    }
    if (item instanceof MWInstrument) {
      MWInstrument ins = (MWInstrument) item;
      setGraphic(Enums.Icon.TICKER.get());
      // A title equal to the symbol counts as empty. Example: symbol ABC with an empty title and
      // description Alpha shows "ABC - Alpha".
      String symbolTitle = ins.getSymbolDisplay();
      if (CommonUtils.isEmptyText(ins.getTitle()) || CommonUtils.areEqual(ins.getTitle(), symbolTitle)) {
        if (!CommonUtils.isEmptyText(ins.getDescription()) && !CommonUtils.areEqual(ins.getDescription(), symbolTitle))
          symbolTitle += " - " + ins.getDescription();
      }
      else symbolTitle += " - " + ins.getTitle();
      setText(symbolTitle);
    } else if (item instanceof WatchList) {
      setGraphic(Enums.Icon.WATCH_LIST.get());
      setText(((WatchList) item).getName());
    }
  }
}
