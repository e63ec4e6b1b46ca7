/*
 * On close, looks up the SHOW_DOM_PANEL action in the panel's order context and calls isSelected2
 * on it; the toolbar argument is never stored.
 */
package app.dom;

import com.melsanex.common.ui.util.ICloseAction;

import app.action.ChartActions;

final class CloseActionListener implements ICloseAction {
    private OrderPanel settings;

    CloseActionListener(DomToolBar domToolBar, OrderPanel settings) {
        this.settings = settings;
    }

    @Override
    public final void closed() {
        settings.getOrderContext().lookup(ChartActions.SHOW_DOM_PANEL).isSelected2();
    }
}
