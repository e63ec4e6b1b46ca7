/*
 * When OK is pressed, sets the typed name on the dialog's scan, calls its update(), and then
 * closes the dialog. A blank name closes the dialog without changing anything.
 */
package app.instrument;

import com.melsanex.common.CommonUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

final class ApplyScanNameAction implements ActionListener 
{
	private JTextField nameField;
	private RenameScanDialog dialog;

	ApplyScanNameAction(RenameScanDialog dlg, JTextField name) 
	{
		dialog = dlg;
		nameField = name;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) 
	{
		if(!CommonUtils.isBlank(nameField.getText()))
		{
			dialog.scan.setName(nameField.getText());	
			
			try
			{
				dialog.scan.update();
			}
			catch (Exception e1)
			{
				// Failures are reported and the dialog stays open. The new name stays set on the object.
				e1.printStackTrace();
				// The user sees fixed text here, not the exception's own message as in the frame
				// rename action.
				JOptionPane.showMessageDialog(null, "The scan name could not be saved.", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		dialog.setVisible(false);
		dialog.dispose();				
	}
}
