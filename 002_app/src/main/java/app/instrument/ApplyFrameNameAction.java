/*
 * When OK is pressed, sets the typed name on the dialog's frame, calls update() on it, and tells
 * every open, undisposed ChartWindow that something changed before closing the dialog. A blank
 * name skips all of this and just closes the dialog.
 */
package app.instrument;

import com.melsanex.common.CommonUtils;

import app.ui.ChartWindow;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

final class ApplyFrameNameAction implements ActionListener 
{
	private JTextField nameField;
	private RenameFrameDialog dialog;

	ApplyFrameNameAction(RenameFrameDialog dlg, JTextField name) {
		dialog = dlg;
		nameField = name;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) 
	{
		if(!CommonUtils.isBlank(nameField.getText())) {
			dialog.frame.setName(nameField.getText());
			try
			{
				dialog.frame.update();
				// Window.getWindows returns all of the application's windows, so every live chart
				// window is told, not only the dialog's owner.
				Window[] windows = Window.getWindows();
				for(Window w : windows)
				{
					if (w instanceof ChartWindow)
					{
						ChartWindow cw = (ChartWindow)w;
						if(!cw.isDisposed())
						{
							cw.onModified();
						}
					}
				}
			}
			catch (Exception e1)
			{
				// Failures are printed and reported. The new name stays set on the object and the dialog
				// stays open.
				e1.printStackTrace();
				JOptionPane.showMessageDialog(null, String.valueOf(e1.getMessage()), "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		dialog.setVisible(false);
		dialog.dispose();
	}
}
