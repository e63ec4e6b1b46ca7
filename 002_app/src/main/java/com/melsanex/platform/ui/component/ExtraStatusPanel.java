package com.melsanex.platform.ui.component;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.service.ServiceHome;

import java.util.TimeZone;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.Timer;

/**
 * Clock at the right end of a Swing window's status bar, the counterpart of the JavaFX ClockLabel.
 * It shows the current service time and updates once a second until disposed.
 */
public final class ExtraStatusPanel extends JLabel {
  private Timer timer;

  public ExtraStatusPanel() {
    super("", SwingConstants.TRAILING);
    setOpaque(false);
    setFont(ChartDefaults.getAccentFont());
    updateTheme();
    tick();
    timer = new Timer(1000, e -> tick());
    timer.start();
  }

  private void tick() {
    setText(ComponentFactory.formatTime(ServiceHome.getCurrentTime(), TimeZone.getDefault()));
  }

  /** Applies the current theme's status bar text colour. */
  public final void updateTheme() {
    setForeground(WindowTheme.getTheme().STATUS_BAR_TEXT);
  }

  /** Stops the clock; the label keeps its last text. */
  public final void dispose() {
    if (timer != null) timer.stop();
    timer = null;
  }
}
