/*
 * JavaFX wizard page that fills a new watch list either from a quote-sheet quick start or from a
 * chosen instrument list. buildRoot creates both variants, and onPageShown and applyTo each ask
 * useQuoteSheet, so what is shown and what is saved follow the same rule. The page is always
 * complete and can always be left, and its next label comes from BTN_SAVE.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.databean.WatchList;

import app.ui.InstrumentsPanel;
import app.ui2.WizardPage;

import javafx.scene.Node;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

public final class WatchListWizardPage extends WizardPage {
  private InstrumentsPanel instrumentsPanel;
  private QuickStartPanel quickStart;
  private VBox content;
  private Node instrumentsMessage;
  private Node quickStartMessage;

  public WatchListWizardPage() {
    super(NewWatchListWizardFX.Panel.CHOOSE_INSTRUMENTS, NewWatchListWizardFX.Panel.CHOOSE_COLUMNS, null);
    this.setComplete(true);
    this.setNextLabel(this.getMessage("BTN_SAVE"));
  }

  @Override
  protected final Pane buildRoot() {
    this.instrumentsPanel = new InstrumentsPanel();
    this.quickStart = new QuickStartPanel();
    this.instrumentsMessage = this.createMessagePane("MSG_WIZARD_CHOOSE_INSTRUMENTS", 650);
    this.quickStartMessage = this.createMessagePane("MSG_WIZARD_CHOOSE_QS_INSTRUMENTS", 650);
    // The instruments variant is the initial content. onPageShown swaps it, so it relies on this
    // method having set content first.
    this.content = this.createContentBox(this.instrumentsMessage, this.instrumentsPanel);
    return this.content;
  }

  /** Takes what the page shows (see onPageShown): a quote sheet's groups, else the instruments. */
  public final void applyTo(WatchList watchList) {
    if (this.useQuoteSheet()) {
      this.quickStart.saveTo(watchList);
    } else {
      watchList.setTickers(this.instrumentsPanel.getTickers());
    }
  }

  @Override
  public final boolean canLeave() {
    return true;
  }

  private boolean useQuoteSheet() {
    // The cast requires the dialog's INTRO page to be a NewWatchListWizardPage. The quick start
    // needs both the intro choice and the quote-sheet entitlement.
    NewWatchListWizardPage page = (NewWatchListWizardPage) this.dialog.getPage(NewWatchListWizardFX.Panel.INTRO);
    return page.isQuoteSheet() && Entitlements.hasQuoteSheets();
  }

  @Override
  public final void onPageShown() {
    if (this.useQuoteSheet()) {
      this.content.getChildren().setAll(this.quickStartMessage, this.quickStart);
    } else {
      this.content.getChildren().setAll(this.instrumentsMessage, this.instrumentsPanel);
      this.instrumentsPanel.updateEditor();
    }
  }
}
