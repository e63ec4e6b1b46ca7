package app.ui2;

import app.layout.UiUtil;
import app.ui.ValidatedDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import javafx.application.Platform;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

/**
 * A dialog leading through WizardPages with Back, Next, Finish and Cancel. Next asks the page
 * (canAdvance) before going on; on a last page Next finishes. Finish asks canFinish() and closes
 * the dialog as accepted; Cancel and closing the window go through dismiss().
 */
public class WizardDialog extends ValidatedDialog {
  private final Map<Object, WizardPage> pages = new LinkedHashMap<>();
  private WizardPage current;
  private final Button backButton, nextButton, finishButton, cancelButton2;
  private Insets contentPadding;

  public WizardDialog(Stage owner, boolean resizable) {
    super(owner, resizable);
    backButton = buildButton("BTN_BACK", false, e -> back());
    nextButton = buildButton("BTN_NEXT", true, e -> next());
    finishButton = buildButton("BTN_FINISH", false, e -> finish2());
    cancelButton2 = buildButton("BTN_CANCEL", false, e -> dismiss());
    setButtons(new Button[] {backButton, nextButton, finishButton, cancelButton2});
    setOnCloseRequest(e -> {
      e.consume();
      dismiss();
    });
  }

  public final void addPage(WizardPage page) {
    page.setDialog(this);
    pages.put(page.getKey(), page);
  }

  public final void addPages(WizardPage... pages) { for (WizardPage page : pages) addPage(page); }

  @SuppressWarnings("unchecked")
  public final <T extends WizardPage> T getPage(Object key) { return (T) pages.get(key); }

  /** The key of the step shown. */
  public final Object getCurrentPanel() { return current == null ? null : current.getKey(); }

  /** Shows the step of the given key. */
  public final void showPage(Object key) {
    WizardPage page = pages.get(key);
    if (page == null) return;
    if (current != null && current != page) current.onPageHidden();
    page.prepare();
    Pane root = page.getRoot();
    // current only once built: its fields report their input (updateOkState) while it is built
    current = page;
    if (contentPadding != null) root.setPadding(contentPadding);
    setContent(root);
    // a step larger than the dialog gets a dialog of its size
    if (isShowing()) Platform.runLater(() -> {
      if (getScene().getRoot().prefWidth(-1) > getScene().getWidth() || getScene().getRoot().prefHeight(-1) > getScene().getHeight()) sizeToScene();
    });
    page.onPageShown();
    page.onRefresh();
    updateButtons();
  }

  /** Shows the current step again, in place of a message or progress shown over it (on the UI thread). */
  public final void closeWizard() {
    Runnable show = () -> {
      if (current == null) return;
      setContent(current.getRoot());
      updateButtons();
    };
    if (Platform.isFxApplicationThread()) show.run();
    else Platform.runLater(show);
  }

  public final void clearProgress() { closeWizard(); }

  public final void showProgress(Pane progress) { setContent(progress); }

  public final void setContentPadding(Insets padding) { this.contentPadding = padding; }

  public final void setOwner(Stage owner) { setOwnerStage(owner); }

  /** Enables the buttons for the current step. */
  public final void updateButtons() {
    if (current == null) return;
    boolean ok = current.canLeave();
    backButton.setDisable(current.getPrevious() == null);
    nextButton.setText(getString(current.getNextLabel()));
    nextButton.setDisable(!ok || (current.getNext() == null && !current.isComplete()));
    finishButton.setDisable(!ok || !current.isComplete());
  }

  /** Next and Finish are the wizard's OK: they follow the validation of the steps' fields. */
  @Override
  public void updateOkState() { updateButtons(); }

  public final void finish() { updateButtons(); }

  public final void back() { if (current != null && current.getPrevious() != null) showPage(current.getPrevious()); }

  /** Goes on from the current step once it agrees; on the last step this finishes. */
  public final void next() {
    if (current == null || !current.canLeave() || !current.canAdvance()) return;
    if (current.getNext() != null) showPage(current.getNext());
    else if (current.isComplete()) finish2();
  }

  /** Called by a step that finished its own work on Next: goes on as Next would. */
  public final void complete() { next(); }

  private void finish2() {
    if (current != null && current.isComplete() && canFinish()) closeDialog(false);
  }

  /** Asked before the wizard finishes; false keeps it open. */
  public boolean canFinish() { return true; }

  /** Cancels the wizard. */
  protected void dismiss() { closeDialog(true); }

  public final void closeOnFxThread() { UiUtil.runOnUiThread(() -> closeDialog(false)); }

  public final Button getButton(String key) { return buildButton(key, false, null); }

  public final void setBackEnabled(boolean b) { backButton.setDisable(!b); }

  public final void setNextEnabled(boolean b) { nextButton.setDisable(!b); }

  public final void setFinishEnabled(boolean b) { finishButton.setDisable(!b); }

  public final void setCancelEnabled(boolean b) { cancelButton2.setDisable(!b); }

}
