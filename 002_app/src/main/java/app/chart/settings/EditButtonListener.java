/*
 * Opens an IndicatorPropertiesDialog for the row's indicator, owned by the row's top-level
 * ancestor, then calls the row's update listener if one is set; any exception is printed and the
 * action ends there.
 */
package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditButtonListener implements ActionListener
{
    private IndicatorSettingsRow row;

    EditButtonListener(IndicatorSettingsRow row)
    {
        this.row = row;
    }

    @Override
    public final void actionPerformed(ActionEvent event)
    {
        try
        {
            IndicatorPropertiesDialog propertiesDialog = new IndicatorPropertiesDialog(row.getTopLevelAncestor(), row.indicator);
            propertiesDialog.setVisible(true);
            if (row.updateListener != null) row.updateListener.updated();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
