/*
 * On each action event, enables custom1Field exactly while custom1Box is selected and then
 * notifies the panel.
 */
package app.chart.settings;

final class EnableCustom1Listener implements java.awt.event.ActionListener 
{
    private RatioSetPanel owner;

    EnableCustom1Listener(RatioSetPanel panel) 
    {
        owner = panel;
    }

    @Override
    public final void actionPerformed(java.awt.event.ActionEvent event) 
    {
        owner.custom1Field.setEnabled(owner.custom1Box.isSelected());
        owner.notifyChanged();
    }
}
