/*
 * A JavaFX pane showing an optional heading, a message and a progress bar, fed through the
 * TradingListener callbacks. The bar holds a fraction, and total converts it to work units: each
 * callback multiplies the progress by total to get the units done, adjusts the units or the total,
 * then divides back. Updates are wrapped in runnables passed to UiUtil.runOnUiThread, so other
 * threads can report progress. Cancellation is a volatile flag that the cancel button,
 * setCancelled and connectedChanged set, and that isCancelled and isMovable2 read.
 */
package com.melsanex.platform.ui.component;

import app.api.ImageCache;
import app.io.TradingListener;
import app.layout.UiUtil;
import app.ui.Refreshable2;

import com.melsanex.common.CommonUtils;

import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public final class ProgressPane extends VBox implements Refreshable2, TradingListener
{
  public ProgressPane() {
    this(1, 450);
    // Starts indeterminate with a total of 1 until real amounts arrive.
    resetProgress();
  }

  public ProgressPane(int newTotal) { this(newTotal, 450); }
  private ProgressPane(int newTotal, int maxWidth) { this(newTotal, 450, false); }
  public ProgressPane(int newTotal, boolean cancelable) { this(newTotal, 450, cancelable); }

  private ProgressPane(int newTotal, int maxWidth, boolean cancelable)
  {
    this.total = newTotal;
    getStyleClass().add("popup-pane");
    this.cancelable = cancelable;

    setMaxWidth(maxWidth);
    titleLabel = createTitleLabel("");
    messageLabel = createMessageLabel("");
    progressBar = new ProgressBar(0);

    cancelButton = createButton("BTN_CANCEL", (ev) ->
    {
      // The flag is set before the handler runs, so a handler already sees isCancelled as true.
      cancelled = true;
      if (cancelHandler != null)
        cancelHandler.handle(ev);
    });

    contentBox = new VBox(scaledWidth(2), messageLabel);
    contentBox.setMaxWidth(Double.MAX_VALUE);
    // This local HBox shadows the field; this.contentBox is the inner VBox whose children
    // setHeading swaps.
    HBox contentBox = createHBox(12, new ImageView(ImageCache.loadFxImage("images/function/info.png")), this.contentBox);
    titleLabel.setMaxWidth(Double.MAX_VALUE);
    messageLabel.setMaxWidth(Double.MAX_VALUE);
    progressBar.setMaxWidth(Double.MAX_VALUE);

    progressBar.setPrefWidth(maxWidth);
    setAlignment(Pos.CENTER);
    VBox.setMargin(progressBar, paddingInsets(10, 0, 0, 0));
    this.getChildren().addAll(contentBox, progressBar);

    if (this.cancelable)
    {
       VBox.setMargin(cancelButton, paddingInsets(10, 0, 0, 0));
       this.getChildren().add(cancelButton);
    }
  }

  public final void setMessage(String msg)
  {
    Runnable code = () -> {
      messageLabel.setText(localize(msg) );
    };
    UiUtil.runOnUiThread(code);
  }

  public final void setCancelHandler(EventHandler handler)  { this.cancelHandler = handler; }

  public final void resetProgress() { progressBar.setProgress(ProgressBar.INDETERMINATE_PROGRESS); }

  @Override public final void connectedChanged(boolean connected) { this.cancelled = connected; }

  @Override public final boolean isMovable2() { return cancelled; }

  public final boolean isCancelled() { return cancelled; }

  public final void setCancelled(boolean cancelled) { this.cancelled = cancelled; }

  public final void setTotal(int newTotal) { this.total = newTotal; }

  @Override public final void priceChanged(double amt) {
    Runnable code = () -> {
      double val = total * progressBar.getProgress();
      // Growing the total keeps the units done and lowers the fraction: a total of 10 at 0.5 plus
      // 10 gives 5/20 = 0.25.
      total += amt;
      progressBar.setProgress(val / total);
    };
    UiUtil.runOnUiThread(code);
  }

  @Override public final void priceChangedFor(String message, double amt) {
    Runnable code = () -> {
      messageLabel.setText(localize(message));

      // Math.max treats the negative indeterminate value as zero units done: a total of 4 while
      // indeterminate plus 1 gives 0.25.
      double val = (total * Math.max(0, progressBar.getProgress())) + amt;
      progressBar.setProgress(val / total);
    };
    UiUtil.runOnUiThread(code);
  }

  @Override public final void balanceChanged(double amt) {
    Runnable code = () -> {
      double val = (total * Math.max(0, progressBar.getProgress())) + amt;
      progressBar.setProgress(val / total);
    };
    UiUtil.runOnUiThread(code);
  }

  @Override public final void marketClosed()
  {
    Runnable code = () -> {
      progressBar.setProgress(0 / total);
    };
    UiUtil.runOnUiThread(code);
    setMessage("");
  }

  @Override public final void tradingStarted() { progressBar.setProgress(1); }

  /**
   * Units still left: a total of 10 at 0.3 gives 7.
   */
  @Override public final double getTickValue() { return total - (total * progressBar.getProgress()); }

  public final void setHeading(String heading) {
    Runnable code = () -> {
      String text = localize(heading);
      boolean empty = CommonUtils.isEmptyString(titleLabel.getText());
      titleLabel.setText(text);
      // The children are replaced only when the heading switches between empty and non-empty, so
      // the title row appears and disappears with it.
      if (empty && !CommonUtils.isEmptyString(text))
        contentBox.getChildren().setAll(titleLabel, messageLabel);
      else if (!empty && CommonUtils.isEmptyString(text))
        contentBox.getChildren().setAll(messageLabel);
    };
    UiUtil.runOnUiThread(code);
  }

  @Override public final void pnlChanged(double pnl) {
    Runnable code = () -> {
      double val = total * progressBar.getProgress();
      // Resets the total so that exactly pnl units remain after the units done: a total of 10 at
      // 0.3 with pnl 2 gives a total of 5 and progress 0.6.
      total = val + pnl;
      progressBar.setProgress(val / total);
    };
    UiUtil.runOnUiThread(code);
  }

  private volatile boolean cancelled = false, cancelable;
  private double total;
  private Label titleLabel, messageLabel;
  private ProgressBar progressBar;
  private VBox contentBox;
  private Button cancelButton;
  private EventHandler cancelHandler;
}
