/*
 * Shows a tabbed properties dialog for one chart drawing component and writes the edited settings
 * back to it. Construction needs onBeforeClose to have built the tab pane, the buttons, the
 * format, visibility and optional ratio panels and their listeners; the constructor then adds the
 * tabs allowed by entitlements and component type and picks which buttons appear. Subclasses plug
 * in through onInit, createFormatPanel, addGeneralTab, onBeforeApply and the create* helpers,
 * whose listeners call updateButtons after each edit. applyChanges runs the panels' apply steps
 * inside one model update and records them as a single edit.
 */
package app.chart.settings2;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.CommonAction;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.databean.ElementDefault;
import com.melsanex.platform.ui.draw.component.AbstractDrawComponent;
import com.melsanex.platform.ui.draw.component.DrawingComponent;
import com.melsanex.platform.ui.draw.component.ExpansionComponent;
import app.drawing.TrendLine;
import drawings.FibBars;
import flagM.ChangeRecord;
import app.quameto.GannAngle;
import app.instrument.TitledPanel2;
import app.io.FigureModel;
import app.layout.UiUtil;
import app.chart.settings.PreferencesDialog;
import app.ui.BaseDialog;
import app.ui.ColorDropDownButton;
import app.ui.FontPanel;
import app.wave.ElliottWaveFigure;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;

/**
 * A dialog that is responsible for displaying the component properties.
 */
public class ComponentPropertiesDialog2 extends BaseDialog
{
    /**
     * Left null here, in which case addGeneralTab adds no General tab.
     */
    protected JPanel generalPanel;

    protected AbstractDrawComponent component;
    protected JTabbedPane tabs;
    TitledPanel2 formatPanel;

    RatioSettingsPanel ratiosPanel;
    VisibilityPanel visibilityPanel;
    /**
     * Preferred height handed to the format and visibility panels; 400 unless a subclass passes
     * another value.
     */
    protected int height = 400;
    /**
     * True only when Fibonacci is supported and the component is a TrendLine or ExpansionComponent
     * or hasAdvFibOrGann holds; it gates both the Ratios tab and showRatiosTab.
     */
    private boolean ratiosEnabled;

    private JPanel buttonPanel;

    JButton okButton;
    JButton applyButton;
    private JButton saveDefaultsButton;
    private JButton resetDefaultsButton;
    JButton cancelButton;

    /**
     * Called to create the dialog for the specified drawing component.
     * @param component The Drawing component to display preferences for.
     */
    public ComponentPropertiesDialog2(AbstractDrawComponent component)
    {
        this(component, 400);
    }

    protected ComponentPropertiesDialog2(AbstractDrawComponent component, int height)
    {
        super(component.getGraph2().getChart().getWindow());
        this.setIconResource("images/icons/action/properties.png");
        // component and height are stored before dismiss(); onBeforeClose builds its panels from
        // both, so they must be set by the time it runs.
        this.component = component;
        this.height = height;
        this.setTitle(Messages.getString("TITLE_COMPONENT_PROPERTIES", component.getTypeName()));
        // tabs, buttonPanel and the buttons are assigned only in onBeforeClose, so the lines below
        // throw NullPointerException unless it has run by this point.
        dismiss();
        tabs.removeAll();

        // Tabs go in a fixed order, General, Format, Visibility, Ratios, each only when its
        // condition holds.
        addGeneralTab();

        if (isFormatTabVisible())
            tabs.addTab(Messages.getString("TAB_FORMAT"), wrapPanel(formatPanel));
        if (Entitlements.hasFeature(Feature.VISIBILITY))
            tabs.addTab(Messages.getString("TAB_VISIBILITY"), wrapPanel(visibilityPanel));
        if (isFibonacciSupported())
        {
            if (Entitlements.hasFeature(Feature.FIBONACCI) && ratiosEnabled)
                tabs.addTab(Messages.getString("TAB_RATIOS"), ratiosPanel);
        }
        buttonPanel.removeAll();
        buttonPanel.add(okButton);
        buttonPanel.add(applyButton);
        // Save and Reset Defaults appear only for a study with a non-blank id, because stored
        // defaults are keyed by that id.
        if (component != null && !CommonUtils.isBlank(component.getStudy().getId()))
        {
            buttonPanel.add(saveDefaultsButton);
            buttonPanel.add(resetDefaultsButton);
        }
        buttonPanel.add(cancelButton);

        // pack sizes the dialog to the chosen tabs and buttons before resizing is turned off.
        pack();
        setResizable(false);
    }

