package app.instrument;

import com.melsanex.common.CommonUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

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
		// A blank name is ignored and the dialog still closes, leaving the scan unchanged.
		if(!CommonUtils.isBlank(nameField.getText()))
		{
			dialog.scan.setName(nameField.getText());	
			
			try
			{
				dialog.scan.update();
			}
			catch (Exception e1)
			{
				// Failures are only printed. The new name stays set on the object.
				e1.printStackTrace();
			}
		}
		dialog.setVisible(false);
		dialog.dispose();				
	}
}
