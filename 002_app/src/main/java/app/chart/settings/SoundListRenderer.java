/*
 * Draws each sound list entry with the default label rendering plus an icon showing whether a file
 * is set for that event. The page's nine File fields are read on every paint, so after Browse or
 * Clear the new state shows as soon as the list repaints that row.
 */
package app.chart.settings;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Messages;

import app.api.ImageCache;

final class SoundListRenderer extends DefaultListCellRenderer
{
  private SoundSettingsPage page;

  SoundListRenderer(SoundSettingsPage page)
  {
    super();
    this.page = page;
  }

  @Override
  public final Component getListCellRendererComponent(JList list, Object value, int index,
      boolean isSelected, boolean selectedFocus)
  {
    // DefaultListCellRenderer returns itself here, so the setIcon calls below change the component
    // that is returned.
    Component result = super.getListCellRendererComponent(list, value, index, isSelected,
        selectedFocus);
    // Stays false for a value that matches none of the nine localized names, including a null
    // value, so such rows get the no-sound icon.
    boolean hasSound = false;
    String soundName = CommonUtils.asString(value);
    // pick the icon according to whether a sound file is set for this item
    if (CommonUtils.equal(soundName, Messages.getString("SOUND_ORDER_CREATED")))
      hasSound = page.createdFile != null;
    else if (CommonUtils.equal(soundName, Messages.getString("SOUND_ORDER_MODIFIED")))
      hasSound = page.modifiedFile != null;
    else if (CommonUtils.equal(soundName, Messages.getString("SOUND_ORDER_CANCELLED")))
      hasSound = page.cancelledFile != null;
    else if (CommonUtils.equal(soundName, Messages.getString("SOUND_ORDER_REJECTED")))
      hasSound = page.rejectedFile != null;
    else if (CommonUtils.equal(soundName, Messages.getString("SOUND_ORDER_FILLED")))
      hasSound = page.filledFile != null;
    else if (CommonUtils.equal(soundName, Messages.getString("SOUND_ORDER_PARTIALLY_FILLED")))
      hasSound = page.partiallyFilledFile != null;
    else if (CommonUtils.equal(soundName, Messages.getString("SOUND_CONNECTED")))
      hasSound = page.connectedFile != null;
    else if (CommonUtils.equal(soundName, Messages.getString("SOUND_DISCONNECTED")))
      hasSound = page.disconnectedFile != null;
    else if (CommonUtils.equal(soundName, Messages.getString("SOUND_ALERT_ACTIVATED")))
      hasSound = page.alertFile != null;
    
    // The icon depends only on whether the field is null, not on whether the file exists; both
    // icons are fetched through ImageCache on each call.
    if (hasSound)
      setIcon(ImageCache.loadIcon("images/icons/action/sound.png"));
    else
      setIcon(ImageCache.loadIcon("images/icons/action/no_sound.png"));
    return result;
  }
}
