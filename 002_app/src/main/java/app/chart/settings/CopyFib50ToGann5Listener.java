/*
 * On each action event, copies fib50Box's selection onto gann5Box and then notifies the panel;
 * CopyGann5ToFib50Listener copies the other way.
 */
package app.chart.settings;

final class CopyFib50ToGann5Listener implements java.awt.event.ActionListener 
{
    private RatioSetPanel owner;

    CopyFib50ToGann5Listener(RatioSetPanel panel) 
    {
        owner = panel;
    }

    @Override
    public final void actionPerformed(java.awt.event.ActionEvent event) 
    {
        owner.gann5Box.setSelected(owner.fib50Box.isSelected());
        owner.notifyChanged();
    }
}
