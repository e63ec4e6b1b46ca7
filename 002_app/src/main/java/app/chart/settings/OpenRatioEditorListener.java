/*
 * Opens a NewRatioSetDialog for the owning panel and refreshes the panel's remove button once
 * setVisible returns. Any exception from building or showing the dialog is printed and not
 * rethrown.
 */
package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenRatioEditorListener implements ActionListener
{
    // ─────────────────────────────────────────────────────────────────────
    // Fields
    // ─────────────────────────────────────────────────────────────────────
    private RatioSetPanel owner;

    // ─────────────────────────────────────────────────────────────────────
    // Constructor
    // ─────────────────────────────────────────────────────────────────────
    OpenRatioEditorListener(RatioSetPanel owner)
    {
        this.owner = owner;
    }

    // ─────────────────────────────────────────────────────────────────────
    // ActionListener
    // ─────────────────────────────────────────────────────────────────────
    @Override
    public final void actionPerformed(ActionEvent event)
		{try {
        NewRatioSetDialog dialog = new NewRatioSetDialog(owner);
        dialog.setVisible(true);
        // Runs only after setVisible returns, so the remove button reflects the ratio sets as they
        // stand at that point.
        owner.updateRemoveButton();
    } catch (Exception e) {
				// An exception skips updateRemoveButton and never reaches the event dispatcher;
				// only the stack trace is printed.
				e.printStackTrace();
	}}
}
