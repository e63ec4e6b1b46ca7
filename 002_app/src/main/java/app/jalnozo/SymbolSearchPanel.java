/*
 * Builds a Swing instrument search in which a radio pair chooses between searching by symbol or by
 * description, alongside an instrument type combo and a search button. createControls builds the
 * components and attaches the listener classes, and those classes read and write this panel's
 * package-private fields directly. bindListeners lays the components out in optionsPanel and uses
 * stateListener, so it needs createControls to have run first. Only the text of the selected mode
 * is reported through getSymbol or getDescription, and createSearchModel picks the result columns
 * for each instrument type.
 */
package app.jalnozo;

import app.columns.InstrumentColumns;
import app.columns.TableConfig;
import app.layout.UiUtil;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.service.AbstractService;
import veltalia.VeltaLiaDialog2;
import veltalia.VeltaLiaPanel2;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import ui2.ValidationListener;

/**
 * Swing panel for searching instruments either by symbol or by description
 */
@SuppressWarnings("serial")
public final class SymbolSearchPanel extends VeltaLiaPanel2 {

  /**
   * Package-private so that the listener classes in this package can read and change the controls
   * directly.
   */
  JTextField symbolField;

  JTextField descriptionField;

  /**
   * Raw combo holding the service's supported instrument types; getInstrumentType casts its
   * selection to InstrumentType.
   */
  JComboBox typeCombo;

  /**
   * In one ButtonGroup with descriptionRadio, so once createControls has run exactly one mode is
   * selected.
   */
  JRadioButton symbolRadio;

  JRadioButton descriptionRadio;

  JButton searchButton;

  /**
   * Created in createControls and used in bindListeners to set the search button's starting state.
   */
  private ValidationListener stateListener;


  public SymbolSearchPanel(VeltaLiaDialog2 dlg, AbstractService service) {
    super(dlg, service);
  }


  @Override
  protected final String getSearchMessage() {
    return Messages.getString("MSG_SEARCH_SW_INSTRUMENTS");
  }


  @Override
  protected final void onOpen() {
    // Focus goes to whichever field the selected mode has enabled.
    if (descriptionRadio.isSelected()) descriptionField.requestFocusInWindow();
    else
      symbolField.requestFocusInWindow();
  }


  @Override
  protected final void createControls() {
    symbolField = new JTextField(10);
    // Only the height of this natural size is kept. Both fields are fixed to that height, with
    // widths of 50 and 250 pixels that override their column counts.
    Dimension size = symbolField.getPreferredSize();
    symbolField.setMinimumSize(new Dimension(50, size.height));
    symbolField.setPreferredSize(new Dimension(50, size.height));

    descriptionField = new JTextField(40);
    descriptionField.setMinimumSize(new Dimension(250, size.height));
    descriptionField.setPreferredSize(new Dimension(250, size.height));

    typeCombo = ComponentFactory.createComboBox(service.getDescriptor().getSupportedInstrumentTypes());
    ButtonGroup group = new ButtonGroup();
    symbolRadio = new JRadioButton();
    group.add(symbolRadio);
    descriptionRadio = new JRadioButton();
    group.add(descriptionRadio);

    // The change listeners are attached before the symbol radio is selected, so that selection
    // fires SymbolRadioListener, which enables and focuses the symbol field.
    symbolRadio.addChangeListener(new SymbolRadioListener(this));
    descriptionRadio.addChangeListener(new DescriptionRadioListener(this));
    typeCombo.setEnabled(true);
    // Disabled by hand because the description radio never changes state here, so its listener
    // never runs to disable the field.
    descriptionField.setEnabled(false);
    symbolRadio.setSelected(true);

    // Releasing the mouse over either field selects that field's radio button, and the radio
    // listeners then enable the field.
    descriptionField.addMouseListener(new DescriptionFieldMouseListener(this));
    symbolField.addMouseListener(new SymbolFieldMouseListener(this));

    searchButton = ComponentFactory.createButton(Messages.getString("BTN_SEARCH"));

    // Default instrument type to stock
    typeCombo.setSelectedItem(InstrumentType.STOCK);

    symbolField.addKeyListener(new SymbolKeyListener(this));
    descriptionField.addKeyListener(new DescriptionKeyListener(this));

    searchButton.addActionListener(new SearchActionListener(this));
    // Registered after the default STOCK selection, so setting the default does not trigger a
    // table reload.
    typeCombo.addItemListener(new InstrumentTypeListener(this));

    stateListener = new SearchButtonUpdater(this);
  }


