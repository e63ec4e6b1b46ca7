/*
 * Calls notifyChanged on the owning panel for every action event and does nothing else.
 */
package app.chart.settings;

final class NotifyActionListener implements java.awt.event.ActionListener 
{
    private RatioSetPanel owner;

    NotifyActionListener(RatioSetPanel panel) 
    {
        owner = panel;
    }

    @Override
    public final void actionPerformed(java.awt.event.ActionEvent event) 
    {
        owner.notifyChanged();
    }
}
