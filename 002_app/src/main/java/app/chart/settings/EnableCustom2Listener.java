/*
 * On each action event, enables custom2Field exactly while custom2Box is selected and then
 * notifies the panel.
 */
package app.chart.settings;

final class EnableCustom2Listener implements java.awt.event.ActionListener 
{
    private RatioSetPanel owner;

    EnableCustom2Listener(RatioSetPanel panel) 
    {
        owner = panel;
    }

    @Override
    public final void actionPerformed(java.awt.event.ActionEvent event) 
    {
        owner.custom2Field.setEnabled(owner.custom2Box.isSelected());
        owner.notifyChanged();
    }
}
