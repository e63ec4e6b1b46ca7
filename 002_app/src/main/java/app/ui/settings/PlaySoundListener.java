package app.ui.settings;

import com.melsanex.common.CommonUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

/**
 * Opens the chosen sound file through CommonUtils.openFile; any failure is printed and otherwise ignored.
 */
final class PlaySoundListener implements ActionListener {

    private AlertSettingsPanel panel;

    PlaySoundListener(AlertSettingsPanel panel) { this.panel = panel; }

    @Override
    public final void actionPerformed(ActionEvent e) {
        File file = panel.getSoundFile();
        if (file == null) return;

        try { CommonUtils.openFile(file); }
        catch (Exception ex) { ex.printStackTrace(); }
    }
}
