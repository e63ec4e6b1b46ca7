/*
 * On each action event, enables custom11Field only while custom11Box is selected and then notifies
 * the panel.
 */
package app.chart.settings;

final class EnableCustom11Listener implements java.awt.event.ActionListener 
{
    private RatioSetPanel owner;

    EnableCustom11Listener(RatioSetPanel panel) 
    {
        owner = panel;
    }

    @Override
    public final void actionPerformed(java.awt.event.ActionEvent event) 
    {
        owner.custom11Field.setEnabled(owner.custom11Box.isSelected());
        owner.notifyChanged();
    }
}
