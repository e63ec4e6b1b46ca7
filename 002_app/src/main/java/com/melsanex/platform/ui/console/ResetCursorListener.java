/*
 * Completion callback that, whatever the result, clears the table's cursor after an order action
 * so it inherits its parent's cursor again.
 */
package com.melsanex.platform.ui.console;

import app.action.CompletionCallback;

final class ResetCursorListener implements CompletionCallback {
    private OrderTablePanel panel;

    ResetCursorListener(OrderTablePanel panel) { this.panel = panel; }

    @Override
    public final void onComplete(boolean result) {
        panel.table.setCursor(null);
    }
}
