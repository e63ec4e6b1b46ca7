/*
 * Opens the study's help link in response to the dialog's help button. It does nothing when the
 * dialog has no study, the study has no info, or the link is blank.
 */
package app.ui.settings;

import com.melsanex.common.CommonUtils;
import app.layout.UiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HelpListener implements ActionListener {
	private StudyDialog dialog;
	
	HelpListener(StudyDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		if(dialog.wrapper == null || dialog.wrapper.getStudyInfo() == null) return;
		String helpLink = dialog.wrapper.getStudyInfo().getHelpLink();
		if(CommonUtils.isBlank(helpLink)) return;
		UiUtil.openLink(helpLink);
	}
}
