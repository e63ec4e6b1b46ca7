/*
 * Switches the order dialog between a custom leg layout and a rebuilt strategy when the custom box
 * is toggled, then resizes the dialog.
 */
package app.optionchain;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ShowOptionsChangeListener implements ChangeListener {

    private OptionOrderDialog  owner;

    ShowOptionsChangeListener(OptionOrderDialog argDialog) { super(); owner = argDialog;}

    @Override
	public final void stateChanged(ChangeEvent argEvent) {
		boolean isCustom = owner.customCheckBox.isSelected();
		// 選択状態が変わった時のみ再構成する。
		if ( isCustom == owner.busy ) { return; }
        if ( isCustom ) { owner.layoutLegs(); } else { owner.buildStrategyOrders(); }
        owner.busy = isCustom;
		owner.pack();
	}
}
