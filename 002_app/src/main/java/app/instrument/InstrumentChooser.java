/*
 * Lets the user pick instruments from a read-only table. Callers set the type with
 * setInstrumentType and then pass the candidates to setInstruments, which fills both the table
 * model and the parallel rows list. The table shows symbol, description, exchange symbol and type.
 * OK maps each selected view row back to its model index, collects the matching instruments into
 * selected, clears movable and closes; Cancel only closes.
 */
package app.instrument;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MWInstrument;

import app.layout.UiUtil;
import app.ui.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * Shows a list of instruments (symbol, description, exchange, type) to pick from. A type other
 * than UNKNOWN limits the rows to that type. OK keeps the selected rows; Cancel leaves
 * getSelectedInstruments empty.
 */
public final class InstrumentChooser extends BaseDialog {
  /**
   * Column headers come from the message bundle; the model starts with no rows and refuses every
   * cell edit, so the table serves for selection only.
   */
  private DefaultTableModel model = new DefaultTableModel(new Object[] { Messages.getString("LBL_SYMBOL"),
      Messages.getString("LBL_DESCRIPTION"), Messages.getString("LBL_EXCHANGE"), Messages.getString("LBL_TYPE") }, 0) {
    @Override
    public boolean isCellEditable(int row, int column) { return false; }
  };
  private JTable table = ComponentFactory.createTable(model);
  /**
   * Holds the instruments in the same order as the model rows, so model row i shows rows.get(i);
   * setInstruments clears and refills both together.
   */
  private List<MWInstrument> rows = new ArrayList<>();
  private List<MWInstrument> selected = new ArrayList<>();
  /**
   * UNKNOWN, the default, means no type filter.
   */
  private InstrumentType type = InstrumentType.UNKNOWN;

  public InstrumentChooser(Window owner, boolean singleSelection) {
    super(owner);
    setTitle(Messages.getString("TITLE_CHOOSE_INSTRUMENT"));
    setSingleSelection(singleSelection);
    JButton okButton = ComponentFactory.createButton(Messages.getString("BTN_OK"));
    JButton cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
    okButton.addActionListener(e -> {
      selected = new ArrayList<>();
      // View indexes are converted to model indexes so the lookup stays right if the table is
      // sorted; with no row selected the result is an empty list.
      for (int r : table.getSelectedRows()) selected.add(rows.get(table.convertRowIndexToModel(r)));
      movable = false;
      close();
    });
    cancelButton.addActionListener(e -> close());
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttons.setOpaque(false);
    buttons.add(okButton);
    buttons.add(cancelButton);
    JScrollPane scroll = ComponentFactory.createScrollPane(table);
    scroll.setPreferredSize(new Dimension(500, 300));
    contentPanel.setLayout(new BorderLayout(0, 8));
    contentPanel.add(scroll, BorderLayout.CENTER);
    contentPanel.add(buttons, BorderLayout.SOUTH);
    pack();
    UiUtil.centerOnWindow(owner, this);
  }

  public final void setSingleSelection(boolean single) {
    table.setSelectionMode(single ? ListSelectionModel.SINGLE_SELECTION : ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
  }

  /**
   * Takes effect only on the next setInstruments call, since the filter is applied while the table
   * is filled.
   */
  public final void setInstrumentType(InstrumentType type) {
    this.type = type;
  }

  /** Fills the table, keeping only instruments of the set type unless it is UNKNOWN. */
  public final void setInstruments(List list) {
    rows.clear();
    model.setRowCount(0);
    for (Object o : list) {
      MWInstrument inst = (MWInstrument) o;
      // A null or UNKNOWN type keeps every instrument; with the type set to some value X, only
      // instruments whose type is X are added.
      if (type != null && type != InstrumentType.UNKNOWN && inst.getInstrumentType() != type) continue;
      rows.add(inst);
      // A missing exchange shows as an empty cell instead of failing on null.
      model.addRow(new Object[] { inst.getSymbolDisplay(), inst.getDescription(),
          inst.getExchange() == null ? "" : inst.getExchange().getSymbol(), inst.getInstrumentType() });
    }
    // Preselects the first row so OK works without a click; the check matters because
    // setRowSelectionInterval throws on an empty table.
    if (!rows.isEmpty()) table.setRowSelectionInterval(0, 0);
  }

  /**
   * Empty until OK; the list is returned as is, not copied.
   */
  public final List getSelectedInstruments() {
    return selected;
  }
}
