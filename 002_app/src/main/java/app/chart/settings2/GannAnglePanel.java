/*
 * Swing editor for a GannAngle drawing's general settings. onInit builds a header text and an
 * indented nested grid holding an angle combo and three check boxes, all seeded from the drawing's
 * Gann context and relative flag. onBeforeApply writes the control values back into the context
 * and the drawing. The two calls share state only through the control fields, which stay null when
 * onInit returns early.
 */
package app.chart.settings2;

import com.melsanex.common.NameValue;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Messages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

import app.action.ChartActions;
import app.drawing2.GannAngleDrawing;
import app.quameto.GannAngle;
import app.layout.UiUtil;

/** Panel that handles updating the user preferences for the Gann Angle */
public final class GannAnglePanel extends ComponentPropertiesDialog2 {

	private JCheckBox showInfoBox;
	private JCheckBox extendBox;
	private JCheckBox relativeEndBox;
	private JComboBox angleBox;

	public GannAnglePanel(GannAngle drw) {
		super(drw);
	}

	@Override
	protected void onInit() {
		// Without the GANN feature generalPanel and every control field stay unassigned;
		// onBeforeApply checks showInfoBox for null to detect this case.
		if (!Entitlements.hasFeature(Feature.GANN)) return;

		generalPanel = new JPanel(new GridBagLayout());
		generalPanel.setOpaque(false);

		GannAngle drw = (GannAngle)component;
		GannAngleDrawing ctx = drw.getGannContext();

		// Create the constraints object
		GridBagConstraints c = new GridBagConstraints();
		c.gridx=0;
		c.gridy=0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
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
		// indented under the header.
		c.insets.left=15;
		generalPanel.add(panel, c);

		List<NameValue> list = new ArrayList<>();
		list.add(new NameValue("2x1",new Point(2,1))); //$NON-NLS-1$
		list.add(new NameValue("3x1",new Point(3,1))); //$NON-NLS-1$
		list.add(new NameValue("4x1",new Point(4,1))); //$NON-NLS-1$
		list.add(new NameValue("8x1",new Point(8,1))); //$NON-NLS-1$
		list.add(new NameValue("16x1",new Point(16,1))); //$NON-NLS-1$
		list.add(new NameValue("1x16",new Point(1,16))); //$NON-NLS-1$
		list.add(new NameValue("1x8",new Point(1,8))); //$NON-NLS-1$
		list.add(new NameValue("1x4",new Point(1,4))); //$NON-NLS-1$
		list.add(new NameValue("1x3",new Point(1,3))); //$NON-NLS-1$
		list.add(new NameValue("1x2",new Point(1,2))); //$NON-NLS-1$
		angleBox = ComponentFactory.createComboBox(list.toArray());
		// The default is the first entry, "2x1"; it is kept when the stored angle is null or
		// matches no entry.
		NameValue def = list.get(0);
		Point p = ctx.getAngle();
		if (p != null) {
			for(NameValue item : list) {
				Point item_p = (Point)item.getValue();
				// Coordinates are compared instead of references, so a stored Point(1,8) selects
				// the "1x8" entry even when it is a separate object.
				if (item_p.x == p.x && item_p.y == p.y) {
					def = item;
					break;
				}
			}
		}
		angleBox.setSelectedItem(def);

		showInfoBox=ComponentFactory.createCheckBox("", ctx.getShowInfo()); //$NON-NLS-1$
		extendBox=ComponentFactory.createCheckBox("", ctx.getExtended()); //$NON-NLS-1$
		relativeEndBox=ComponentFactory.createCheckBox("", drw.isRelative()); //$NON-NLS-1$

		// Fresh constraints start the nested grid at row 0, column 0, without the outer left inset
		// of 15.
		c = new GridBagConstraints();
		c.gridx=0;
		c.gridy=0;
		c.anchor = GridBagConstraints.WEST;
		c.insets.bottom = 2;
		c.insets.right = 5;
		c.insets.left = 0;
		c.fill = GridBagConstraints.BOTH;

		// Row 0 holds a right-aligned label in column 0 and the angle combo in column 1 with a 5
		// pixel left gap.
		c.gridx = 0;
		c.anchor = GridBagConstraints.EAST;
		panel.add(ComponentFactory.createLabel(Messages.getString("LBL_ANGLE"),true), c); //$NON-NLS-1$
		c.gridx++;
		c.anchor = GridBagConstraints.WEST;
		c.insets.left = 5;
		panel.add(angleBox, c);
		c.gridy++;

		// From row 1 each check box spans both columns; the same constraints object goes to all
		// three addCheckBox calls and gridy is not advanced here between them.
		c.gridx=0;
		c.gridwidth=2;
		addCheckBox(c, panel, showInfoBox, "LBL_SHOW_INFO", ChartActions.SHOW_INFO); //$NON-NLS-1$
		addCheckBox(c, panel, relativeEndBox, "LBL_RELATIVE_END_POINT", ChartActions.SET_RELATIVE); //$NON-NLS-1$
		addCheckBox(c, panel, extendBox, "LBL_EXTEND", ChartActions.EXTEND); //$NON-NLS-1$
	}

	@Override
	protected void onBeforeApply() {
		// A null box means onInit returned early for lack of the GANN feature, so there is nothing
		// to apply.
		if (showInfoBox == null) return;
		GannAngle drw = (GannAngle)component;
		GannAngleDrawing ctx = drw.getGannContext();

		ctx.setShowInfo(showInfoBox.isSelected());
		ctx.setExtended(extendBox.isSelected());
		drw.setRelative(relativeEndBox.isSelected());

		// The selected entry's Point is stored directly; the casts rely on every combo item being
		// a NameValue with a Point value, as built in onInit.
		ctx.setAngle((Point)((NameValue)angleBox.getSelectedItem()).getValue());
	}
}
