/*
 * Builds the Swing free-text instrument search as one GridBag row in the base class's options
 * panel: required-field label, text field, search button and filler. createControls must run
 * before bindListeners, which adds the field and button that createControls creates. The field's
 * validator enables or disables the button through SearchInputListener, and Enter or a click leads
 * to search.
 */
package app.evveren;

import veltalia.VeltaLiaDialog2;
import veltalia.VeltaLiaPanel2;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.InstrumentType;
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

/*****************************************************************
 Instrument search panel that searches by free text
 *****************************************************************/
public final class VeltaLiaPanel extends VeltaLiaPanel2 {
  private JTextField searchField;
  /**
   * Package-private so the key, click and validation listeners can enable, disable and click it.
   */
  JButton searchButton;

  //================================================================
  // Public Methods
  //================================================================

  public VeltaLiaPanel(VeltaLiaDialog2 dialog, AbstractService service) {
    super(dialog, service);
  }

  //----------------------------------------------------------------
  // Protected Methods
  //----------------------------------------------------------------

  @Override
  protected final String getSearchMessage() {
    return Messages.getString("MSG_SEARCH_MNE_INSTRUMENTS");
  }

  @Override
  protected final void onOpen() {
    searchField.requestFocusInWindow();
  }

  @Override
  protected final void createControls() {
    searchField = new JTextField();
    searchField.setPreferredSize(
        new Dimension(375, searchField.getPreferredSize().height));
    var validator = new NotEmptyValidator(owner.getWarningIcon(), searchField);
    searchField.setInputVerifier(validator);
    searchButton = ComponentFactory.createButton(Messages.getString("BTN_SEARCH"));
    searchButton.addKeyListener(new EnterKeyClickListener(this));
    // Starts disabled since the new field is empty; the validator's listener enables it once the
    // input passes.
    searchButton.setEnabled(false);
    validator.addListener(new SearchInputListener(this));
    searchButton.addActionListener(new SearchClickListener(this));
    // This listener checks the enabled state, so Enter in an empty field does nothing, while the
    // button's own Enter listener clicks unconditionally.
    searchField.addKeyListener(new EnabledEnterKeyListener(this));
  }

  @Override
  protected final void bindListeners() {
    optionsPanel.removeAll();
    GridBagConstraints constraints;
    // One constraints object is reused for every cell, so each setting carries over to later add
    // calls until it is changed.
    var constraints1 = constraints = new GridBagConstraints();
    constraints.gridy = 0;
    constraints1.gridx = 0;
    constraints.gridwidth = 1;
    // fill 1 is BOTH and anchor 17 is WEST.
    constraints.fill = 1;
    constraints.anchor = 17;
    constraints.insets.bottom = 5;
    constraints.insets.right = 5;
    constraints.insets.left = 5;
    optionsPanel.add(
        ComponentFactory.createLabel((new StringBuilder(
            Messages.getString("LBL_SEARCH_TEXT"))).append(
            "*").toString(), true),
        constraints);
    constraints.gridx++;
    // insets3 is the same Insets object, so the zero left margin also holds for the button until
    // it is reset to 5 below.
    var insets3 = constraints.insets;
    insets3.left = 0;
    optionsPanel.add(searchField, constraints);
    constraints.gridx++;
    constraints.weightx = 0.0;
    constraints.gridwidth = 1;
    constraints.fill = 0;
    constraints.insets.left = 5;
    optionsPanel.add(searchButton, constraints);
    // Only the trailing filler gets weightx 1.0, so it takes all spare width and the controls stay
    // packed at the left.
    constraints.weightx = 1.0;
    constraints.gridx++;
    optionsPanel.add(UiUtil.createTransparentPanel(), constraints);
  }

  @Override
  protected final String getSymbol() {
    return searchField.getText();
  }

  @Override
  protected final TableConfig createSearchModel(InstrumentType type2) {
    var model = new TableConfig();
    model.addColumn(InstrumentColumns.SYMBOL);
    model.addColumn(InstrumentColumns.SEARCH_DESC2);
    return model;
  }

}
