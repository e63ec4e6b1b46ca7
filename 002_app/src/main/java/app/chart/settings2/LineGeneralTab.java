/*
 * Builds the JavaFX counterpart of LineGeneralPanel for a trend line. initialize builds the same
 * controls from the owner's TrendLine. checkChanges reports whether any control differs from the
 * component, and onDeactivate writes all controls back. Each method fetches the component again
 * through owner.getComponent() instead of caching it.
 */
package app.chart.settings2;

import app.dialog.Page;
import app.dialog.SettingsDialog;
import app.drawing.TrendLine;
import app.drawing2.LineDrawing;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Enums.LineType;

import javafx.scene.control.CheckBox;
import javafx.scene.control.Spinner;

final class LineGeneralTab extends Page {

    private CheckBox showInfoBox;
    private CheckBox showAngleBox;
    private CheckBox relativeEndBox;
    private CheckBox extendBox;
    private CheckBox extendLeftBox;
    private CheckBox midPointBox;
    private CheckBox radiusBox;
    private CheckBox diameterBox;
    private Spinner valueSpinner;
    private LineGeneralTabFactory owner;

    public LineGeneralTab(LineGeneralTabFactory dialog, SettingsDialog descriptor) {
        super(descriptor, "TAB_GENERAL", "MSG_COMPONENT_GENERAL");
        this.owner = dialog;
    }

    @Override
    protected final void initialize() {
        // The cast relies on LineGeneralTabFactory, whose constructor accepts only a TrendLine.
        TrendLine trendLine = (TrendLine) owner.getComponent();
        LineDrawing lineDrawing = trendLine.getTrendLine();

        // The spinner is created for every line type so that checkChanges and onDeactivate can
        // read it without a null check. It is added as a row only for horizontal lines.
        valueSpinner = createSpinner(trendLine.getGraph2(), trendLine.getStartHandle().getValue(trendLine.getGraph2()));

        showInfoBox = createCheckBox("LBL_SHOW_INFO", lineDrawing.getShowInfo());
        showAngleBox = createCheckBox("LBL_SHOW_ANGLE", lineDrawing.getShowAngle());
        relativeEndBox = createCheckBox("LBL_RELATIVE_END_POINT", trendLine.isRelativeEnd());
        extendBox = createCheckBox("LBL_EXTEND", lineDrawing.getExtended());
        extendLeftBox = createCheckBox("LBL_EXTEND_LINE_LEFT", lineDrawing.getExtendLeft());
        midPointBox = createCheckBox("LBL_SHOW_MID_POINT", lineDrawing.isShowMidPoint());
        diameterBox = createCheckBox("LBL_CIRCLE_DIAMETER", lineDrawing.isCircleDiameter());
        radiusBox = createCheckBox("LBL_CIRCLE_RADIUS", lineDrawing.isCircleRadius());

        // JavaFX property listeners also fire on programmatic changes, so radius and diameter stay
        // exclusive however they are set. Clearing the other box fires its listener with false,
        // which does nothing, so there is no loop.
        radiusBox.selectedProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue) diameterBox.setSelected(false);
        });
        diameterBox.selectedProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue) radiusBox.setSelected(false);
        });

        if (lineDrawing.getLineType() == LineType.HORIZONTAL) {
            addLabeledRow("LBL_VALUE", valueSpinner);
        }

        // These follow the same visibility rules as the Swing panel. Angle needs a non-horizontal
        // line, and relative end excludes both horizontal and vertical lines. Angle, relative end,
        // diameter and radius all need GENERAL_COMPONENTS.
        addWideNode(showInfoBox, 2);
        if (lineDrawing.getLineType() != LineType.HORIZONTAL && Entitlements.hasFeature(Feature.GENERAL_COMPONENTS)) {
            addWideNode(showAngleBox, 2);
        }
        if (lineDrawing.getLineType() != LineType.HORIZONTAL && lineDrawing.getLineType() != LineType.VERTICAL && Entitlements.hasFeature(Feature.GENERAL_COMPONENTS)) {
            addWideNode(relativeEndBox, 2);
        }

        addWideNode(extendBox, 2);
        addWideNode(extendLeftBox, 2);

        addWideNode(midPointBox, 2);
        if (Entitlements.hasFeature(Feature.GENERAL_COMPONENTS)) {
            addWideNode(diameterBox, 2);
            addWideNode(radiusBox, 2);
        }
    }

    /**
     * Returns true at the first control that differs from the component. The boolean settings are
     * compared first. The value spinner is compared last, and only for horizontal lines.
     */
    @Override
    protected final boolean checkChanges() {
        TrendLine trendLine = (TrendLine) owner.getComponent();
        LineDrawing lineDrawing = trendLine.getTrendLine();
        if (lineDrawing.getShowInfo() != showInfoBox.isSelected()) {
            return true;
        } else if (lineDrawing.getShowAngle() != showAngleBox.isSelected()) {
            return true;
        } else if (trendLine.isRelativeEnd() != relativeEndBox.isSelected()) {
            return true;
        } else if (lineDrawing.getExtended() != extendBox.isSelected()) {
            return true;
        } else if (lineDrawing.getExtendLeft() != extendLeftBox.isSelected()) {
            return true;
        } else if (lineDrawing.isShowMidPoint() != midPointBox.isSelected()) {
            return true;
        } else if (lineDrawing.isCircleDiameter() != diameterBox.isSelected()) {
            return true;
        } else if (lineDrawing.isCircleRadius() != radiusBox.isSelected()) {
            return true;
        } else if (lineDrawing.getLineType() == LineType.HORIZONTAL) {
            double value = CommonUtils.toDouble(valueSpinner.getValue());
            if (value != CommonUtils.toDouble(trendLine.getStartHandle().getValue(trendLine.getGraph2()))) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected final void onDeactivate() {
        TrendLine trendLine = (TrendLine) owner.getComponent();
        LineDrawing lineDrawing = trendLine.getTrendLine();
        lineDrawing.setShowInfo(showInfoBox.isSelected());
        lineDrawing.setShowAngle(showAngleBox.isSelected());
        trendLine.setRelativeEnd(relativeEndBox.isSelected());
        lineDrawing.setExtended(extendBox.isSelected());
        lineDrawing.setExtendLeft(extendLeftBox.isSelected());
        lineDrawing.setShowMidPoint(midPointBox.isSelected());
        lineDrawing.setCircleDiameter(diameterBox.isSelected());
        lineDrawing.setCircleRadius(radiusBox.isSelected());
        // The spinner value is a price, which setValue takes, and the same price goes to both points.
        if (lineDrawing.getLineType() == LineType.HORIZONTAL) {
            double value = CommonUtils.toDouble(valueSpinner.getValue());
            trendLine.getEndHandle().setValue(value);
            trendLine.getStartHandle().setValue(value);
        }
    }
}
