/*
 * Builds the Swing general page for a timeline drawing. onInit lays out intro text and one
 * labelled type combo box seeded from the wrapped timeline. onBeforeApply writes the chosen type
 * back to that timeline. Both steps do nothing unless GENERAL_COMPONENTS or ADV_FIBONACCI is
 * granted.
 */
package app.chart.settings2;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Enums.TimelineType;
import com.melsanex.platform.common.Messages;

import drawings.TimelineDrawing;
import app.layout.UiUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class TimelinePanel extends ComponentPropertiesDialog2 {

    private JComboBox typeCombo;

    public TimelinePanel(TimelineDrawing component) {
        super(component);
    }

    @Override
    protected final void onInit() {
        // Without either feature, the method returns before generalPanel or typeCombo is created,
        // so typeCombo stays null.
        if (!Entitlements.hasFeature(Feature.GENERAL_COMPONENTS) && !Entitlements.hasFeature(Feature.ADV_FIBONACCI)) return;
        generalPanel = new JPanel(new GridBagLayout());
        generalPanel.setOpaque(false);

        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = 0;
        cons.gridy = 0;
        cons.fill = GridBagConstraints.BOTH;
        cons.anchor = GridBagConstraints.WEST;
        cons.gridwidth = 1;
        cons.weightx = 0;
        cons.insets.bottom = 0;

        // Intro text
        cons.gridwidth = 3;
        JEditorPane infoPane = ComponentFactory.createEditorPane();
        infoPane.setText(Messages.getString("MSG_COMPONENT_GENERAL", component.getTypeName()));
        infoPane.setPreferredSize(UiUtil.computePreferredSize(infoPane, height));
        generalPanel.add(infoPane, cons);
        cons.gridwidth = 1;

        cons.gridy++;
        // There is only one sub-panel here, placed in column 0 of row 1 with a 15 pixel left
        // inset.
        JPanel east = new JPanel(new GridBagLayout());
        east.setOpaque(false);
        cons.insets.left = 15;
        generalPanel.add(east, cons);

        // The component is the drawings.TimelineDrawing wrapper. The type itself is read from the
        // app.drawing2.TimelineDrawing that getTimeline returns.
        app.drawing2.TimelineDrawing timeline = ((TimelineDrawing) component).getTimeline();

        typeCombo = ComponentFactory.createComboBox(TimelineType.values());
        typeCombo.setSelectedItem(timeline.getTimelineType());

        cons = new GridBagConstraints();
        cons.gridx = 0;
        cons.gridy = 0;
        cons.anchor = GridBagConstraints.WEST;
        cons.insets.bottom = 2;
        cons.insets.right = 5;
        cons.insets.left = 0;
        cons.fill = GridBagConstraints.BOTH;

        // The label is east-anchored in column 0, and the combo sits in column 1 with a 5 pixel
        // gap. Fill NONE keeps the combo at its preferred size instead of stretching it.
        cons.anchor = GridBagConstraints.EAST;
        JLabel label = ComponentFactory.createLabel(Messages.getString("LBL_TYPE"), true);
        east.add(label, cons);

        cons.gridx++;
        cons.anchor = GridBagConstraints.WEST;
        cons.insets.left = 5;
        cons.fill = GridBagConstraints.NONE;
        east.add(typeCombo, cons);
    }

    @Override
    protected final void onBeforeApply() {
        // This guard matches the early return in onInit for a missing entitlement.
        if (typeCombo == null) return;
        app.drawing2.TimelineDrawing timeline = ((TimelineDrawing) component).getTimeline();
        timeline.setTimelineType((TimelineType) typeCombo.getSelectedItem());
    }
}
