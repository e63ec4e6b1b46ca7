package app.dialog;

import app.ui.ValidatedDialog;

import com.melsanex.common.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.layout.Pane;

/**
 * A dialog of settings pages, one tab each. OK applies and closes, Apply applies and stays open
 * (enabled while some page has changes), Cancel closes. Applying deactivates each page that has
 * changes, which writes its values back.
 */
public class SettingsDialog extends ValidatedDialog {
  protected List<Page> pages = new ArrayList<>();
  protected TabPane tabPane = new TabPane();
  protected Button applyButton;
  private List<Runnable> updaters = new ArrayList<>();

  public SettingsDialog() {
    tabPane.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
    tabPane.setPrefSize(scale(getPreferredWidth()), scale(getPreferredHeight()));
    setContent(tabPane);
    Button ok = createButton("BTN_OK", e -> {
      applyChanges();
      closeDialog(false);
    });
    createApplyButton(e -> {
      applyChanges();
      updateApplyState();
    });
    Button cancel = createCancelButton();
    okButton = ok;
    cancelButton = cancel;
    setButtons(new Button[] {okButton, applyButton, cancelButton});
  }

  public int getPreferredWidth() { return 650; }

  public int getPreferredHeight() { return 500; }

  protected final Button createApplyButton(EventHandler<ActionEvent> action) {
    applyButton = createButton2("BTN_APPLY", action);
    applyButton.setDisable(true);
    return applyButton;
  }

  /** Adds a page as the next tab; a null page is skipped. */
  public final void addPage(Page page) {
    if (page == null) return;
    pages.add(page);
    tabPane.getTabs().add(createTab(page));
  }

  /** A tab showing the page, which builds itself when the tab is first selected. */
  public final Tab createTab(Page page) {
    Tab tab = new Tab(page.getTitle(), page);
    tab.setUserData(page);
    tab.selectedProperty().addListener((v, old, selected) -> {
      if (selected) {
        page.activate();
        page.onShow();
      }
      else page.onHide();
    });
    if (tab.isSelected() || tabPane.getTabs().isEmpty()) page.activate();
    return tab;
  }

  /** The page of the given title key, looked for in the tab groups too. */
  public final Page findPage(String name) {
    for (Page p : pages) {
      if (CommonUtils.isEqual(p.getName(), name)) return p;
      if (p instanceof TabGroup) {
        Page sub = ((TabGroup) p).findPage(name);
        if (sub != null) return sub;
      }
    }
    return null;
  }

  /** Selects the tab of the named page, in whichever group holds it. */
  public final void selectPage(String name) {
    for (Tab tab : tabPane.getTabs()) {
      Page p = (Page) tab.getUserData();
      if (p == null) continue;
      if (CommonUtils.isEqual(p.getName(), name) || (p instanceof TabGroup && ((TabGroup) p).selectPage(name))) {
        tabPane.getSelectionModel().select(tab);
        return;
      }
    }
  }

  /** Writes back the values of every page that has changes. */
  protected void applyChanges() {
    for (Page page : pages)
      if (page.hasChanges()) page.deactivate();
    if (applyButton != null) applyButton.setDisable(true);
  }

  /** Runs the given check whenever a page reports a change. */
  public final void addUpdater(Runnable updater) {
    updaters.add(updater);
    updater.run();
  }

  /** Called by pages on every change: Apply is enabled while some page has changes. */
  public final void updateApplyState() {
    boolean changed = false;
    for (Page page : pages) changed |= page.hasChanges();
    if (applyButton != null) applyButton.setDisable(!changed);
    for (Runnable r : updaters) r.run();
  }

  /** A control of the pages reported a change (Refreshable2.notifyInputChanged): Apply follows it. */
  @Override
  public void onInputChanged() { updateApplyState(); }

  /** The field must hold an e-mail address, or be empty. */
  public final void registerEmailField(TextField field) {
    addValidation(field, text -> CommonUtils.isEmpty((String) text) || ((String) text).trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"), "MSG_INVALID_EMAIL", false);
  }

  public final void resizeToFit() { sizeToSceneLater(); }

  public final void showProgress(Pane progress) { showPane(progress); }

  public final void hideProgress() { hidePane(); }
}
