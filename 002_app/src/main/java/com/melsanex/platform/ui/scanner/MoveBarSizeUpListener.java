/*
 * Moves each selected bar size one row up in the owner's list, then rebuilds the view, reselects
 * the rows where the items now are, and updates the buttons.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.platform.sdk.common.BarSize;

import com.melsanex.common.CommonUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MoveBarSizeUpListener implements ActionListener {
    private BarSizePanel owner;

    MoveBarSizeUpListener(BarSizePanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object[] sel = owner.barList.getSelectedValues();
        if (CommonUtils.isEmpty(sel)) return;
        int[] rows = new int[sel.length];
        // top is the highest row an item may still move into; it grows as selected items that
        // cannot move stack up at the top.
        int i = 0, top = 0;
        for (Object obj : sel) {
            int row = owner.barSizes.indexOf(obj);
            // Row 0, one directly below a selected row that stays put, and -1 (not found) keep
            // their row in the new selection.
            if (row <= top) {
                // With rows 0 and 1 selected, row 0 stays and top becomes 1, so row 1 stays too;
                // with rows 2 and 3 selected, they move to rows 1 and 2.
                if (row >= 0) top = row + 1;
                rows[i++] = row;
                continue;
            }
            owner.barSizes.remove(obj);
            owner.barSizes.add(row - 1, (BarSize) obj);
            rows[i++] = row-1;
        }
        owner.refreshList();
        owner.barList.setSelectedIndices(rows);
        owner.updateButtons();
    }
}
