/*
 * Builds a titled message panel with an icon, wrapped text and a button bar chosen by Type, and
 * shows it inside an OverlayStage. showModal puts the pane on the stage and blocks in a nested FX
 * event loop. The default button handlers record which button was pressed and call closeDialog,
 * which hides the pane and leaves that loop, so showModal returns. Callers then read the pressed
 * flags.
 */
package com.melsanex.platform.ui.component;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

import app.api.ImageCache;

import app.layout.UiUtil;

import app.ui.OverlayStage;

import com.melsanex.common.CommonUtils;

import com.sun.javafx.tk.Toolkit;

import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;

public class MessagePane extends BorderPane {
  private boolean showing = false;
  private Label titleLabel;
  private VBox contentBox;
  private HBox buttonBar;
  private Button noButton, yesButton, cancelButton, okButton;

  public enum Type {
    INFO,
    WARNING,
    ERROR,
    CONFIRM,
    CONFIRM_WARNING,
    CONFIRM_CANCEL,
    GENERIC
  }

  /**
   * Leaves every field unset, so a subclass must call build before any setter, showModal or
   * closeDialog is used.
   */
  protected MessagePane() {}

  public MessagePane(Type type, String title, String message) {
    this(type, title, message, 450);
  }

  public MessagePane(Type type, String title, String message, int wordWrapLength) {
    build(type, title, message, null, wordWrapLength);
  }

  /**
   * All four buttons are always created and wired, even when the chosen Type shows fewer, so
   * setButtons can later place any of them.
   */
  final void build(Type type, String title, String msg, Node accessory, int wordWrapLength) {
    titleLabel = new Label(Messages.getString(title));
    titleLabel.setMaxWidth(Double.POSITIVE_INFINITY);
    titleLabel.setMaxHeight(Double.POSITIVE_INFINITY);
    titleLabel.setTextAlignment(TextAlignment.CENTER);
    titleLabel.setAlignment(Pos.CENTER);
    titleLabel.getStyleClass().add("popup-pane-title");
    titleLabel.setPadding(UiUtil.insets(-5, 0, 5, 0));

    okButton = new Button(Messages.getString("BTN_OK"));
    // Each default handler sets its own flag before closing, so the flag is already true when
    // showModal returns.
    okButton.setOnAction(e -> {
      okPressed = true;
      closeDialog();
    });

    yesButton = new Button(Messages.getString("BTN_YES"));
    yesButton.setOnAction(e -> {
      yesPressed = true;
      closeDialog();
    });

    noButton = new Button(Messages.getString("BTN_NO"));
    noButton.setOnAction(e -> {
      noPressed = true;
      closeDialog();
    });

    cancelButton = new Button(Messages.getString("BTN_CANCEL"));
    cancelButton.setOnAction(e -> {
      cancelPressed = true;
      closeDialog();
    });
    UiUtil.bindEnterAndSpace(okButton, yesButton, noButton, cancelButton);

    buttonBar = new HBox(UiUtil.smallGap());
    buttonBar.setAlignment(Pos.CENTER);

    contentBox = ComponentFactory.createFxWrappedLabel(msg, wordWrapLength);
    contentBox.setMaxWidth(Double.MAX_VALUE);
    contentBox.setAlignment(Pos.CENTER_LEFT);

    HBox messageBox = null;
    Insets insets = UiUtil.insets(10, 0, 10, 0);
    double spacing = UiUtil.scale(12);
    // INFO, WARNING and ERROR get OK only; CONFIRM and CONFIRM_WARNING get Yes and No;
    // CONFIRM_CANCEL adds Cancel. GENERIC gets no icon, no buttons and its own insets.
    switch(type) {
      case INFO:
        buttonBar.getChildren().addAll(okButton);
        messageBox = new HBox(spacing, new ImageView(ImageCache.loadFxImage("images/function/dialog-information.png")), contentBox);
        break;
      case WARNING:
        buttonBar.getChildren().addAll(okButton);
        messageBox = new HBox(spacing, new ImageView(ImageCache.loadFxImage("images/function/dialog-warning.png")), contentBox);
        break;
      case ERROR:
        buttonBar.getChildren().addAll(okButton);
        messageBox = new HBox(spacing, new ImageView(ImageCache.loadFxImage("images/function/dialog-error.png")), contentBox);
        break;
      case CONFIRM:
        buttonBar.getChildren().addAll(yesButton, noButton);
        messageBox = new HBox(spacing, new ImageView(ImageCache.loadFxImage("images/function/dialog-confirm.png")), contentBox);
        break;
      case CONFIRM_WARNING:
        buttonBar.getChildren().addAll(yesButton, noButton);
        messageBox = new HBox(spacing, new ImageView(ImageCache.loadFxImage("images/function/dialog-warning.png")), contentBox);
        break;
      case CONFIRM_CANCEL:
        buttonBar.getChildren().addAll(yesButton, noButton, cancelButton);
        messageBox = new HBox(spacing, new ImageView(ImageCache.loadFxImage("images/function/dialog-confirm.png")), contentBox);
        break;
      case GENERIC:
        messageBox = new HBox(contentBox);
        insets = UiUtil.insets(5, 0, 15, 5);
        break;
    }
    // Every Type case assigns messageBox, so it is non-null here; a Type value with no case would
    // leave it null and fail on this line.
    messageBox.setAlignment(Pos.CENTER_LEFT);

    Pane panel = messageBox;
    // An accessory node is stacked below the message in a left-aligned VBox.
    if (accessory != null) {
      panel = new VBox(messageBox, accessory);
      ((VBox)panel).setAlignment(Pos.CENTER_LEFT);
    }
    BorderPane.setMargin(panel, insets);

    setBottom(buttonBar);
    setTop(titleLabel);
    setCenter(panel);
    getStyleClass().add("popup-pane");
  }

