/*
 * Opens a column chooser for call columns and, unless the user cancels, stores the chosen list in
 * the dialog's pending callColumns, where the Update and Save Defaults buttons later pick it up.
 */
package app.optionchain;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Collection;

/**
 * Call column listener.
 */
final class CallColumnsListener implements ActionListener {
    private OptionChainPreferencesDialog dialog;

    CallColumnsListener(OptionChainPreferencesDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Set call columns.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        OptionChainPreferencesDialog prefs = this.dialog;
        try {
            // The chooser starts from the pending list if one exists, else from the panel's
            // current call columns; the full set offered comes from the panel's trade service.
            AdvancedConnectionDialog advDialog = new AdvancedConnectionDialog(prefs,
                    Messages.getString("TITLE_CHOOSE_CALL_COLUMNS"),
                    Messages.getString("MSG_CHOOSE_CALL_COLUMNS"),
                    CommonUtils.isEmpty((Collection) prefs.callColumns) ? prefs.chainPanel.getCallColumns() : prefs.callColumns,
                    Arrays.asList(prefs.chainPanel.getTradeService().getAllCallColumns()));
            advDialog.setVisible(true);
            // On cancel the pending list keeps its earlier value.
            if (!advDialog.isCancelled()) {
                prefs.callColumns = advDialog.getSelectedColumns();
            }
        } catch (Exception ex) {
            // Any failure here is only printed, and the pending list stays as it was.
            ex.printStackTrace();
        }
    }
}
