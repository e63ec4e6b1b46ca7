package app.chart.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Colors;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.common.themes.WindowTheme;

import app.io.LineStyle;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Base class for the settings pages inside {@link PreferencesDialog}. Each page
 * is a {@link JPanel} that contains builder methods for common controls whose
 * changes are reported through {@link #notifyChanged()}.<br>
 * <br>
 * In addition, each page has to implement some methods in order to work within
 * the {@link PreferencesDialog} to display the saved configuration and monitor
 * changes in order to adjust the apply button state.
 */
public class SettingsPage extends JPanel {
    /**
     * Dialog that owns this page; it is notified on every change so it can refresh its apply
     * button.
     */
    protected PreferencesDialog host;

    /**
     * host is assigned before buildLayout so subclasses can use it while building. buildLayout
     * runs from this constructor, before subclass field initializers execute, so a subclass field
     * with an initializer would overwrite whatever buildLayout stored in it.
     */
    public SettingsPage(PreferencesDialog host) {
        this.host = host;
        buildLayout();
        setBorder(BorderFactory.createEmptyBorder(3, 5, 8, 5));
        // On Mac the page takes the platform background; elsewhere it keeps the look-and-feel
        // default.
        if (CommonUtils.isMac()) setBackground(Colors.MAC_BG);
    }

    /**
     * Returns the title of this page.
     **/
    public String getTitle() {
        // Default is an empty title; pages shown in the dialog override this.
        return "";
    }

    /**
     * Interpret the actual settings and do the layout.
     */
    protected void buildLayout() {}

    /**
     * Notifies this panel, that its content has changed and that its settings
     * should be saved.
     *
     * @see #updateEnabledState()
     */
    protected void notifyChanged() {
        // Every control made by the helpers below ends up here, so the apply button and any
        // dependent controls follow each edit.
        host.updateApplyButton();
        updateEnabledState();
    }

    /**
     * Method that is called upon changes in order to enable or adjust the
     * usability of the panel.
     */
    protected void updateEnabledState() {}

    /**
     * Save this panel.
     */
    public void save() {}

    /**
     * Return whether this panel contains unsaved changes.
     */
    public boolean isDirty() { return false; }


    /* ---------- inheritable stuff to create common layouts and look and feel ---------- */

    /**
     * Return a label with the given text and a fixed height of 24 pixels.
     */
    protected final JLabel createLabel(String s) {
        return createLabel(s, true);
    }

    /**
     * Return a label with the given text and a fixed height of 24 pixels.
     */
    protected final JLabel createTitleLabel(String s) {
        return createTitleLabel(s, true);
    }

    /**
     * Return a gui label with the given text and a fixed height of 24 pixels.
     */
    protected static JLabel createLabel(String s, boolean separator) {
        JLabel label = ComponentFactory.createLabel(s, separator);
        // Only the height is pinned to 24; the width stays what the factory label computed from
        // its text.
        label.setMinimumSize(new Dimension(label.getMinimumSize().width, 24));
        label.setPreferredSize(new Dimension(label.getPreferredSize().width, 24));
        return label;
    }

    /**
     * Return a gui title label with the given text and a fixed height of 24 pixels.
     */
    protected static JLabel createTitleLabel(String s, boolean separator) {
        JLabel label = ComponentFactory.createTitleLabel(s, separator);
        label.setMinimumSize(new Dimension(label.getMinimumSize().width, 24));
        label.setPreferredSize(new Dimension(label.getPreferredSize().width, 24));
        return label;
    }

    /**
     * Create a transparent horizontal row with a leading flow layout holding the
     * specified components.
     */
    protected static JPanel createRow(JComponent... components) {
        // Leading alignment with a 5 px horizontal gap and no vertical gap keeps rows tight; the
        // panel is transparent so the page background, Mac included, shows through.
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING, 5, 0));
        panel.setOpaque(false);
        for (JComponent component : components) panel.add(component);
        return panel;
    }

    /**
     * Return a gui check box with the given state whose action listener calls
     * {@link #notifyChanged()}.
     */
    protected final JCheckBox createCheckBox(boolean selected) {
        // The box has no text of its own; the caller places a separate label beside it.
        JCheckBox checkBox = ComponentFactory.createCheckBox("", selected);
        checkBox.addActionListener(new BoxActionHandler(this));
        return checkBox;
    }

    /**
     * Return a gui check box with the given text and state whose action listener
     * calls {@link #notifyChanged()}.
     */
    protected final JCheckBox createCheckBox(boolean selected, String text) {
        JCheckBox chcekBox = ComponentFactory.createCheckBox(text);
        chcekBox.setSelected(selected);
        chcekBox.addActionListener(new LabelledBoxActionHandler(this));
        return chcekBox;
    }

    /**
     * Return a gui check box with the given text and state whose action listener
     * calls {@link #notifyChanged()}.
     */
    protected final JCheckBox createNamedCheckBox(String text, boolean selected) {
        return createCheckBox(selected, text);
    }

    /**
     * Return a gui color picker button with the given color whose item listener
     * calls {@link #notifyChanged()}.
     */
    protected final app.ui.ColorDropDownButton createColorPicker(Color selected) {
        app.ui.ColorDropDownButton button = new app.ui.ColorDropDownButton(selected);
        button.addItemListener(ev -> notifyChanged());
        return button;
    }

    /**
     * Return a gui font button with the given settings whose change listener
     * calls {@link #notifyChanged()}.
     */
    protected final app.ui.FontPanel createFontPicker(Font font, Color color) {
        app.ui.FontPanel panel = new app.ui.FontPanel(font, color);
        panel.addChangeListener(ev -> notifyChanged());
        return panel;
    }

    /**
     * Return a gui line settings editor for a copy of the given style whose
     * update listener calls {@link #notifyChanged()}.
     */
    protected final app.chart.settings2.LineSettingsEditor createPicker(LineStyle style, boolean colorOnly) {
        app.chart.settings2.LineSettingsEditor pickerPanel = new app.chart.settings2.LineSettingsEditor(style.copy(),
                ChartTheme.getTheme(), false);
        pickerPanel.setUpdateListener(() -> notifyChanged());
        return pickerPanel;
    }

    /**
     * Return a gui spinner of ints between 1 and 99999 starting at the given
     * value whose change listener calls {@link #notifyChanged()}.
     */
    protected final JSpinner createIntSpinner(int value, int min, int max) {
        // The start value is clamped into the model range 1..99999, since SpinnerNumberModel
        // rejects a value outside its bounds; e.g. 0 becomes 1 and 120000 becomes 99999.
        if (value <= 0) value = 1;
        if (value > 99999) value = 99999;
        JSpinner spinner = new JSpinner(new SpinnerNumberModel(value, 1, 99999, 1));
        spinner.addChangeListener(ev -> notifyChanged());
        return spinner;
    }

    /**
     * Return a gui spinner of doubles between 0.1 and 99999 starting at the given
     * value (limited to 0.1 .. 100) whose change listener calls
     * {@link #notifyChanged()}.
     */
    protected final JSpinner createDoubleSpinner(double value, double min, double max) {
        if (value < 0.1) value = 0.1;
        if (value > 100.0) value = 100.0;
        JSpinner spinner = new JSpinner(new SpinnerNumberModel(value, 0.1, 99999.0, 1.0d));
        spinner.addChangeListener(ev -> notifyChanged());
        return spinner;
    }

    /**
     * Return a text pane with the default dialog width that contains the
     * translated text with the given message key.
     */
    protected static JEditorPane createHtmlPane(String messageKey, int pwidth) {
        JEditorPane pane = ComponentFactory.createEditorPane();
        pane.setText(Messages.getString(messageKey));
        pane.setForeground(WindowTheme.getTheme().DIALOG_FONT_COLOR);
        // The preferred width comes from PreferencesDialog.defaultWidth, so the text wraps at the
        // dialog's standard width.
        pane.setPreferredSize(new Dimension(PreferencesDialog.defaultWidth, 25));
        return pane;
    }
}
