/*
 * Keeps the page's file field in step with the list selection. When the selection changes, it
 * finds the File stored on the page for the selected event and shows its path, or blanks the field
 * when nothing is selected or no file is set. It then calls updateButtons, whose play and stop
 * enablement reads that text, so the field has to be set first.
 */
package app.chart.settings;

import java.io.File;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Messages;

final class SoundListSelectionListener implements ListSelectionListener
{
  private SoundSettingsPage page;

  SoundListSelectionListener(SoundSettingsPage page)
  {
    this.page = page;
  }

  @Override
  public final void valueChanged(ListSelectionEvent e)
  {
    // Browse and Clear set this flag while they reselect the current item, and skipping here keeps
    // the events they raise from overwriting the field.
    if (page.updatingSelection)
      return;
    String listName = CommonUtils.asString(page.soundList.getSelectedValue());
    // An empty selection occurs, for instance, when updateButtons clears the list because sounds
    // are disabled.
    if (CommonUtils.isEmpty(listName))
    {
      page.fileField.setText("");
    }
    else
    {
      File file = null;
      if (CommonUtils.equal(listName, Messages.getString("SOUND_ORDER_CREATED")))
        file = page.createdFile;
      else if (CommonUtils.equal(listName, Messages.getString("SOUND_ORDER_MODIFIED")))
        file = page.modifiedFile;
      else if (CommonUtils.equal(listName, Messages.getString("SOUND_ORDER_CANCELLED")))
        file = page.cancelledFile;
      else if (CommonUtils.equal(listName, Messages.getString("SOUND_ORDER_REJECTED")))
        file = page.rejectedFile;
      else if (CommonUtils.equal(listName, Messages.getString("SOUND_ORDER_FILLED")))
        file = page.filledFile;
      else if (CommonUtils.equal(listName, Messages.getString("SOUND_ORDER_PARTIALLY_FILLED")))
        file = page.partiallyFilledFile;
      else if (CommonUtils.equal(listName, Messages.getString("SOUND_CONNECTED")))
        file = page.connectedFile;
      else if (CommonUtils.equal(listName, Messages.getString("SOUND_DISCONNECTED")))
        file = page.disconnectedFile;
      else if (CommonUtils.equal(listName, Messages.getString("SOUND_ALERT_ACTIVATED")))
        file = page.alertFile;
      else
        CommonUtils.logger.warning("updateFields() unknown selection: " + listName);
      // A null file, whether unset or from a name that matched no event, blanks the field.
      if (file == null)
        page.fileField.setText("");
      else
        page.fileField.setText(file.getPath());
    }
    page.updateButtons();
  }
}
