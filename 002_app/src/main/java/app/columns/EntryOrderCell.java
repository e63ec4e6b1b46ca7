/*
 * Renders the order cell for a row's ask-side order by passing the ask order to the shared order
 * painting.
 */
package app.columns;

import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.service.DomRow;

final class EntryOrderCell extends OrderCell {
    EntryOrderCell(DomTableModel2 model) {
        super(model);
    }

    @Override
    protected final MWOrder selectOrder(DomRow row) {
        return row.getAskOrder();
    }
}
