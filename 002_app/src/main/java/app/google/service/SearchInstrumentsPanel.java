/*
 * Supplies the search-specific controls of a Swing search panel: a required search text field, a
 * search button, the search message and three result columns. createControls builds the field and
 * button and connects validation, Enter keys and the button's action to them. bindListeners then
 * places a label, the field, the button and a filler in the superclass's optionsPanel, so
 * createControls must run first. The button's enabled state follows the field's NotEmptyValidator,
 * and pressing the button calls the search method inherited from the superclass.
 */
package app.google.service;

import veltalia.VeltaLiaDialog2;
import veltalia.VeltaLiaPanel2;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.service.AbstractService;

import app.columns.InstrumentColumns;
import app.columns.TableConfig;

import app.layout.UiUtil;

import ui2.NotEmptyValidator;

import java.awt.Dimension;
import java.awt.GridBagConstraints;

import javax.swing.JButton;
import javax.swing.JTextField;

public final class SearchInstrumentsPanel extends VeltaLiaPanel2 {
  private JTextField searchField;
  /**
   * Package-private so the listener classes can enable, disable and click it.
   */
  JButton searchButton;

  public SearchInstrumentsPanel(VeltaLiaDialog2 owner, AbstractService service) {
    super(owner, service);
  }

  @Override
  protected final String getSearchMessage() {
    return Messages.getString("MSG_GOOGLE_SEARCH_INSTRUMENTS");
  }

  @Override
  protected final void onOpen() {
    this.searchField.requestFocusInWindow();
  }

  @Override
  protected final void createControls() {
    this.searchField = new JTextField();
    this.searchField.setPreferredSize(new Dimension(375, this.searchField.getPreferredSize().height));
    // The validator shows its warnings with the owner dialog's warning icon.
    NotEmptyValidator validator = new NotEmptyValidator(this.owner.getWarningIcon(), this.searchField);
    this.searchField.setInputVerifier(validator);

    this.searchButton = ComponentFactory.createButton(Messages.getString("BTN_SEARCH"));
    this.searchButton.addKeyListener(new SearchButtonEnterKeyListener(this));
    // Disabled at first because the field starts empty.
    this.searchButton.setEnabled(false);
    validator.addListener(new SearchButtonValidationListener(this));
    this.searchButton.addActionListener(new SearchButtonActionListener(this));
    // The field's Enter listener checks isEnabled before clicking, while the button's own Enter
    // listener clicks without that check.
    this.searchField.addKeyListener(new SearchFieldEnterKeyListener(this));
  }

  @Override
  protected final void bindListeners() {
    // Clearing optionsPanel first lets this method run again without adding the controls twice.
    this.optionsPanel.removeAll();
    GridBagConstraints c = new GridBagConstraints();

    c.gridy = 0;
    c.gridx = 0;
    c.gridwidth = 1;
    c.fill = GridBagConstraints.BOTH;
    c.anchor = GridBagConstraints.WEST;
    c.insets.bottom = 5;
    c.insets.right = 5;
    c.insets.left = 5;
    // The label goes in cell 0 with insets of 5 at the bottom, right and left; the cells after it
    // reuse and change the same constraints.
    this.optionsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_SEARCH_TEXT") + "*", true), c);

    c.gridx++;
    c.insets.left = 0;
    this.optionsPanel.add(this.searchField, c);

    c.gridx++;
    c.weightx = 0;
    c.gridwidth = 1;
    c.fill = GridBagConstraints.NONE;
    c.insets.left = 5;
    this.optionsPanel.add(this.searchButton, c);

    // The filler cell takes all extra width, so the controls stay together on the left.
    c.weightx = 1;
    c.gridx++;
    this.optionsPanel.add(UiUtil.createTransparentPanel(), c);
  }

  @Override
  protected final String getSymbol() {
    return searchField.getText();
  }

  @Override
  protected final TableConfig createSearchModel(Enums.InstrumentType type) {
    // The type argument is not used, so the same Symbol, Exchange and description columns serve
    // every instrument type.
    TableConfig modelConfig = new TableConfig();
    modelConfig.addColumn(InstrumentColumns.SYMBOL);
    modelConfig.addColumn(InstrumentColumns.EXCHANGE);
    modelConfig.addColumn(InstrumentColumns.SEARCH_DESC2);
    return modelConfig;
  }
}
