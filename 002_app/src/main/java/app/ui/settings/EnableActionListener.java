/*
 * Whenever the panel's enabled checkbox fires, rebuilds the time frame from both spinners and the
 * checkbox and stores it under the descriptor's name. It then enables the spinners only while the
 * checkbox is ticked.
 */
package app.ui.settings;

import com.melsanex.platform.sdk.common.TimeFrame;
import com.melsanex.platform.sdk.common.desc.TimeFrameDescriptor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

final class EnableActionListener implements ActionListener {
  private TimeFrameDescriptor descriptor;
  private TimeFrameSettingsPanel panel;

  EnableActionListener(TimeFrameSettingsPanel panel, TimeFrameDescriptor descriptor) {
    this.panel = panel;
    this.descriptor = descriptor;
  }

  @Override
  public final void actionPerformed(ActionEvent evt) {
    // Spinner dates become millisecond counts cast to int; a value set from new Date(34200000)
    // reads back as 34200000.
    int startTime = (int)((Date)panel.startSpinner.getValue()).getTime();
    int endTime = (int)((Date)panel.endSpinner.getValue()).getTime();
    TimeFrame tf = new TimeFrame(startTime, endTime, panel.enableBox.isSelected());
    panel.settings.setTimeFrame(descriptor.getName(), tf);
    
    boolean enabled = panel.enableBox.isSelected();
    panel.startSpinner.setEnabled(enabled);
    panel.endSpinner.setEnabled(enabled);
  }
}
