/*
 * Forwards each action event to notifyChanged on the RatioSetPanel it holds. It ignores the event
 * and makes no layout call of its own.
 */
package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RevalidateActionListener implements ActionListener
{
    // ─────────────────────────────────────────────────────────────────────
    // Fields
    // ─────────────────────────────────────────────────────────────────────
    private RatioSetPanel owner;

    // ─────────────────────────────────────────────────────────────────────
    // Constructor
    // ─────────────────────────────────────────────────────────────────────
    RevalidateActionListener(RatioSetPanel owner)
    {
        this.owner = owner;
    }

    // ─────────────────────────────────────────────────────────────────────
    // ActionListener
    // ─────────────────────────────────────────────────────────────────────
    @Override
    public final void actionPerformed(ActionEvent event)
    {
        // All behaviour on the event comes from notifyChanged, so changing what happens means
        // changing the panel rather than this class.
        owner.notifyChanged();
    }
}
