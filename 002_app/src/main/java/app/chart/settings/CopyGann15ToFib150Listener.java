/*
 * Keeps fib150Box following gann15Box. On each action event it copies gann15Box's current
 * selection onto fib150Box and then tells the owning panel that something changed.
 */
package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CopyGann15ToFib150Listener implements ActionListener
{
    // ─────────────────────────────────────────────────────────────────────
    // Fields
    // ─────────────────────────────────────────────────────────────────────
    private RatioSetPanel owner;

    // ─────────────────────────────────────────────────────────────────────
    // Constructor
    // ─────────────────────────────────────────────────────────────────────
    CopyGann15ToFib150Listener(RatioSetPanel owner)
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
        // matching. For example, unchecking gann15Box leaves fib150Box unchecked when the panel
        // hears of it.
        owner.fib150Box.setSelected(owner.gann15Box.isSelected());
        owner.notifyChanged();
    }
}
