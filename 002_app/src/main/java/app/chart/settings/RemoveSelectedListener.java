/*
 * Removes every selected bar size from the owner's selectedSizes, then refreshes the list and
 * signals a change. An empty selection returns early, so no change is signalled.
 */
package app.chart.settings;

import com.melsanex.common.CommonUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

final class RemoveSelectedListener implements ActionListener {
	private BarSizesPanel owner;

	RemoveSelectedListener(BarSizesPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		if (CommonUtils.isEmpty(owner.barSizeList.getSelectedValuesList())) return;
		Iterator i = owner.barSizeList.getSelectedValuesList().iterator();
		while (i.hasNext()) {
			Object size = i.next();
			owner.selectedSizes.remove(size);
		}
		owner.refreshList();
		owner.notifyChanged();
	}
}
