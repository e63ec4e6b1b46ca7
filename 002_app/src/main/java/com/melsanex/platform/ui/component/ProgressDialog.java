/*
 * A Swing dialog that shows progress on a bar with an integer range and is driven through the
 * TradingListener callbacks. priceChanged and pnlChanged change the bar's maximum, while
 * balanceChanged and priceChangedFor add to its value; wrappers such as advance and increment
 * delegate to them. The label, bar and cancel button are built only in onBeforeClose, so message
 * and progress calls need that to have run first. Cancellation is kept in the inherited movable
 * flag, which close, connectedChanged and the cancel button's listener set and isCancelled reads.
 */
package com.melsanex.platform.ui.component;

import com.melsanex.common.MWException;
import app.io.TradingListener;
import app.ui.BaseDialog;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.WindowTheme;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Dialog with a progress bar and optionally a cancel button.
 */
public final class ProgressDialog extends BaseDialog implements TradingListener
{
  /**
   * Package-private so CancelButtonListener can call it; when null, the cancel button only sets
   * the cancelled flag and hides the dialog.
   */
  CancelCallback cancelListener;

  public ProgressDialog(Container parent, int maxValue) throws MWException {
     this(parent, maxValue, 375);
  }

  public ProgressDialog(Container parent, int maxValue, int width, boolean showCancelButton)
  {
    super(parent);
    this.width = width;
    this.maxValue = maxValue;
    this.showCancel = showCancelButton;
    dismiss();
    // Starts as not cancelled; isCancelled returns this flag.
    movable = false;
  }

  private ProgressDialog(Container parent, int maxValue, int width) {
    super(parent);
    this.width = 375;
    this.maxValue = maxValue;
    this.showCancel = false;
    dismiss();
    movable = false;
  }

  @Override public final void close()
  {
    // The callback is notified on every close while one is set, whether or not cancel was pressed.
    if (cancelListener != null) cancelListener.onCancel();
    movable = true;
    super.close();
  }

  public final void setCancelListener(CancelCallback listener) { this.cancelListener = listener; }

  public final void setMessage(String msg) { messageLabel.setText(msg); }

  public final void setStatus(String msg) { setMessage(msg); }
  /** Shows the message and adds amt to the value. */
  public final void setStatus(String msg, double amt) { priceChangedFor(msg, amt); }
  public final void advance(String msg, double amt) { priceChangedFor(msg, amt); }
  public final void increment(double amt) { balanceChanged(amt); }
  public final void addProgress(double amt) { balanceChanged(amt); }
  public final void setMaximum(int max) { progressBar.setMaximum(max); }
  /** Adds one step per item to the maximum. */
  public final void setItemCount(int count) { priceChanged(count); }
  /** True once the dialog was closed or cancelled. */
  public final boolean isCancelled() { return movable; }

  @Override public final void priceChanged(double amt) {
    // Adds amt to the maximum and truncates the sum: a maximum of 10 plus 5.5 gives 15.
    progressBar.setMaximum((int)(progressBar.getMaximum()+amt));
  }

  @Override public final void pnlChanged(double pnl) {
    // Sets the maximum so that pnl steps remain past the current value: a value of 4 with pnl 6
    // gives a maximum of 10.
    progressBar.setMaximum(progressBar.getValue()+(int)pnl);
  }

  @Override public final void priceChangedFor(String message, double amt)
  {
    messageLabel.setText(message);
    balanceChanged(amt);
  }

  @Override public final void balanceChanged(double diff) {
    // The value is truncated after adding: 3 plus 1.7 gives 4, and 3 plus 0.5 stays 3, so
    // fractional steps are lost.
    progressBar.setValue((int)(progressBar.getValue() + diff));
  }

  @Override public final void marketClosed()
  {
    progressBar.setValue(0);
    setMessage("");
  }

  @Override public final void tradingStarted() {                   
    setVisible(false);
    dispose();
  }

  @Override public final double getTickValue()
  { return progressBar.getMaximum() - progressBar.getValue(); }

  @Override public final void connectedChanged(boolean connected) { movable = connected; }

  @Override protected final void onBeforeClose()
  {
    // Places the icon and the message on row 0, the bar across both columns on row 1, and the
    // cancel button on row 2 when it is enabled.
    GridBagConstraints gbc = new GridBagConstraints();

    gbc.gridx = 0;
    gbc.gridwidth = 1;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets.bottom = 10;
    gbc.weightx = 0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets.right = 10;
    gbc.insets.left = 5;
    JLabel infoIcon = new JLabel(CommonUtils.loadImageIcon("images/function/info.png"));
    // The icon's preferred width is the dialog width given to the constructor, so it drives the
    // packed dialog's width.
    infoIcon.setPreferredSize(new Dimension(width, 48));
    contentPanel.add(infoIcon, gbc);

    gbc.gridx++;
    gbc.weightx = 1;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets.left = gbc.insets.right = 0;
    messageLabel = new JLabel();
    messageLabel.setFont(FontDefaults.getMessageFont());
    messageLabel.setForeground(WindowTheme.getTheme().DESC_TEXT);
    contentPanel.add(messageLabel, gbc);

    gbc.gridy++;
    gbc.gridx = 0;
    gbc.gridwidth = 2;
    gbc.weighty = 0;
    gbc.insets.bottom = 0;
    gbc.weightx = 1;
    // Orientation 0 is horizontal, and the range runs from 0 to maxValue.
    progressBar = new JProgressBar(0, 0, maxValue);
    contentPanel.add(progressBar, gbc);

    JPanel buttonPanel = new JPanel(new FlowLayout());
    buttonPanel.setOpaque(false);
    // The button is always created and wired, but it is added to the dialog only when showCancel
    // is set.
    JButton cancelBtn = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
    buttonPanel.add(cancelBtn);
    if (showCancel)
    {
      gbc.gridy++;
      gbc.gridx = 0;
      contentPanel.add(buttonPanel, gbc);
    }
    cancelBtn.addActionListener(new CancelButtonListener(this, cancelBtn));

    pack();
    setResizable(false);
  }

  private JLabel messageLabel;
  private JProgressBar progressBar;
  private int maxValue, width;
  private boolean showCancel;
}
