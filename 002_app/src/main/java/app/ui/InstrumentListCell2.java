/*
 * Renders each instrument in a list cell as its symbol display text, followed by " - " and either
 * the title or the description when one of them adds something beyond the symbol.
 */
package app.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.MWInstrument;

import javafx.scene.control.cell.TextFieldListCell;

final class InstrumentListCell2 extends TextFieldListCell {
    InstrumentListCell2(InstrumentsPanel panel) {
    }

    @Override
    public final void updateItem(Object t, boolean empty) {
        MWInstrument instrument = (MWInstrument) t;
        super.updateItem(instrument, empty);
        // Clears any graphic left from the cell's previous item, because cells are reused for
        // different rows.
        setGraphic(null);
        if (empty) {
            setText(null);
            return;
        }
        String symbolDisplay = instrument.getSymbolDisplay();
        // A title that is non-empty and differs from the symbol wins. For example, symbol "ABC"
        // with title "ABC" and description "Alpha" shows "ABC - Alpha"; with an empty description
        // it shows just "ABC".
        if (CommonUtils.isNullOrEmpty(instrument.getTitle()) || CommonUtils.areEqual(instrument.getTitle(), symbolDisplay)) {
            if (CommonUtils.isNullOrEmpty(instrument.getDescription())
                    || CommonUtils.areEqual(instrument.getDescription(), symbolDisplay)) {
                setText(symbolDisplay);
            } else {
                setText(symbolDisplay + " - " + instrument.getDescription());
            }
        } else {
            setText(symbolDisplay + " - " + instrument.getTitle());
        }
    }
}
