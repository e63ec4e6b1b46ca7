/*
 * Keeps fib50Box following gann5Box. On each action event it copies gann5Box's current selection
 * onto fib50Box and then notifies the owning panel. CopyFib50ToGann5Listener performs the reverse
 * copy.
 */
package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CopyGann5ToFib50Listener implements ActionListener
{
    // ─────────────────────────────────────────────────────────────────────
    // Fields
    // ─────────────────────────────────────────────────────────────────────
    private RatioSetPanel owner;

    // ─────────────────────────────────────────────────────────────────────
    // Constructor
    // ─────────────────────────────────────────────────────────────────────
    CopyGann5ToFib50Listener(RatioSetPanel owner)
    {
        this.owner = owner;
    }

    // ─────────────────────────────────────────────────────────────────────
    // ActionListener
    // ─────────────────────────────────────────────────────────────────────
    @Override
    public final void actionPerformed(ActionEvent event)
    {
        // The box is read when the event arrives, and the copy finishes before notifyChanged, so
        // the panel sees the pair already matching.
        owner.fib50Box.setSelected(owner.gann5Box.isSelected());
        owner.notifyChanged();
    }
}
