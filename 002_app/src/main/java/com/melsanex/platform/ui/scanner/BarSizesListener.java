/*
 * Relays each update from the bar-size panel to its wizard, enabling Next only while that panel
 * reports any bar size.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.platform.databean.UpdateListener;

final class BarSizesListener implements UpdateListener {

    private BarSizesPanel owner;

    BarSizesListener(BarSizesPanel owner) {
        this.owner = owner;
    }

    @Override
    public void updated() {
        owner.owner.setNextEnabled(owner.isAvailable());
    }
}
