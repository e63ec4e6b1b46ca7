package com.melsanex.platform.ui.scanner;

import com.melsanex.platform.sdk.common.BarSize;

import com.melsanex.common.CommonUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Moves each selected bar size one row down and keeps the same items selected.
 */
final class MoveBarSizeDownListener implements ActionListener {
    private BarSizePanel owner;

    MoveBarSizeDownListener(BarSizePanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object[] sel = owner.barList.getSelectedValues();
        if (CommonUtils.isEmpty(sel)) return;
        // handle the lowest selection first so neighbouring items keep their order
        sel = CommonUtils.reverse(sel);
        int[] rows = new int[sel.length];
        int i = 0, bottom = owner.barSizes.size()-1;
        // After the reverse, items go bottom-up. A moved item never lands on a selected item still
        // to be processed.
        for (Object obj : sel) {
            int row = owner.barSizes.indexOf(obj);
            // The last row, one directly above a selected row that stays put, and -1 (not found)
            // are kept as they are.
            if (row < 0 || row >= bottom) {
                if (row >= 0) bottom = row - 1;
                rows[i++] = row;
                continue;
            }
            row++;
            owner.barSizes.remove(obj);
            owner.barSizes.add(row, (BarSize) obj);
            rows[i++] = row;
        }
        owner.refreshList();
        owner.barList.setSelectedIndices(rows);
        owner.updateButtons();
    }
}
