/*
 * A Swing search panel with two modes, chosen by the type combo: free-text search for stocks and
 * indexes, or option search by underlying with type, range and expiry filters. createControls
 * builds every input and wires the helper listeners in this package, which read the
 * package-private fields directly. bindListeners lays out the controls for the current mode and
 * runs again on every type switch. The button and Enter key lead into search, and the validators
 * lead into SearchButtonUpdater, which enables the button only while the mode's gating field is
 * non-blank. search queries the service on the calling thread, then fills tableModel or shows a
 * dialog.
 */
package app.orders2;

import veltalia.VeltaLiaDialog2;
import veltalia.VeltaLiaPanel2;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.service.AbstractService;

import app.columns.InstrumentColumns;
import app.columns.TableConfig;
import app.layout.UiUtil;
import ui2.NotEmptyValidator;
import ui2.ValidationListener;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

@SuppressWarnings({ "serial" })
public final
class SwingSearchPanel extends VeltaLiaPanel2 {

  // Both NotEmptyValidator instances share this listener, and bindListeners also calls it directly
  // to refresh the button.
  private ValidationListener validationListener;
  // searchField, searchButton and underlyingField are package-private because EnterKeyListener,
  // SearchButtonUpdater and InstrumentTypeChangeListener read them directly.
  JTextField searchField;
  JButton searchButton;

  private JComboBox typeCombo;
  JTextField underlyingField;
  private JComboBox optionTypeCombo;
  private JComboBox expiryCombo;
  private JComboBox rangeCombo;


  public
  SwingSearchPanel(VeltaLiaDialog2 owner, AbstractService srv) {
    super(owner, srv);
  }

  @Override
  final protected String getSearchMessage() {
    return Messages.getString("MSG_SEARCH_STOCKS_TDA");
  }

  @Override
  final
  protected void onOpen() {
    if(isOptionSearch()) {
      underlyingField.requestFocusInWindow();
    }
    else {
      searchField.requestFocusInWindow();
    }

  }

  @Override
  final
  protected Enums.InstrumentType getInstrumentType() {
    if(isOptionSearch()) {
      return Enums.InstrumentType.OPTION;
    }
    else {
      return Enums.InstrumentType.STOCK;
    }

  }

  @SuppressWarnings("unchecked")
  @Override
  final
  protected void createControls() {
    // Item 0 is selected before the item listener is attached, so building the panel causes no
    // rebuild.
    typeCombo = ComponentFactory.createComboBox(new String[] { Messages.getString("LBL_STOCKS_INDEXES"), Messages.getString("LBL_OPTIONS")});
    typeCombo.setSelectedIndex(0);
    typeCombo.addItemListener(new InstrumentTypeChangeListener(this));

    searchField = new JTextField(30);
    // The default height of a 30-column field is reused for underlyingField, so both text fields
    // share one height, with widths fixed at 250 and 120 pixels.
    int height = searchField.getPreferredSize().height;
    searchField.setMinimumSize(new Dimension(250, height));
    searchField.setPreferredSize(new Dimension(250, height));

    searchButton = ComponentFactory.createButton(Messages.getString("BTN_SEARCH"));

    underlyingField = new JTextField();
    underlyingField.setMinimumSize(new Dimension(120, height));
    underlyingField.setPreferredSize(new Dimension(120, height));

    // The LBL_ALL text is prepended as index 0 and preselected. search turns this non-enum item
    // into a null filter, meaning no restriction.
    List<Object> l = new ArrayList<Object>();
    l.add(Messages.getString("LBL_ALL"));
    for(Enums.OptionType r : Enums.OptionType.values()) {
      l.add(r);
    }
    optionTypeCombo = ComponentFactory.createComboBox(l.toArray());
    optionTypeCombo.setSelectedIndex(0);

    l = new ArrayList<Object>();
    l.add(Messages.getString("LBL_ALL"));
    for(Enums.OptionRange r : Enums.OptionRange.values()) {
      l.add(r);
    }
    rangeCombo = ComponentFactory.createComboBox(l.toArray());
    rangeCombo.setSelectedIndex(0);

    // Expiry has no LBL_ALL entry, so index 0 is the first OptionExpire value and option searches
    // send an expiry value.
    expiryCombo = ComponentFactory.createComboBox(Enums.OptionExpire.values());
    expiryCombo.setSelectedIndex(0);

    // One EnterKeyListener instance is shared. It clicks the button only when the button is
    // enabled, so the blank-field rule also covers keyboard searches.
    KeyListener keyListener = new EnterKeyListener(this);

    searchField.addKeyListener(keyListener);
    underlyingField.addKeyListener(keyListener);
    optionTypeCombo.addKeyListener(keyListener);
    rangeCombo.addKeyListener(keyListener);
    expiryCombo.addKeyListener(keyListener);

    searchButton.addActionListener(new SearchActionListener(this));

    validationListener = new SearchButtonUpdater(this);

    // Each validator becomes its field's InputVerifier and reports through the owner's warning
    // icon. Both notify the same updater, which re-reads whichever field the current mode uses.
    NotEmptyValidator nb = new NotEmptyValidator(owner.getWarningIcon(), searchField);
    searchField.setInputVerifier(nb);
    nb.addListener(validationListener);

    nb = new NotEmptyValidator(owner.getWarningIcon(), underlyingField);
    underlyingField.setInputVerifier(nb);
    nb.addListener(validationListener);

  }

