/*
 * Action handler that copies the alert dialog's current choices into ChartDefaults. These are the
 * alignment, the line, label and button checkboxes, the email, sound and preset flags, the sound
 * file and the show-alert flag. The enabled controls are refreshed afterwards.
 */
package app.alert2;

import com.melsanex.common.CommonUtils;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.Align;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveSettingsActionListener implements ActionListener {
    private AlertDialog2 dialog;

    SaveSettingsActionListener(AlertDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // The cast expects alignCombo to hold Align items; any other item type throws
        // ClassCastException before any setting is written.
        ChartDefaults.setTradeAlign((Align) this.dialog.alignCombo.getSelectedItem());
        ChartDefaults.setQuantityVisible(this.dialog.showLineCheck.isSelected());
        ChartDefaults.setIcons(this.dialog.showLabelCheck.isSelected());
        ChartDefaults.setAverages(this.dialog.showBtnCheck.isSelected());
        ChartDefaults.setHistory(this.dialog.isSendEmail());
        ChartDefaults.setShadows(this.dialog.isPlaySound());
        ChartDefaults.setFills(this.dialog.usePresetSoundCheck.isSelected());
        ChartDefaults.setBackgroundImageFile(this.dialog.getSoundFile());
        ChartDefaults.setBorders(this.dialog.isShowAlert());
        // The email address and attach-image flag are stored only when email is on and the address
        // is non-empty; otherwise the previously stored values stay as they were.
        if (this.dialog.isSendEmail() && !CommonUtils.isEmpty(this.dialog.getEmailAddress())) {
            ChartDefaults.setEmailTo(this.dialog.getEmailAddress());
            ChartDefaults.setTotals(this.dialog.attachImageCheck.isSelected());
        }

        // Only the enabled state is refreshed here; the OK button is not recomputed.
        this.dialog.updateEnabledState();
    }
}
