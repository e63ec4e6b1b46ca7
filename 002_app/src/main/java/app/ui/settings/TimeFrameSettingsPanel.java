/*
 * Swing panel for one named time frame, with two time spinners and, where the descriptor supports
 * disabling, an enabled checkbox. The controls are seeded from the stored TimeFrame or else from
 * the descriptor's values. Its package-private fields are shared with StartChangeListener,
 * EndChangeListener and EnableActionListener. Those listeners write a fresh TimeFrame to the
 * settings on every change, so edits take effect without a separate save step.
 */
package app.ui.settings;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.TimeFrame;
import com.melsanex.platform.sdk.common.desc.TimeFrameDescriptor;

import app.layout.UiUtil;

import java.util.Date;
import java.util.TimeZone;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;

@SuppressWarnings("serial")
public final class TimeFrameSettingsPanel extends JPanel {
  /**
   * Read and written directly by the listener classes in this package.
   */
  JSpinner startSpinner;
  JSpinner endSpinner;
  JCheckBox enableBox;
  Settings settings;
  

  public TimeFrameSettingsPanel(TimeFrameDescriptor td, Settings settings) {
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    setOpaque(false);
    this.settings = settings;
    
    TimeFrame tf = this.settings.getTimeFrame(td.getName());
    boolean enabled;
    int startTime, endTime;
    if (tf != null) {
      enabled = tf.isEnabled();
      startTime = tf.getStartTime();
      endTime = tf.getEndTime();
    }
    else {
      enabled = td.isEnabled();
      startTime = td.getStartTime();
      endTime = td.getEndTime();
    }

    
    enableBox = ComponentFactory.createCheckBox(Messages.getString("LBL_ENABLED"), enabled);
    // Both spinners are created for the UTC zone and are given the stored millisecond values as
    // Dates.
    startSpinner = UiUtil.createTimeSpinner(TimeZone.getTimeZone("UTC"));
    startSpinner.setValue(new Date(startTime));
    endSpinner = UiUtil.createTimeSpinner(TimeZone.getTimeZone("UTC"));
    endSpinner.setValue(new Date(endTime));
    startSpinner.setEnabled(enabled);
    endSpinner.setEnabled(enabled);
    
    add(ComponentFactory.createLabel(Messages.getString("LBL_START_TIME"), false));
    add(Box.createHorizontalStrut(2));
    add(startSpinner);
    add(Box.createHorizontalStrut(5));
    add(ComponentFactory.createLabel(Messages.getString("LBL_END_TIME"), false));
    add(Box.createHorizontalStrut(2));
    add(endSpinner);
    // Without disable support the checkbox is never shown, so the spinners keep the enabled state
    // taken from the stored or default value.
    if (td.isSupportsDisable()) {
      add(Box.createHorizontalStrut(5));
      add(enableBox);
    }
    
    // Listeners are attached only after the initial values are set, so seeding the spinners writes
    // nothing to the settings.
    startSpinner.addChangeListener(new StartChangeListener(this, td));
    endSpinner.addChangeListener(new EndChangeListener(this, td));
    enableBox.addActionListener(new EnableActionListener(this, td));
  }

  /**
   * When the panel is enabled, whether the spinners are enabled follows the checkbox. When the
   * panel is disabled, the checkbox and both spinners are turned off.
   */
  @Override
  public final void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    if (!enabled) {
      enableBox.setEnabled(false);
      startSpinner.setEnabled(false);
      endSpinner.setEnabled(false);
      return;
    }
    enableBox.setEnabled(enabled);
    startSpinner.setEnabled(enableBox.isSelected());
    endSpinner.setEnabled(enableBox.isSelected());
  }
}
