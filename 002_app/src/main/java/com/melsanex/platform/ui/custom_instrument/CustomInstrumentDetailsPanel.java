/*
 * Swing wizard page for a custom instrument's symbol, type, title, description and minimum tick.
 * buildUi lays out the form, loads the upper-cased symbols of all existing instruments, and
 * attaches SymbolVerifier and MinTickVerifier. Both verifiers end by setting the owner's Next
 * button from isAvailable. Choosing a type runs updateTypePanel through TypeChangeListener, and
 * leaving the page runs it too; it stores the matching instrument-choosing panel as aux data on
 * the owner's INTRO button. loadInstrument fills the form for editing and locks the symbol, and
 * the getters return trimmed values.
 */
package com.melsanex.platform.ui.custom_instrument;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.CustomInstrumentType;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MWInstrument;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import app.layout.UiUtil;
import app.ui2.FormPanel;
import ui2.NumberValidator;

@SuppressWarnings("serial")
public final class CustomInstrumentDetailsPanel extends FormPanel {
  /**
   * Package-visible because SymbolVerifier and SymbolFocusRunnable read it directly.
   */
  JTextField symbolField;
  private JTextField titleField;
  private JTextArea descriptionArea;
  private JTextField minTickField;
  private NumberValidator minTickValidator;
  private JComboBox typeCombo;

  /**
   * buildUi runs after super(wizard) has set owner. The existingSymbols initializer has also run
   * by then, so buildUi can fill the list.
   */
  public CustomInstrumentDetailsPanel(CustomInstrumentWizard wizard) {
    super(wizard);
    buildUi();
  }

