/*
 * Forwards each update from the study-criteria panel to its wizard, enabling Next only while that
 * panel has conditions.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.platform.databean.UpdateListener;

final class StudyCriteriaListener implements UpdateListener {

    private StudyCriteriaPanel owner;

    StudyCriteriaListener(StudyCriteriaPanel owner) {
        this.owner = owner;
    }

    @Override
    public void updated() {
        owner.owner.setNextEnabled(owner.isAvailable());
    }
}
