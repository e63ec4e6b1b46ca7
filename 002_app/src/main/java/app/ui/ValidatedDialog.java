/*
 * Base for dialogs whose OK button follows ControlsFX validation. Subclasses register checks for
 * each control, and any change in the validation support's invalid state runs updateOkState, which
 * disables OK while errors exist or, if one is set, runs a close action in its place. The root is
 * a BorderPane with the content in the center, an optional top label and a bottom HBox of buttons.
 * The okButton and cancelButton fields hold the last button built by the matching factory, and
 * clickOk, clickCancel and focusOk act on those.
 */
package app.ui;

import app.layout.UiUtil;
import com.melsanex.common.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Control;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import org.controlsfx.validation.ValidationSupport;
import org.controlsfx.validation.Validator;

public class ValidatedDialog extends OverlayStage implements Refreshable2 {
  protected ValidationSupport validationSupport = new ValidationSupport();
  
  /**
   * Maps each control to the AND of every predicate added for it, so a new validator also keeps
   * the earlier checks.
   */
  private Map predicates = new HashMap<>();
  
  protected Button okButton;
  
  protected Button cancelButton;
  
  /**
   * When set, it replaces the OK-button disabling in updateOkState.
   */
  private Runnable closeAction;
  
  public ValidatedDialog(Stage owner, boolean resizeable) {
    super(owner, false, resizeable);
    // Re-evaluates the OK state each time the form flips between valid and invalid.
    this.validationSupport.invalidProperty().addListener((obs, oldVal, newVal) -> updateOkState());
    BorderPane pane = (BorderPane) getRootPane();
    // An empty VBox keeps the center non-null until setContent replaces it.
    pane.setCenter(new VBox());
    if (owner == null)
      setOwnerStage(UiUtil.getFocusedStage()); 
    if (CommonUtils.isMacOs()) {
      // Hide the cursor, then restore it after 200 ms
      pane.setCursor(Cursor.NONE);
      UiUtil.runOnUiThreadDelayed(() -> pane.setCursor(Cursor.DEFAULT), 200L);
    } 
  }
  
  public ValidatedDialog(Stage owner) { this(owner, true); }
  
  /**
   * Uses the node's window as the owner and falls back to the focused stage when there is no node
   * or no scene; the window must be a Stage for the cast.
   */
  public ValidatedDialog(Node node) { this((node == null) ? UiUtil.getFocusedStage() : ((node.getScene() == null) ? UiUtil.getFocusedStage() : (Stage)node.getScene().getWindow()), true); }
  
  public ValidatedDialog() { this(UiUtil.getFocusedStage(), true); }
  
  public ValidatedDialog(boolean resizeable) { this(UiUtil.getFocusedStage(), resizeable); }
  
  @Override
  protected void onShown() {
    // Applies the current validation state to OK when the dialog is shown, then focuses the node
    // given to setInitialFocus, if there is one.
    sizeToSceneLater();
    updateOkState();
    if (initialFocus != null) focusNode(initialFocus);
  }

  private Node initialFocus;

  /** The node that takes the focus when the dialog is shown. */
  protected final void setInitialFocus(Node node) { this.initialFocus = node; }
  
  public final void focusOk() { this.okButton.requestFocus(); }
  
  @Override
  public final void clickOk() { if (this.okButton != null)
      this.okButton.fire();  }
  
  @Override
  public final void clickCancel() { if (this.cancelButton != null)
      this.cancelButton.fire();  }
  @Override
  protected final Pane createRootPane() {
    return new BorderPane();
  }
  /**
   * Returns the center node, which the listener set up in setContent walks when the content's
   * disabled state changes.
   */
  protected final Node findFocusedNode() {
    return (((BorderPane)getRootPane()).getCenter());
  }
  public final void setContent(Node content) {
    ((BorderPane)getRootPane()).setCenter(content);
    // On a change, every descendant of the current center gets the same disabled flag; OK is
    // re-evaluated only when the content becomes disabled.
    content.disabledProperty().addListener((obs, old, newVal) -> {
      Node node = findFocusedNode();
      if (node != null && node instanceof Parent)
        for (Node n : UiUtil.getDescendants((Parent)node))
          n.setDisable((newVal).booleanValue());  
      if ((newVal).booleanValue())
        updateOkState(); 
    });
  }
  
  /** A new grid for the dialog's rows; the caller fills it and hands it to setContent. */
  protected final GridPane getContentPanel() { return createGridPane(); }

  protected final void setTopLabel(String text, int width) { ((BorderPane)getRootPane()).setTop(createTopLabel(text, width)); }
  
  protected final void addButtonList(List list) { addButtons((Button[])list.toArray(new Button[0])); }
  
  protected final void addButtons(Button... buttons) {
    // Each call builds a new bar and replaces the bottom region, so any buttons set before are
    // dropped.
    HBox buttonBar = new HBox(UiUtil.smallGap(), (Node[])buttons);
    BorderPane.setAlignment(buttonBar, Pos.CENTER);
    buttonBar.setAlignment(Pos.CENTER);
    BorderPane.setMargin(buttonBar, UiUtil.insets(10, 0, 0, 0));
    ((BorderPane)getRootPane()).setBottom(buttonBar);
    UiUtil.bindEnterAndSpace(buttons);
  }
  
