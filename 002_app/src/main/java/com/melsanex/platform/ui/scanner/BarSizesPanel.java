/*
 * Swing form panel for the bar-size wizard step: a message text spanning two columns above a
 * bar-size editor. The editor's update listener calls back into this panel. The result of
 * isAvailable, true while the editor holds any bar size, then sets whether the wizard's Next
 * button is enabled.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

import app.ui2.FormPanel;
import app.ui2.WizardModel;

import com.melsanex.common.CommonUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JEditorPane;

public final class BarSizesPanel extends FormPanel {
    private BarSizePanel barSizeEditor;

    public BarSizesPanel(WizardModel owner) {
        super(owner);
        create();
    }

    private void create() {
        setLayout(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.gridy = 0;
        c.gridx = 0;
        // The message spans both columns, takes all horizontal weight and is followed by a 5-pixel
        // gap.
        c.gridwidth = 2;
        c.weightx = 1;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.WEST;
        c.insets.left = 0;
        c.insets.right = 0;
        c.insets.bottom = 5;

        JEditorPane editor = ComponentFactory.createEditorPane();
        editor.setText(Messages.getString("MSG_SCANNER_BAR_SIZES"));
        add(editor, c);

        barSizeEditor = new BarSizePanel();
        // The listener reads this panel's owner and isAvailable, so each editor change re-checks
        // Next.
        barSizeEditor.setUpdateListener(new BarSizesListener(this));
        c.gridy++;
        c.weighty = 1;
        c.gridwidth = 1;
        // The editor keeps its preferred width, takes all extra height and is indented 10 pixels
        // on the left.
        c.weightx = 0;
        c.insets.bottom = 0;
        c.insets.left = 10;
        add(barSizeEditor, c);
    }

    @Override
    public boolean isAvailable() {
        // Next is allowed only with at least one bar size in the editor.
        return !CommonUtils.isEmpty(barSizeEditor.getBarSizes());
    }

    public BarSizePanel getBarSizeEditor() {
        return barSizeEditor;
    }
}
