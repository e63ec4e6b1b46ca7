/*
 * Keeps fib100Box following gann1Box. On each action event it copies gann1Box's current selection
 * onto fib100Box and then tells the owning panel that something changed.
 */
package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CopyGann1ToFib100Listener implements ActionListener
{
    // ─────────────────────────────────────────────────────────────────────
    // Fields
    // ─────────────────────────────────────────────────────────────────────
    private RatioSetPanel owner;

    // ─────────────────────────────────────────────────────────────────────
    // Constructor
    // ─────────────────────────────────────────────────────────────────────
    CopyGann1ToFib100Listener(RatioSetPanel owner)
    {
        this.owner = owner;
    }

    // ─────────────────────────────────────────────────────────────────────
    // ActionListener
    // ─────────────────────────────────────────────────────────────────────
    @Override
    public final void actionPerformed(ActionEvent event)
    {
        // The box is read when the event arrives, so fib100Box takes whatever state gann1Box has
        // at that moment. The copy finishes before notifyChanged runs.
        owner.fib100Box.setSelected(owner.gann1Box.isSelected());
        owner.notifyChanged();
    }
}
