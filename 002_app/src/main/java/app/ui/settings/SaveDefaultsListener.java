/*
 * Saves the dialog's current edits as the stored default for this kind of study, and leaves the
 * dialog open. First, each optional tab that exists gets its dispose hook. Then a fresh study
 * model is built from the edited settings and clones of the study's signal settings. That model is
 * serialized as settings XML and stored under a key made from the namespace and the study id. A
 * failed store is only printed; the user is not told.
 */
package app.ui.settings;

import com.melsanex.platform.common.Enums.ElementType;
import com.melsanex.platform.databean.ElementDefault;
import com.melsanex.platform.databean.SignalSettings;

import app.drawing2.StudyModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Set;

final class SaveDefaultsListener implements ActionListener {
	private StudyDialog dialog;
	
	SaveDefaultsListener(StudyDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		if(dialog.positionInfoPanel != null) dialog.positionInfoPanel.onDispose();
		if(dialog.alertSettingsPanel != null) dialog.alertSettingsPanel.onDispose();
		if(dialog.studySettingsPanel != null) dialog.studySettingsPanel.onDispose();
		if(dialog.tradeSettingsPanel != null) dialog.tradeSettingsPanel.onDispose();
		StudyModel model = new StudyModel();
		model.setNamespace(dialog.wrapper.getStudyModel().getNamespace());
		model.setStudyId(dialog.wrapper.getStudyModel().getStudyId());
		model.setSettings(dialog.settingsPanel.getSettings());
		// Signals that have a key but no settings are skipped rather than stored as null.
		for(String key : (Set<String>) dialog.wrapper.getStudyModel().getSignals().keySet()) {
			SignalSettings signal = dialog.wrapper.getStudyModel().getSignalSettings(key);
			if(signal != null)
				model.setSignalSettings(key, signal.clone());
		}
		StringWriter writer = new StringWriter();
		PrintWriter pw = new PrintWriter(writer);
		model.writeSettingsXml(pw, "");
		// The key joins namespace and study id with a semicolon; for example, namespace N and id X
		// give the key N;X.
		ElementDefault def = new ElementDefault(dialog.wrapper.getStudyModel().getNamespace() + ";" + dialog.wrapper.getStudyModel().getStudyId(), ElementType.STUDY);
		def.setConfig(writer.toString());
		try { 
			def.update();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}		
	}
	
}
