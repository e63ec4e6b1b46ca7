/*
 * A standalone JavaFX dialog with an info icon, a message and a progress bar, driven by the same
 * TradingListener callbacks as ProgressPane. The bar holds a fraction, and total converts it to
 * units done. Every callback posts its work with Platform.runLater, so calls from any thread are
 * applied in order on the JavaFX thread. tradingStarted closes the dialog, and close disables the
 * cancel button and calls connectedChanged(true) before the inherited close.
 */
package com.melsanex.platform.ui.component;

import app.api.ImageCache;
import app.io.TradingListener;
import app.layout.UiUtil;
import app.ui.ValidatedDialog;

import javafx.application.Platform;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public final class ProgressStage extends ValidatedDialog implements TradingListener
{

  public ProgressStage(String title, int newTotal) { this(title, newTotal, 450); }

  private ProgressStage(String title, int newTotal, int maxWidth) { this(title, newTotal, 450, false); }

  private ProgressStage(String title, int newTotal, int maxWidth, boolean cancelable)
  {
    super(false);
    setTitle(localize(title));
    this.total = newTotal;
    this.cancelable = false;

    messageLabel = createMessageLabel("");
    progressBar = new ProgressBar(0);

    createCancelButton();

    HBox contentBox = createHBox(12, new ImageView(ImageCache.loadFxImage("images/function/info.png")), messageLabel);
    contentBox.setAlignment(Pos.CENTER_LEFT);
    messageLabel.setMaxWidth(Double.MAX_VALUE);
    progressBar.setMaxWidth(Double.MAX_VALUE);

    progressBar.setPrefWidth(scaledWidth(maxWidth));
    VBox.setMargin(progressBar, UiUtil.insets(10, 0, 0, 0));
    VBox content = new VBox(contentBox, progressBar);
    content.setAlignment(Pos.CENTER);
    setContent(content);

    if (this.cancelable) addButtons(cancelButton);
    // Starts with the connected state false; close later sets it to true.
    connectedChanged(false);
  }

  @Override public final void close()
  {
    cancelButton.setDisable(true);
    connectedChanged(true);
    super.close();
  }

  @Override public final void priceChanged(double amt) {
    Runnable code = () -> {
      // A total of 10 at 0.5 plus 10 keeps 5 units done and shows 0.25.
      double val = total * progressBar.getProgress();
      total += amt;
      progressBar.setProgress(val / total);
    };
    Platform.runLater(code);
  }

  @Override public final void priceChangedFor(String message, double amt) {
    Runnable code = () -> {
      messageLabel.setText(message);

      // Adds amt units: a total of 8 at 0.25 plus 2 gives 4/8 = 0.5.
      double val = (total * progressBar.getProgress()) + amt;
      progressBar.setProgress(val / total);
    };
    Platform.runLater(code);
  }

  @Override public final void balanceChanged(double amt) {
    Runnable code = () -> {
      double val = (total * progressBar.getProgress()) + amt;
      progressBar.setProgress(val / total);
    };
    Platform.runLater(code);
  }

  @Override public final double getTickValue() { return total - (total * progressBar.getProgress()); }

  @Override public final void pnlChanged(double pnl) {
    Runnable code = () -> {
      double val = total * progressBar.getProgress();
      // The total becomes the units done plus pnl, leaving exactly pnl units: 3 done with pnl 2
      // gives 0.6.
      total = val + pnl;
      progressBar.setProgress(val / total);
    };
    Platform.runLater(code);
  }

  @Override public final void marketClosed()
  {
    String empty = "";
    Runnable code = () -> {
      progressBar.setProgress(0 / total);
      messageLabel.setText(empty);
    };
    Platform.runLater(code);
  }

  /**
   * Closing goes through runLater, so it happens on the JavaFX thread after any progress updates
   * already queued.
   */
  @Override public final void tradingStarted() { Platform.runLater(() -> close()); }

  private boolean cancelable;
  private double total;
  private Label messageLabel;
  private ProgressBar progressBar;
}
