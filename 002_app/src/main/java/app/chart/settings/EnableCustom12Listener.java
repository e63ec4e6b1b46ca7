/*
 * On each action event, enables custom12Field only while custom12Box is selected and then notifies
 * the panel.
 */
package app.chart.settings;

final class EnableCustom12Listener implements java.awt.event.ActionListener 
{
    private RatioSetPanel owner;

    EnableCustom12Listener(RatioSetPanel panel) 
    {
        owner = panel;
    }

    @Override
    public final void actionPerformed(java.awt.event.ActionEvent event) 
    {
        owner.custom12Field.setEnabled(owner.custom12Box.isSelected());
        owner.notifyChanged();
    }
}
