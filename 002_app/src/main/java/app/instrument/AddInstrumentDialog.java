/*
 * Swing dialog that lists every known instrument in a sortable table, lets the user filter it by
 * symbol, type and exchange, and lets them pick rows. The content is built in onBeforeClose. This
 * package's listener classes get the dialog and work on its package-visible fields: they call
 * applyFilter to rebuild the visible rows from the instruments list and getSelectedInstruments to
 * read the choice. OK copies the selection into addedInstruments and clears the cancelled flag,
 * Cancel sets it, and Delete removes instruments from both lists; callers read getAddedInstruments
 * and isCancelled after the dialog closes.
 */
package app.instrument;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.service.ServiceInstance;

import app.api.ImageCache;
import app.columns.DomTableModel;
import app.columns.InstrumentColumns;
import app.columns.SafeRowSorter;
import app.columns.TableConfig;
import app.layout.UiUtil;
import app.ui.BaseDialog;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public final class AddInstrumentDialog extends BaseDialog {
   /**
    * Package-visible so FocusSymbolFieldTask can focus it; it is created in onBeforeClose, not in
    * the constructor.
    */
   JTextField symbolField;
   private JComboBox typeCombo;
   private JComboBox exchangeCombo;
   private DomTableModel tableModel;
   JTable instrumentTable;
   /**
    * When true, the table allows only one selected row and the header text asks for one instrument
    * instead of several.
    */
   private boolean singleMode;
   /**
    * The result list: the OK listener fills it and the delete listener prunes it, so it is empty
    * unless OK was pressed.
    */
   List addedInstruments = new ArrayList();
   /**
    * Unfiltered master list that the filter works from. The table model holds only a filtered
    * subset of it, and deletes remove from here, so a later filter change cannot bring deleted
    * rows back.
    */
   List instruments = new ArrayList();

   public AddInstrumentDialog(Container parent, boolean single) {
      super(parent);
      this.singleMode = single;
      this.setTitle(Messages.getString("TITLE_ADD_INSTRUMENT"));
      this.setIconResource("images/icons/action/add.png");
      this.dismiss();
      // Focus is requested now and again from a task queued on the event thread, which runs only
      // after the events already pending.
      this.symbolField.requestFocusInWindow();
      SwingUtilities.invokeLater(new FocusSymbolFieldTask(this));
   }

   @Override
   protected final void onBeforeClose() {
      JEditorPane label = ComponentFactory.createEditorPane();
      if(this.singleMode) {
         label.setText(Messages.getString("MSG_ADD_INSTRUMENT"));
      } else {
         label.setText(Messages.getString("MSG_ADD_INSTRUMENTS"));
      }

      // The 750-pixel width matches the preferred width of the table's scroll pane added below.
      label.setPreferredSize(UiUtil.computePreferredSize(label, 750));
      GridBagConstraints c = new GridBagConstraints();
      // Fill 1 is GridBagConstraints.BOTH. The same c is reused for every row of contentPanel and
      // moves down one gridy each time, so header, filters, table and buttons stack in one column.
      c.fill = 1;
      c.weightx = 1.0D;
      c.gridy = 0;
      c.gridx = 0;
      c.insets.bottom = 5;
      this.contentPanel.add(label, c);
      JPanel filtercrows = new JPanel(new GridBagLayout());
      filtercrows.setOpaque(false);
      ++c.gridy;
      this.contentPanel.add(filtercrows, c);
      this.symbolField = new JTextField(20);
      // A minimum width of 100 stops GridBagLayout, which falls back to minimum sizes when space
      // runs short, from squeezing the field to nothing.
      this.symbolField.setMinimumSize(new Dimension(100, this.symbolField.getPreferredSize().height));
      // Type choices are the localized 'All' entry first, then the service's types, with INDICATOR
      // added if missing and CUSTOM removed. Index 0 is selected, and because 'All' is a String,
      // applyFilter reads it as no type filter.
      ArrayList _typeList = new ArrayList();
      _typeList.add(Messages.getString("LBL_ALL"));
      InstrumentType[] types;
      int length = (types = ServiceHome.getInstrumentTypes()).length;

      for(int i = 0; i < length; ++i) {
         InstrumentType type = types[i];
         _typeList.add(type);
      }

      if(!_typeList.contains(InstrumentType.INDICATOR)) {
         _typeList.add(InstrumentType.INDICATOR);
      }

      _typeList.remove(InstrumentType.CUSTOM);
      this.typeCombo = ComponentFactory.createComboBox(_typeList.toArray());
      this.typeCombo.setSelectedIndex(0);
      ArrayList exchangeList = new ArrayList();
      // The leading 'All' entry is a String, which applyFilter reads as no exchange filter.
      exchangeList.add(Messages.getString("LBL_ALL"));
      exchangeList.addAll(Exchange.getAll());
      this.exchangeCombo = ComponentFactory.createComboBox(exchangeList.toArray());
      // fc moves one grid column right for each label or input. Each label gets a 6-pixel left
      // gap, and there is no gap between a label and its input.
      GridBagConstraints fc = new GridBagConstraints();
      fc.gridx = 0;
      fc.gridy = 0;
      fc.gridwidth = 1;
      fc.fill = 0;
      fc.insets.left = 5;
      fc.insets.right = 5;
      fc.weightx = 0.0D;
      fc.weighty = 0.0D;
      fc.insets.left = 6;
      filtercrows.add(ComponentFactory.createLabel(Messages.getString("LBL_SYMBOL"), false), fc);
      ++fc.gridx;
      fc.insets.left = 0;
      filtercrows.add(this.symbolField, fc);
      // The type pair appears only when the service reports more than one type. When it is hidden,
      // its combo stays on 'All', so type filtering has no effect; the count is taken before
      // INDICATOR is added.
      if(ServiceHome.getInstrumentTypes().length > 1) {
         ++fc.gridx;
         fc.insets.left = 6;
         filtercrows.add(ComponentFactory.createLabel(Messages.getString("LBL_TYPE"), false), fc);
         ++fc.gridx;
         fc.insets.left = 0;
         filtercrows.add(this.typeCombo, fc);
      }

      // The exchange pair appears only when hasFlaggedSource is true; otherwise the user cannot
      // change the exchange filter.
      if(ServiceHome.hasFlaggedSource()) {
         ++fc.gridx;
         fc.insets.left = 6;
         filtercrows.add(ComponentFactory.createLabel(Messages.getString("LBL_EXCHANGE"), false), fc);
         ++fc.gridx;
         fc.insets.left = 0;
         filtercrows.add(this.exchangeCombo, fc);
      }

      // An empty panel with weightx 1 takes all the spare width, which keeps the filter controls
      // packed to the left.
      fc.gridx++;
      fc.weightx = 1.0D;
      filtercrows.add(UiUtil.createTransparentPanel(), fc);
      this.tableModel = new DomTableModel();
      TableConfig _defcolumns = new TableConfig();
      ServiceInstance si = ServiceHome.getFirstProvider();
      // The first capability that matches picks the columns, checked in order quotes, history,
      // trading; without a service instance (offline) the plain columns serve.
      if(si != null && si.supportsQuotes()) {
         _defcolumns.addColumn(InstrumentColumns.UNDERLYING);
         _defcolumns.addColumn(InstrumentColumns.SYMBOL);
         _defcolumns.addColumn(InstrumentColumns.SEARCH_DESC3);
         _defcolumns.addColumn(InstrumentColumns.TYPE);
         _defcolumns.addColumn(InstrumentColumns.OPTION_TYPE);
         _defcolumns.addColumn(InstrumentColumns.STRIKE_PRICE);
         _defcolumns.addColumn(InstrumentColumns.EXPIRY_DATE);
         _defcolumns.addColumn(InstrumentColumns.EXCHANGE);
      } else if(si != null && si.supportsHistory()) {
         _defcolumns.addColumn(InstrumentColumns.SYMBOL);
         _defcolumns.addColumn(InstrumentColumns.CURRENCY);
         _defcolumns.addColumn(InstrumentColumns.DESCRIPTION);
      } else if(si != null && si.supportsTrading()) {
         _defcolumns.addColumn(InstrumentColumns.UNDERLYING);
         _defcolumns.addColumn(InstrumentColumns.SYMBOL);
         _defcolumns.addColumn(InstrumentColumns.SEARCH_DESC3);
         _defcolumns.addColumn(InstrumentColumns.TYPE);
         _defcolumns.addColumn(InstrumentColumns.EXPIRY_DATE);
         _defcolumns.addColumn(InstrumentColumns.CURRENCY);
         _defcolumns.addColumn(InstrumentColumns.EXCHANGE);
         _defcolumns.addColumn(InstrumentColumns.PRIMARY_EXCHANGE);
      } else {
         _defcolumns.addColumn(InstrumentColumns.UNDERLYING);
         _defcolumns.addColumn(InstrumentColumns.SYMBOL);
         _defcolumns.addColumn(InstrumentColumns.SEARCH_DESC3);
         _defcolumns.addColumn(InstrumentColumns.TYPE);
         _defcolumns.addColumn(InstrumentColumns.EXPIRY_DATE);
         _defcolumns.addColumn(InstrumentColumns.CURRENCY);
         _defcolumns.addColumn(InstrumentColumns.EXCHANGE);
      }

      this.tableModel.setColumnSet(_defcolumns);
      this.instrumentTable = ComponentFactory.createTable(this.tableModel, new SafeRowSorter(this.tableModel));
      if(this.singleMode) {
         // Mode 0 is ListSelectionModel.SINGLE_SELECTION.
         this.instrumentTable.setSelectionMode(0);
      }

      JScrollPane sp = ComponentFactory.createScrollPane(this.instrumentTable);
      sp.setPreferredSize(new Dimension(750, 400));
      ++c.gridy;
      c.weightx = 1.0D;
      c.weighty = 1.0D;
      this.contentPanel.add(sp, c);
      _defcolumns.configure2(this.instrumentTable);
      // A copy, so the delete listener's removals change only this dialog's list and not the
      // collection returned by getAll.
      this.instruments = new ArrayList(MWInstrument.getAll());
      this.tableModel.setRows(this.instruments);
      JPanel controls = new JPanel();
      controls.setOpaque(false);
      JButton okButton = ComponentFactory.createButton(Messages.getString("BTN_OK"));
      JButton editButton = ComponentFactory.createButton(Messages.getString("BTN_EDIT"));
      editButton.setIcon(ImageCache.loadIcon("images/icons/action/edit.png"));
      JButton deleteButton = ComponentFactory.createButton(Messages.getString("BTN_DELETE"));
      deleteButton.setIcon(ImageCache.loadIcon("images/icons/action/delete.png"));
      JButton cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
      JButton defineButton = ComponentFactory.createButton(Messages.getString("BTN_DEFINE"));
      defineButton.setIcon(ImageCache.loadIcon("images/icons/action/add_instrument.png"));
      controls.add(okButton);
      controls.add(editButton);
      // The Define button is shown only when activateFirstSource returns true, though its listener
      // is attached either way below.
      if(ServiceHome.activateFirstSource()) {
         controls.add(defineButton);
      }

      controls.add(deleteButton);
      controls.add(cancelButton);
      okButton.addActionListener(new OkActionListener3(this));
      deleteButton.addActionListener(new DeleteActionListener(this));
      editButton.addActionListener(new EditActionListener(this));
      cancelButton.addActionListener(new CancelActionListener3(this));
      defineButton.addActionListener(new InstrumentAddListener(this));
      this.instrumentTable.addMouseListener(new DoubleClickButtonListener2(this, okButton));
      // Key code 10 is VK_ENTER. It is bound to doEnter in the ancestor-of-focused map, the
      // focused map and the default map, which routes Enter to the ButtonClickAction built with
      // okButton instead of the table's own Enter handling.
      this.instrumentTable.getInputMap(1).put(KeyStroke.getKeyStroke(10, 0), "doEnter");
      this.instrumentTable.getInputMap(0).put(KeyStroke.getKeyStroke(10, 0), "doEnter");
      this.instrumentTable.getInputMap().put(KeyStroke.getKeyStroke(10, 0), "doEnter");
      this.instrumentTable.getActionMap().put("doEnter", new ButtonClickAction(this, okButton));
      this.symbolField.addKeyListener(new TableNavigationKeyListener(this));
      this.exchangeCombo.addItemListener(new ExchangeFilterListener2(this));
      this.typeCombo.addItemListener(new TypeFilterListener3(this));
      this.instrumentTable.getSelectionModel().addListSelectionListener(new SelectionButtonsListener2(this, okButton, deleteButton, editButton));
      // All three buttons start disabled; SelectionButtonsListener2 turns them on as rows are
      // selected.
      okButton.setEnabled(false);
      deleteButton.setEnabled(false);
      editButton.setEnabled(false);
      ++c.gridy;
      c.insets.bottom = 0;
      c.weightx = 0.0D;
      c.weighty = 0.0D;
      this.contentPanel.add(controls, c);
      this.instrumentTable.getRowSorter().toggleSortOrder(0);
      this.pack();
   }

   /**
    * Maps the selected view rows to model rows through UiUtil, because sorting and filtering
    * reorder the view, then fetches each row's instrument. If an exception occurs it is printed
    * and the rows gathered so far are returned, so the result is never null but may be partial.
    */
   final List getSelectedInstruments() {
      int[] rows = UiUtil.getSelectedModelRows(this.instrumentTable);
      ArrayList selected = new ArrayList();

      try {
         int[] selectedRows;
         int len = (selectedRows = rows).length;

         for(int i = 0; i < len; ++i) {
            int row = selectedRows[i];
            selected.add(this.tableModel.getRow(row));
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }

      return selected;
   }

   /**
    * Rebuilds the table from instruments, keeping only rows that pass every active filter. A
    * non-empty symbol text must be a prefix of the symbol under CommonUtils.startsWith, a chosen
    * type must equal the instrument's type, and a chosen exchange must match through sameExchange.
    * With 'All' in both combos and an empty field, every instrument is shown.
    */
   final void applyFilter() {
      Object s = this.typeCombo.getSelectedItem();
      InstrumentType type = null;
      if(s instanceof InstrumentType) {
         type = (InstrumentType)s;
      }

      s = this.exchangeCombo.getSelectedItem();
      Exchange exchange = null;
      if(s instanceof Exchange) {
         exchange = (Exchange)s;
      }

      String symbol = this.symbolField.getText();
      Exchange filterExchange = exchange;
      InstrumentType filterType = type;
      String filterSymbol = symbol;
      ArrayList rows = new ArrayList();
      Iterator it = this.instruments.iterator();

      while(it.hasNext()) {
         MWInstrument inst = (MWInstrument)it.next();
         boolean matches = true;
         // Emptiness is tested before trimming, so text made only of spaces still counts as a
         // filter, with the trimmed empty string as the prefix.
         if(!CommonUtils.isEmpty(filterSymbol) && !CommonUtils.startsWith(inst.getSymbol(), filterSymbol.trim(), true)) {
            matches = false;
         }

         if(filterType != null && inst.getType() != filterType) {
            matches = false;
         }

         if(filterExchange != null && !CommonUtils.sameExchange(filterExchange, inst.getExchange())) {
            matches = false;
         }

         if(matches) {
            rows.add(inst);
         }
      }

      this.tableModel.setRows(rows);
   }

   public final List getAddedInstruments() {
      return this.addedInstruments;
   }

   // The cancelled flag belongs to the base dialog; the button listeners reach it through these.
   static boolean clearCancelled(AddInstrumentDialog dialog, boolean cancelled) {
      // Returns the value it just stored: false here and true in markCancelled.
      dialog.movable = false;
      return false;
   }

   static boolean markCancelled(AddInstrumentDialog dialog, boolean cancelled) {
      dialog.movable = true;
      return true;
   }

   /** BaseDialog keeps the cancelled flag as movable. */
   public boolean isCancelled() { return movable; }
}
