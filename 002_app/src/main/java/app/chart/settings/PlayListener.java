package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import com.melsanex.common.CommonUtils;

final class PlayListener implements ActionListener
{
  private SoundSettingsPage page;

  PlayListener(SoundSettingsPage page)
  {
    this.page = page;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    // An empty field means the selected event has no file.
    if (CommonUtils.isEmpty(page.fileField.getText()))
      return;
    try
    {
      // Playback is handed to CommonUtils.openFile. A failure is only printed and is not shown to
      // the user.
      CommonUtils.openFile(new File(page.fileField.getText()));
    }
    catch (Exception e2)
    {
      e2.printStackTrace();
    }
  }
}