  private void buildUi() {
    setLayout(new BorderLayout());

    JPanel panel;
    GridBagConstraints cc;

    panel = new JPanel(new GridBagLayout());
    panel.setBorder(BorderFactory.createEmptyBorder(4, 10, 0, 0));
    panel.setOpaque(false);
    add(panel, BorderLayout.CENTER);

    cc = new GridBagConstraints();
    cc.gridx = 0;
    cc.gridwidth = 1;
    cc.fill = GridBagConstraints.BOTH;
    cc.gridy = 0;
    cc.anchor = GridBagConstraints.WEST;
    cc.insets.left = cc.insets.right = 0;
    cc.weightx = 0;
    cc.weighty = 0;

    // The welcome pane spans all four columns and takes the extra width.
    cc.gridwidth = 4;
    cc.weightx = 1;
    cc.weighty = 0;
    cc.insets.bottom = 0;
    JEditorPane ep = ComponentFactory.createEditorPane();
    ep.setText(Messages.getString("MSG_CUSTOM_INSTRUMENT_WELCOME_CONTENT"));
    ep.setPreferredSize(UiUtil.computePreferredSize(ep, 700));
    panel.add(ep, cc);

    cc.gridy++;
    cc.gridx = 0;
    cc.gridwidth = 1;
    cc.weightx = 0;
    cc.fill = GridBagConstraints.NONE;
    cc.insets.bottom = 2;

    addLabel(panel, cc, Messages.getString("LBL_SYMBOL"));
    symbolField = new JTextField(25);
    // Minimum and preferred width are both pinned to 150, so GridBagLayout does not shrink the
    // field below that when space is short.
    symbolField.setMinimumSize(new Dimension(150, symbolField.getPreferredSize().height));
    symbolField.setPreferredSize(new Dimension(150, symbolField.getPreferredSize().height));
    cc.gridx++;
    cc.insets.left = 5;
    cc.anchor = GridBagConstraints.WEST;
    panel.add(symbolField, cc);

    cc.gridy++;
    cc.gridx = 0;
    cc.gridwidth = 1;
    cc.weightx = 0;
    cc.fill = GridBagConstraints.NONE;
    cc.insets.bottom = 2;
    cc.insets.top = 3;

    addLabel(panel, cc, Messages.getString("LBL_TYPE"));
    typeCombo = ComponentFactory.createComboBox(CustomInstrumentType.values());
    typeCombo.addItemListener(new TypeChangeListener(this));
    cc.gridx++;
    cc.insets.left = 5;
    cc.anchor = GridBagConstraints.WEST;
    panel.add(typeCombo, cc);

    titleField = new JTextField(25);
    titleField.setMinimumSize(new Dimension(200, titleField.getPreferredSize().height));
    titleField.setPreferredSize(new Dimension(200, titleField.getPreferredSize().height));
    cc.gridy++;
    cc.gridx = 0;
    cc.anchor = GridBagConstraints.EAST;
    panel.add(ComponentFactory.createLabel(Messages.getString("LBL_TITLE"), false), cc);
    cc.gridx++;
    cc.insets.left = 5;
    cc.anchor = GridBagConstraints.WEST;
    panel.add(titleField, cc);

    descriptionArea = new JTextArea(3, 35);
    // The area borrows the text field's border so it looks like the other inputs, and its height
    // is set to three text-field heights.
    descriptionArea.setBorder(titleField.getBorder());
    descriptionArea.setWrapStyleWord(true);
    descriptionArea.setLineWrap(true);
    descriptionArea.setMinimumSize(new Dimension(300, titleField.getPreferredSize().height * 3));
    descriptionArea.setPreferredSize(new Dimension(300, titleField.getPreferredSize().height * 3));
    cc.gridy++;
    cc.gridx = 0;
    cc.anchor = GridBagConstraints.NORTHEAST;
    cc.insets.top = 5;
    panel.add(ComponentFactory.createLabel(Messages.getString("LBL_DESC"), false), cc);
    cc.gridx++;
    cc.fill = GridBagConstraints.BOTH;
    cc.insets.right = 0;
    cc.insets.top = 3;
    // The description spans two columns, so it can be wider than the symbol and title fields.
    cc.gridwidth = 2;
    panel.add(descriptionArea, cc);

    minTickField = new JTextField(8);
    minTickField.setMinimumSize(new Dimension(80, minTickField.getPreferredSize().height));
    minTickField.setPreferredSize(new Dimension(80, minTickField.getPreferredSize().height));
    minTickField.setHorizontalAlignment(JTextField.RIGHT);
    // Default for a new instrument; loadInstrument overwrites it.
    minTickField.setText("0.01");
    cc.gridy++;
    cc.gridx = 0;
    cc.anchor = GridBagConstraints.EAST;
    cc.gridwidth = 1;
    panel.add(ComponentFactory.createLabel(Messages.getString("LBL_MIN_TICK"), true), cc);
    cc.gridx++;
    cc.anchor = GridBagConstraints.WEST;
    cc.fill = GridBagConstraints.NONE;
    panel.add(minTickField, cc);

    // Glue
    JPanel glue;
    glue = new JPanel();
    glue.setOpaque(false);
    cc.gridy++;
    cc.gridx = 0;
    // The filler row takes all extra height, which pushes the form to the top.
    cc.weighty = 1;
    panel.add(glue, cc);
    
    // Load existing symbols
    List<MWInstrument> insList = MWInstrument.getAll();
    for(MWInstrument ins : insList) {
      existingSymbols.add(ins.getSymbol().toUpperCase());
    }
    // SymbolVerifier checks the symbol on focus loss. loadInstrument removes it again when filling
    // in an existing instrument.
    SymbolVerifier tip = new SymbolVerifier(this, owner.getValidatorPane(), symbolField);
    symbolField.setInputVerifier(tip);
    minTickValidator = new MinTickVerifier(this, owner.getValidatorPane(), minTickField, true);
    // Zero and negative ticks are rejected, not only non-numeric text.
    minTickValidator.setStrictPositive(true);
    minTickField.setInputVerifier(minTickValidator);
    // Validating at once sets Next for the starting state. The verifier calls isAvailable, which
    // sees a blank symbol and returns false, so Next starts disabled.
    minTickValidator.validateNow();

    symbolField.requestFocusInWindow();
  }