  @Override
  protected final void bindListeners() {
    // Cleared first so that a repeated call does not add the components twice.
    optionsPanel.removeAll();
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 1;
    c.fill = GridBagConstraints.BOTH;
    c.anchor = GridBagConstraints.WEST;
    c.weightx = 1;
    c.weighty = 0;

    // Every cell keeps weighty 0 from above, while the other settings are reset here for the first
    // row.
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 1;
    c.weightx = 0;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.BASELINE_LEADING;
    c.insets.top = 0;
    c.insets.bottom = 2;
    c.insets.left = 10;
    optionsPanel.add(symbolRadio, c);
    JLabel l = ComponentFactory.createLabel(Messages.getString("LBL_SYMBOL"), true);
    l.addMouseListener(new SymbolLabelMouseListener(this));
    c.gridx++;
    c.insets.left = 5;
    optionsPanel.add(l, c);
    c.gridx++;
    optionsPanel.add(symbolField, c);
    // gridx advances twice here, leaving column 3 empty, so the type label lands in column 4 and
    // the combo in column 5.
    c.gridx++;
    c.insets.left = 15;
    JLabel typeLabel = ComponentFactory.createLabel(Messages.getString("LBL_TYPE"), true);
    c.gridx++;
    c.insets.left = 5;
    optionsPanel.add(typeLabel, c);
    c.gridx++;
    optionsPanel.add(typeCombo, c);

    c.gridy++;
    c.gridx = 0;
    c.insets.left = 10;
    optionsPanel.add(descriptionRadio, c);
    l = ComponentFactory.createLabel(Messages.getString("LBL_DESC"), true);
    l.addMouseListener(new DescriptionLabelMouseListener(this));
    c.gridx++;
    c.insets.left = 5;
    optionsPanel.add(l, c);
    c.gridx++;
    // The description field spans columns 2 to 5, under the symbol field, the type label and the
    // combo.
    c.gridwidth = 4;
    optionsPanel.add(descriptionField, c);

    c.gridx = 0;
    c.gridy++;
    // The search button sits on the third row under the radio and the label, spanning two columns.
    c.gridwidth = 2;
    optionsPanel.add(searchButton, c);

    // Add the spacer
    c.gridy = 0;
    // The spacer in column 6 spans all three rows and takes all extra width through weightx 1,
    // which keeps the controls packed to the left.
    c.weightx = 1;
    c.gridx = 6;
    c.gridheight = 3;
    optionsPanel.add(UiUtil.createTransparentPanel(), c);

    // Sets the starting button state, which is disabled while both fields are still empty.
    stateListener.onInvalid();
  }


  @Override
  protected final String getSymbol() {
    // Returns null in description mode so that the search sees only one criterion; getDescription
    // does the same for symbol mode.
    if (symbolRadio.isSelected()) return symbolField.getText();
    return null;
  }


  @Override
  protected final String getDescription() {
    if (descriptionRadio.isSelected()) return descriptionField.getText();
    return null;
  }


  @Override
  protected final InstrumentType getInstrumentType() {
    return (InstrumentType) typeCombo.getSelectedItem();
  }


  @Override
  protected final TableConfig createSearchModel(InstrumentType type) {
    TableConfig config = new TableConfig();
    // Options and futures show five columns, cash, index and mutual funds only two, and every
    // other type three. A null type throws NullPointerException at the switch.
    config.setSortColumn(0);
    switch (type) {
    case OPTION:
    case FUTURE:
      config.addColumn(InstrumentColumns.UNDERLYING);
      config.addColumn(InstrumentColumns.SYMBOL);
      config.addColumn(InstrumentColumns.EXPIRY_DATE);
      config.addColumn(InstrumentColumns.EXCHANGE);
      config.addColumn(InstrumentColumns.DESCRIPTION);
      config.setSortColumn(2);
      break;
    case CASH:
    case INDEX:
    case MUTUAL_FUND:
      config.addColumn(InstrumentColumns.SYMBOL);
      config.addColumn(InstrumentColumns.DESCRIPTION);
      break;
    default:
      config.addColumn(InstrumentColumns.SYMBOL);
      config.addColumn(InstrumentColumns.EXCHANGE);
      config.addColumn(InstrumentColumns.DESCRIPTION);
      break;
    }
    return config;
  }
}
