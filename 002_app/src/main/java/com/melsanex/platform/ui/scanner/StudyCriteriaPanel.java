/*
 * Swing form panel for the study-criteria step: a message text across two columns above a
 * conditions panel, with a transparent filler to its right. The conditions panel reports changes
 * through a listener. That listener enables Next by this panel's isAvailable result, which is true
 * while any condition exists.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

import app.layout.UiUtil;
import app.ui2.FormPanel;
import app.ui2.WizardModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JEditorPane;

public final class StudyCriteriaPanel extends FormPanel {
    private ScanConditionsPanel studyPanel;

    public StudyCriteriaPanel(WizardModel owner) {
        super(owner);
        create();
    }

    private void create() {
        setLayout(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.gridy = 0;
        c.gridx = 0;
        c.fill = GridBagConstraints.BOTH;
        c.gridwidth = 2;
        c.weightx = 1;
        c.weighty = 0;
        c.insets.bottom = 5;

        JEditorPane editor = ComponentFactory.createEditorPane();
        editor.setText(Messages.getString("MSG_SCANNER_STUDY_CRITERIA"));
        add(editor, c);

        c.gridy++;
        c.gridx = 0;
        c.insets.bottom = 0;
        c.insets.left = 10;
        c.gridwidth = 1;
        c.weighty = 1;
        c.weightx = 0;
        // The conditions panel keeps its preferred width, sits top-left, takes all extra height
        // and is indented 10 pixels.
        c.anchor = GridBagConstraints.NORTHWEST;
        studyPanel = new ScanConditionsPanel();
        studyPanel.setUpdateListener(new StudyCriteriaListener(this));
        add(studyPanel, c);

        // The filler in the next column takes all extra width, so the conditions panel is not
        // stretched sideways.
        c.gridx++;
        c.weightx = 1;
        add(UiUtil.createTransparentPanel(), c);
    }

    @Override
    public boolean isAvailable() {
        // Availability is just whether the conditions panel holds any condition.
        return studyPanel.hasConditions();
    }

    public ScanConditionsPanel getStudyPanel() {
        return studyPanel;
    }
}
