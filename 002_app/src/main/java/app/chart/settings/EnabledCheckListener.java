/*
 * Copies both of the row's check box states into its indicator and notifies the update listener,
 * then calls updateFromControls so the price-line box and edit button follow the enabled box.
 */
package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EnabledCheckListener implements ActionListener
{
    private IndicatorSettingsRow row;

    EnabledCheckListener(IndicatorSettingsRow row)
    {
        this.row = row;
    }

    @Override
    public final void actionPerformed(ActionEvent event)
    {
        row.indicator.setShowLine(row.priceLineCheckBox.isSelected());
        row.indicator.setEnabled(row.enabledCheckBox.isSelected());
        if (row.updateListener != null) row.updateListener.updated();

        row.updateFromControls();
    }
}
