/*
 * Keeps fib200Box following gann2Box. On each action event it copies gann2Box's current selection
 * onto fib200Box and then tells the owning panel that something changed.
 */
package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CopyGann2ToFib200Listener implements ActionListener
{
    // ─────────────────────────────────────────────────────────────────────
    // Fields
    // ─────────────────────────────────────────────────────────────────────
    private RatioSetPanel owner;

    // ─────────────────────────────────────────────────────────────────────
    // Constructor
    // ─────────────────────────────────────────────────────────────────────
    CopyGann2ToFib200Listener(RatioSetPanel owner)
    {
        this.owner = owner;
    }

    // ─────────────────────────────────────────────────────────────────────
    // ActionListener
    // ─────────────────────────────────────────────────────────────────────
    @Override
    public final void actionPerformed(ActionEvent event)
    {
        // The copy runs before notifyChanged, so the panel is notified with both boxes already
        // matching. For example, checking gann2Box leaves fib200Box checked when the panel hears
        // of it.
        owner.fib200Box.setSelected(owner.gann2Box.isSelected());
        owner.notifyChanged();
    }
}