  protected final void setButtons(Button[] buttons) { addButtons(buttons); }

  protected final void addButton(Button button) {
    BorderPane root = (BorderPane)getRootPane();
    // Appends to the existing bottom bar, or creates one through addButtons when there is none;
    // the bottom must be an HBox for the cast.
    HBox pane = (HBox)root.getBottom();
    if (pane == null) {
      addButtons(button);
      return;
    } 
    pane.getChildren().add(button);
  }
  
  // Adds only the first two of the given buttons
  protected final void addFirstTwoButtons(Button... buttons) { for (int i = 0; i < 2; i++)
      addButton(buttons[i]);  }
  
  protected final Button createCancelButton() { return createCloseButton("BTN_CANCEL"); }
  
  /**
   * Closing runs forceClose(true), while the default OK handler runs forceClose(false).
   */
  protected final Button createCloseButton(String label) { return createButton(label, event -> forceClose(true)); }
  
  /**
   * Stores the built button as cancelButton, so clickCancel fires the most recent button made
   * here, including the one from createCloseButton; the label reaches buildButton without
   * localize.
   */
  public final Button createButton(String label, EventHandler action) {
    this.cancelButton = buildButton(label, false, action);
    return this.cancelButton;
  }
  
  /** The default OK button running the action (localized BTN_OK, or the key given). */
  protected final Button createOkButton(EventHandler action) { return createButton((String)null, true, action); }

  protected final Button createOkButton(boolean isDefaultButton, EventHandler action) { return createButton((String)null, isDefaultButton, action); }

  protected final Button createOkButton(String label, EventHandler action) { return createButton(label, true, action); }

  protected final Button createCancelButton(String label, EventHandler action) { return createButton(label, action); }

  protected final Button createOkButton() { return createButton((String)null, false, (EventHandler)null); }
  
  protected final Button createButton(boolean isDefaultButton) { return createButton((String)null, isDefaultButton, (EventHandler)null); }
  
  protected final Button createButton(EventHandler action) { return createButton((String)null, false, action); }
  
  protected final Button createButton(boolean isDefaultButton, EventHandler action) { return createButton((String)null, isDefaultButton, action); }
  
  public final Button createButton(String label) { return createButton(label, false, (EventHandler)null); }
  
  protected final Button createButton(String label, boolean isDefaultButton) { return createButton(label, isDefaultButton, (EventHandler)null); }
  
  protected final Button createButton2(String label, EventHandler action) { return createButton(label, false, action); }
  
  protected final Button createButton(String label, boolean isDefaultButton, EventHandler action) {
    // Every overload that ends here overwrites okButton, so the last button built is the one
    // updateOkState enables or disables. A blank or null label falls back to the BTN_OK key, and
    // any other label is passed to localize as a key.
    this.okButton = buildButton(CommonUtils.isBlank(label) ? localize("BTN_OK") : localize(label), isDefaultButton, action);
    // With no handler, the button closes the dialog through forceClose(false).
    if (action == null)
      this.okButton.setOnAction(event -> forceClose(false)); 
    return this.okButton;
  }
  
  /**
   * For "  " the trimmed text is empty and the check fails, and null fails as well; any non-string
   * value passes when it is non-null.
   */
  @Override
  public final void requireField(Control field) {
    // Kept with the field's predicates: a later validation of the field (one name of a kind)
    // replaces the registered validator, and is AND-ed with this one.
    addValidation(field, value -> value instanceof String ? !((String)value).trim().isEmpty() : value != null, "LBL_REQUIRED_FIELD", true);
  }
  
  @Override
  public final void addValidation(Control field, Predicate predicate, String message, boolean required) {
    // After requireField and then a length check on the same field, the map holds required AND
    // length, and the validator registered next checks both.
    Predicate pred = (Predicate)this.predicates.get(field);
    if (pred != null)
      predicate = pred.and(predicate); 
    this.predicates.put(field, predicate);
    // Registers the combined predicate again on every call, with the message of the latest call.
    this.validationSupport.registerValidator(field, required, Validator.createPredicateValidator(predicate, 
          localize(message)));
  }
  
  @Override
  public boolean hasErrors() {
    // A null from isInvalid counts as no errors.
    if (this.validationSupport.isInvalid() != null && this.validationSupport.isInvalid().booleanValue())
      return true; 
    return false;
  }
  
  @Override
  public void updateOkState() {
    // When a close action is set, it runs in place of the OK update and the button's disabled
    // state is left unchanged.
    if (this.closeAction != null) {
      this.closeAction.run();
    } else if (this.okButton != null) {
      this.okButton.setDisable(hasErrors());
    } 
  }
  
  /**
   * Passing null restores the default of disabling OK while errors exist.
   */
  public final void setCloseAction(Runnable closeAction) { this.closeAction = closeAction; }
}