  /**
   * Replacing a handler drops the default one. The matching pressed flag is then no longer set,
   * and the pane no longer closes unless the new handler calls closeDialog.
   */
  public final void setOkAction(EventHandler handler) {
    okButton.setOnAction(handler);
  }

  public final void setYesAction(EventHandler handler) {
    yesButton.setOnAction(handler);
  }

  public final void setYesText(String text) {
    yesButton.setText(Messages.getString(text));
  }

  public final void setNoAction(EventHandler handler) {
    noButton.setOnAction(handler);
  }

  public final void setNoText(String text) {
    noButton.setText(Messages.getString(text));
  }

  public final Button getYesButton() { return yesButton; }

  public final Button getNoButton() { return noButton; }

  public final Button getCancelButton() { return cancelButton; }

  /**
   * Replaces the whole bar, so any button not passed is removed from view.
   */
  public final void setButtons(Button ... buttons) {
    buttonBar.getChildren().setAll(buttons);
  }

  /**
   * A GENERIC pane has an empty bar, so nothing gets focus.
   */
  public final void focusFirstButton() {
    if (CommonUtils.isEmpty(buttonBar.getChildren())) return;
    buttonBar.getChildren().get(0).requestFocus();
  }

  public final void showModal() {
    // Uses the currently focused stage, which must be an OverlayStage or the cast throws
    // ClassCastException.
    showModal((OverlayStage)UiUtil.getFocusedStage());
  }

  /** Asked from a task thread (a DOM's FLATTEN, say), the pane shows on the FX thread and the task waits for the answer. */
  public final void showModal(OverlayStage stage) {
    if (!Platform.isFxApplicationThread()) { UiUtil.runAndWait(() -> showModal(stage)); return; }
    stage.showPane((Pane)this);
    showing = true;
    // This pane is the loop's key; closeDialog exits with the same key and a null result, which
    // lets this call return.
    Toolkit.getToolkit().enterNestedEventLoop(this);
  }

  /**
   * The pane must still be in a scene whose window is an OverlayStage. The showing flag lets the
   * loop exit run only after showModal, and only once, so a pane closed without showModal is just
   * hidden.
   */
  public final void closeDialog() {
    OverlayStage stage = (OverlayStage)getScene().getWindow();
    stage.hidePane();
    if (showing) {
      showing = false;
      Toolkit.getToolkit().exitNestedEventLoop(this, null);
    }
  }

  /**
   * The shown code never resets these flags, so each reflects any press since the pane was built.
   */
  private boolean okPressed = false;
  private boolean yesPressed = false;
  private boolean noPressed = false;
  private boolean cancelPressed = false;

  public final boolean isOkPressed() { return okPressed; }
  public final boolean isYesPressed() { return yesPressed; }
  public final boolean isNoPressed() { return noPressed; }
  public final boolean isCancelPressed() { return cancelPressed; }
}
