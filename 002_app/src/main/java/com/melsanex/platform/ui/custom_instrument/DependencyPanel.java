/*
 * Edits a two-legged custom instrument definition: each leg has an instrument selector, a
 * multiplier, an exponent and an inverted flag, and one more flag inverts the whole result. Key
 * releases in the number fields, selector changes and checkbox toggles all call the optional
 * update listener so the owner can recheck the form. loadInstrument fills the widgets from an
 * instrument's dependency list, and saveInstrument writes exactly two dependencies and the overall
 * flag back. isInputValid reports whether both instruments are chosen and all four numbers pass
 * their validators.
 */
package com.melsanex.platform.ui.custom_instrument;

import app.analysis.ui.InstrumentSelectorPanel;
import app.layout.UiUtil;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWInstrument$Dependency;
import com.melsanex.platform.databean.UpdateListener;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import ui2.NumberValidator;
import ui2.ValidatorPane;

public final class DependencyPanel extends JPanel {
	/**
	 * Shared validation context handed to each of the four number validators.
	 */
	private ValidatorPane validationContext;
	/**
	 * Package-visible so the listener classes in this package can call it; it may be null, which
	 * each of them checks.
	 */
	UpdateListener updateListener;

  private InstrumentSelectorPanel instrument1Selector;
  private JTextField multiplier1Field;
  private NumberValidator multiplier1Verifier;
  private JTextField exponent1Field;
  private NumberValidator exponent1Verifier;
  private JCheckBox inverted1Box;

  private InstrumentSelectorPanel instrument2Selector;
  private JTextField multiplier2Field;
  private NumberValidator multiplier2Verifier;
  private JTextField exponent2Field;
  private NumberValidator exponent2Verifier;
  private JCheckBox inverted2Box;
  private JCheckBox invertedBox;

