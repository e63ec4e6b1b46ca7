/*
 * Removes each selected value from a BarSizeSelectorPanel's size list, then refreshes the
 * displayed list and reports the change. An empty selection returns early, so nothing is refreshed
 * or notified.
 */
package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import static com.melsanex.common.CommonUtils.isEmpty;

final class RemoveSelectedListener2 implements ActionListener {
    private BarSizeSelectorPanel owner;

    RemoveSelectedListener2(BarSizeSelectorPanel owner) {
	super();
	this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
	if (isEmpty((Collection) this.owner.list.getSelectedValuesList())) return;
	for (Object size : this.owner.list.getSelectedValuesList()) this.owner.sizes.remove(size);
	this.owner.refreshList();
	this.owner.notifyChanged();
    }

}
