/*
 * On each action event, enables custom10Field exactly while custom10Box is selected and then
 * notifies the panel.
 */
package app.chart.settings;

final class EnableCustom10Listener implements java.awt.event.ActionListener 
{
    private RatioSetPanel owner;

    EnableCustom10Listener(RatioSetPanel panel) 
    {
        owner = panel;
    }

    @Override
    public final void actionPerformed(java.awt.event.ActionEvent event) 
    {
        owner.custom10Field.setEnabled(owner.custom10Box.isSelected());
        owner.notifyChanged();
    }
}
