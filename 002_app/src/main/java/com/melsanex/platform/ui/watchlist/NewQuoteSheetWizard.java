/*
 * A three-page wizard that creates a quote sheet, with a name page, a column page and an
 * instrument page. The pages are linked by ActionButtons, each naming its previous and next page;
 * the last page's next step is "FINISH" and its button is labelled Save. On result 0, onResult
 * builds a new WatchList of type "Q" from all three pages and registers it, after which
 * getWatchList returns it.
 */
package com.melsanex.platform.ui.watchlist;

import app.ui2.ActionButton;
import app.ui2.WizardModel;
import app.layout.UiUtil;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.databean.WatchListDirectory;

import java.awt.Window;

public final class NewQuoteSheetWizard extends WizardModel
{
  public NewQuoteSheetWizard(Window frame)
  {
    super(frame, false);
    setTitle(Messages.getString("TITLE_NEW_QUOTE_SHEET_WIZARD"));
    this.addButton(new ActionButton(Panel.INTRO, new NewQuoteSheetPanel(this), null, Panel.CHOOSE_COLUMNS));
    ActionButton ab = new ActionButton(Panel.CHOOSE_COLUMNS, new ColumnsWizardPage(this), Panel.INTRO, Panel.CHOOSE_INSTRUMENTS);
    this.addButton(ab);
    ab = new ActionButton(Panel.CHOOSE_INSTRUMENTS, new ChooseQuoteInstrumentsPanel(this), Panel.CHOOSE_COLUMNS, "FINISH");
    ab.setLabel(Messages.getString("BTN_SAVE"));
    this.addButton(ab);
    setStartPage(Panel.INTRO);
    // The dialog has a fixed 700x500 size and is centred on frame when frame is given.
    dialog.setSize(700, 500);
    dialog.setResizable(false);
    if (frame != null) UiUtil.centerOnWindow(frame, dialog);
  }

  public final WatchList getWatchList()
  {
    return watchList;
  }
  
  @Override
  protected final void onResult(int result)
  {
    // Only result 0 builds a list. Any other result goes straight to the base class and leaves
    // watchList unchanged.
    if (result == 0)
    {
      try
      {
        watchList = new WatchList();
        watchList.setType("Q");
        ((NewQuoteSheetPanel)getPage(Panel.INTRO)).applyName(watchList);
        ((ColumnsWizardPage)getPage(Panel.CHOOSE_COLUMNS)).setWatchList(watchList);
        ((ChooseQuoteInstrumentsPanel)getPage(Panel.CHOOSE_INSTRUMENTS)).setWatchList(watchList);
        // The list is registered only after every page has filled it in.
        WatchListDirectory.register(watchList);
      }
      catch (Exception exc)
      {
        // A failure is printed and shown, and the dialog stays open.
        exc.printStackTrace();
        watchList = null;
        ComponentFactory.showError(dialog, "TITLE_NEW_QUOTE_SHEET_WIZARD", exc.toString());
        return;
      }
    }
    
    super.onResult(result);
  }

  private WatchList watchList;

  private static enum Panel { INTRO, CHOOSE_COLUMNS, CHOOSE_INSTRUMENTS }
}
