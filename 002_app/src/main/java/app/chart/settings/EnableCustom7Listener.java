/*
 * On each action event, enables custom7Field only while custom7Box is selected and then notifies
 * the panel.
 */
package app.chart.settings;

final class EnableCustom7Listener implements java.awt.event.ActionListener 
{
    private RatioSetPanel owner;

    EnableCustom7Listener(RatioSetPanel panel) 
    {
        owner = panel;
    }

    @Override
    public final void actionPerformed(java.awt.event.ActionEvent event) 
    {
        owner.custom7Field.setEnabled(owner.custom7Box.isSelected());
        owner.notifyChanged();
    }
}
