/*
 * Reports each document change of the field it listens to as a panel change. It is attached to the
 * port field.
 */
package app.chart.settings;

import com.melsanex.common.ui.util.DocumentAdapter;

final class FieldDocumentListener extends DocumentAdapter {
    private EmailPanel panel;

    FieldDocumentListener(EmailPanel panel) {
        this.panel = panel;
    }
    @Override
    protected void onDocumentChanged() {
        panel.notifyChanged();
    }
}
