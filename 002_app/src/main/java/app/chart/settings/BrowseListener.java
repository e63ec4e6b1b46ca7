/*
 * Lets the user pick a sound file for the event selected in the page's list and stores it in the
 * matching File field of SoundSettingsPage. The chooser starts from the path in the page's file
 * field. After storing the file it shows the path and reselects the list item so the renderer
 * redraws its icon. It then refreshes the buttons and notifies the page of the change.
 */
package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

final class BrowseListener implements ActionListener
{
  private SoundSettingsPage page;

  BrowseListener(SoundSettingsPage page)
  {
    this.page = page;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    File f = null;
    // An empty field gives the chooser a null start file rather than a File built from an empty
    // path.
    if (!CommonUtils.isEmpty(page.fileField.getText()))
      f = new File(page.fileField.getText());

    File newFile = ComponentFactory.chooseFile(f, ComponentFactory.getWindow(page));
    // A null result means the chooser was closed without a choice, so no field, text or selection
    // changes.
    if (newFile == null)
      return;

    String listName = CommonUtils.asString(page.soundList.getSelectedValue());
    if (!CommonUtils.isEmpty(listName))
    {
      // Events are matched by their localized display strings, the same ones SoundSettingsPage
      // puts in the list, so a name matching none of them is only logged, while its path is still
      // shown below.
      if (CommonUtils.equal(listName, Messages.getString("SOUND_ORDER_CREATED")))
        page.createdFile = newFile;
      else if (CommonUtils.equal(listName, Messages.getString("SOUND_ORDER_MODIFIED")))
        page.modifiedFile = newFile;
      else if (CommonUtils.equal(listName, Messages.getString("SOUND_ORDER_CANCELLED")))
        page.cancelledFile = newFile;
      else if (CommonUtils.equal(listName, Messages.getString("SOUND_ORDER_REJECTED")))
        page.rejectedFile = newFile;
      else if (CommonUtils.equal(listName, Messages.getString("SOUND_ORDER_FILLED")))
        page.filledFile = newFile;
      else if (CommonUtils.equal(listName, Messages.getString("SOUND_ORDER_PARTIALLY_FILLED")))
        page.partiallyFilledFile = newFile;
      else if (CommonUtils.equal(listName, Messages.getString("SOUND_CONNECTED")))
        page.connectedFile = newFile;
      else if (CommonUtils.equal(listName, Messages.getString("SOUND_DISCONNECTED")))
        page.disconnectedFile = newFile;
      else if (CommonUtils.equal(listName, Messages.getString("SOUND_ALERT_ACTIVATED")))
        page.alertFile = newFile;
      else
        CommonUtils.logger.warning("setFile() unknown selection: " + listName);
    }

    page.fileField.setText(newFile.getPath());

    // reselect the current item so the list icons are refreshed
    page.updatingSelection = true;
    // The flag set above makes SoundListSelectionListener ignore these events; without it,
    // clearSelection would blank the file field that was just set.
    Object currentSelection = page.soundList.getSelectedValue();
    page.soundList.clearSelection();
    page.soundList.setSelectedValue(currentSelection, true);
    page.updatingSelection = false;

    page.updateButtons();
    page.notifyChanged();
  }
}