  @Override
  public final boolean isAvailable() {
    // The checks run in order. A blank symbol fails. A symbol already in use fails only when no
    // instrument is being edited: typing "abc" while "ABC" exists returns false when creating and
    // passes when editing. Last, an invalid minimum tick fails.
    String symbol = symbolField.getText().trim().toUpperCase();
    if(CommonUtils.isBlank(symbol)) return false;
    if(existingSymbols.contains(symbol)) {
      MWInstrument editedIns = getEditedInstrument();
      if(editedIns == null) return false;
    }
    if(!minTickValidator.isValid()) return false;
    return true;
  }

  @Override
  public final void notifyOwner() {
    owner.setTitle(getEditedInstrument() == null ? Messages.getString("TITLE_NEW_CUSTOM_INSTRUMENT") : Messages.getString("TITLE_EDIT_CUSTOM_INSTRUMENT"));
    // Focus is requested through invokeLater, after the current event has finished.
    SwingUtilities.invokeLater(new SymbolFocusRunnable(this));
    super.notifyOwner();
  }

  @Override
  public final void onDeactivate() {
    String title = getEditedInstrument() == null ? Messages.getString("TITLE_NEW_CUSTOM_INSTRUMENT") : Messages.getString("TITLE_EDIT_CUSTOM_INSTRUMENT");
    // The title becomes the new or edit title, then " - ", the normalized symbol, and the type's
    // string form in brackets.
    owner.setTitle(title + " - " + CommonUtils.normalize(symbolField.getText())+" (" + getType() + ")");
    // This runs here as well as in TypeChangeListener because the item listener fires only on a
    // change, so an untouched type would otherwise never be recorded.
    updateTypePanel();
    super.onDeactivate();
  }

  public final void loadInstrument(MWInstrument instrument) {
    if(instrument == null) return;
    // Dropping the verifier means the locked symbol is no longer checked on focus loss.
    symbolField.setInputVerifier(null);
    symbolField.setText(instrument.getSymbol());
    symbolField.setEditable(false);
    if(!CommonUtils.equal(instrument.getTitle(), instrument.getSymbol())) titleField.setText(instrument.getTitle());
    // Selecting the type fires TypeChangeListener when the selection actually changes, which
    // updates the next panel.
    typeCombo.setSelectedItem(instrument.getCustomType());
    descriptionArea.setText(instrument.getDescription());
    minTickField.setText(instrument.getMinTickAsString());
  }

  final MWInstrument getEditedInstrument() {
    return ((CustomInstrumentWizard)owner).getInstrument();
  }

  final void updateTypePanel() {
    CustomInstrumentType type = getType();
    // The spread panel is the fallback when no type is selected or the type is none of the three
    // checked.
    CustomInstrumentWizard.Panel panel = CustomInstrumentWizard.Panel.CHOOSE_SPREAD_INSTRUMENTS;
    if(type == CustomInstrumentType.SPREAD) panel = CustomInstrumentWizard.Panel.CHOOSE_SPREAD_INSTRUMENTS;
    else if(type == CustomInstrumentType.RATIO) panel = CustomInstrumentWizard.Panel.CHOOSE_RATIO_INSTRUMENTS;
    else if(type == CustomInstrumentType.INDEX) panel = CustomInstrumentWizard.Panel.CHOOSE_INDEX_INSTRUMENTS;
    // The chosen panel is stored as aux data on the INTRO button of the owner.
    owner.getButton(CustomInstrumentWizard.Panel.INTRO).setAuxData(panel);
  }

  public final String getSymbol() {
    return symbolField.getText().trim();
  }

  public final String getTitle() {
    return titleField.getText().trim();
  }

  public final String getDescription() {
    return descriptionArea.getText().trim();
  }

  public final double getMinTick() {
    return CommonUtils.parseDouble(minTickField.getText().trim());
  }

  public final CustomInstrumentType getType() {
    return (CustomInstrumentType)typeCombo.getSelectedItem();
  }

  /**
   * Raw list of the upper-cased symbols of all instruments, filled once in buildUi and read by
   * isAvailable and SymbolVerifier.
   */
  List existingSymbols = new ArrayList();
}
