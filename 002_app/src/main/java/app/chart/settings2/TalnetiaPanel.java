/*
 * Swing editor for four display flags of a TalnetiaDrawer's TalnetiaComponent settings. onInit
 * builds a header and an indented nested grid of check boxes seeded from those settings.
 * onBeforeApply copies each box state back with the matching setter. The check box fields carry
 * state between the two calls.
 */
package app.chart.settings2;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Messages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

import app.action.ChartActions;
import belviren.TalnetiaDrawer;
import app.drawing2.TalnetiaComponent;
import app.layout.UiUtil;

/** Panel that handles updating the user preferences for the Talnetia drawing */
public final class TalnetiaPanel extends ComponentPropertiesDialog2 {

	private JCheckBox showInfoBox;
	private JCheckBox showRatiosBox;
	private JCheckBox showLinesBox;
	private JCheckBox showRangesBox;


	public TalnetiaPanel(TalnetiaDrawer drw) {
		super(drw);
	}

	/**
	 * Builds the General tab with four check boxes under a header. Without the TALNETIA feature the
	 * method returns and nothing is created.
	 */
	@Override
	protected void onInit() {
		if (!Entitlements.hasFeature(Feature.TALNETIA)) return;

		generalPanel = new JPanel(new GridBagLayout());
		generalPanel.setOpaque(false);
		TalnetiaDrawer drw = ((TalnetiaDrawer)component);
		// The flags come from the drawer's getSettings; the show-lines box below also needs the
		// drawer's context.
		TalnetiaComponent ctx = drw.getSettings();

		// Create the constraints object
		GridBagConstraints c = new GridBagConstraints();
		c.gridx=0;
		c.gridy=0;
		c.fill=GridBagConstraints.NONE;
		c.anchor=GridBagConstraints.WEST;
		c.gridwidth=1;
		c.weightx=0;
		c.insets.bottom=0;

		// Header section
		c.gridwidth=3;
		JEditorPane topSt=ComponentFactory.createEditorPane();
		topSt.setText(Messages.getString("MSG_COMPONENT_GENERAL",drw.getTypeName())); //$NON-NLS-1$
		topSt.setPreferredSize(UiUtil.computePreferredSize(topSt, height));
		generalPanel.add(topSt,c);
		c.gridwidth=1;

		c.gridy++;
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);
		// The left inset of 15 is set after the header was added, so only the nested panel is
		// indented.
		c.insets.left=15;
		generalPanel.add(panel, c);

		showInfoBox=ComponentFactory.createCheckBox("", ctx.getShowInfo()); //$NON-NLS-1$
		showRatiosBox=ComponentFactory.createCheckBox("", ctx.getShowRatios()); //$NON-NLS-1$
		// Show-lines is seeded from shouldShowLines with the drawer's context rather than from a
		// plain getter, while onBeforeApply writes it with setShowLines.
		showLinesBox=ComponentFactory.createCheckBox("", ctx.shouldShowLines(drw.getContext())); //$NON-NLS-1$
		showRangesBox =ComponentFactory.createCheckBox("", ctx.isShowRanges()); //$NON-NLS-1$

		// Fresh constraints start the nested grid at row 0, column 0, with none of the outer
		// insets.
		c = new GridBagConstraints();
		c.gridx=0;
		c.gridy=0;
		c.anchor = GridBagConstraints.WEST;
		c.insets.bottom = 2;
		c.insets.right = 5;
		c.insets.left = 0;
		c.fill = GridBagConstraints.BOTH;
		// Every box spans two columns; the same constraints object goes to all four addCheckBox
		// calls without gridy being advanced here.
		c.gridwidth=2;

		addCheckBox(c, panel, showInfoBox, "LBL_SHOW_INFO", ChartActions.SHOW_INFO); //$NON-NLS-1$
		addCheckBox(c, panel, showRatiosBox, "LBL_SHOW_RATIOS", ChartActions.SHOW_RATIOS); //$NON-NLS-1$
		addCheckBox(c, panel, showLinesBox, "LBL_SHOW_LINES", ChartActions.SHOW_TALNETIA_LINES); //$NON-NLS-1$
		addCheckBox(c, panel, showRangesBox, "LBL_SHOW_RANGES", ChartActions.SHOW_TALNETIA_RANGES); //$NON-NLS-1$
	}

	@Override
	protected void onBeforeApply() {
		TalnetiaDrawer drw = ((TalnetiaDrawer)component);
		TalnetiaComponent ctx = drw.getSettings();

		// Each box state goes through its matching setter, and setShowLines takes the plain flag
		// with no context.
		ctx.setShowInfo(showInfoBox.isSelected());
		ctx.setShowRatios(showRatiosBox.isSelected());
		ctx.setShowLines(showLinesBox.isSelected());
		ctx.setShowRanges(showRangesBox.isSelected());
	}
}
