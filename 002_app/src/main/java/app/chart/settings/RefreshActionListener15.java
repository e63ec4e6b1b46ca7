/*
 * Passes every action event from the control it is registered on to its ratio-set panel as a
 * change, whatever the event's source or command.
 */
package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshActionListener15 implements ActionListener
{
    // ─────────────────────────────────────────────────────────────────────
    // Fields
    // ─────────────────────────────────────────────────────────────────────
    private RatioSetPanel owner;

    // ─────────────────────────────────────────────────────────────────────
    // Constructor
    // ─────────────────────────────────────────────────────────────────────
    RefreshActionListener15(RatioSetPanel owner)
    {
        // The panel is kept for the listener's whole life and must not be null, as each event
        // calls it.
        this.owner = owner;
    }

    // ─────────────────────────────────────────────────────────────────────
    // ActionListener
    // ─────────────────────────────────────────────────────────────────────
    @Override
    public final void actionPerformed(ActionEvent event)
    {
        owner.notifyChanged();
    }
}
