/*
 * Opens a column chooser for put columns and, unless the user cancels, stores the chosen list in
 * the dialog's pending putColumns, which the Update and Save Defaults buttons later pick up.
 */
package app.optionchain;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Collection;

/**
 * Put column listener.
 */
final class PutColumnsListener implements ActionListener {
    private OptionChainPreferencesDialog dialog;

    PutColumnsListener(OptionChainPreferencesDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Set put columns.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        OptionChainPreferencesDialog prefs = this.dialog;
        try {
            // The chooser starts from the pending list if there is one, else from the panel's
            // current put columns; the full set offered comes from the panel's trade service.
            AdvancedConnectionDialog advDialog = new AdvancedConnectionDialog(prefs,
                    Messages.getString("TITLE_CHOOSE_PUT_COLUMNS"),
                    Messages.getString("MSG_CHOOSE_PUT_COLUMNS"),
                    CommonUtils.isEmpty((Collection) prefs.putColumns) ? prefs.chainPanel.getPutColumns() : prefs.putColumns,
                    Arrays.asList(prefs.chainPanel.getTradeService().getAllPutColumns()));
            advDialog.setVisible(true);
            // On cancel the pending list keeps its earlier value.
            if (!advDialog.isCancelled()) {
                prefs.putColumns = advDialog.getSelectedColumns();
            }
        } catch (Exception ex) {
            // Any failure is only printed, and the pending list stays unchanged.
            ex.printStackTrace();
        }
    }
}
