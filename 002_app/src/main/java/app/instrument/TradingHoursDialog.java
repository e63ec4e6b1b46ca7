/*
 * Edits one TradingHours object: its name, time zone, optional exchange, week-start flag, and a
 * regular and an extended session for each of the seven days. The constructor puts a clone of each
 * stored day, or a default, into a working field; onBeforeClose builds the form around these, with
 * one DailyHoursPanel per working object, and wires the package's listeners. Nothing reaches the
 * TradingHours until OkListener calls applyChanges, which copies the form and working hours back
 * and notifies every instrument, while Cancel just disposes. Callers read the outcome through
 * isCancelled, which is backed by the inherited movable flag.
 */
package app.instrument;

import com.melsanex.common.CommonErrors;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.DayOfWeek;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.DailyHours;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.service.ServiceHome;

import app.api.ImageCache;
import app.layout.UiUtil;
import app.ui.BaseDialog;
import ui2.FieldValidator;
import ui2.NotEmptyValidator;
import ui2.ValidatorPane;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Dialog for editing a set of trading hours
 */
public final class TradingHoursDialog extends BaseDialog {

    /**
     * True when the incoming hours have an empty name; only then is the name editable, and only
     * then is the warning after OK skipped.
     */
    private boolean isNew;

    private JTextField nameField;
    private JCheckBox extendedHoursCheck;
    /**
     * Package-visible so AddExchangeListener can refill it; item 0 is the select-exchange
     * placeholder in both places that fill it.
     */
    JComboBox exchangeCombo;
    private JComboBox timeZoneCombo;

    private JCheckBox weekBeginSaturdayCheck;

    private DailyHoursPanel sundayRegularEditor;
    private DailyHoursPanel mondayRegularEditor;
    private DailyHoursPanel tuesdayRegularEditor;
    private DailyHoursPanel wednesdayRegularEditor;
    private DailyHoursPanel thursdayRegularEditor;
    private DailyHoursPanel fridayRegularEditor;
    private DailyHoursPanel saturdayRegularEditor;

    private DailyHoursPanel sundayExtendedEditor;
    private DailyHoursPanel mondayExtendedEditor;
    private DailyHoursPanel tuesdayExtendedEditor;
    private DailyHoursPanel wednesdayExtendedEditor;
    private DailyHoursPanel thursdayExtendedEditor;
    private DailyHoursPanel fridayExtendedEditor;
    private DailyHoursPanel saturdayExtendedEditor;

    /**
     * Cleared for built-in hours, which makes updateEnabledState disable every input.
     */
    private boolean editable = true;
    /**
     * Package-visible so OkButtonUpdater can enable or disable it.
     */
    JButton okButton;

    /**
     * The object being edited: the constructor and onBeforeClose only read it, and only
     * applyChanges writes to it.
     */
    private TradingHours tradingHours;

    //working data
    private DailyHours sundayHours;
    private DailyHours mondayHours;
    private DailyHours tuesdayHours;
    private DailyHours wednesdayHours;
    private DailyHours thursdayHours;
    private DailyHours fridayHours;
    private DailyHours saturdayHours;

    /**
     * Extended-session working copies; applyChanges hands them over only when the extended-hours
     * box is checked.
     */
    private DailyHours sundayExtendedHours;
    private DailyHours mondayExtendedHours;
    private DailyHours tuesdayExtendedHours;
    private DailyHours wednesdayExtendedHours;
    private DailyHours thursdayExtendedHours;
    private DailyHours fridayExtendedHours;
    private DailyHours saturdayExtendedHours;