  @Override
  final
  protected void bindListeners() {

    // The layout is rebuilt from scratch on each call, so without removeAll a type switch would
    // stack both modes' controls.
    optionsPanel.removeAll();

    GridBagConstraints cfg;

    cfg = new GridBagConstraints();
    cfg.gridx = 0;
    cfg.gridy = 0;
    cfg.fill = GridBagConstraints.BOTH;
    cfg.anchor = GridBagConstraints.WEST;
    cfg.weightx = 0;
    cfg.weighty = 0;
    cfg.insets.left = 5;
    cfg.insets.top = 0;
    cfg.insets.bottom = 5;
    cfg.insets.right = 5;

    JLabel label = ComponentFactory.createLabel(Messages.getString("LBL_INSTRUMENT_TYPE"), true);
    optionsPanel.add(label, cfg);

    cfg.gridx++;
    cfg.gridwidth = 1;
    cfg.insets.left = 0;

    // A fill of 0 is GridBagConstraints.NONE, so the type combo keeps its preferred size while the
    // label before it filled BOTH.
    cfg.fill = 0;
    optionsPanel.add(typeCombo, cfg);

    // An inner grid on row 1 spans three columns with weightx 1, so the mode-specific controls get
    // the remaining width.
    JPanel p = new JPanel(new GridBagLayout());
    p.setOpaque(false);

    cfg.gridy++;
    cfg.gridx = 0;
    cfg.gridwidth = 3;
    cfg.fill = GridBagConstraints.BOTH;
    cfg.weightx = 1;
    optionsPanel.add(p, cfg);

    GridBagConstraints cfg2 = new GridBagConstraints();
    cfg2.gridx = 0;
    cfg2.gridy = 0;
    cfg2.gridwidth = 1;
    cfg2.anchor = GridBagConstraints.EAST;
    // In option mode, row 0 of the inner grid alternates right-anchored labels and left-anchored
    // inputs across columns 0 to 7, with a weighted filler in column 8.
    if(isOptionSearch()) {

      cfg2.insets.left = 5;
      cfg2.insets.top = 2;
      cfg2.insets.bottom = 2;
      cfg2.insets.right = 5;

      // The asterisk marks the field the search button depends on.
      label = ComponentFactory.createLabel(Messages.getString("LBL_UNDERLYING") + '*', true);
      p.add(label, cfg2);

      cfg2.gridx++;
      cfg2.insets.left = 0;
      // A fill of 0 (NONE) holds the field at its preferred 120-pixel width, and that fill stays
      // in effect for every later cell in this row.
      cfg2.fill = 0;
      cfg2.anchor = GridBagConstraints.WEST;
      p.add(underlyingField, cfg2);

      cfg2.gridx++;
      cfg2.insets.left = 2;
      cfg2.anchor = GridBagConstraints.EAST;
      p.add(ComponentFactory.createLabel(Messages.getString("LBL_TYPE"), false), cfg2);

      cfg2.gridx++;
      cfg2.insets.left = 0;
      cfg2.anchor = GridBagConstraints.WEST;
      p.add(optionTypeCombo, cfg2);

      cfg2.gridx++;
      cfg2.insets.left = 2;
      cfg2.anchor = GridBagConstraints.EAST;
      p.add(ComponentFactory.createLabel(Messages.getString("LBL_RANGE"), false), cfg2);

      cfg2.gridx++;
      cfg2.insets.left = 0;
      cfg2.anchor = GridBagConstraints.WEST;
      p.add(rangeCombo, cfg2);

      cfg2.gridx++;
      cfg2.insets.left = 2;
      cfg2.anchor = GridBagConstraints.EAST;
      p.add(ComponentFactory.createLabel(Messages.getString("LBL_EXPIRY_DATE"), false), cfg2);

      cfg2.gridx++;
      cfg2.insets.left = 0;
      cfg2.anchor = GridBagConstraints.WEST;
      p.add(expiryCombo, cfg2);

      // Fill trailing space
      cfg2.gridx++;
      cfg2.weightx = 1;
      p.add(UiUtil.createTransparentPanel(), cfg2);

      // Add the button on a new row.
      cfg2.weightx = 0;
      cfg2.gridy++;
      cfg2.gridx = 0;
      cfg2.insets.left = 5;
      // Spanning two columns puts the button under the underlying label and field.
      cfg2.gridwidth = 2;
      cfg2.anchor = GridBagConstraints.WEST;
      p.add(searchButton, cfg2);

    }
    else {
      // In stock mode the label, search field and button take columns 0 to 2 of row 0, followed by
      // a weighted filler in column 3.
      cfg2.insets.left = 5;
      cfg2.insets.top = 2;
      cfg2.insets.bottom = 2;
      cfg2.insets.right = 5;

      label = ComponentFactory.createLabel(Messages.getString("LBL_SEARCH_TEXT") + '*', true);
      p.add(label, cfg2);

      cfg2.gridx++;
      cfg2.insets.left = 0;
      cfg2.fill = 0;
      p.add(searchField, cfg2);

      cfg2.gridx++;
      cfg2.insets.left = 2;
      p.add(searchButton, cfg2);

      cfg2.gridx++;
      cfg2.weightx = 1;
      p.add(UiUtil.createTransparentPanel(), cfg2);

    }

    // SearchButtonUpdater handles onInvalid exactly like onValid, so this only recomputes the
    // button state for the mode just laid out.
    validationListener.onInvalid();
  }

