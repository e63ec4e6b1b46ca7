/*
 * Recomputes the bar-theme dialog's enabled states whenever a color drop-down reports an item
 * change, so OK follows each color edit.
 */
package app.chart.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ItemChangeListener implements ItemListener {
    private BarThemeDialog owner;

    ItemChangeListener(BarThemeDialog owner) {
	super();
	this.owner = owner;
    }

    @Override
    public final void itemStateChanged(ItemEvent event) {
	this.owner.updateOkEnabled();
    }

}
