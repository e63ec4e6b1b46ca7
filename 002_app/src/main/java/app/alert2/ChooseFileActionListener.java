/*
 * Action handler that opens a file chooser starting from the dialog's current sound file. It
 * stores the chosen file and refreshes the OK, play and stop buttons.
 */
package app.alert2;

import com.melsanex.platform.common.ComponentFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

final class ChooseFileActionListener implements ActionListener {
    private AlertDialog2 dialog;

    ChooseFileActionListener(AlertDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        File currentFile;
        File chosenFile = ComponentFactory.chooseFile(currentFile = this.dialog.getSoundFile(), this.dialog);
        // A null result leaves the sound file and all three buttons as they were.
        if (chosenFile == null) return;
        this.dialog.setSoundFile(chosenFile);
        this.dialog.updateOkButton();
        // Play and stop both follow what getSoundFile returns after the update, so they are always
        // enabled or disabled together.
        this.dialog.playSoundButton.setEnabled(this.dialog.getSoundFile() != null);
        this.dialog.stopSoundButton.setEnabled(this.dialog.getSoundFile() != null);
    }
}
