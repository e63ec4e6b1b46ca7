package app.chart.settings2;

import app.drawing2.RotatableSquareDrawing;
import app.quameto.RotatableSquare;
import app.layout.UiUtil;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Messages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Panel shown for the general component settings for the Gann pyramid component.
 *
 */
public final class GannPyramidPanel extends ComponentPropertiesDialog2 {
    private JCheckBox crossLinesBox, invertBox;
    private JSpinner rowsSpinner, columnsSpinner;

    /**
     * Gann general settings panel.
     *
     * @param square Gann component to create the settings for
     */
    public GannPyramidPanel(RotatableSquare square) { super(square); }

    @Override
    protected final void onInit() { // configure panel properties
        // Without the GANN feature the panel is left unbuilt and its fields stay unset.
        if(!Entitlements.hasFeature(Feature.GANN)) return;

        (generalPanel = new JPanel(new GridBagLayout())).setOpaque(false); // initialize general panel

        // Retrieve square component data
        RotatableSquare square = (RotatableSquare)component;
        RotatableSquareDrawing settings = square.getData();

        // Configure layout
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        c.gridwidth = 1;
        c.weightx = 0;
        c.insets.bottom = 0;

        // Initialize and set description
        c.gridwidth = 3;
        JEditorPane description = ComponentFactory.createEditorPane();
        description.setText(Messages.getString("MSG_COMPONENT_GENERAL", square.getTypeName()));
        description.setPreferredSize(UiUtil.computePreferredSize(description, height));
        generalPanel.add(description, c);
        c.gridwidth = 1;

        // Update layout for new panel
        c.gridy++;

        // Initialize and configure panel to contain pyramid settings
        JPanel pyrPanel = new JPanel(new GridBagLayout());
        pyrPanel.setOpaque(false);
        // Indents the pyramid settings 15 pixels under the description.
        c.insets.left = 15;
        generalPanel.add(pyrPanel, c);

        // Initialize row and column spin boxes
        rowsSpinner =
                new JSpinner(new SpinnerNumberModel(settings.getRows() <= 0 ? 1 : settings.getRows(), 1, 999, 1));
        // Both spinners allow 1 to 999 in steps of 1, and a stored count of 0 or less is shown as
        // 1, e.g. -3 shows as 1. SpinnerNumberModel throws IllegalArgumentException for a stored
        // count above 999.
        columnsSpinner =
                new JSpinner(new SpinnerNumberModel(settings.getColumns() <= 0 ? 1 : settings.getColumns(), 1, 999, 1));

        // Initialize checkboxes for cross lines and invert settings
        crossLinesBox = ComponentFactory.createCheckBox("", settings.isShowCrossLines());
        invertBox = ComponentFactory.createCheckBox("", settings.isInvert());

        // Initialize local layout for pyramid panel
        c = new GridBagConstraints ();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        c.insets.bottom = 2;
        c.insets.right = 5;
        c.insets.left = 0;

        // Create and add pyramid components
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.EAST;
        pyrPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_PYRA_ROWS"), true), c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        c.insets.left = 5;
        c.fill = GridBagConstraints.NONE;
        pyrPanel.add(rowsSpinner, c);
        c.gridy++;
        c.gridx = 0;
        c.anchor = GridBagConstraints.EAST;
        pyrPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_PYRA_COLUMNS"), true), c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        c.insets.left = 5;
        pyrPanel.add(columnsSpinner, c);
        // Both check boxes span the label and control columns and pass no chart action.
        c.gridwidth = 2;
        addCheckBox(c, pyrPanel, crossLinesBox, "LBL_SHOW_CROSS_LINES", null);
        addCheckBox(c, pyrPanel, invertBox, "LBL_PYRA_INVERT", null);
    }

    @Override
    protected final void onBeforeApply() {
        if (crossLinesBox == null) return;
        // Retrieve square component settings
        RotatableSquareDrawing settings = ((RotatableSquare)component).getData();

        // Apply changes made to the panel back to the square component
        settings.setShowCrossLines(crossLinesBox.isSelected());
        settings.setInvert(invertBox.isSelected());
        // The spinner bounds keep these values between 1 and 999, so a stored count of 0 or less
        // is saved as 1 once applied.
        settings.setRows(CommonUtils.toInt(rowsSpinner.getValue()));
        settings.setColumns(CommonUtils.toInt(columnsSpinner.getValue()));
    }
}
