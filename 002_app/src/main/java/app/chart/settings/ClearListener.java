/*
 * Removes the sound for the event selected in the page's list by setting its matching
 * SoundSettingsPage field to null. It then blanks the file field, reselects the item so the
 * renderer redraws it with the no-sound icon, and notifies the page of the change.
 */
package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Messages;

final class ClearListener implements ActionListener
{
  private SoundSettingsPage page;

  ClearListener(SoundSettingsPage page)
  {
    this.page = page;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    String listName = CommonUtils.asString(page.soundList.getSelectedValue());
    // With no selection no field is touched, but the text is still blanked and a change is still
    // reported below.
    if (!CommonUtils.isEmpty(listName))
    {
      if (CommonUtils.equal(listName, Messages.getString("SOUND_ORDER_CREATED")))
        page.createdFile = null;
      else if (CommonUtils.equal(listName, Messages.getString("SOUND_ORDER_MODIFIED")))
        page.modifiedFile = null;
      else if (CommonUtils.equal(listName, Messages.getString("SOUND_ORDER_CANCELLED")))
        page.cancelledFile = null;
      else if (CommonUtils.equal(listName, Messages.getString("SOUND_ORDER_REJECTED")))
        page.rejectedFile = null;
      else if (CommonUtils.equal(listName, Messages.getString("SOUND_ORDER_FILLED")))
        page.filledFile = null;
      else if (CommonUtils.equal(listName, Messages.getString("SOUND_ORDER_PARTIALLY_FILLED")))
        page.partiallyFilledFile = null;
      else if (CommonUtils.equal(listName, Messages.getString("SOUND_CONNECTED")))
        page.connectedFile = null;
      else if (CommonUtils.equal(listName, Messages.getString("SOUND_DISCONNECTED")))
        page.disconnectedFile = null;
      else if (CommonUtils.equal(listName, Messages.getString("SOUND_ALERT_ACTIVATED")))
        page.alertFile = null;
      else
        CommonUtils.logger.warning("setFile() unknown selection: " + listName);
    }

    // Blanked even when the selected name matched no event.
    page.fileField.setText("");

    // reselect the current item so the list icons are refreshed
    page.updatingSelection = true;
    // The flag stops SoundListSelectionListener from reacting to the clear and reselect below,
    // since both events are raised while it is set.
    Object currentSelection = page.soundList.getSelectedValue();
    page.soundList.clearSelection();
    page.soundList.setSelectedValue(currentSelection, true);
    page.updatingSelection = false;

    page.notifyChanged();
  }
}
