/*
 * Builds and applies the Swing properties page for a trend line. onInit lays out controls seeded
 * from the line's current LineDrawing settings, and onBeforeApply copies every control back into
 * the drawing and the TrendLine. A value spinner appears only for horizontal lines. The angle,
 * relative-end and circle options depend on the line type and the GENERAL_COMPONENTS entitlement.
 * Two listeners on the radius and diameter boxes clear the other box when one is clicked on.
 */
package app.chart.settings2;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Enums.LineType;
import com.melsanex.platform.common.Messages;

import app.action.ChartActions;
import app.layout.UiUtil;
import app.drawing.TrendLine;
import app.drawing2.LineDrawing;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;

public final class LineGeneralPanel extends ComponentPropertiesDialog2 {

    private JCheckBox showInfoBox;
    private JCheckBox showAngleBox;
    private JCheckBox relativeEndBox;
    private JCheckBox extendBox;
    private JCheckBox extendLeftBox;
    private JCheckBox midPointBox;
    /**
     * These two boxes are package-private so that ShowInfoToggleListener and
     * DiameterToggleListener can read and clear them from their click handlers.
     */
    JCheckBox radiusBox;
    JCheckBox diameterBox;
    private JSpinner valueSpinner;
    /**
     * The line is held as a TrendLine so that onBeforeApply can reach its handles and relative-end
     * setter without a cast.
     */
    private TrendLine line;

    public LineGeneralPanel(TrendLine line) {
        super(line, 500);
        this.line = line;
    }

