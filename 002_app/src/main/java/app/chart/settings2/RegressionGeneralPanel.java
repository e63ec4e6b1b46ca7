/*
 * Builds the Swing general-settings panel for a regression drawing and writes its values back on
 * apply. onInit lays out a description above an indented grid of type, input, lines and confidence
 * combo boxes plus three checkboxes, each seeded from the drawing's settings object. A
 * RegressionTypeListener on the type combo calls updateEnabledState, which keeps the lines combo
 * enabled for every type but LINE and the confidence combo only for CHANNEL_STD. onBeforeApply
 * copies the controls back, skipping values the chosen type does not use. Without the required
 * entitlement onInit returns before creating any control, and onBeforeApply then does nothing.
 */
package app.chart.settings2;

import app.action.ChartActions;
import app.drawing2.RegressionDrawing;
import app.layout.UiUtil;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.NameValue;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Enums.RegressionType;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.sdk.common.Enums.BarInput;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

/**
 * Panel shown for the general options of the regression component.
 *
 */
public final class RegressionGeneralPanel extends ComponentPropertiesDialog2 {
    private JCheckBox showInfoBox, extendBox, extendLeftBox;
    /**
     * Type and input combos hold RegressionType and BarInput items, while lines and confidence
     * hold NameValue items; onBeforeApply casts each back accordingly.
     */
    private JComboBox typeCombo, inputCombo, linesCombo, confidenceCombo;

    /**
     * General settings tab for the regression component.
     *
     * @param regression regression component to create the settings for
     */
    public RegressionGeneralPanel(app.drawing.RegressionDrawing regression) { super(regression); }

    @Override
    protected final void onInit() { // configure panel properties
        // Returning here leaves generalPanel and every control null; onBeforeApply checks
        // typeCombo for this case.
        if(!Entitlements.hasFeature(Feature.GENERAL_COMPONENTS) && !Entitlements.hasAdvFibonacci()) return;

        (generalPanel = new JPanel(new GridBagLayout())).setOpaque(false); // initialize general panel

        // Retrieve regression component data
        app.drawing.RegressionDrawing regression = (app.drawing.RegressionDrawing)component;
        // Settings come from the component via getSettings and are of the imported
        // RegressionDrawing type, distinct from the component's own class.
        RegressionDrawing settings = regression.getSettings();

        // Configure layout
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        c.gridwidth = 1;
        c.weightx = 0;
        c.insets.bottom = 0;

        // Initialize and set regression description of component
        c.gridwidth = 3;
        JEditorPane description = ComponentFactory.createEditorPane();
        description.setText(Messages.getString("MSG_COMPONENT_GENERAL", regression.getTypeName()));
        // Preferred size is computed from the description and the inherited height value.
        description.setPreferredSize(UiUtil.computePreferredSize(description, height));
        generalPanel.add(description, c);
        c.gridwidth = 1;

        // Update layout for new panel
        c.gridy++;

        // Initialize and configure panel to contain regression settings
        JPanel regPanel = new JPanel(new GridBagLayout());
        regPanel.setOpaque(false);
        // A left inset of 15 indents the settings grid under the description; c is replaced before
        // the grid itself is laid out.
        c.insets.left = 15;
        generalPanel.add(regPanel, c);

        // Configure regression type combo box
        typeCombo = ComponentFactory.createComboBox(RegressionType.values());
        typeCombo.setSelectedItem(settings.getRegressionType());
        // The listener is added after the initial selection, so seeding does not trigger it;
        // updateEnabledState is called explicitly at the end of onInit instead.
        typeCombo.addItemListener(new RegressionTypeListener(this));

        // Configure input source combo box
        inputCombo = ComponentFactory.createComboBox(new BarInput[] {BarInput.OPEN, BarInput.HIGH, BarInput.LOW,
                BarInput.CLOSE, BarInput.MIDPOINT});
        inputCombo.setSelectedItem(settings.getBarInput());

        // Configure line settings combo box
        List<NameValue> l = new ArrayList<>();
        l.add(new NameValue(Messages.getString("ACTION_LINES", 2), 2));
        l.add(new NameValue(Messages.getString("ACTION_LINES", 4), 4));
        l.add(new NameValue(Messages.getString("ACTION_LINES", 6), 6));
        l.add(new NameValue(Messages.getString("ACTION_LINES", 8), 8));
        l.add(new NameValue(Messages.getString("ACTION_LINES", 10), 10));
        linesCombo = ComponentFactory.createComboBox(l.toArray());
        // Defaults to the first entry, 2 lines, when the stored count matches none; for example a
        // stored 7 shows 2 lines, and applying with a non-LINE type then saves 2.
        NameValue selectedLines = l.get(0);
        for(NameValue nv : l) if(CommonUtils.toInt(nv.getValue()) == settings.getLines()) selectedLines = nv;
        linesCombo.setSelectedItem(selectedLines);

        // Configure standard deviation settings combo box
        l = new ArrayList<>();
        l.add(new NameValue(ChartActions.SET_REG_STD_50P.getLabel(), ChartActions.SET_REG_STD_50P.getValue()));
        l.add(new NameValue(ChartActions.SET_REG_STD_80P.getLabel(), ChartActions.SET_REG_STD_80P.getValue()));
        l.add(new NameValue(ChartActions.SET_REG_STD_90P.getLabel(), ChartActions.SET_REG_STD_90P.getValue()));
        l.add(new NameValue(ChartActions.SET_REG_STD_95P.getLabel(), ChartActions.SET_REG_STD_95P.getValue()));
        l.add(new NameValue(ChartActions.SET_REG_STD_99P.getLabel(), ChartActions.SET_REG_STD_99P.getValue()));
        l.add(new NameValue(ChartActions.SET_REG_STD_995P.getLabel(), ChartActions.SET_REG_STD_995P.getValue()));
        confidenceCombo = ComponentFactory.createComboBox(l.toArray());
        NameValue conf = l.get(0);
        // Matching uses exact double equality, so a stored deviation that differs from every
        // listed value even slightly leaves the first entry selected.
        for(NameValue nv : l) if(CommonUtils.toDouble(nv.getValue()) == settings.getStdDev()) conf = nv;
        confidenceCombo.setSelectedItem(conf);

        // Initialize regression miscellaneous settings
        showInfoBox = ComponentFactory.createCheckBox("", settings.getShowInfo());
        extendBox = ComponentFactory.createCheckBox("", settings.getExtend());
        extendLeftBox = ComponentFactory.createCheckBox("", settings.getExtendLeft());

        // Start a new layout for the regression settings panel
        c = new GridBagConstraints ();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        c.insets.bottom = 2;
        c.insets.right = 5;
        c.insets.left = 0;

        // Create and add settings to regression settings panel
        c.gridx = 0;
        // Each row puts its label in column 0, anchored east and filled, and its control in column
        // 1, anchored west at natural size.
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.BOTH;
        regPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_TYPE"), true), c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        c.insets.left = 0;
        c.fill = GridBagConstraints.NONE;
        regPanel.add(typeCombo, c);
        // Advancing gridy and resetting gridx starts the next label and control row.
        c.gridy++;
        c.gridx = 0;
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.BOTH;
        regPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_INPUT"), true), c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        c.insets.left = 0;
        c.fill = GridBagConstraints.NONE;
        regPanel.add(inputCombo, c);
        c.gridy++;
        c.gridx = 0;
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.BOTH;
        regPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_LINES"), true), c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        c.insets.left = 0;
        c.fill = GridBagConstraints.NONE;
        regPanel.add(linesCombo, c);
        c.gridy++;
        c.gridx = 0;
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.BOTH;
        regPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_CONFIDENCE"), true), c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        c.insets.left = 0;
        c.fill = GridBagConstraints.NONE;
        regPanel.add(confidenceCombo, c);
        // Checkboxes span both columns; addCheckBox receives the shared constraints, a label key
        // and a chart action for each.
        c.gridwidth = 2;
        c.fill = GridBagConstraints.BOTH;
        addCheckBox(c, regPanel, showInfoBox, "LBL_SHOW_INFO", ChartActions.SHOW_INFO);
        addCheckBox(c, regPanel, extendBox, "LBL_EXTEND", ChartActions.EXTEND);
        addCheckBox(c, regPanel, extendLeftBox, "LBL_EXTEND_LEFT", ChartActions.EXTEND_LEFT);

        // Enable only the fields that apply to the selected type
        updateEnabledState();
    }

