package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import com.melsanex.common.CommonUtil;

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
    if (CommonUtil.isEmpty(page.fileField.getText()))
      return;
    try
    {
      // Playback is handed to CommonUtil.openFile. A failure is only printed and is not shown to
      // the user.
      CommonUtil.openFile(new File(page.fileField.getText()));
    }
    catch (Exception e2)
    {
      e2.printStackTrace();
    }
  }
}
