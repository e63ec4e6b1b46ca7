/*
 * Renders the order cell for a row's bid-side order by passing the bid order to the shared
 * painting.
 */
package app.columns;

import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.service.DomRow;

final class ExitOrderCell extends OrderCell {
    ExitOrderCell(DomTableModel2 model) {
        super(model);
    }

    @Override
    protected final MWOrder selectOrder(DomRow row) {
        return row.getBidOrder();
    }

}
