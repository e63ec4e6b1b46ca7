/*
 * Shows an undecorated splash window holding a workspace selection panel and a progress bar driven
 * through TradingListener callbacks. priceChanged grows the bar's maximum, while balanceChanged
 * and priceChangedFor advance its value. marketClosed resets the value and rebuilds the workspace
 * controls, and tradingStarted closes the window.
 */
package com.melsanex.platform.ui.startup;

import com.melsanex.platform.common.Colors;
import com.melsanex.platform.common.Messages;

import app.api.ImageCache;
import app.io.TradingListener;
import task.Task;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JProgressBar;

public final class SplashFrame extends JFrame implements TradingListener {

	private WorkspaceSelectionPanel splashContent;
	private JProgressBar progressBar;
	
	public SplashFrame() {
		setUndecorated(true);
		setTitle(Messages.getString("TITLE_SPLASH"));
		setIconImage(ImageCache.loadBufferedImage("images/mwave_icon_large.png"));
		splashContent = new WorkspaceSelectionPanel(this);
		setLayout(new BorderLayout());
		// A horizontal bar from 0 to 140 until priceChanged adds to the maximum; getWidth() is
		// still 0 here, but BorderLayout.SOUTH stretches the bar, so only the 12-pixel height
		// counts.
		progressBar = new JProgressBar(0, 0, 140);
		progressBar.setPreferredSize(new Dimension(getWidth(), 12));
		progressBar.setForeground(Colors.BTN_CONTINUE);
		add(splashContent, BorderLayout.CENTER);
    add(progressBar, BorderLayout.SOUTH);
    addWindowListener(new SplashCloseListener(this));
    pack();
	}
	
	@Override
	public void priceChanged(double price) {
		// Amounts add up and the sum is truncated: a maximum of 140 plus 60.7 becomes 200.
		progressBar.setMaximum((int)(progressBar.getMaximum() + price));
		repaint();
	}

	@Override
	public void priceChangedFor(String message, double price) {
		splashContent.setMessage(message);
		balanceChanged(price);
	}
	
	@Override
	public void balanceChanged(double balance) {
		// Adds to the current value and truncates: a value of 10 plus 2.9 becomes 12, and the
		// bar's model caps the value at its maximum.
		progressBar.setValue((int)(progressBar.getValue() + balance));
		repaint();
	}
	
	@Override
	public void marketClosed() {
		splashContent.setMessage(Messages.getString("MSG_CHOOSING_WORKSPACE"));
		progressBar.setValue(0);
		refreshContent();
	}

	@Override
	public void tradingStarted() {
		setVisible(false);
		dispose();
	}

	@Override
	public double getTickValue() { return 0; }

	@Override
	public void pnlChanged(double pnl) {
	}

	public boolean isFinished() {
		return splashContent.selectWorkspace();
	}
	
	public void setContent(Task callback) {
		splashContent.setCallback(callback);
	}

	/** Advances the progress bar by the given amount. */
	public void setProgress(int amount) {
		balanceChanged(amount);
	}

	public void runTask(Task callback) {
		setContent(callback);
	}

	/** True once a workspace was chosen and opened. */
	public boolean isSuccess() {
		return isFinished();
	}

	public void clearContent() {
		splashContent.refreshWorkspaceList();
	}

	public void refreshContent() {
		splashContent.createControls();
		splashContent.repaint();
	}
}
