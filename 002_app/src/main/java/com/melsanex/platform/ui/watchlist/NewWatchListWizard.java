/*
 * Chains the three pages with ActionButtons, each naming its previous and next page; the last
 * page's next step is "FINISH" and its button reads Save. On result 0, onResult creates a
 * WatchList of type "W" and lets the name page, the column page and the instrument page fill it,
 * in that order. It then registers the list with WatchListDirectory, and from then on getWatchList
 * returns it.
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

/**
 * Wizard model for creating a new watch list, which has three pages:
 * <ol>
 * <li>Intro - Enter Name</li>
 * <li>Choose Columns</li>
 * <li>Choose Instruments</li>
 * </ol>
 */
public final class NewWatchListWizard extends WizardModel
{
  public NewWatchListWizard(Window frame)
  {
    super(frame, false);

    setTitle(Messages.getString("TITLE_NEW_WATCH_LIST_WIZARD"));
    this.addButton(new ActionButton(Panel.INTRO, new NewWatchListPanel(this), null, Panel.CHOOSE_COLUMNS));
    ActionButton ab = new ActionButton(Panel.CHOOSE_COLUMNS, new ColumnsWizardPage(this), Panel.INTRO, Panel.CHOOSE_INSTRUMENTS);
    this.addButton(ab);
    ab = new ActionButton(Panel.CHOOSE_INSTRUMENTS, new WatchListChooseInstrumentsPage(this), Panel.CHOOSE_COLUMNS, "FINISH");
    ab.setLabel(Messages.getString("BTN_SAVE"));
    this.addButton(ab);
    setStartPage(Panel.INTRO);
    // The dialog has a fixed 700x500 size and is centred on frame only when frame is not null.
    dialog.setSize(700, 500);
    dialog.setResizable(false);
    if (frame != null) UiUtil.centerOnWindow(frame, dialog);
  }

  /**
   * Returns null until a finish succeeds, and null again after a failed one.
   */
  public final WatchList getWatchList()
  {
    return watchList;
  }
  
  @Override
  protected final void onResult(int result)
  {
    // Results other than 0 skip list creation and are passed unchanged to the base class.
    if (result == 0)
    {
      try
      {
        watchList = new WatchList();
        watchList.setType("W");
        ((NewWatchListPanel)getPage(Panel.INTRO)).applyName(watchList);
        ((ColumnsWizardPage)getPage(Panel.CHOOSE_COLUMNS)).setWatchList(watchList);
        ((WatchListChooseInstrumentsPage)getPage(Panel.CHOOSE_INSTRUMENTS)).applyTo(watchList);
        // Registration comes after all pages have applied their values, so if a page throws, the
        // directory is left untouched.
        WatchListDirectory.register(watchList);
      }
      catch (Exception exc)
      {
        // Errors are printed and shown, no list is returned, and the dialog stays open.
        exc.printStackTrace();
        watchList = null;
        ComponentFactory.showError(dialog, "TITLE_NEW_WATCH_LIST_WIZARD", exc.toString());
        return;
      }
    }
    
    super.onResult(result);
  }

  private WatchList watchList;

  private static enum Panel { INTRO, CHOOSE_COLUMNS, CHOOSE_INSTRUMENTS }
}
