/*
 * Dialog base tied to one instrument: refresh fills the table model with that instrument's infos
 * from AnalysisDirectory, and getSelectedInfos returns the model entries behind the table's
 * selected rows.
 */
package app.analysis.ui;

import com.melsanex.platform.databean.AnalysisDirectory;
import com.melsanex.platform.databean.MWInstrument;

import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

import app.columns.DomTableModel;
import app.ui.BaseDialog;

public class DeleteTradingHoursCommand extends BaseDialog {

  protected DomTableModel model;
  protected MWInstrument instrument;

  public DeleteTradingHoursCommand(Container parent, MWInstrument inst) {
    super(parent);
    instrument = inst;
  }

  protected final List getSelectedInfos(JTable table) {
    List infos = new ArrayList();
    int rows[];
    // With no selection the method returns the empty list, never null.
    if ((rows = table.getSelectedRows()) == null || rows.length == 0) return (infos);
    for (int row : rows)
      infos.add(model.getRow(table.convertRowIndexToModel(row)));
    return (infos);
  }

  public final void refresh() {
    model.setRows(AnalysisDirectory.getInfos(instrument));
  }
}