    public final void showRatiosTab()
    {
        // Returns silently unless the entitlement, the component type and the drawing (ratios shown) all
        // allow Fibonacci ratios.
        if (!Entitlements.hasFeature(Feature.FIBONACCI)) return;
        if (!isFibonacciSupported()) return;
        DrawingComponent dc = (DrawingComponent)component;
        if (!dc.getStudy().getShowRatios()) return;
        // Without this check setSelectedComponent would be given a panel never added as a tab,
        // which Swing rejects with IllegalArgumentException.
        if (!ratiosEnabled) return;
        tabs.setSelectedComponent(ratiosPanel);
        ratiosPanel.selectTab();
    }

    /**
     * Override to create a different format panel.
     * @return FormatSettingsPanel
     */
    protected TitledPanel2 createFormatPanel()
    {
        return new FormatSettingsPanel(component, height);
    }

    @Override
    protected final void onBeforeClose()
    {
        // The tab pane fills row 0 and takes all extra height (weighty 1); the centered button row
        // sits in row 1 at its preferred height.
        contentPanel.setLayout(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridy = 0;
        gc.gridx = 0;
        gc.fill = GridBagConstraints.BOTH;
        gc.weightx = 1;

        tabs = new JTabbedPane();
        tabs.setOpaque(false);
        gc.weighty = 1;
        gc.insets.bottom = gc.insets.top = 0;
        contentPanel.add(tabs, gc);

        buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.setOpaque(false);
        okButton = ComponentFactory.createButton(Messages.getString("BTN_OK"));
        applyButton = ComponentFactory.createButton(Messages.getString("BTN_APPLY"));
        saveDefaultsButton = ComponentFactory.createButton(Messages.getString("BTN_SAVE_DEFAULTS"));
        resetDefaultsButton = ComponentFactory.createButton(Messages.getString("BTN_RESET_DEFAULTS"));
        cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
        gc.gridy++;
        gc.weighty = 0;
        contentPanel.add(buttonPanel, gc);

        // onInit runs after the buttons exist but before createFormatPanel and the visibility and
        // ratio panels are created.
        onInit();

        formatPanel = createFormatPanel();
        visibilityPanel = new VisibilityPanel(component, height);

        // ratiosPanel stays null for components without Fibonacci support; applyChanges checks for
        // that.
        if (isFibonacciSupported())
        {
            ratiosPanel = new RatioSettingsPanel(this, (DrawingComponent)component);
            ratiosEnabled = (component instanceof TrendLine)
                    || (component instanceof ExpansionComponent)
                    || Entitlements.hasAdvFibOrGann();
        }

        // Enter released on OK or Apply clicks that button through its key listener; the action
        // listeners then do the work.
        cancelButton.addActionListener(new CancelListener(this));
        okButton.addKeyListener(new OkEnterKeyListener(this));
        applyButton.addKeyListener(new ApplyEnterKeyListener(this));
        saveDefaultsButton.addActionListener(new SaveDefaultsListener(this));
        resetDefaultsButton.addActionListener(new ResetDefaultsListener(this));
        cancelButton.addKeyListener(new EnterKeyListener(this));
        okButton.addActionListener(new CloseDialogListener(this));
        applyButton.addActionListener(new ApplyListener(this));
        // Sets the initial enabled state of Reset Defaults, which needs resetDefaultsButton to
        // have been created above.
        updateButtons();
    }

    protected void addGeneralTab()
    {
        if (generalPanel != null)
        {
            JPanel panel = wrapPanel(generalPanel);
            tabs.addTab(Messages.getString("TAB_GENERAL"), panel);
        }
    }

    /**
     * Only DrawingComponent instances qualify, except FibBars, GannAngle and ElliottWaveFigure;
     * the DrawingComponent casts in showRatiosTab and onBeforeClose follow this check.
     */
    protected boolean isFibonacciSupported()
    {
        if (!(component instanceof DrawingComponent))
            return false;
        if (component instanceof FibBars)
            return false;
        if (component instanceof GannAngle)
            return false;
        if (component instanceof ElliottWaveFigure)
            return false;
        return true;
    }

    /**
     * Pins the panel to the top-left with a 5-pixel left and top margin: an empty filler to its
     * right takes all extra width (weightx 1) and one below takes all extra height (weighty 1), so
     * the panel keeps its preferred size when the tab grows.
     */
    protected static JPanel wrapPanel(JPanel panel)
    {
        JPanel wrapper = new JPanel(new GridBagLayout());
        wrapper.setOpaque(false);
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridy = 0;
        gc.gridx = 0;
        gc.fill = GridBagConstraints.BOTH;
        gc.insets.left = 5;
        gc.insets.top = 5;
        wrapper.add(panel, gc);
        gc.insets.left = 0;
        gc.insets.top = 0;
        gc.gridx++;
        gc.weightx = 1;
        wrapper.add(UiUtil.createTransparentPanel(), gc);
        gc.gridy++;
        gc.gridx = 0;
        gc.weightx = 0;
        gc.weighty = 1;
        wrapper.add(UiUtil.createTransparentPanel(), gc);
        return wrapper;
    }

    protected void updateButtons()
    {
        // Looks up a stored default under "component;" plus the study id, the same key
        // SaveDefaultsListener writes; Reset Defaults is enabled only when one exists.
        ElementDefault ed = ElementDefault.find("component;" + component.getStudy().getId());
        resetDefaultsButton.setEnabled(ed != null);
    }

    /**
     * Hook for subclasses, called from onBeforeClose; does nothing here.
     */
    protected void onInit()
    {
    }

    /**
     * Appends the action's name in parentheses when it is not blank: message text Show with an
     * action named X gives "Show (X)"; a null action or blank name leaves the message text
     * unchanged.
     */
    protected static String buildTabTitle(String key, CommonAction action)
    {
        String name = (action == null) ? "" : action.getName();
        String tab = Messages.getString(key);
        if (!CommonUtils.isBlank(name))
            tab += " (" + name +")";
        return tab;
    }

    /**
     * Moves gc one row down before adding, so repeated calls with the same constraints stack the
     * boxes in column 0, and the caller's gc keeps these insets and fill. The label is built as in
     * buildTabTitle, and toggling the box calls updateButtons through StateUpdateListener.
     */
    protected final void addCheckBox(GridBagConstraints gc, JPanel workPanel, JCheckBox box, String key, CommonAction action)
    {
        gc.gridy++;
        gc.gridx = 0;
        gc.weightx = 0;
        gc.insets.right = 5;
        gc.insets.left = 0;
        gc.fill = GridBagConstraints.BOTH;
        gc.insets.top = 5;

        String name = (action == null) ? "" : action.getName();
        String tab = Messages.getString(key);
        if (!CommonUtils.isBlank(name))
            tab += " (" + name +")";
        box.setText(tab);
        workPanel.add(box, gc);
        box.addChangeListener(new StateUpdateListener(this));
    }

    /**
     * Hook run inside applyChanges after the selection is cleared and before the panels apply
     * their settings.
     */
    protected void onBeforeApply()
    {
    }

    /**
     * When overridden to return false, no Format tab is added and applyChanges skips formatPanel.
     */
    protected boolean isFormatTabVisible()
    {
        return true;
    }

    @Override
    protected final JLabel createTitleLabel(String tilte)
    {
        return createTitleLabel(tilte, true);
    }

    protected final JLabel createFixedLabel(String title)
    {
        return createTitleLabel(title, true);
    }

    @Override
    protected final JLabel createTitleLabel(String tilte, boolean bold)
    {
        JLabel label = ComponentFactory.createLabel(tilte, bold);
        // Forces a 24-pixel minimum and preferred height while keeping the label's own widths.
        label.setMinimumSize(new Dimension(label.getMinimumSize().width, 24));
        label.setPreferredSize(new Dimension(label.getPreferredSize().width, 24));
        return label;
    }

    // Only the first two components are placed in the row.
    protected static JPanel createRow(JComponent... components)
    {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING, 5, 0));
        panel.setOpaque(false);
        for (int n = 0; n < 2; n++) panel.add(components[n]);
        return panel;
    }

    protected final JCheckBox createCheckBox(String label, boolean sel)
    {
        // This and the color, font and spinner factories below attach a listener that calls
        // updateButtons on each edit.
        JCheckBox box = ComponentFactory.createCheckBox(label);
        box.setSelected(sel);
        box.addActionListener((ae) -> updateButtons());
        return box;
    }

    protected final ColorDropDownButton createColorPicker(Color color)
    {
        ColorDropDownButton picker = new ColorDropDownButton(color);
        picker.addItemListener((e) -> updateButtons());
        return picker;
    }

    protected final FontPanel createFontPicker(Font font, Color color)
    {
        FontPanel picker = new FontPanel(font, color);
        picker.addChangeListener((e) -> updateButtons());
        return picker;
    }

    protected final JSpinner createIntSpinner(int val, int min, int max)
    {
        // Clamps the start value into 1..max, e.g. 0 becomes 1, and 150 with max 100 becomes 100;
        // the spinner itself accepts 1 to 99999 in steps of 1.
        if (val <= 0) val = 1;
        if (val > max) val = max;
        JSpinner field = new JSpinner(new SpinnerNumberModel(val, 1, 99999, 1));
        field.addChangeListener((ae) -> { updateButtons(); });
        return field;
    }

    protected final JSpinner createDoubleSpinner(double val, double min, double max)
    {
        // Clamps the start value into 0.1..100.0, e.g. 0 becomes 0.1 and 250 becomes 100.0; the
        // spinner accepts 0.1 to 99999.0 in steps of 1.0.
        if (val < 0.1) val = 0.1;
        if (val > 100) val = 100.0;
        JSpinner field = new JSpinner(new SpinnerNumberModel(val, 0.1, 99999.0, 1.0));
        field.addChangeListener((ae) -> { updateButtons(); });
        return field;
    }

    protected static JEditorPane createInfoPane(String key, int lines)
    {
        JEditorPane pane = ComponentFactory.createEditorPane();
        pane.setText(Messages.getString(key));
        pane.setForeground(WindowTheme.getTheme().DIALOG_FONT_COLOR);
        // Width comes from PreferencesDialog.defaultWidth and height is fixed at 25 pixels.
        pane.setPreferredSize(new Dimension(PreferencesDialog.defaultWidth, 25));
        return pane;
    }

    /**
     * Applies the settings of the tabs to the component.
     */
    void applyChanges()
    {
        // Does nothing when the component is null or locked, or has no graph or model.
        if (component != null && !component.isLocked())
        {
            if (component.getGraph2() != null)
            {
                FigureModel model = component.getGraph2().getModel();
                if (model != null)
                {
                    try
                    {
                        // The finally block ends the update even if a step throws, but in that
                        // case record.end and applyEdit are skipped, so no edit is recorded.
                        model.beginUpdate();
                        // The record is created before any change and ended after reset and
                        // invalidate, then handed to the model as one edit.
                        ChangeRecord record = new ChangeRecord(component.getStudy(), model);

                        component.clearSelection();
                        onBeforeApply();
                        if (isFormatTabVisible()) formatPanel.clear();

                        if (Entitlements.hasFeature(Feature.VISIBILITY)) visibilityPanel.applySettings();
                        // ratiosPanel is null for components without Fibonacci support, hence the
                        // extra check.
                        if (Entitlements.hasFeature(Feature.FIBONACCI) && ratiosPanel != null) ratiosPanel.applyToComponent();

                        component.reset();
                        component.invalidate();

                        record.end();
                        model.applyEdit(record);
                    }
                    finally
                    {
                        model.endUpdate();
                    }
                }
            }
        }
    }
}