  @Override
  final
  protected TableConfig createSearchModel(Enums.InstrumentType type) {

    // OPTION gets five option columns sorted on index 3, which is STRIKE_PRICE counting from zero.
    // STOCK and INDEX get symbol and description sorted on 0. A null type or any other type gets
    // five general columns sorted on 1.
    TableConfig tm = new TableConfig();
    tm.setSortColumn(0);
    if(type == null) {
      tm.addColumn(InstrumentColumns.UNDERLYING);
      tm.addColumn(InstrumentColumns.SYMBOL);
      tm.addColumn(InstrumentColumns.CURRENCY);
      tm.addColumn(InstrumentColumns.EXCHANGE);
      tm.addColumn(InstrumentColumns.SEARCH_DESC3);
      tm.setSortColumn(1);
    }
    else {
      switch(type) {
        case OPTION:
          tm.addColumn(InstrumentColumns.UNDERLYING);
          tm.addColumn(InstrumentColumns.OPTION_SYMBOL);
          tm.addColumn(InstrumentColumns.OPTION_TYPE);
          tm.addColumn(InstrumentColumns.STRIKE_PRICE);
          tm.addColumn(InstrumentColumns.EXPIRY_DATE);
          tm.setSortColumn(3);
          break;
        case INDEX:
        case STOCK:
          tm.addColumn(InstrumentColumns.SYMBOL);
          tm.addColumn(InstrumentColumns.SEARCH_DESC);
          break;
        default:
          tm.addColumn(InstrumentColumns.UNDERLYING);
          tm.addColumn(InstrumentColumns.SYMBOL);
          tm.addColumn(InstrumentColumns.CURRENCY);
          tm.addColumn(InstrumentColumns.EXCHANGE);
          tm.addColumn(InstrumentColumns.SEARCH_DESC3);
          tm.setSortColumn(1);
      }
    }
    return tm;
  }

  @SuppressWarnings("unchecked")
  final
  boolean isOptionSearch() {
    // The selected item is converted to a string and compared with the localized LBL_OPTIONS text.
    // typeCombo must already exist, so a call before createControls throws NullPointerException.
    String type = CommonUtils.asString(typeCombo.getSelectedItem());
    return type.equals(Messages.getString("LBL_OPTIONS"));
  }

  @Override
  final
  public void search() {
    try {
      // Old rows are cleared before querying, so a failed or empty search leaves the table empty
      // rather than stale.
      tableModel.clear();
      AbstractService srv = service;
      // The wait cursor is reset in finally, so it is restored after any exception as well. The
      // query runs on the calling thread, which is the event thread when the button triggers it.
      Cursor cs = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
      setCursor(cs);
      List<?> list = null;
      if(isOptionSearch()) {
        // Each filter stays null unless its combo holds an enum value, so the LBL_ALL entry means
        // no filter. For example, range at LBL_ALL with an OptionType picked sends range null and
        // that type.
        Enums.OptionType type = null;
        Enums.OptionRange range = null;
        Enums.OptionExpire expiry = null;
        if(optionTypeCombo.getSelectedItem() instanceof Enums.OptionType) type = (Enums.OptionType)optionTypeCombo.getSelectedItem();
        if(rangeCombo.getSelectedItem() instanceof Enums.OptionRange) range = (Enums.OptionRange)rangeCombo.getSelectedItem();
        if(expiryCombo.getSelectedItem() instanceof Enums.OptionExpire) expiry = (Enums.OptionExpire)expiryCombo.getSelectedItem();
        // The text fields are passed as typed, without trimming.
        list = srv.findOptions(underlyingField.getText(), Enums.InstrumentType.OPTION, type, range, expiry, null);
      }
      else {
        list = srv.findInstruments("", searchField.getText(), null, null, null, false);
      }
      // An empty result shows an informational dialog, and the table stays cleared.
      if(CommonUtils.isEmpty(list)) {
        ComponentFactory.showMessage(this, Messages.getString("MSG_NO_RESULTS"), Messages.getString("TITLE_NO_RESULTS"));
      }
      else {
        tableModel.setRows(list);
      }
    }
    catch(MWException ex) {
      // A service failure shows its message in an error dialog and is not rethrown.
      ComponentFactory.showError(this, ex.getMessage(), Messages.getString("TITLE_SEARCH_ERROR"));
    }
    finally {
      setCursor(Cursor.getDefaultCursor());
    }
  }


}
