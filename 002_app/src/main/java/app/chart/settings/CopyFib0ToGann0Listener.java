/*
 * On each action event, sets the panel's gann0Box to fib0Box's current selection and then notifies
 * the panel of the change.
 */
package app.chart.settings;

final class CopyFib0ToGann0Listener implements java.awt.event.ActionListener 
{
    private RatioSetPanel owner;

    CopyFib0ToGann0Listener(RatioSetPanel panel) 
    {
        owner = panel;
    }

    @Override
    public final void actionPerformed(java.awt.event.ActionEvent event) 
    {
        owner.gann0Box.setSelected(owner.fib0Box.isSelected());
        owner.notifyChanged();
    }

}
