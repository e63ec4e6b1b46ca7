/*
 * Opens a chart label settings dialog for the owning ListItemPanel's label and theme when its edit
 * button fires, placed over the panel's top-level ancestor.
 */
package app.analysis.ui;

import com.melsanex.platform.databean.UpdateListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditActionListener implements ActionListener {
    private ListItemPanel panel;

    EditActionListener(ListItemPanel panel) {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent e) {
        try {
            ChartLabelSettingsDialog dialog = new ChartLabelSettingsDialog(panel.getTopLevelAncestor(), panel.theme, panel.host);
            dialog.setVisible(true);
            UpdateListener updatelistener = null;
            if(updatelistener != null) {
                updatelistener.updated();
            }
        } catch(Exception exception) {
            exception.printStackTrace();
        }
    }
}