    public TradingHoursDialog(Container parent, TradingHours hours) {
        super(parent);
        this.tradingHours = hours;
        // An empty name marks hours that have not been saved yet.
        isNew = CommonUtils.isEmpty(tradingHours.getName());
        setTitle(Messages.getString("TITLE_EDIT_TRADING_HOURS"));
        setIconResource("images/icons/action/edit.png");

        // Each day gets a clone of its stored session, or a default when none is stored, so the
        // editors never work on tradingHours directly.
        sundayHours = createRegularHours(hours.getRegularHours(DayOfWeek.SUN), DayOfWeek.SUN);
        mondayHours = createRegularHours(hours.getRegularHours(DayOfWeek.MON), DayOfWeek.MON);
        tuesdayHours = createRegularHours(hours.getRegularHours(DayOfWeek.TUES), DayOfWeek.TUES);
        wednesdayHours = createRegularHours(hours.getRegularHours(DayOfWeek.WED), DayOfWeek.WED);
        thursdayHours = createRegularHours(hours.getRegularHours(DayOfWeek.THUR), DayOfWeek.THUR);
        fridayHours = createRegularHours(hours.getRegularHours(DayOfWeek.FRI), DayOfWeek.FRI);
        saturdayHours = createRegularHours(hours.getRegularHours(DayOfWeek.SAT), DayOfWeek.SAT);

        sundayExtendedHours = createExtendedHours(hours.getExtendedHoursOnly(DayOfWeek.SUN), DayOfWeek.SUN);
        mondayExtendedHours = createExtendedHours(hours.getExtendedHoursOnly(DayOfWeek.MON), DayOfWeek.MON);
        tuesdayExtendedHours = createExtendedHours(hours.getExtendedHoursOnly(DayOfWeek.TUES), DayOfWeek.TUES);
        wednesdayExtendedHours = createExtendedHours(hours.getExtendedHoursOnly(DayOfWeek.WED), DayOfWeek.WED);
        thursdayExtendedHours = createExtendedHours(hours.getExtendedHoursOnly(DayOfWeek.THUR), DayOfWeek.THUR);
        fridayExtendedHours = createExtendedHours(hours.getExtendedHoursOnly(DayOfWeek.FRI), DayOfWeek.FRI);
        saturdayExtendedHours = createExtendedHours(hours.getExtendedHoursOnly(DayOfWeek.SAT), DayOfWeek.SAT);

        dismiss();
        setResizable(false);

        // Built-in hours open read-only.
        if (hours.isBuiltIn()) {
            editable = false;
            updateEnabledState();
        }
    }

