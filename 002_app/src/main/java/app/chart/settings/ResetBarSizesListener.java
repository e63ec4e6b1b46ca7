/*
 * Replaces a BarSizeSelectorPanel's sizes with a new ArrayList copied from the default bar sizes,
 * so later removals change only that copy. Then it refreshes the displayed list and reports the
 * change.
 */
package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import static com.melsanex.platform.common.ChartDefaults.getDefaultBarSizes;

final class ResetBarSizesListener implements ActionListener {
    private BarSizeSelectorPanel property;

    ResetBarSizesListener(BarSizeSelectorPanel property) {
	super();

	this.property = property;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
	this.property.sizes = new ArrayList<>(getDefaultBarSizes());
	this.property.refreshList();
	this.property.notifyChanged();
    }
}
