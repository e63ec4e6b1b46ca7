/*
 * Supplies the JavaFX first page of the new-watch-list wizard: a name field and a quote-sheet
 * check box in a grid under welcome text. Each key release re-evaluates canLeave and enables or
 * disables the dialog's Next button, and canLeave rejects blank or already used names. The wizard
 * reads the outcome through applyName and isQuoteSheet.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.databean.WatchListDirectory;
import com.melsanex.platform.ui.watchlist.NewWatchListWizardFX.Panel;

import app.ui2.WizardPage;

import javafx.application.Platform;
import javafx.geometry.Pos;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;

public final class NewWatchListWizardPage extends WizardPage {

  private TextField nameField;
  private CheckBox quoteSheetBox;
  
  public NewWatchListWizardPage() { 
  	super(Panel.INTRO, null, Panel.CHOOSE_COLUMNS);
  }

  @Override
  protected Pane buildRoot() {
    nameField = createTextField("", 350, true);
    nameField.setPromptText(getString("LBL_ENTER_WATCHLIST_NAME"));
    nameField.setOnKeyReleased(e -> dialog.setNextEnabled(canLeave()));
    addNameValidation(nameField, WatchListDirectory.getNames(), "E_WATCHLIST_EXISTS");
    quoteSheetBox = createCheckBox("LBL_QUOTESHEET", false);
    // Ticking the box only retitles the dialog; isQuoteSheet is what callers read.
    quoteSheetBox.setOnAction(e -> dialog.setTitle(getString(quoteSheetBox.isSelected()?"TITLE_NEW_QUOTE_SHEET_WIZARD":"TITLE_NEW_WATCH_LIST_WIZARD")));
    // Left disabled, and so unticked, when the user lacks the quote sheet entitlement.
    quoteSheetBox.setDisable(!Entitlements.hasQuoteSheets());
    GridPane pane = createGridPane();
    pane.addRow(0, createLabel("LBL_NAME"), nameField);
    pane.add(quoteSheetBox, 1, 1);
    pane.setAlignment(Pos.CENTER_LEFT);
    // Deferred with runLater so focus is requested after the pane has been built.
    Platform.runLater(() -> nameField.requestFocus());
    return createContentBox(createWelcomeText("MSG_NEW_WATCH_LIST_WELCOME_FX", 500), pane);
  }

  public void applyName(WatchList wl) 
  {
    wl.setName(CommonUtils.trim(nameField.getText()));
  }
  
  public boolean isQuoteSheet() { return quoteSheetBox.isSelected(); }

	@Override
	public boolean canLeave() {
    String name = CommonUtils.trim(nameField.getText());
    if(CommonUtils.isBlank(name)) return false;

    // check for conflicts
    if(CommonUtils.contains(name, WatchListDirectory.getNames())) return false;
    return true;
	}
}
