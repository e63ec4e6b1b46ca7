/*
 * On each action event, enables custom9Field only while custom9Box is selected and then notifies
 * the panel.
 */
package app.chart.settings;

final class EnableCustom9Listener implements java.awt.event.ActionListener 
{
    private RatioSetPanel owner;

    EnableCustom9Listener(RatioSetPanel panel) 
    {
        owner = panel;
    }

    @Override
    public final void actionPerformed(java.awt.event.ActionEvent event) 
    {
        owner.custom9Field.setEnabled(owner.custom9Box.isSelected());
        owner.notifyChanged();
    }
}
