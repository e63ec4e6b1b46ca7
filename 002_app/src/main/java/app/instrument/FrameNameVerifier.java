/*
 * Checks a new frame name in three steps. It must pass the base file-name checks. After
 * normalizing, it is accepted if it equals the frame's current name. Otherwise it is rejected with
 * E_MFRAME_EXISTS when a frame with that name already exists.
 */
package app.instrument;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MFrameInfo;

import ui2.FileNameValidator;
import ui2.ValidatorPane;

import javax.swing.JComponent;
import javax.swing.JTextField;

final class FrameNameVerifier extends FileNameValidator 
{
	private JTextField nameField;
	private RenameFrameDialog dialog;
	
	FrameNameVerifier(RenameFrameDialog dlg, ValidatorPane vp, JComponent cmp, boolean str, JTextField name ) {
		super(vp, cmp, true);                                                                                   
		dialog = dlg;
		nameField = name;
	}

	@Override
	protected final boolean validateComponent(JComponent c) 
	{			            
		// is valid name...
		if(!super.validateComponent(c))
			return false;
		
		String newName = CommonUtils.normalize(nameField.getText());
		// Keeping the current name is allowed; without this check the lookup would find the frame
		// itself and reject an unchanged name.
		if(CommonUtils.isEqual(newName, dialog.frame.getName()))
			return true;        
		
		if(MFrameInfo.findByName(newName) != null) {
			setErrorMessage(Messages.getString("E_MFRAME_EXISTS", newName));
			return false;
		}
		return true;
	}

}
