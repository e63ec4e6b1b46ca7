/*
 * Copies both of the row's check box states into its indicator and notifies the update listener,
 * without changing which controls are enabled.
 */
package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PriceLineCheckListener implements ActionListener
{
    private IndicatorSettingsRow row;

    PriceLineCheckListener(IndicatorSettingsRow row)
    {
        this.row = row;
    }

    @Override
    public final void actionPerformed(ActionEvent event)
    {
        row.indicator.setShowLine(row.priceLineCheckBox.isSelected());
        row.indicator.setEnabled(row.enabledCheckBox.isSelected());
        if (row.updateListener != null) row.updateListener.updated();
    }
}
