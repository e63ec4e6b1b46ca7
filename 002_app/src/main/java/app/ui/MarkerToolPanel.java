package app.ui;

import actions.ActionGroup2;
import chart.tools.ChartToolConstants;

import javax.swing.ButtonGroup;

/** Drop-down button with the marker tools */
@SuppressWarnings("serial")
public final class MarkerToolPanel extends ActionDropDownButton {

    public MarkerToolPanel(ActionGroup2 actionGroup) {
        super(ChartToolConstants.TRIANGLE_UP_MARKER_TOOL, actionGroup);
    }

    /**
     * The popup lists the tools in this order. The shared ButtonGroup allows only one marker tool
     * to be selected at a time. The first entry matches the default tool given to super.
     */
    @Override
    protected final void initialize() {
        ButtonGroup bg = new ButtonGroup();
        addToPopup(popupMenu, ChartToolConstants.TRIANGLE_UP_MARKER_TOOL, bg);
        addToPopup(popupMenu, ChartToolConstants.TRIANGLE_DOWN_MARKER_TOOL, bg);
        addToPopup(popupMenu, ChartToolConstants.ARROW_UP_MARKER_TOOL, bg);
        addToPopup(popupMenu, ChartToolConstants.ARROW_DOWN_MARKER_TOOL, bg);
        addToPopup(popupMenu, ChartToolConstants.CIRCLE_MARKER_TOOL, bg);
        addToPopup(popupMenu, ChartToolConstants.SQUARE_MARKER_TOOL, bg);
        addToPopup(popupMenu, ChartToolConstants.DIAMOND_MARKER_TOOL, bg);
        addToPopup(popupMenu, ChartToolConstants.OCTOGON_MARKER_TOOL, bg);
        addToPopup(popupMenu, ChartToolConstants.PRICE_LABEL_TOOL, bg);
    }
}
