/*
 * On each action event, enables custom8Field exactly while custom8Box is selected and then
 * notifies the panel.
 */
package app.chart.settings;

final class EnableCustom8Listener implements java.awt.event.ActionListener 
{
    private RatioSetPanel owner;

    EnableCustom8Listener(RatioSetPanel panel) 
    {
        owner = panel;
    }

    @Override
    public final void actionPerformed(java.awt.event.ActionEvent event) 
    {
        owner.custom8Field.setEnabled(owner.custom8Box.isSelected());
        owner.notifyChanged();
    }
}
