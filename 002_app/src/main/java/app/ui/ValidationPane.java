package app.ui;

import com.melsanex.common.ui.util.ListSupport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javafx.beans.InvalidationListener;
import javafx.scene.control.Control;
import javafx.scene.layout.BorderPane;

import org.controlsfx.validation.ValidationSupport;
import org.controlsfx.validation.Validator;

/**
 * A general-purpose validation pane which is convenient for handling required fields and separating validation errors
 * from regular JavaFx events.
 *
 * The ValidationPane differs from the regular controlsfx ValidationSupport in the following ways: <ul>
 *
 * <li>addValidator() can be called multiple times for the same Control which handles validation in a canvas-like fashion as opposed to
 * the override nature of the controlsfx version.</li>
 * <li> parent.requireField(), parent.addValidator(), parent.hasErrors() methods are supported</li>
 * <li> Nested dialogs can inherit the validation from the parent form</li>
 * </ul><p>
 */
public class ValidationPane extends BorderPane implements Refreshable2
{
  private ValidationSupport validationSupport;
  private Map predicates;

  private ListSupport listeners = new ListSupport();

  private Refreshable2 parent;

  /**
   * Only a root pane, with a null parent, creates the ValidationSupport and predicate map. In a
   * nested pane both stay null and every validation call goes to the parent.
   */
  public ValidationPane(Refreshable2 parent)
  {
    this.parent = parent;
    if (parent == null) {
      validationSupport = new ValidationSupport();
      predicates = new HashMap();
      validationSupport.invalidProperty().addListener((o, ov, nv) -> { notifyListeners(); });
    }
    // Enabling or disabling the pane re-evaluates its valid state, just as a change in validity
    // does.
    disableProperty().addListener((o, ov, nv) -> { notifyListeners(); });
  }

  @Override
  public final void dispose()
  {
    listeners.clear();
  }

  /** If parent is null, this must be overriden to refresh the content of this form */
  public void refresh() {}

  /** If parent is null, this must be overriden to check for a dirty state and return TRUE is content has changed */
  public boolean isDirty() { return false; }

  /** If parent is null, this must be overriden to reset the content of this form */
  public void reset() {}

  /** Brings the enabled states of the pane's controls up to date; panes with such rules override it. */
  public void updateControlStates() {}

  /** Marks a field as required */
  @Override
  public final void requireField(Control field)
  {
    if (parent == null)
      validationSupport.registerValidator(field, true, Validator.createEmptyValidator(translate("LBL_REQUIRED_FIELD")));
    else
      parent.requireField(field);
  }

  @Override
  public final void addValidation(Control field, Predicate pred, String msg, boolean markRequired)
  {
    if (parent == null) {
      // A second validator on the same field is ANDed with the earlier ones, because registering a
      // new validator replaces the old one. The message and markRequired shown are those from the
      // latest call.
      Predicate existing = (Predicate)predicates.get(field);
      if (existing != null) pred = existing.and(pred);
      predicates.put(field, pred);
      validationSupport.registerValidator(field, markRequired, Validator.createPredicateValidator(pred, translate(msg)));
    }
    else
      parent.addValidation(field, pred, msg, markRequired);
  }

  @Override
  public boolean hasErrors()
  {
    // isInvalid() can be null before any validation has run, and that is treated as no errors.
    if (parent == null)
      return validationSupport.isInvalid() == null ? false : validationSupport.isInvalid();
    else
      return parent.hasErrors();
  }

  public final void addListener7(InvalidationListener l) { listeners.add(l); }

  @Override
  public final void notifyListeners()
  {
    // The parent chain is notified before this pane's own listeners, which receive a null
    // observable.
    if (parent != null) parent.notifyListeners();
    for (InvalidationListener l : (List<InvalidationListener>)listeners.getItems()) l.invalidated(null);
  }
}
