/*
 * A JavaFX version of the instrument search dialog that uses a SearchInstrumentsFxPanel as its
 * content and collects chosen instruments into its own list. The OK button and the Add button both
 * tell the panel to add its selection and then copy the panel's selected instruments into this
 * list. OK then closes the dialog, and Add leaves it open. updateOkState enables both buttons only
 * while the panel has a selection.
 */
package app.google.service;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.service.AbstractService;

import app.ui.ValidatedDialog;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.Button;

public final class SearchInstrumentsFxDialog extends ValidatedDialog {

  private Button addButton;
  private List selectedInstruments = new ArrayList();
  private SearchInstrumentsFxPanel panel;

  public SearchInstrumentsFxDialog(boolean multiSelect, AbstractService service) {
    setTitle(getString("TITLE_SEARCH_INSTRUMENTS"));
    setIcon(Enums.Icon.SEARCH);
    setTopLabel("MSG_GOOGLE_SEARCH_INSTRUMENTS", 690);
    addButton(createButton(true, event -> {
          this.panel.addSelected();
          this.selectedInstruments.addAll(this.panel.getSelectedInstruments());
          forceClose(false);
        }));
    // The Add button is kept in a field so updateOkState can switch it on and off along with OK.
    this.addButton = createActionButton("BTN_ADD_INSTRUMENT", true, event -> {
      this.panel.addSelected();
      this.selectedInstruments.addAll(this.panel.getSelectedInstruments());
    });
    addButton(createCancelButton());
    this.panel = new SearchInstrumentsFxPanel(service);
    this.panel.setSingleSelection(!multiSelect);
    this.panel.init();
    setContent((Node)this.panel);
  }

  @Override
  protected final void onShown() {
    super.onShown();
    // Once the dialog is shown, the panel's onShow moves focus to the search field.
    this.panel.onShow();
  }

  public final List getSelectedInstruments() {
    return this.selectedInstruments;
  }

  @Override
  public final void updateOkState() {
    this.okButton.setDisable(!this.panel.hasSelection());
    this.addButton.setDisable(!this.panel.hasSelection());
  }
}