    @Override
    protected final void onBeforeClose() {
        // Shows validation warnings for the name field; it is handed to the NotEmptyValidator
        // further down.
        ValidatorPane invalidPane = new ValidatorPane("images/icons/validation/warning.png", this);
        contentPanel.setLayout(new GridBagLayout());
        // One constraints object is reused for every row of contentPanel, and GridBagLayout copies
        // it on each add, so later changes affect only later components. The grid has three
        // columns: labels, inputs and notes.
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.gridwidth = 3;
        gc.fill = GridBagConstraints.BOTH;
        gc.weightx = 1.0;
        gc.anchor = GridBagConstraints.WEST;
        gc.insets.bottom = 0;
        JEditorPane mainDescriptionPane = ComponentFactory.createEditorPane();
        mainDescriptionPane.setText(Messages.getString("MSG_EDIT_TRADING_HOURS"));
        mainDescriptionPane.setPreferredSize(UiUtil.computePreferredSize(mainDescriptionPane, 600));
        contentPanel.add(mainDescriptionPane, gc);

        JLabel nameLabel = ComponentFactory.createLabel(Messages.getString("LBL_NAME"), false);
        gc.gridx = 0;
        gc.gridy++;
        gc.gridwidth = 1;
        gc.weightx = 0;
        gc.insets.top = 0;
        contentPanel.add(nameLabel, gc);
        nameField = new JTextField(20);
        nameLabel.setLabelFor(nameField);
        gc.gridx++;
        gc.insets.left = 5;
        contentPanel.add(nameField, gc);
        nameField.setText(tradingHours.getName());
        JLabel nameDescriptionPane = ComponentFactory.createLabel(Messages.getString("MSG_NAME_MUST_BE_UNIQUE"), false);
        nameDescriptionPane.setHorizontalAlignment(SwingConstants.LEADING);
        gc.gridx++;
        gc.insets.left = 10;
        contentPanel.add(nameDescriptionPane, gc);

        JLabel timeZoneLabel = ComponentFactory.createLabel(Messages.getString("LBL_TIME_ZONE"), false);
        gc.gridx = 0;
        gc.gridy++;
        gc.insets.left = 5;
        contentPanel.add(timeZoneLabel, gc);
        // Offers every time zone ID the JVM knows, sorted alphabetically.
        List timeZoneStrings = CommonUtils.toList(TimeZone.getAvailableIDs());
        Collections.sort(timeZoneStrings);
        timeZoneCombo = ComponentFactory.createComboBox(timeZoneStrings.toArray());
        // Falls back to the system default zone when the hours carry none.
        if (tradingHours.getTimeZone() != null)
            timeZoneCombo.setSelectedItem(tradingHours.getTimeZone().getID());
        else
            timeZoneCombo.setSelectedItem(TimeZone.getDefault().getID());
        gc.gridx++;
        gc.insets.left = 5;
        contentPanel.add(timeZoneCombo, gc);

        // The exchange combo is built and preselected even when its row is not shown, because
        // applyChanges and updateEnabledState always use it.
        List exchangeNames = new ArrayList();
        exchangeNames.add(Messages.getString("LBL_SELECT_EXCHANGE"));
        exchangeNames.addAll(Exchange.listByName());
        exchangeCombo = ComponentFactory.createComboBox(exchangeNames.toArray());
        // Hours with no exchange show the placeholder at index 0.
        if (!CommonUtils.isEmpty(tradingHours.getExchange())) {
            exchangeCombo.setSelectedItem(tradingHours.getExchange());
        }
        else
            exchangeCombo.setSelectedIndex(0);

        // The exchange row and its add button appear only when ServiceHome.hasFlaggedSource() is
        // true.
        if (ServiceHome.hasFlaggedSource()) {
            gc.gridx = 0;
            gc.gridy++;
            gc.insets.left = 5;
            contentPanel.add(createTitleLabel(Messages.getString("LBL_EXCHANGE")), gc);
            gc.gridx++;
            gc.insets.left = 5;
            gc.fill = GridBagConstraints.BOTH;
            contentPanel.add(exchangeCombo, gc);

            JPanel exchBtnPanel = new JPanel(new GridBagLayout());
            exchBtnPanel.setOpaque(false);
            gc.gridx++;
            gc.insets.left = 5;
            contentPanel.add(exchBtnPanel, gc);
            GridBagConstraints xc = new GridBagConstraints();
            xc.gridx = 0;
            xc.fill = GridBagConstraints.NONE;
            xc.gridy = 0;
            xc.anchor = GridBagConstraints.WEST;
            xc.weightx = 0;
            xc.weighty = 0;
            JButton addExchange = ComponentFactory.createIconButton(ImageCache.loadIcon("images/icons/action/add.png"));
            addExchange.addActionListener(new AddExchangeListener(this));
            // xc.gridx goes from 0 to 1 before the first add, so the button sits in column 1 and
            // the note in column 2.
            xc.gridx++;
            xc.insets.left = 0;
            exchBtnPanel.add(addExchange, xc);

            JLabel exchLbl = ComponentFactory.createLabel(Messages.getString("MSG_EXCHANGE_DEFAULT_TRADING_HOURS"), false);
            exchLbl.setHorizontalAlignment(SwingConstants.LEADING);
            xc.gridx++;
            xc.insets.left = 8;
            xc.weightx = 1;
            exchBtnPanel.add(exchLbl, xc);
        }

        // The checkbox sits in column 1, under the inputs; its top inset of 5 applies to this row
        // only and is reset afterwards.
        weekBeginSaturdayCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_WEEK_BEGIN_SATURDAY"));
        weekBeginSaturdayCheck.setSelected(tradingHours.isWeekBeginSaturday());
        gc.gridx = 1;
        gc.gridy++;
        gc.insets.left = 5;
        gc.insets.top = 5;
        contentPanel.add(weekBeginSaturdayCheck, gc);
        gc.insets.top = 0;

        // Holds the two seven-day blocks and spans all three columns of contentPanel.
        JPanel tradingHoursPanel = new JPanel(new GridBagLayout());
        tradingHoursPanel.setOpaque(false);
        gc.gridx = 0;
        gc.gridy++;
        gc.gridwidth = 3;
        gc.weightx = 1;
        gc.anchor = GridBagConstraints.WEST;
        gc.insets.left = 5;
        gc.insets.right = 5;
        contentPanel.add(tradingHoursPanel, gc);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.setOpaque(false);
        okButton = ComponentFactory.createButton(Messages.getString("BTN_OK"));
        JButton cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        gc.gridx = 0;
        gc.gridy++;
        gc.gridwidth = 3;
        contentPanel.add(buttonPanel, gc);

        // Separate constraints for tradingHoursPanel: c.gridy is raised before every add, so its
        // rows start at 1, and each day takes a one-column label and a two-column editor.
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.WEST;

        JLabel regularHoursLabel = new JLabel(Messages.getString("LBL_REGULAR_HOURS") + ":", SwingConstants.LEADING);
        regularHoursLabel.setFont(FontDefaults.getLabelFont());
        c.gridx = 0;
        c.gridy++;
        c.gridwidth = 3;
        c.insets.top = 10;
        c.insets.bottom = 5;
        c.insets.left = 0;
        c.insets.right = 0;
        tradingHoursPanel.add(regularHoursLabel, c);

        c.gridx = 0;
        c.gridy++;
        c.insets.top = 0;
        c.insets.bottom = 0;
        c.gridwidth = 1;
        tradingHoursPanel.add(createTitleLabel(CommonErrors.getString("SUNDAY"), false), c);
        sundayRegularEditor = new DailyHoursPanel(sundayHours);
        c.gridx++;
        c.gridwidth = 2;
        tradingHoursPanel.add(sundayRegularEditor, c);

        c.gridx = 0;
        c.gridy++;
        c.insets.top = 0;
        c.insets.bottom = 0;
        c.gridwidth = 1;
        tradingHoursPanel.add(createTitleLabel(CommonErrors.getString("MONDAY"), false), c);
        mondayRegularEditor = new DailyHoursPanel(mondayHours);
        c.gridx++;
        c.gridwidth = 2;
        tradingHoursPanel.add(mondayRegularEditor, c);

        c.gridx = 0;
        c.gridy++;
        c.gridwidth = 1;
        tradingHoursPanel.add(createTitleLabel(CommonErrors.getString("TUESDAY"), false), c);
        tuesdayRegularEditor = new DailyHoursPanel(tuesdayHours);
        c.gridx++;
        c.gridwidth = 2;
        tradingHoursPanel.add(tuesdayRegularEditor, c);

        c.gridx = 0;
        c.gridy++;
        c.gridwidth = 1;
        tradingHoursPanel.add(createTitleLabel(CommonErrors.getString("WEDNESDAY"), false), c);
        wednesdayRegularEditor = new DailyHoursPanel(wednesdayHours);
        c.gridx++;
        c.gridwidth = 2;
        tradingHoursPanel.add(wednesdayRegularEditor, c);

        c.gridx = 0;
        c.gridy++;
        c.gridwidth = 1;
        tradingHoursPanel.add(createTitleLabel(CommonErrors.getString("THURSDAY"), false), c);
        thursdayRegularEditor = new DailyHoursPanel(thursdayHours);
        c.gridx++;
        c.gridwidth = 2;
        tradingHoursPanel.add(thursdayRegularEditor, c);

        c.gridx = 0;
        c.gridy++;
        c.gridwidth = 1;
        tradingHoursPanel.add(createTitleLabel(CommonErrors.getString("FRIDAY"), false), c);
        fridayRegularEditor = new DailyHoursPanel(fridayHours);
        c.gridx++;
        c.gridwidth = 2;
        tradingHoursPanel.add(fridayRegularEditor, c);

        c.gridx = 0;
        c.gridy++;
        c.gridwidth = 1;
        tradingHoursPanel.add(createTitleLabel(CommonErrors.getString("SATURDAY"), false), c);
        saturdayRegularEditor = new DailyHoursPanel(saturdayHours);
        c.gridx++;
        c.gridwidth = 2;
        tradingHoursPanel.add(saturdayRegularEditor, c);

        // The checkbox also serves as the heading of the extended block. Setting it does not fire
        // its action listener, which is attached later anyway, so its effect on the editors comes
        // from the updateEnabledState call at the end of this method.
        extendedHoursCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_EXTENDED_HOURS") + ":");
        extendedHoursCheck.setFont(FontDefaults.getLabelFont());
        c.gridx = 0;
        c.gridy++;
        c.insets.top = 10;
        c.insets.bottom = 5;
        c.gridwidth = 3;
        tradingHoursPanel.add(extendedHoursCheck, c);
        extendedHoursCheck.setSelected(tradingHours.hasExtendedHours());

        c.gridx = 0;
        c.gridy++;
        c.insets.top = 0;
        c.insets.bottom = 0;
        c.gridwidth = 1;
        tradingHoursPanel.add(createTitleLabel(CommonErrors.getString("SUNDAY"), false), c);
        sundayExtendedEditor = new DailyHoursPanel(sundayExtendedHours);
        c.gridx++;
        c.gridwidth = 2;
        tradingHoursPanel.add(sundayExtendedEditor, c);

        c.gridx = 0;
        c.gridy++;
        c.insets.top = 0;
        c.insets.bottom = 0;
        c.gridwidth = 1;
        tradingHoursPanel.add(createTitleLabel(CommonErrors.getString("MONDAY"), false), c);
        mondayExtendedEditor = new DailyHoursPanel(mondayExtendedHours);
        c.gridx++;
        c.gridwidth = 2;
        tradingHoursPanel.add(mondayExtendedEditor, c);

        c.gridx = 0;
        c.gridy++;
        c.gridwidth = 1;
        tradingHoursPanel.add(createTitleLabel(CommonErrors.getString("TUESDAY"), false), c);
        tuesdayExtendedEditor = new DailyHoursPanel(tuesdayExtendedHours);
        c.gridx++;
        c.gridwidth = 2;
        tradingHoursPanel.add(tuesdayExtendedEditor, c);

        c.gridx = 0;
        c.gridy++;
        c.gridwidth = 1;
        tradingHoursPanel.add(createTitleLabel(CommonErrors.getString("WEDNESDAY"), false), c);
        wednesdayExtendedEditor = new DailyHoursPanel(wednesdayExtendedHours);
        c.gridx++;
        c.gridwidth = 2;
        tradingHoursPanel.add(wednesdayExtendedEditor, c);

        c.gridx = 0;
        c.gridy++;
        c.gridwidth = 1;
        tradingHoursPanel.add(createTitleLabel(CommonErrors.getString("THURSDAY"), false), c);
        thursdayExtendedEditor = new DailyHoursPanel(thursdayExtendedHours);
        c.gridx++;
        c.gridwidth = 2;
        tradingHoursPanel.add(thursdayExtendedEditor, c);

        c.gridx = 0;
        c.gridy++;
        c.gridwidth = 1;
        tradingHoursPanel.add(createTitleLabel(CommonErrors.getString("FRIDAY"), false), c);
        fridayExtendedEditor = new DailyHoursPanel(fridayExtendedHours);
        c.gridx++;
        c.gridwidth = 2;
        tradingHoursPanel.add(fridayExtendedEditor, c);

        c.gridx = 0;
        c.gridy++;
        c.gridwidth = 1;
        tradingHoursPanel.add(createTitleLabel(CommonErrors.getString("SATURDAY"), false), c);
        saturdayExtendedEditor = new DailyHoursPanel(saturdayExtendedHours);
        c.gridx++;
        c.gridwidth = 2;
        tradingHoursPanel.add(saturdayExtendedEditor, c);

        // An empty name disables OK through the validator, and OkButtonUpdater rechecks it on each
        // validation result.
        FieldValidator nameValidator = new NotEmptyValidator(invalidPane, nameField);
        nameField.setInputVerifier(nameValidator);
        nameValidator.addDisableOnFail(okButton);
        nameValidator.addListener(new OkButtonUpdater(this));

        extendedHoursCheck.addActionListener(new ExtendedHoursToggleListener(this));
        cancelButton.addActionListener(new CancelListener2(this));
        okButton.addActionListener(new OkListener(this));

        // Applies the editable, isNew and extended-hours rules to the newly built components
        // before packing.
        updateEnabledState();
        pack();
        nameField.requestFocusInWindow();
    }

