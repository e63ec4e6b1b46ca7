/*
 * Runs when the user clicks the all-bar-sizes box: every control of the panel is copied into the
 * working copy being edited, and the panel's update listener fires. Enabled states are then
 * refreshed, which enables the bar size chooser only while the box is unchecked.
 */
package app.ui.settings;

import com.melsanex.common.NameValue;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.SignalSettings;
import com.melsanex.platform.sdk.common.desc.SignalDescriptor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AllBarSizesListener implements ActionListener {

    private AlertSettingsPanel panel;

    AllBarSizesListener(AlertSettingsPanel panel) { this.panel = panel; }

    @Override
    public final void actionPerformed(ActionEvent e) {
        SignalSettings ss = null;
        // Per-signal editing drops the all-signals entry, since onInit would otherwise store it
        // alone and ignore the per-signal ones.
        if (panel.allSignalsCheckBox.isSelected()) ss = (SignalSettings)panel.settingsMap.get(null);
        else {
            panel.settingsMap.remove(null);
            SignalDescriptor sd = (SignalDescriptor)panel.signalComboBox.getSelectedItem();
            if (sd != null) ss = (SignalSettings)panel.settingsMap.get(sd.getKeyAsString());
        }
        // On the first edit for this target, a new SignalSettings is keyed like the target and
        // stored.
        if (ss == null) {
            ss = new SignalSettings();
            if (panel.allSignalsCheckBox.isSelected()) ss.setKey(null);
            else {
                SignalDescriptor sd = (SignalDescriptor)panel.signalComboBox.getSelectedItem();
                if (sd != null) ss.setKey(sd.getKeyAsString());
            }
            panel.settingsMap.put(ss.getKey(), ss);
        }
        ss.setEnabled(panel.enabledCheckBox.isSelected());
        ss.setAllBarSizes(panel.allBarSizesCheckBox.isSelected());
        // The chooser's bar size is kept even with all bar sizes checked; loadSettings then shows
        // the chart's instead.
        ss.setBarSize(panel.barSizeChooser.getBarSize());
        ss.setShowAlert(CommonUtils.isTrue(((NameValue)panel.showAlertComboBox.getSelectedItem()).getValue()));
        ss.setPlaySound(panel.isPlaySoundEnabled());
        ss.setUsePresetSound(panel.usePresetSoundCheckBox.isSelected());
        ss.setSoundFile(panel.getSoundFile());
        ss.setSendEmail(panel.isSendEmailEnabled());
        ss.setEmailAddress(panel.getEmailAddress());
        ss.setAttachImage(panel.attachImageCheckBox.isSelected());
        panel.updateEnabledStates();
        AlertSettingsPanel.notifyUpdated(panel);
    }
}
