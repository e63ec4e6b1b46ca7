/*
 * On each action event, enables custom6Field exactly while custom6Box is selected and then
 * notifies the panel.
 */
package app.chart.settings;

final class EnableCustom6Listener implements java.awt.event.ActionListener 
{
    private RatioSetPanel owner;

    EnableCustom6Listener(RatioSetPanel panel) 
    {
        owner = panel;
    }

    @Override
    public final void actionPerformed(java.awt.event.ActionEvent event) 
    {
        owner.custom6Field.setEnabled(owner.custom6Box.isSelected());
        owner.notifyChanged();
    }
}
