/*
 * Action handler for a DataExportDialog's export button. It reads the instrument, bar size, bar
 * count, bar data and format from the dialog and saves them as ChartDefaults. It then writes the
 * file synchronously through the dialog's static export methods. A positive bar size in minutes
 * selects bar export, and zero or less selects tick export. Any exception is shown in an error
 * box, and the dialog closes whether or not the export worked.
 */
package app.instrument;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.DataFormat;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.service.ServiceHome;

import app.ui.BarDataDropDownButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

final class ExportButtonListener implements ActionListener
{
  private DataExportDialog dialog;
  
  ExportButtonListener(DataExportDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    MWInstrument instrument = dialog.instrumentSelector.getInstrument();
    // With no instrument the handler returns early and the dialog stays open.
    if (instrument == null)
    {
      return;
    }
    int intervalMinutes = dialog.getBarSizeMinutes();
    int barCount = CommonUtils.parseInt(dialog.barCountSpinner.getValue());
    BarDataDropDownButton barDataDropDownButton = dialog.barDataCombo;
    Enums.BarData barData = (Enums.BarData)barDataDropDownButton.getSelectedValue();
    DataFormat format = (DataFormat)dialog.formatCombo.getSelectedItem();
    // Instruments without historical bid/ask data always export PRICE, whatever the drop-down
    // holds, and this forced value is also the one saved.
    if (!ServiceHome.hasHistoricalBidAsk(instrument))
    {
      barData = Enums.BarData.PRICE;
    }
    ChartDefaults.setHistoryDepth(intervalMinutes);
    ChartDefaults.setChunkSize(barCount);
    ChartDefaults.setBarData2(barData);
    ChartDefaults.setDataFormat(format);
    
    File file = new File(dialog.filePathField.getText());
    // The folder is saved per instrument and as the general default before exporting, so it is
    // kept even if the export fails.
    File dir = file.getParentFile();
    ChartDefaults.setDataDir(instrument, dir);
    ChartDefaults.setDefaultDataDirectory(dir);
    try
    {
      if (intervalMinutes > 0)
      {
        DataExportDialog.exportBarData(dialog, file, instrument, format, barData, barCount, dialog.allAvailableBox.isSelected(), intervalMinutes);
      }
      else
      {
        DataExportDialog.exportTickData(dialog, file, instrument, format, barData, barCount);
      }
    }
    catch (Exception ex)
    {
      MOptionPane.showMessageDialog(dialog, ex.getMessage(), Messages.getString("TITLE_E_EXPORT_DATA"), 0);
      ex.printStackTrace();
    }
    dialog.setVisible(false);
    dialog.dispose();
  }
}