    @Override
    protected final void onBeforeApply() {
        // typeCombo is null when onInit returned early for lack of entitlement, so nothing is
        // written.
        if (typeCombo == null) return;
        // Retrieve general component settings
        RegressionDrawing settings = ((app.drawing.RegressionDrawing)component).getSettings();
        // The type is written first because the early returns below test the newly chosen type,
        // not the previous one.
        settings.setRegressionType((RegressionType)typeCombo.getSelectedItem());
        settings.setBarInput((BarInput)inputCombo.getSelectedItem());
        settings.setShowInfo(showInfoBox.isSelected());
        settings.setExtend(extendBox.isSelected());
        settings.setExtendLeft(extendLeftBox.isSelected());

        // Return early if no configuration on regression settings are necessary below
        if(settings.getRegressionType() == RegressionType.LINE) return;

        // Configure line settings
        NameValue nv = (NameValue)linesCombo.getSelectedItem();
        // A null selection leaves the stored line count untouched.
        if(nv != null) settings.setLines(CommonUtils.toInt(nv.getValue()));

        // Return early if no configuration on standard deviation is necessary
        if(settings.getRegressionType() != RegressionType.CHANNEL_STD) return;

        // Configure standard deviation settings
        nv = (NameValue)confidenceCombo.getSelectedItem();
        // Standard deviation is only written for CHANNEL_STD; for other types the previously
        // stored value is kept.
        if(nv != null) settings.setStdDev(CommonUtils.toDouble(nv.getValue()));
    }

    /**
     * Package-private so RegressionTypeListener can call it; it reads typeCombo and so must only
     * run after onInit has created the combos.
     */
    void updateEnabledState() {
        RegressionType type = (RegressionType)typeCombo.getSelectedItem();
        // Selecting CHANNEL_STD enables both combos, LINE disables both, and any other type
        // enables the lines combo only.
        linesCombo.setEnabled(type != RegressionType.LINE);
        confidenceCombo.setEnabled(type == RegressionType.CHANNEL_STD);
    }
}
