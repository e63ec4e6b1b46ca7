/*
 * On each action event, enables custom4Field exactly while custom4Box is selected and then
 * notifies the panel.
 */
package app.chart.settings;

final class EnableCustom4Listener implements java.awt.event.ActionListener 
{
    private RatioSetPanel owner;

    EnableCustom4Listener(RatioSetPanel panel) 
    {
        owner = panel;
    }

    @Override
    public final void actionPerformed(java.awt.event.ActionEvent event) 
    {
        owner.custom4Field.setEnabled(owner.custom4Box.isSelected());
        owner.notifyChanged();
    }
}
