/*
 * Writes the dialog's current settings to ChartDefaults as the new defaults without changing the
 * open panel or closing the dialog. Unlike Update, both column lists are always saved: the pending
 * choice if one was made, else the panel's current columns.
 */
package app.optionchain;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.OptionChainView;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

/**
 * Save defaults listener.
 */
final class SaveDefaultsListener implements ActionListener {
    private OptionChainPreferencesDialog dialog;

    SaveDefaultsListener(OptionChainPreferencesDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Save new chain defaults.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        OptionChainPreferencesDialog prefs = this.dialog;
        // The spinner is read even when Show All has disabled it, so its value is stored as the
        // row default either way.
        ChartDefaults.setMaxRows(CommonUtils.toInt(this.dialog.maxRowsSpinner.getValue()));
        ChartDefaults.setShowAllOptions(prefs.showAllCheck.isSelected());
        ChartDefaults.setOptionViewType((OptionChainView) prefs.callPutViewCombo.getSelectedItem());
        ChartDefaults.setTableFont(prefs.tableFontChooser.getSelectedFont());
        ChartDefaults.setDefaultShowGrid(prefs.gridCheck.isSelected());
        ChartDefaults.setShowOrderPanel(prefs.orderPanelCheck.isSelected());
        ChartDefaults.setShowQuotePanel(prefs.quotePanelCheck.isSelected());
        ChartDefaults.setSortDescending(prefs.sortDescCheck.isSelected());
        ChartDefaults.setDefaultShowOrderTicket(prefs.orderTicketCheck.isSelected());
        // Call columns are saved through setColumnList, while put columns have their own setter.
        if (!CommonUtils.isEmpty((Collection) prefs.callColumns)) {
            ChartDefaults.setColumnList(prefs.callColumns);
        } else {
            // Falling back to the panel's columns makes the saved defaults match what the panel
            // shows now.
            ChartDefaults.setColumnList(prefs.chainPanel.getCallColumns());
        }
        if (!CommonUtils.isEmpty((Collection) prefs.putColumns)) {
            ChartDefaults.setPutColumns(prefs.putColumns);
        } else {
            ChartDefaults.setPutColumns(prefs.chainPanel.getPutColumns());
        }
    }
}
