/*
 * On each action event, enables custom3Field only while custom3Box is selected and then notifies
 * the panel.
 */
package app.chart.settings;

final class EnableCustom3Listener implements java.awt.event.ActionListener 
{
    private RatioSetPanel owner;

    EnableCustom3Listener(RatioSetPanel panel) 
    {
        owner = panel;
    }

    @Override
    public final void actionPerformed(java.awt.event.ActionEvent event) 
    {
        owner.custom3Field.setEnabled(owner.custom3Box.isSelected());
        owner.notifyChanged();
    }
}
