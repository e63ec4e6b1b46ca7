/*
 * Builds and runs a Swing dialog that edits one instrument dependency: an instrument, a
 * multiplier, an exponent and an inverted flag. The constructor stores the dependency to edit,
 * then sizes and centres the window. onBeforeClose builds all of contentPanel, seeds the controls
 * and wires one listener per input; each of those listener classes calls updateOkButton.
 * updateOkButton enables OK only when an instrument is chosen and both number validators pass.
 * getDependency turns the current control values into a new Dependency for the caller.
 */
package com.melsanex.platform.ui.custom_instrument;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWInstrument$Dependency;

import app.analysis.ui.InstrumentSelectorPanel;
import app.layout.UiUtil;
import app.ui.BaseDialog;
import ui2.NumberValidator;
import ui2.ValidatorPane;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public final class DependencyDialog extends BaseDialog {
    /**
     * Dependency being edited, or null for a new one. The code here only reads it to seed the
     * controls, and getDependency returns a new object instead of writing back into it.
     */
    private MWInstrument$Dependency dependency;
    /**
     * Inner grid holding the label/input rows; it sits in row 1 of contentPanel, between the
     * message and the buttons.
     */
    private JPanel inputPanel;
    private InstrumentSelectorPanel instrumentCombo;
    private JTextField multiplierField;
    /**
     * Checks the multiplier text; updateOkButton reads its isValid result.
     */
    private NumberValidator multiplierValidator;
    private JTextField exponentField;
    private NumberValidator exponentValidator;
    private JCheckBox invertedCheckBox;
    /**
     * Created in onBeforeClose; its enabled state is set only by updateOkButton.
     */
    private JButton okButton;

    public DependencyDialog(Container owner, MWInstrument$Dependency d) {
        super(owner);
        setResizable(false);
        // The dependency is stored before dismiss() and before any layout work, since
        // onBeforeClose reads it to seed every control.
        this.dependency = d;
        setTitle(Messages.getString("TITLE_INSTRUMENT_DEPENDENCY"));
        dismiss();
        // The minimum size is set before pack so the packed window cannot end up smaller than 350
        // by 150.
        setMinimumSize(new Dimension(350, 150));
        pack();
        // Centring comes last because the position depends on the final size from pack.
        UiUtil.centerOnWindow(owner, this);
    }

    @Override
    protected final void onBeforeClose() {
        // One constraints object serves all three rows of contentPanel, and each row changes only
        // some fields. Values carry over: for example, insets.top stays 0 from the message row
        // into the input row.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 0;
        gbc.weighty = 0;

        var html = ComponentFactory.createEditorPane();
        html.setText(Messages.getString("MSG_INSTRUMENT_DEPENDENCY"));
        // The preferred size is computed for a width of 350, matching the dialog's minimum width,
        // so the message text wraps to that width.
        html.setPreferredSize(UiUtil.computePreferredSize(html, 350));
        gbc.weightx = 1;
        gbc.insets.top = 0;
        gbc.insets.bottom = 5;
        contentPanel.add(html, gbc);

        inputPanel = new JPanel(new GridBagLayout());
        inputPanel.setOpaque(false);
        gbc.gridy++;
        // weighty 1 lets the input row take any extra height. The left inset of 10 indents the
        // inputs below the message.
        gbc.weighty = 1;
        gbc.insets.left = 10;
        gbc.insets.bottom = 0;
        contentPanel.add(inputPanel, gbc);
        // The indent is reset here so that the button row below is not indented.
        gbc.insets.left = 0;

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.setOpaque(false);
        okButton = ComponentFactory.createButton(Messages.getString("BTN_OK"));
        JButton cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        gbc.gridy++;
        gbc.gridx = 0;
        gbc.gridwidth = 5;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.insets.top = 8;
        gbc.insets.bottom = 0;
        gbc.insets.right = 0;
        gbc.fill = GridBagConstraints.BOTH;
        contentPanel.add(buttonPanel, gbc);

        // A new dependency starts on the first instrument from MWInstrument.getAll(); an existing
        // one starts on its own instrument.
        instrumentCombo = new InstrumentSelectorPanel(dependency == null ? MWInstrument.getAll().get(0) : dependency.instr);
        invertedCheckBox = ComponentFactory.createCheckBox(Messages.getString("LBL_INVERTED"), dependency == null ? false : dependency.inverted);

        // The column count of 6 is overridden by a fixed 60-pixel minimum and preferred width. The
        // height is kept from the field's current preferred height.
        multiplierField = new JTextField(6);
        multiplierField.setMinimumSize(new Dimension(60, multiplierField.getPreferredSize().height));
        multiplierField.setPreferredSize(new Dimension(60, multiplierField.getPreferredSize().height));
        multiplierField.setHorizontalAlignment(SwingConstants.RIGHT);
        // A new dependency starts with 1.0 for both multiplier and exponent. Existing values are
        // shown through CommonUtils.format.
        multiplierField.setText(dependency == null ? "1.0" : CommonUtils.format(dependency.multiplier));

        exponentField = new JTextField(6);
        exponentField.setMinimumSize(new Dimension(60, exponentField.getPreferredSize().height));
        exponentField.setPreferredSize(new Dimension(60, exponentField.getPreferredSize().height));
        exponentField.setHorizontalAlignment(SwingConstants.RIGHT);
        exponentField.setText(dependency == null ? "1.0" : CommonUtils.format(dependency.exponent));

        // New constraints for inputPanel. Column 0 holds right-aligned labels, and column 1 holds
        // the inputs, left-aligned with a 5-pixel gap.
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.EAST;
        inputPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_INSTRUMENT")), gbc);
        gbc.gridx++;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets.left = 5;
        inputPanel.add(instrumentCombo, gbc);
        gbc.gridx++;
        gbc.weightx = 1;
        // This filler in column 2 has weightx 1, so it absorbs extra width and keeps the label and
        // selector packed to the left.
        inputPanel.add(UiUtil.createTransparentPanel(), gbc);
        gbc.gridy++;
        gbc.gridx = 0;
        gbc.weightx = 0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets.left = 0;
        gbc.insets.top = 5;
        inputPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_MULTIPLIER")), gbc);
        gbc.gridx++;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets.left = 5;
        // fill NONE keeps each text field at its 60-pixel width instead of stretching it across
        // the cell.
        gbc.fill = GridBagConstraints.NONE;
        inputPanel.add(multiplierField, gbc);
        gbc.gridy++;
        gbc.gridx = 0;
        gbc.weightx = 0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets.left = 0;
        gbc.insets.top = 5;
        inputPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_EXPONENT")), gbc);
        gbc.gridx++;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets.left = 5;
        gbc.fill = GridBagConstraints.NONE;
        inputPanel.add(exponentField, gbc);
        gbc.gridy++;
        // The check box goes in column 1 with no label, lined up under the number fields.
        gbc.gridx = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets.left = 5;
        gbc.fill = GridBagConstraints.NONE;
        inputPanel.add(invertedCheckBox, gbc);

        okButton.addActionListener(new CancelListener(this));
        cancelButton.addActionListener(new OkListener(this));
        // The instrument, key and change listeners each call updateOkButton. The OK state is
        // therefore recomputed on an instrument change, on a key release in either number field
        // and on any check box change.
        instrumentCombo.addInstrumentListener(new InstrumentChangeListener(this));
        multiplierField.addKeyListener(new MultiplierKeyListener2(this));
        exponentField.addKeyListener(new ExponentKeyListener(this));
        invertedCheckBox.addChangeListener(new InvertedChangeListener(this));

        // Both validators share one ValidatorPane with a warning icon.
        ValidatorPane pane = new ValidatorPane("images/icons/validation/warning.png", this);
        multiplierValidator = new NumberValidator(pane, multiplierField, false);
        multiplierValidator.clearNonNegative(false);
        multiplierField.setInputVerifier(multiplierValidator);
        // validateNow runs for each validator before the closing updateOkButton call, which reads
        // isValid from both.
        multiplierValidator.validateNow();
        exponentValidator = new NumberValidator(pane, exponentField, false);
        exponentValidator.clearNonNegative(false);
        exponentField.setInputVerifier(exponentValidator);
        exponentValidator.validateNow();
        instrumentCombo.requestEditorFocus();
        // The initial OK state is computed only here, once the selector, button and both
        // validators all exist.
        updateOkButton();
    }

    /**
     * Builds a new Dependency on each call from the live controls. The text is parsed without
     * trimming and is not validated again here, so callers depend on the validators having
     * accepted it.
     */
    public final MWInstrument$Dependency getDependency() {
        return new MWInstrument$Dependency(instrumentCombo.getInstrument(), CommonUtils.parseNumber(multiplierField.getText()), CommonUtils.parseNumber(exponentField.getText()), invertedCheckBox.isSelected());
    }

    /**
     * Example: with an instrument chosen, multiplier "2" and exponent text that exponentValidator
     * rejects, the third term is false, so OK is disabled.
     */
    final void updateOkButton() {
        okButton.setEnabled(instrumentCombo.getInstrument() != null && multiplierValidator.isValid() && exponentValidator.isValid());
    }

    // Lets the button listeners of this package set the inherited flag
    void setMovable(boolean movable) {
        this.movable = movable;
    }
}
