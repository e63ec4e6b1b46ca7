/*
 * Checks the quote-sheet name typed in a WatchListDialog2. The inherited file-name check runs
 * first, and then the trimmed name fails with E_QUOTE_SHEET_EXISTS when WatchListDirectory already
 * holds a list of that name.
 */
package com.melsanex.platform.ui.watchlist;

import ui2.FileNameValidator;
import ui2.ValidatorPane;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.databean.WatchListDirectory;

import javax.swing.JComponent;

final class QuoteSheetNameVerifier extends FileNameValidator
{
  QuoteSheetNameVerifier(WatchListDialog2 dlg, ValidatorPane validatorPane, JComponent comp, boolean tail)
  {
    super(validatorPane, comp, true);
    this.dlg = dlg;
  }

  @Override
  protected final boolean validateComponent(JComponent component)
  {
    if (!super.validateComponent(component)) return false;
    String name = CommonUtils.trimText(dlg.nameField.getText());
    // The sheet's current name passes unless it is blank. A blank name goes on to the directory
    // lookup, so a name kept as it is never counts as a clash with itself.
    if (CommonUtils.areEqual((Object) name, (Object) dlg.watchList.getName()) && !CommonUtils.isBlank(name)) return true;
    WatchList wl = WatchListDirectory.get(name);
    if (wl != null)
    {
      setErrorMessage(Messages.getString("E_QUOTE_SHEET_EXISTS", name));
      return false;
    }
    return true;
  }
  
  private WatchListDialog2 dlg;
}