    @Override
    protected final void onInit() {
        // Row 0 carries the intro text across three columns. Row 1 holds the west and east
        // sub-panels, and each sub-panel has its own GridBagLayout.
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
        JPanel west = new JPanel(new GridBagLayout());
        west.setOpaque(false);
        // GridBagLayout copies the constraints on each add, so editing cons after adding west
        // affects only east. East goes in column 1 with a 25 pixel left inset instead of 15.
        cons.insets.left = 15;
        generalPanel.add(west, cons);
        JPanel east = new JPanel(new GridBagLayout());
        cons.gridx++;
        cons.insets.left = 25;
        east.setOpaque(false);
        generalPanel.add(east, cons);

        // Fresh constraints are used inside the sub-panels so the outer column and insets do not
        // carry over.
        cons = new GridBagConstraints();
        cons.gridx = 0;
        cons.gridy = 0;
        cons.anchor = GridBagConstraints.WEST;
        cons.insets.bottom = 2;
        cons.insets.right = 5;
        cons.insets.left = 0;
        cons.fill = GridBagConstraints.BOTH;

        TrendLine trendLine = (TrendLine) component;
        LineDrawing comp = trendLine.getTrendLine();
        // For a horizontal line, a Value row comes first: an east-anchored label in column 0 and
        // the spinner in column 1. The spinner is seeded from the start handle's value. The row
        // then advances and the column resets, so the check boxes start underneath. For other line
        // types valueSpinner stays null.
        if (comp.getLineType() == LineType.HORIZONTAL) {
            valueSpinner = ComponentFactory.createSpinner(trendLine.getGraph2(), trendLine.getStartHandle().getValue(trendLine.getGraph2()));
            cons.anchor = GridBagConstraints.EAST;
            JLabel label = ComponentFactory.createLabel(Messages.getString("LBL_VALUE"), true);
            west.add(label, cons);
            cons.gridx++;
            cons.anchor = GridBagConstraints.WEST;
            cons.insets.left = 5;
            west.add(valueSpinner, cons);
            cons.gridy++;
            cons.gridx = 0;
        }

        // All eight boxes are created even when not shown, because onBeforeApply reads every one.
        // A hidden box keeps its seeded value, so applying writes that setting back as it was.
        showInfoBox = ComponentFactory.createCheckBox("", comp.getShowInfo());
        showAngleBox = ComponentFactory.createCheckBox("", comp.getShowAngle());
        relativeEndBox = ComponentFactory.createCheckBox("", trendLine.isRelativeEnd());
        extendBox = ComponentFactory.createCheckBox("", comp.getExtended());
        extendLeftBox = ComponentFactory.createCheckBox("", comp.getExtendLeft());
        midPointBox = ComponentFactory.createCheckBox("", comp.isShowMidPoint());
        diameterBox = ComponentFactory.createCheckBox("", comp.isCircleDiameter());
        radiusBox = ComponentFactory.createCheckBox("", comp.isCircleRadius());

        radiusBox.addActionListener(new ShowInfoToggleListener(this));
        diameterBox.addActionListener(new DiameterToggleListener(this));

        cons.gridwidth = 2;
        addCheckBox(cons, west, showInfoBox, "LBL_SHOW_INFO", ChartActions.SHOW_INFO);
        // Angle is offered for any non-horizontal line. Relative end is also withheld from
        // vertical lines. Both need GENERAL_COMPONENTS.
        if (comp.getLineType() != LineType.HORIZONTAL && Entitlements.hasFeature(Feature.GENERAL_COMPONENTS)) {
            addCheckBox(cons, west, showAngleBox, "LBL_SHOW_ANGLE", ChartActions.SHOW_ANGLE);
        }
        if (comp.getLineType() != LineType.HORIZONTAL && comp.getLineType() != LineType.VERTICAL && Entitlements.hasFeature(Feature.GENERAL_COMPONENTS)) {
            addCheckBox(cons, west, relativeEndBox, "LBL_RELATIVE_END_POINT", ChartActions.SET_RELATIVE_END);
        }
        addCheckBox(cons, west, extendBox, "LBL_EXTEND", ChartActions.EXTEND);
        addCheckBox(cons, west, extendLeftBox, "LBL_EXTEND_LINE_LEFT", ChartActions.EXTEND_LEFT);

        // The east panel restarts at row 0 with its own constraints. Diameter and radius appear
        // only when GENERAL_COMPONENTS is granted.
        cons = new GridBagConstraints();
        cons.gridx = 0;
        cons.gridy = 0;
        cons.anchor = GridBagConstraints.WEST;
        cons.insets.bottom = 2;
        addCheckBox(cons, east, midPointBox, "LBL_SHOW_MID_POINT", ChartActions.SHOW_MIDPOINT);
        if (Entitlements.hasFeature(Feature.GENERAL_COMPONENTS)) {
            addCheckBox(cons, east, diameterBox, "LBL_CIRCLE_DIAMETER", ChartActions.CIRCLE_DIAMETER);
            addCheckBox(cons, east, radiusBox, "LBL_CIRCLE_RADIUS", ChartActions.CIRCLE_RADIUS);
        }

        cons.insets.right = 5;
        cons.insets.left = 0;
        cons.fill = GridBagConstraints.BOTH;

        // A filler panel with weighty 1.0 takes the spare height, so the east column's boxes stay
        // packed at the top. Fill BOTH lets the filler stretch.
        cons.gridy++;
        cons.weighty = 1.0;
        east.add(UiUtil.createTransparentPanel(), cons);
    }

    @Override
    protected final void onBeforeApply() {
        // Each box is written straight into the live LineDrawing and TrendLine, with no comparison
        // against the old values first.
        LineDrawing lineDrawing = line.getTrendLine();
        lineDrawing.setShowInfo(showInfoBox.isSelected());
        lineDrawing.setShowAngle(showAngleBox.isSelected());
        line.setRelativeEnd(relativeEndBox.isSelected());
        lineDrawing.setExtended(extendBox.isSelected());
        lineDrawing.setExtendLeft(extendLeftBox.isSelected());
        lineDrawing.setShowMidPoint(midPointBox.isSelected());
        lineDrawing.setCircleDiameter(diameterBox.isSelected());
        lineDrawing.setCircleRadius(radiusBox.isSelected());
        // The spinner holds a price value, which setValue takes; both points get the same price.
        if (lineDrawing.getLineType() == LineType.HORIZONTAL && valueSpinner != null) {
            // valueSpinner is non-null only when onInit saw a horizontal line. The null check
            // guards the case where the line type changed after onInit.
            double value = CommonUtils.toDouble(valueSpinner.getValue());
            line.getEndHandle().setValue(value);
            line.getStartHandle().setValue(value);
        }
    }

}