    final void applyChanges() {
        // The trimmed name is used for both the name and the label.
        tradingHours.setName(nameField.getText().trim());
        tradingHours.setLabel(nameField.getText().trim());
        // The combo lists only IDs from TimeZone.getAvailableIDs, so this lookup gets the chosen
        // zone.
        tradingHours.setTimeZone(TimeZone.getTimeZone(CommonUtils.asString(timeZoneCombo.getSelectedItem())));

        // Example: if item 0 is still chosen, exchangeName equals the placeholder label and is
        // stored as null.
        String exchangeName = CommonUtils.asString(exchangeCombo.getSelectedItem());
        if (CommonUtils.areEqual(exchangeName, Messages.getString("LBL_SELECT_EXCHANGE")))
            exchangeName = null;
        tradingHours.setExchange(exchangeName);
        tradingHours.setWeekBeginSaturday(weekBeginSaturdayCheck.isSelected());

        // All seven days are cleared and rewritten, disabled ones included, so each day is
        // replaced by its working copy.
        tradingHours.clearRegularHours();
        tradingHours.setRegularHours(DayOfWeek.SUN, sundayHours);
        tradingHours.setRegularHours(DayOfWeek.MON, mondayHours);
        tradingHours.setRegularHours(DayOfWeek.TUES, tuesdayHours);
        tradingHours.setRegularHours(DayOfWeek.WED, wednesdayHours);
        tradingHours.setRegularHours(DayOfWeek.THUR, thursdayHours);
        tradingHours.setRegularHours(DayOfWeek.FRI, fridayHours);
        tradingHours.setRegularHours(DayOfWeek.SAT, saturdayHours);

        // Cleared first, so with the box unchecked the hours end up with no extended sessions at
        // all.
        tradingHours.clearExtendedHours();
        if (extendedHoursCheck.isSelected()) {
            tradingHours.setExtendedHours(DayOfWeek.SUN, sundayExtendedHours);
            tradingHours.setExtendedHours(DayOfWeek.MON, mondayExtendedHours);
            tradingHours.setExtendedHours(DayOfWeek.TUES, tuesdayExtendedHours);
            tradingHours.setExtendedHours(DayOfWeek.WED, wednesdayExtendedHours);
            tradingHours.setExtendedHours(DayOfWeek.THUR, thursdayExtendedHours);
            tradingHours.setExtendedHours(DayOfWeek.FRI, fridayExtendedHours);
            tradingHours.setExtendedHours(DayOfWeek.SAT, saturdayExtendedHours);
        }

        // Every instrument from MWInstrument.getAll() is notified, with no filtering by which
        // hours it uses.
        for (MWInstrument inst : MWInstrument.getAll()) {
            inst.tradingHoursUpdated();
        }

        // Only hours that already existed get this warning after OK.
        if (!isNew)
            MOptionPane.showMessageDialog(this, Messages.getString("MSG_TH_CLEAR_DATA"), Messages.getString("TITLE_TH_CLEAR_DATA"),
                                                                                                                 JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Sets each input's enabled state from editable, isNew and the extended-hours box. Example:
     * for built-in hours editable is false, so every input, the checkbox included, is disabled.
     * For saved user hours everything is enabled except the name, and the extended editors follow
     * the box.
     */
    protected final void updateEnabledState() {
        nameField.setEnabled(editable && isNew);
        timeZoneCombo.setEnabled(editable);
        exchangeCombo.setEnabled(editable);

        sundayRegularEditor.setEnabled(editable);
        mondayRegularEditor.setEnabled(editable);
        tuesdayRegularEditor.setEnabled(editable);
        wednesdayRegularEditor.setEnabled(editable);
        thursdayRegularEditor.setEnabled(editable);
        fridayRegularEditor.setEnabled(editable);
        saturdayRegularEditor.setEnabled(editable);

        extendedHoursCheck.setEnabled(editable);
        // Extended editors need both an editable dialog and a checked box.
        boolean b = editable && extendedHoursCheck.isSelected();
        sundayExtendedEditor.setEnabled(b);
        mondayExtendedEditor.setEnabled(b);
        tuesdayExtendedEditor.setEnabled(b);
        wednesdayExtendedEditor.setEnabled(b);
        thursdayExtendedEditor.setEnabled(b);
        fridayExtendedEditor.setEnabled(b);
        saturdayExtendedEditor.setEnabled(b);

        // OK follows only the name check, so it can be enabled even when editable is false.
        okButton.setEnabled(isNameValid());
    }

    protected final boolean isNameValid() {
        // Tests the untrimmed text, while applyChanges trims it before storing.
        return !CommonUtils.isEmpty(nameField.getText());
    }

    // lets the listeners of this package set the inherited flag
    final void setMovable(boolean movable) {
        this.movable = movable;
    }

    // default regular session: 9:30 to 16:30 (milliseconds of the day), weekends disabled
    private static DailyHours createRegularHours(DailyHours hours, DayOfWeek day) {
        // Stored hours are cloned so that edits stay off tradingHours until OK. The default runs
        // from 34200000 ms (9.5 × 3600000) to 59400000 ms (16.5 × 3600000).
        if (hours != null)
            return hours.clone();
        DailyHours ret = new DailyHours(day, 34200000, 59400000);
        // Weekend defaults are created but disabled, so those days still get an editor.
        if (day == DayOfWeek.SUN || day == DayOfWeek.SAT)
            ret.setEnabled(false);
        return ret;
    }

    // default extended session: 8:00 to 18:00 (milliseconds of the day), weekends disabled
    private static DailyHours createExtendedHours(DailyHours hours, DayOfWeek day) {
        // Same pattern as createRegularHours: 28800000 ms is 8 × 3600000 and 64800000 ms is 18 ×
        // 3600000.
        if (hours != null)
            return hours.clone();
        DailyHours ret = new DailyHours(day, 28800000, 64800000);
        if (day == DayOfWeek.SUN || day == DayOfWeek.SAT)
            ret.setEnabled(false);
        return ret;
    }

    /** BaseDialog keeps the cancelled flag as movable. */
    public boolean isCancelled() { return movable; }
}