  public DependencyPanel(ValidatorPane context, UpdateListener updateListener) {
    this.validationContext = context;
		this.updateListener = updateListener;

    instrument1Selector = new InstrumentSelectorPanel();
    instrument2Selector = new InstrumentSelectorPanel();

    inverted1Box = ComponentFactory.createCheckBox(Messages.getString("LBL_INVERTED"), false);
    inverted2Box = ComponentFactory.createCheckBox(Messages.getString("LBL_INVERTED"), false);

    // Each numeric field gets a fixed 60-pixel minimum and preferred width, right-aligned text, a
    // default of 1.0 and an input verifier tied to the shared context; the next three blocks
    // repeat this for the other fields.
    multiplier1Field = new JTextField(6);
    multiplier1Field.setMinimumSize(new Dimension(60,multiplier1Field.getPreferredSize().height));
    multiplier1Field.setPreferredSize(new Dimension(60,multiplier1Field.getPreferredSize().height));
    multiplier1Field.setHorizontalAlignment(SwingConstants.RIGHT);
    multiplier1Field.setText("1.0");
    multiplier1Verifier = new NumberValidator(validationContext, multiplier1Field, false);
    multiplier1Verifier.clearNonNegative(false);
    multiplier1Field.setInputVerifier(multiplier1Verifier);

    exponent1Field = new JTextField(6);
    exponent1Field.setMinimumSize(new Dimension(60,exponent1Field.getPreferredSize().height));
    exponent1Field.setPreferredSize(new Dimension(60,exponent1Field.getPreferredSize().height));
    exponent1Field.setHorizontalAlignment(SwingConstants.RIGHT);
    exponent1Field.setText("1.0");
    exponent1Verifier = new NumberValidator(validationContext, exponent1Field, false);
    exponent1Verifier.clearNonNegative(false);
    exponent1Field.setInputVerifier(exponent1Verifier);
    
    multiplier2Field = new JTextField(6);
    multiplier2Field.setMinimumSize(new Dimension(60,multiplier2Field.getPreferredSize().height));
    multiplier2Field.setPreferredSize(new Dimension(60,multiplier2Field.getPreferredSize().height));
    multiplier2Field.setHorizontalAlignment(SwingConstants.RIGHT);
    multiplier2Field.setText("1.0");
    multiplier2Verifier = new NumberValidator(validationContext, multiplier2Field, false);
    multiplier2Verifier.clearNonNegative(false);
    multiplier2Field.setInputVerifier(multiplier2Verifier);

    exponent2Field = new JTextField(6);
    exponent2Field.setMinimumSize(new Dimension(60,exponent2Field.getPreferredSize().height));
    exponent2Field.setPreferredSize(new Dimension(60,exponent2Field.getPreferredSize().height));
    exponent2Field.setHorizontalAlignment(SwingConstants.RIGHT);
    exponent2Field.setText("1.0");
    exponent2Verifier = new NumberValidator(validationContext, exponent2Field, false);
    exponent2Verifier.clearNonNegative(false);
    exponent2Field.setInputVerifier(exponent2Verifier);

    invertedBox = ComponentFactory.createCheckBox(Messages.getString("LBL_INVERTED"), false);

		// One key listener serves all four number fields, because each key release only needs to
		// signal the owner.
		InstrumentFieldKeyListener keyListener = new InstrumentFieldKeyListener(this);
		multiplier1Field.addKeyListener(keyListener);
		multiplier2Field.addKeyListener(keyListener);
		exponent1Field.addKeyListener(keyListener);
		exponent2Field.addKeyListener(keyListener);
		
    // The overall invertedBox reports its toggles through the same box listener as leg 1.
    invertedBox.addChangeListener(new InvertedBoxOneListener(this));
    instrument1Selector.addInstrumentListener(new InstrumentOneChangeListener(this));
    instrument2Selector.addInstrumentListener(new InstrumentTwoChangeListener(this));
    
    inverted1Box.addChangeListener(new InvertedBoxOneListener(this));
    inverted2Box.addChangeListener(new InvertedBoxTwoListener(this));
		
    // Checks the default texts at once, since Swing runs input verifiers only when a field is
    // about to lose focus, and isInputValid reads these validators.
    multiplier1Verifier.validateNow();
    multiplier2Verifier.validateNow();
    exponent1Verifier.validateNow();
    exponent2Verifier.validateNow();
    
    // LAYOUT
    setLayout(new GridBagLayout());
    // One constraints object is reused for every cell, so each row resets gridx, anchor, insets
    // and weightx itself; a leftover value, such as a weightx of 1.0, would carry into the next
    // component.
    GridBagConstraints c = new GridBagConstraints();
    // Column 0 holds right-aligned labels, column 1 the inputs with a 5-pixel left gap, and column
    // 2 the leg inverted boxes. Rows 0 to 2 are leg 1, and rows 3 to 5 are leg 2.
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 1;
    c.fill = GridBagConstraints.BOTH;
    c.insets.right = c.insets.left = 0;
    c.anchor = GridBagConstraints.EAST;
    add(ComponentFactory.createLabel(Messages.getString("LBL_INSTRUMENT1")), c);
    
    c.gridx++;
    c.anchor = GridBagConstraints.WEST;
    c.anchor = GridBagConstraints.WEST;
    c.insets.left = 5;
    c.fill = GridBagConstraints.NONE;
    add(instrument1Selector, c);

    c.gridx++;
    add(inverted1Box, c);
    c.gridx++;
    // Only this filler has horizontal weight, so spare width lands right of the controls instead
    // of stretching them.
    c.weightx = 1.0;
    add(UiUtil.createTransparentPanel(), c);

    c.gridy++;
    c.gridx = 0;
    c.anchor = GridBagConstraints.EAST;
    c.insets.left = 0;
    c.weightx = 0.0;
    // This top inset of 3 stays in the shared constraints, giving the rows below the same small
    // gap.
    c.insets.top = 3;
    add(ComponentFactory.createLabel(Messages.getString("LBL_MULTIPLIER")), c);
    c.gridx++;
    c.anchor = GridBagConstraints.WEST;
    c.anchor = GridBagConstraints.WEST;
    c.insets.left = 5;
    c.fill = GridBagConstraints.NONE;
    add(multiplier1Field, c);
    

    c.gridy++;
    c.gridx = 0;
    c.anchor = GridBagConstraints.EAST;
    c.insets.left = 0;
    c.weightx = 0.0;
    c.insets.top = 3;
    add(ComponentFactory.createLabel(Messages.getString("LBL_EXPONENT")), c);
    c.gridx++;
    c.anchor = GridBagConstraints.WEST;
    c.anchor = GridBagConstraints.WEST;
    c.insets.left = 5;
    c.fill = GridBagConstraints.NONE;
    add(exponent1Field, c);
    

    c.gridy++;
    c.gridx = 0;
    c.anchor = GridBagConstraints.EAST;
    c.insets.left = 0;
    c.weightx = 0.0;
    add(ComponentFactory.createLabel(Messages.getString("LBL_INSTRUMENT2")), c);
    c.gridx++;
    c.anchor = GridBagConstraints.WEST;
    c.anchor = GridBagConstraints.WEST;
    c.insets.left = 5;
    c.fill = GridBagConstraints.NONE;
    add(instrument2Selector, c);
   
    c.gridx++;
    add(inverted2Box, c);
    
    c.gridy++;
    c.gridx = 0;
    c.anchor = GridBagConstraints.EAST;
    c.insets.left = 0;
    c.weightx = 0.0;
    add(ComponentFactory.createLabel(Messages.getString("LBL_MULTIPLIER")), c);
    c.gridx++;
    c.anchor = GridBagConstraints.WEST;
    c.anchor = GridBagConstraints.WEST;
    c.insets.left = 5;
    c.fill = GridBagConstraints.NONE;
    add(multiplier2Field, c);
    
    
    c.gridy++;
    c.gridx = 0;
    c.anchor = GridBagConstraints.EAST;
    c.insets.left = 0;
    c.weightx = 0.0;
    c.insets.top = 3;
    add(ComponentFactory.createLabel(Messages.getString("LBL_EXPONENT")), c);
    c.gridx++;
    c.anchor = GridBagConstraints.WEST;
    c.anchor = GridBagConstraints.WEST;
    c.insets.left = 5;
    c.fill = GridBagConstraints.NONE;
    add(exponent2Field, c);
    
    
    // Row 6 puts the overall inverted box under the inputs with a larger 10-pixel gap above it.
    c.gridy++;
    c.gridx = 1;
    c.anchor = GridBagConstraints.WEST;
    c.anchor = GridBagConstraints.WEST;
    c.insets.left = 5;
    c.insets.top = 10;
    add(invertedBox, c);
    
    c.gridy++;
    c.gridx = 0;
    // The last filler takes all spare height, keeping the rows packed at the top.
    c.weighty = 1.0;
    add(UiUtil.createTransparentPanel(), c);
    
    setOpaque(false);
  }

