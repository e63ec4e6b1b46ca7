/*
 * Handles the stop button: it reads the page's file field and, whether that field is empty or not,
 * returns without changing any state.
 */
package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.melsanex.common.CommonUtils;

final class StopListener implements ActionListener
{
  private SoundSettingsPage page;

  StopListener(SoundSettingsPage page)
  {
    this.page = page;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    if (CommonUtils.isEmpty(page.fileField.getText()))
      return;
    // no stop action is performed
  }
}
