/*
 * Copies each setting in the preferences dialog onto its chain panel, rebuilds the chain, and then
 * hides and disposes of the dialog. Column lists are applied only when the user has picked some
 * through the column choosers; otherwise the panel keeps its current columns.
 */
package app.optionchain;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.OptionChainView;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

/**
 * Apply and Close Action listener.
 */
final class ApplyAndCloseListener implements ActionListener {
    private OptionChainPreferencesDialog dialog;

    ApplyAndCloseListener(OptionChainPreferencesDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Update panel options.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        OptionChainPreferencesDialog prefs = this.dialog;
        // The spinner value goes through CommonUtils.toInt before it is set as the row limit.
        prefs.chainPanel.setMaxRows(CommonUtils.toInt(prefs.maxRowsSpinner.getValue()));

        prefs.chainPanel.setShowAllOptions(prefs.showAllCheck.isSelected());
        prefs.chainPanel.setViewType((OptionChainView) prefs.callPutViewCombo.getSelectedItem());
        prefs.chainPanel.setTableFont(prefs.tableFontChooser.getSelectedFont());
        prefs.chainPanel.setShowGrid(prefs.gridCheck.isSelected());
        prefs.chainPanel.setShowOrderPanel(prefs.orderPanelCheck.isSelected());
        prefs.chainPanel.setShowQuotePanel(prefs.quotePanelCheck.isSelected());
        prefs.chainPanel.setSortDescending(prefs.sortDescCheck.isSelected());
        prefs.chainPanel.setShowOrderTicket(prefs.orderTicketCheck.isSelected());
        // callColumns and putColumns stay null or empty until a column chooser closes without
        // cancel, hence these checks.
        if (!CommonUtils.isEmpty((Collection) prefs.callColumns)) {
            prefs.chainPanel.setCallColumns(prefs.callColumns);
        }
        if (!CommonUtils.isEmpty((Collection) prefs.putColumns)) {
            prefs.chainPanel.setPutColumns(prefs.putColumns);
        }
        // Runs after every setter, so the rebuild sees all the new options at once.
        prefs.chainPanel.rebuildChain();

        // Hidden and then disposed, so this dialog is not used again after Update.
        this.dialog.setVisible(false);
        this.dialog.dispose();
    }
}
