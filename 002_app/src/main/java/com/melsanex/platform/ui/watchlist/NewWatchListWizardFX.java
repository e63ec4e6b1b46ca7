package com.melsanex.platform.ui.watchlist;

import app.layout.UiUtil;
import app.ui2.WizardDialog;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.databean.WatchListDirectory;

import javafx.geometry.Insets;

/**
 * Wizard for creating a new watch list, which has three pages:
 * <ol>
 * <li>Intro - Enter Name</li>
 * <li>Choose Columns</li>
 * <li>Choose Instruments</li>
 * </ol>
 */
public final class NewWatchListWizardFX extends WizardDialog
{
  /**
   * Pages are added in the order of the Panel constants that canFinish uses to fetch them.
   */
  public NewWatchListWizardFX()
  {
    super(UiUtil.getFocusedStage(), true);

    setTitle(getString("TITLE_NEW_WATCH_LIST_WIZARD"));
    setIcon(Icon.WATCH_LIST);
    setContentPadding(new Insets(0, 8, 0, 8));

    // Add Pages
    addPage(new NewWatchListWizardPage());                     // Page 1
    addPage(new WatchListColumnsWizardPanel());                // Page 2
    addPage(new WatchListWizardPage());                        // Page 3

    // Start on Page 1
    showPage(Panel.INTRO);
  }

  /**
   * Every call builds and registers a new list.
   */
  @Override
  public final boolean canFinish()
  {
    // Name, columns and instruments are applied before the list is registered.
    try
    {
      watchList = new WatchList();
      // "W" marks a watch list, "Q" a quote sheet, as chosen on the first page.
      watchList.setType(((NewWatchListWizardPage)getPage(Panel.INTRO)).isQuoteSheet() ? "Q" : "W");
      ((NewWatchListWizardPage)getPage(Panel.INTRO)).applyName(watchList);
      ((WatchListColumnsWizardPanel)getPage(Panel.CHOOSE_COLUMNS)).setWatchList(watchList);
      ((WatchListWizardPage)getPage(Panel.CHOOSE_INSTRUMENTS)).applyTo(watchList);
      WatchListDirectory.register(watchList);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      showError("TITLE_NEW_WATCH_LIST_WIZARD", e.toString());
      return false;
    }

    // Reached only when the list was built and registered.
    return true;
  }

  // Enum to hold Page references
  static enum Panel { INTRO, CHOOSE_COLUMNS, CHOOSE_INSTRUMENTS }

  private WatchList watchList;
}
