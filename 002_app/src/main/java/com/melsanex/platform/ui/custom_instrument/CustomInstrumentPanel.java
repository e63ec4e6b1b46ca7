/*
 * Builds a wizard page with an instruction text above a DependenciesPanel, and makes the wizard's
 * Next button track whether that sub-panel holds valid input. Changes inside the sub-panel reach
 * PanelUpdateListener, which calls isAvailable on this page. Loading and saving an instrument are
 * passed straight to the sub-panel.
 */
package com.melsanex.platform.ui.custom_instrument;

import app.ui2.FormPanel;
import app.ui2.WizardModel;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MWInstrument;
import app.layout.UiUtil;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JEditorPane;
import javax.swing.JPanel;

public final class CustomInstrumentPanel extends FormPanel
{

    private DependenciesPanel dependenciesPanel;

    public CustomInstrumentPanel(WizardModel owner)
    {
        super(owner);
        setLayout(new BorderLayout());

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);
        add(panel, BorderLayout.CENTER);

        GridBagConstraints _c = new GridBagConstraints();
        _c.gridx = 0;
        _c.gridwidth = 1;
        _c.fill = GridBagConstraints.BOTH;
        _c.gridy = 0;
        _c.anchor = GridBagConstraints.WEST;
        _c.insets.left = 0;
        _c.insets.right = 0;
        _c.weightx = 0.0;
        _c.weighty = 0.0;
        // These override the defaults set just above, so the instruction text spans three columns,
        // stretches horizontally and keeps a 5-pixel gap below.
        _c.gridwidth = 3;
        _c.weightx = 1.0;
        _c.weighty = 0.0;
        _c.insets.bottom = 5;
        JEditorPane editorPane = ComponentFactory.createEditorPane();
        editorPane.setText(Messages.getString("MSG_CHOOSE_INDEX_INSTRUMENTS"));
        editorPane.setPreferredSize(UiUtil.computePreferredSize(editorPane, 700));
        panel.add(editorPane, _c);

        _c.gridy += 1;
        _c.gridx = 0;
        _c.insets.left = 5;
        _c.insets.bottom = 0;
        _c.weighty = 1.0;
        _c.weightx = 0.0;
        _c.gridwidth = 2;
        _c.fill = GridBagConstraints.BOTH;
        _c.anchor = GridBagConstraints.NORTHWEST;
        // The listener gets this page, not the sub-panel, so each update re-reads isAvailable
        // through the dependenciesPanel field.
        this.dependenciesPanel = new DependenciesPanel(this.owner.getValidatorPane(), new PanelUpdateListener(
                this));
        panel.add(this.dependenciesPanel, _c);
        _c.gridx += 1;

        // gridx goes from 0 to 2 across the two increments, which places the spacer to the right
        // of the two columns the dependencies panel spans; its weightx of 1.0 takes the spare
        // width.
        _c.gridx++;
        _c.gridwidth = 1;
        _c.weightx = 1.0;
        JPanel spacePanel = new JPanel();
        spacePanel.setOpaque(false);
        panel.add(spacePanel, _c);
    }

    @Override
    public final boolean isAvailable()
    {
        return dependenciesPanel.isInputValid();
    }

    public final void loadInstrument(MWInstrument instr)
    {
        // A null instrument leaves the current fields untouched.
        if (instr == null) return;
        dependenciesPanel.loadInstrument(instr);
    }

    public final void saveInstrument(MWInstrument instrument)
    {
        dependenciesPanel.saveInstrument(instrument);
    }

}
