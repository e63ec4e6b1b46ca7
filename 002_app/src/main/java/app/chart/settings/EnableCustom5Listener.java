/*
 * On each action event, enables custom5Field only while custom5Box is selected and then notifies
 * the panel.
 */
package app.chart.settings;

final class EnableCustom5Listener implements java.awt.event.ActionListener 
{
    private RatioSetPanel owner;

    EnableCustom5Listener(RatioSetPanel panel) 
    {
        owner = panel;
    }

    @Override
    public final void actionPerformed(java.awt.event.ActionEvent event) 
    {
        owner.custom5Field.setEnabled(owner.custom5Box.isSelected());
        owner.notifyChanged();
    }
}
