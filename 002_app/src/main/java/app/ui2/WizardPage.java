package app.ui2;

import app.ui.Refreshable2;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javafx.scene.control.Control;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

/**
 * One step of a WizardDialog, known by its key, with the keys of the steps before and after it
 * (null for none). Its content is built on first showing; its fields are validated by the dialog.
 */
public abstract class WizardPage implements Refreshable2 {
  protected WizardDialog dialog;
  private final Object key;
  private Object previous;
  private Object next;
  private boolean complete;
  private String nextLabel = "BTN_NEXT";
  private String header;
  private int headerWidth;
  private Pane root;

  protected WizardPage(Object key, Object previous, Object next) {
    this.key = key;
    this.previous = previous;
    this.next = next;
  }

  public final Object getKey() { return key; }

  public final Object getPrevious() { return previous; }

  public final Object getNext() { return next; }

  /** Changes the step that Next leads to; null makes this the last step. */
  public final void setNextPanel(Object next) {
    this.next = next;
    notifyDialogChanged();
  }

  public final void setData(Object next) { setNextPanel(next); }

  /** Whether the wizard can finish on this step. */
  public final boolean isComplete() { return complete; }

  public final void setComplete(boolean complete) {
    this.complete = complete;
    notifyDialogChanged();
  }

  public final String getNextLabel() { return nextLabel; }

  public final void setNextLabel(String label) {
    this.nextLabel = label;
    notifyDialogChanged();
  }

  /** A message shown above the step's content. */
  public final void setHeader(String key, int width) {
    this.header = key;
    this.headerWidth = width;
  }

  /** The step's content, built on first use under its header. */
  public final Pane getRoot() {
    if (root == null) {
      Pane content = buildContent();
      root = (header == null) ? content : new VBox(spacing(), createMessage(header, headerWidth), content);
    }
    return root;
  }

  /** Builds the content; a step overrides this or buildRoot. */
  protected Pane buildContent() { return buildRoot(); }

  protected Pane buildRoot() { return new BorderPane(); }

  /** Called before the step is shown. */
  public void prepare() {}

  public void onPageShown() {}

  public void onRefresh() {}

  public void onPageHidden() {}

  /** Whether the user may go on from this step (enables Next). */
  public boolean canLeave() { return !hasErrors(); }

  /** Asked when Next is pressed; false keeps the wizard on this step. */
  public boolean canAdvance() { return true; }

  /** Brings the dialog's buttons up to date with this step's state. */
  @Override
  public void updateEnabledState() { if (dialog != null) dialog.updateButtons(); }

  protected final void notifyDialogChanged() { updateEnabledState(); }

  /** A pane on this step reports a change in its input: the dialog's buttons follow it. */
  @Override
  public void notifyListeners() { notifyDialogChanged(); }

  @Override
  public boolean hasErrors() { return dialog != null && dialog.hasErrors(); }

  // Validations asked for before the page is added to its dialog, handed on by setDialog.
  private final List<Consumer<WizardDialog>> validations = new ArrayList<>();

  private void validate(Consumer<WizardDialog> validation) {
    if (dialog != null) validation.accept(dialog);
    else validations.add(validation);
  }

  final void setDialog(WizardDialog dialog) {
    this.dialog = dialog;
    validations.forEach(v -> v.accept(dialog));
    validations.clear();
  }

  @Override
  public void requireField(Control field) { validate(d -> d.requireField(field)); }

  @Override
  public void addValidation(Control field, Predicate predicate, String messageKey, boolean required) {
    validate(d -> d.addValidation(field, predicate, messageKey, required));
  }

  protected final void validateField(TextField field) { requireField(field); }

  /** The field must hold a value none of the given names has (compared ignoring case). */
  protected final void requireUniqueField(TextField field, List<String> names, String messageKey) {
    addValidation(field, text -> names.stream().noneMatch(n -> n.equalsIgnoreCase(((String) text).trim())), messageKey, true);
  }

  protected final void addNameValidation(TextField field, List names, String messageKey) { requireUniqueField(field, names, messageKey); }
}
