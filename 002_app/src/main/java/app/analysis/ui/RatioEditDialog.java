/*
 * Shows a study's name as the title and its description as HTML. Below them sits a settings panel
 * that works on a clone of the study definition's settings, followed by confirm and cancel
 * buttons. The UI is assembled in onBeforeClose rather than in the constructor, and the edit-mode
 * flag picks the icon and the confirm label. SaveActionListener copies the panel's settings back
 * into the definition and the study, while CancelActionListener drops them. Both listeners record
 * the outcome in the inherited movable flag.
 */
package app.analysis.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.databean.UpdateListener;
import com.melsanex.platform.sdk.study.Study;

import app.drawing2.StudyModel;
import app.layout.UiUtil;
import app.ui.BaseDialog;
import app.ui.settings.SettingsPanel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

/**
 * Dialog for adding or updating the settings of a study.
 */
public final class RatioEditDialog extends BaseDialog implements UpdateListener {
	// fields
	Study study;
	StudyModel studyDefinition;
	SettingsPanel ratioPanel;
	private JButton confirmButton, cancelButton;
	private boolean editMode;

	/**
	 * mode true means edit mode, which uses the edit icon and the update label; false uses the add
	 * icon and the add label.
	 */
	public RatioEditDialog(Container parentFrame, Study study, StudyModel studyDefinition, boolean mode) {
		super(parentFrame);
		this.editMode = mode;
		this.study = study;
		this.studyDefinition = studyDefinition;
		setIconResource(mode ? "images/icons/action/edit.png" : "images/icons/action/add.png");

		dismiss();
		setResizable(false);
	}

	@Override
	protected final void onBeforeClose() {
		contentPanel.setLayout(new BorderLayout());

		JPanel inner = new JPanel(new GridBagLayout());
		inner.setOpaque(false);
		contentPanel.add(inner, BorderLayout.CENTER);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets.bottom = 0;
		gbc.insets.top = 0;
		gbc.weightx = 1;
		gbc.weighty = 0;

		StudyInfo si = studyDefinition.getStudyInfo();
		setTitle(si.getName());

		JEditorPane text = ComponentFactory.createEditorPane();
		String desc = CommonUtils.prepareHtml(si.getDescription());
		// A description that does not already begin with an html tag is wrapped in html and body
		// tags so the editor pane renders it as HTML.
		if (!CommonUtils.startsWith(desc, "<html>", true)) {
		    desc = "<html><body>" + desc + "</body></html>";
		}
		text.setText(desc);
		// The preferred size is derived from the text laid out at a width of 550.
		text.setPreferredSize(UiUtil.computePreferredSize(text, 550));
		gbc.weighty = 1;
		gbc.insets.bottom = 8;
		inner.add(text, gbc);

		gbc.weighty = 0;
		// Edits go to a clone, so the study definition stays unchanged until Save copies them
		// back; Cancel simply discards the clone.
		ratioPanel = new SettingsPanel(null, study, studyDefinition.getSettings().clone());
		ratioPanel.buildUi();
		ratioPanel.setUpdateListener(this);
		gbc.gridy++;
		gbc.insets.bottom = 0;
		inner.add(ratioPanel, gbc);

		gbc.gridx = 0;
		gbc.gridy++;
		gbc.weighty = 1;
		gbc.weightx = 1;
		JPanel bp = new JPanel(new FlowLayout(FlowLayout.CENTER));
		bp.setOpaque(false);
		inner.add(bp, gbc);

		confirmButton = ComponentFactory.createButton(editMode ? Messages.getString("BTN_UPDATE") : Messages.getString("BTN_ADD"));
		cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
		bp.add(confirmButton);
		bp.add(cancelButton);
		
		cancelButton.addActionListener(new CancelActionListener(this));
		confirmButton.addActionListener(new SaveActionListener(this));

		updated();
		pack();
	}

	@Override
	public final void setEnabled(boolean enabled) {
		ratioPanel.setEnabled(enabled);
	}

	// Lets the button listeners set the inherited protected flag
	void setMovableState(boolean movable) {
		this.movable = movable;
	}

	/** True unless Save closed the dialog (BaseDialog keeps the cancelled flag as movable). */
	public final boolean wasCancelled() {
		return this.movable;
	}

	// Implements UpdateListener

	@Override
	public final void updated() {}
}
