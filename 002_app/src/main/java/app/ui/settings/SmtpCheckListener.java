/*
 * Item listener for the Swing settings panel: on selection it refreshes enabled states and, when
 * sending email is on, focuses the email field, shows an SMTP warning dialog every time connection
 * reuse is off, and fills the address field.
 */
package app.ui.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.SignalSettings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JOptionPane;

final class SmtpCheckListener implements ItemListener
{
  private AlertSettingsPanel viewer;

  SmtpCheckListener(AlertSettingsPanel viewer)
  {
    this.viewer = viewer;
  }

  @Override
  public final void itemStateChanged(ItemEvent ev)
  {
    if (ev.getStateChange() != ItemEvent.SELECTED) return;
    
    viewer.updateEnabledStates();
    if (viewer.isSendEmailEnabled())
    {
      viewer.emailField.requestFocus();
      if (!ChartDefaults.isReuseConnections())
        MOptionPane.showMessageDialog(viewer.context,
            Messages.getString("MSG_SMTP_NOT_CONFIGURED"), Messages.getString("TITLE_SMTP_NOT_CONFIGURED"), JOptionPane.WARNING_MESSAGE);

      SignalSettings ss = viewer.getSelectedSettings();
      String email = ChartDefaults.getEmailTo();
      // The selected settings' address is used only when non-empty; otherwise the default
      // recipient from ChartDefaults is filled in.
      if (ss != null && !CommonUtils.isEmpty(ss.getEmailAddress())) email = ss.getEmailAddress();
      viewer.setEmailAddress(email);
    }
  }
}