  /**
   * The overall flag is always loaded. A null or empty list leaves both legs at their defaults,
   * one dependency fills only leg 1, and entries past the second are ignored.
   */
  public void loadInstrument(MWInstrument instrument) {
    // Set before the empty check so the overall flag loads even when there are no dependencies.
    invertedBox.setSelected(instrument.isCustomInverted());
    List<MWInstrument$Dependency> deps = instrument.getDependencies(); 
    if (CommonUtils.isEmpty(deps)) return;
    // Leg 1 takes the first dependency's instrument, formatted numbers and inverted flag; leg 2
    // does the same from the second.
    instrument1Selector.accept(deps.get(0).instr);
    multiplier1Field.setText(CommonUtils.formatNumber(deps.get(0).multiplier));
    exponent1Field.setText(CommonUtils.formatNumber(deps.get(0).exponent));
    inverted1Box.setSelected(deps.get(0).inverted);
    if (deps.size() == 1) return;
    instrument2Selector.accept(deps.get(1).instr);
    multiplier2Field.setText(CommonUtils.formatNumber(deps.get(1).multiplier));
    exponent2Field.setText(CommonUtils.formatNumber(deps.get(1).exponent));
    inverted2Box.setSelected(deps.get(1).inverted);
  }

  /**
   * Clears old dependencies first so repeated saves replace rather than append, then always writes
   * two legs, leg 1 first, whatever the selectors hold; isInputValid is the check that both
   * instruments are set.
   */
  public void saveInstrument(MWInstrument instrument) {
    instrument.clearDependentInstruments();
    // Field text is trimmed before parsing, so the spaces around " 1.5 " are removed first.
    instrument.addDependency(new MWInstrument$Dependency(instrument1Selector.getInstrument(), CommonUtils.parseNumber(multiplier1Field.getText().trim()), CommonUtils.parseNumber(exponent1Field.getText().trim()), inverted1Box.isSelected()));
    instrument.addDependency(new MWInstrument$Dependency(instrument2Selector.getInstrument(), CommonUtils.parseNumber(multiplier2Field.getText().trim()), CommonUtils.parseNumber(exponent2Field.getText().trim()), inverted2Box.isSelected()));
    instrument.setCustomInverted(invertedBox.isSelected());
  }
  
  /**
   * Returns false at the first failure: a missing instrument on either leg, then each validator in
   * the order multiplier 1, multiplier 2, exponent 1, exponent 2.
   */
  public boolean isInputValid() {
    if (instrument1Selector.getInstrument() == null || instrument2Selector.getInstrument() == null) return false;
    if (!multiplier1Verifier.isValid()) return false;
    if (!multiplier2Verifier.isValid()) return false;
    if (!exponent1Verifier.isValid()) return false;
    if (!exponent2Verifier.isValid()) return false;
    return true;
  }
}
