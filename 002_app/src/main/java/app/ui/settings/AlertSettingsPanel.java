/*
 * Edits the alert settings of a study's signals on working copies held in settingsMap, where the
 * null key stands for all signals and other keys are signal keys. loadSettings moves the entry
 * picked by the all-signals box or signal combo into the controls, or ChartDefaults values when
 * there is no entry. The package's listener classes move the controls back into that entry after
 * each edit, then call updateEnabledStates and fireUpdated. The copies reach the study model only
 * in onInit, and isEditable compares them with the model's settings.
 */
package app.ui.settings;

import com.melsanex.platform.databean.UpdateListener;
import com.melsanex.common.NameValue;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.SignalSettings;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.desc.SignalDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import app.analysis.ui.BarSizePanel;
import app.api.ImageCache;
import app.chart.ChartSettings;
import app.chart.Graph;
import app.drawing2.StudyModel;
import app.study.StudyWrapper;
import app.ui.UpdatablePanel;
import ui2.EmailValidator;
import ui2.ValidatorPane;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.Document;

public final class AlertSettingsPanel extends UpdatablePanel {
  /**
   * One optional listener; a later setUpdateListener call replaces it, and null stops notification
   * because fireUpdated checks for it.
   */
  private UpdateListener updateListener;

  /** The listener is told after each edit of a control. */
  public final void setUpdateListener(UpdateListener listener) { updateListener = listener; }

  final void fireUpdated() { if (updateListener != null) updateListener.updated(); }

    /**
     * Shared Yes/No items for all three yes-no combos; loadSettings selects these same instances,
     * and the boolean each carries is read back through CommonUtils.isTrue.
     */
    private static NameValue yesOption = new NameValue(Messages.getString("BTN_YES"), true);
    private static NameValue noOption = new NameValue(Messages.getString("BTN_NO"), false);

    private JButton browseButton;
    /**
     * Controls without private access are read directly by the listener classes of this package
     * when they write settings back.
     */
    JButton stopButton;
    JButton playButton;
    JCheckBox enabledCheckBox;
    JCheckBox allBarSizesCheckBox;
    JComboBox showAlertComboBox;
    private JComboBox playSoundComboBox;
    JCheckBox usePresetSoundCheckBox;
    private JComponent soundFileField;
    private JComboBox sendEmailComboBox;
    JCheckBox attachImageCheckBox;
    JCheckBox allSignalsCheckBox;
    JComboBox signalComboBox;
    JComponent emailField;
    BarSizePanel barSizeChooser;
    private EmailValidator emailVerifier;
    /**
     * Supplies the study; the study model, runtime descriptor and chart are fetched through it on
     * each use.
     */
    StudyDialog context;
    /**
     * Working SignalSettings keyed by signal key, with the null key meaning all signals; filled
     * from clone() results in the constructor and from new objects created by the listeners.
     */
    Map settingsMap;

    public AlertSettingsPanel(StudyDialog context) {
        this.context = context;
        StudyWrapper sw = context.getStudy();
        StudyModel sm = sw.getStudyModel();
        settingsMap = new HashMap();
        // Only signals whose model settings are non-null get an entry; any other signal gets one
        // when a listener first writes back for it.
        Iterator<String> itr = sm.getSignals().keySet().iterator();
        while (itr.hasNext()) {
            String key = itr.next();
            SignalSettings ss = sm.getSignalSettings(key);
            if (ss != null) settingsMap.put(key, ss.clone());
        }
        setName(Messages.getString("TAB_SIGNALS"));
        // settingsMap has to be filled first, since buildUi reads it to pick the initial signal
        // and then calls loadSettings.
        buildUi();
    }

    private void buildUi() {
        ValidatorPane pane = new ValidatorPane("images/icons/validation/warning.png", context);
        ValidationListener valListener = new ValidationListener(this);

        // One GridBagConstraints is reused for every row, and each row changes only some fields,
        // so insets, anchor and gridwidth carry into later rows unless set again.
        GridBagConstraints c = new GridBagConstraints();
        c.gridy=0;
        c.gridx=0;
        c.fill=GridBagConstraints.NONE;
        c.insets.bottom = 5;
        c.insets.top = 10;


        StudyWrapper sw = context.getStudy();
        StudyModel sm = sw.getStudyModel();
        RuntimeDescriptor sd = sw.getRuntimeDescriptor();
        // The signal row appears only when the runtime descriptor lists more than one signal; with
        // one or none the all-signals box is preselected and never shown, so every edit goes to
        // the null-key entry.
        boolean multiSignals = sd.getSignals().size() > 1;

        signalComboBox = ComponentFactory.createComboBox(sd.getSignals().toArray());
        allSignalsCheckBox = ComponentFactory.createCheckBox(Messages.getString("LBL_ALL"));
        if (!multiSignals) allSignalsCheckBox.setSelected(true);
        else {
            c.gridx = 0;
            c.anchor = GridBagConstraints.EAST;
            c.insets.bottom =2;
            c.insets.right = 5;
            add(ComponentFactory.createLabel(Messages.getString("LBL_SIGNAL"), true), c);

            JPanel p = new JPanel();
            p.setOpaque(false);
            p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
            c.gridx++;
            c.gridwidth = 6;
            c.anchor = GridBagConstraints.WEST;
            add(p, c);
            p.add(signalComboBox);
            p.add(Box.createHorizontalStrut(5));
            p.add(allSignalsCheckBox);
            // Only this branch moves down a row, so without the signal row the enabled row takes
            // row 0.
            c.gridy++;
            c.gridwidth = 1;
            c.insets.top = 0;
        }

        c.gridx = 0;
        c.insets.top = 3;
        c.anchor = GridBagConstraints.EAST;
        c.insets.bottom =2;
        c.insets.right = 5;
        add(ComponentFactory.createLabel(Messages.getString("LBL_ENABLED"), true), c);
        enabledCheckBox = ComponentFactory.createCheckBox("");
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        add(enabledCheckBox, c);
        c.insets.top = 0;

        c.gridx = 0;
        c.gridy++;
        c.anchor = GridBagConstraints.EAST;
        c.insets.bottom =2;
        c.insets.right = 5;
        add(ComponentFactory.createLabel(Messages.getString("LBL_ALL_BAR_SIZES"), true), c);
        JPanel p = new JPanel();
        p.setOpaque(false);
        p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
        c.gridx++;
        c.gridwidth = 6;
        c.anchor = GridBagConstraints.WEST;
        add(p, c);
        c.gridwidth = 1;

        allBarSizesCheckBox = ComponentFactory.createCheckBox("");
        p.add(allBarSizesCheckBox);
        p.add(Box.createHorizontalStrut(5));
        Graph chart = sw.getChart();
        barSizeChooser = new BarSizePanel((chart.getSettings()).getBarSize(), sw.getInstrument());
        p.add(barSizeChooser);
        c.gridwidth = 1;


        NameValue[] options = new NameValue[] { yesOption, noOption };
        c.gridx = 0;
        c.gridy++;
        c.anchor = GridBagConstraints.EAST;
        c.insets.bottom =2;
        add(ComponentFactory.createLabel(Messages.getString("LBL_SHOW_ALERT"), true), c);
        showAlertComboBox = ComponentFactory.createComboBox(options);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        add(showAlertComboBox, c);

        c.gridy++;
        c.gridx = 0;
        c.anchor = GridBagConstraints.EAST;
        add(ComponentFactory.createLabel(Messages.getString("LBL_PLAY_SOUND"), true), c);
        playSoundComboBox = ComponentFactory.createComboBox(options);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        add(playSoundComboBox, c);

        usePresetSoundCheckBox = ComponentFactory.createCheckBox(Messages.getString("LBL_USE_PRESET_SOUND"));
        c.gridx++;
        c.insets.left = 5;
        add(usePresetSoundCheckBox, c);
        usePresetSoundCheckBox.setSelected(true);

        c.gridy++;
        c.gridx = 0;
        c.anchor = GridBagConstraints.EAST;
        c.insets.bottom =2;
        c.insets.left = 0;
        add(ComponentFactory.createLabel(Messages.getString("LBL_SOUND_FILE"), true), c);

        // The factory may return a text field or a combo box; getSoundFile, setSoundFile and the
        // listener wiring below check which.
        soundFileField = ComponentFactory.createInputField(null);
        c.gridx++;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.WEST;
        c.insets.right = 0;
        add(soundFileField, c);

        Dimension iconButtonSize = new Dimension(28, 28);
        playButton = ComponentFactory.createIconButton(ImageCache.loadIcon("images/icons/action/play_sound.png"));
        playButton.setPreferredSize(iconButtonSize);
        playButton.setMaximumSize(iconButtonSize);
        c.gridx++; c.gridx++;
        c.gridwidth = 1;
        add(playButton, c);

        stopButton = ComponentFactory.createIconButton(ImageCache.loadIcon("images/icons/action/stop_sound.png"));
        stopButton.setPreferredSize(iconButtonSize);
        stopButton.setMaximumSize(iconButtonSize);
        c.gridx++;
        add(stopButton, c);

        browseButton = ComponentFactory.createButton(Messages.getString("BTN_BROWSE"));
        c.gridx++;
        add(browseButton, c);

        p = new JPanel();
        p.setOpaque(false);
        c.gridx++;
        // Empty filler with weightx 1 takes the spare width, keeping the controls on the left at
        // their preferred sizes.
        c.weightx=1; 
        add(p, c);
        c.weightx=0;

        c.gridy++;
        c.gridx = 0;
        c.anchor = GridBagConstraints.EAST;
        c.insets.bottom =2;
        c.insets.right = 5;
        add(ComponentFactory.createLabel(Messages.getString("LBL_SEND_EMAIL"), true), c);
        sendEmailComboBox = ComponentFactory.createComboBox(options);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        add(sendEmailComboBox, c);

        attachImageCheckBox = ComponentFactory.createCheckBox(Messages.getString("LBL_ATTACH_IMAGE"));
        c.gridx++;
        c.insets.left = 5;
        c.gridwidth=1;
        add(attachImageCheckBox, c);
        attachImageCheckBox.setSelected(ChartDefaults.isTotals());

        c.gridy++;
        c.gridx = 0;
        c.insets.left = 10;
        c.anchor = GridBagConstraints.EAST;
        c.insets.bottom =2;
        add(ComponentFactory.createLabel(Messages.getString("LBL_EMAIL"), true), c);
        c.insets.left = 0;

        // May be a text field or an editable combo; getEmailAddress, setEmailAddress and the
        // document wiring handle both.
        emailField = ComponentFactory.createEditableField("");
        c.gridx++;
        c.gridwidth = 4;
        c.anchor = GridBagConstraints.WEST;
        add(emailField, c);

        p = new JPanel();
        p.setOpaque(false);
        c.gridy++;
        // Filler with weighty 1 takes the spare height so the rows stay at the top; it keeps gridx
        // 1 and gridwidth 4 from the email row.
        c.weighty=1; 
        add(p, c);

        // Initialize the signal combo
        if (!CommonUtils.isEmpty(sm.getSignals()) && sm.getSignalSettings(null) == null) {
            // Reached when the model has signals but no all-signals settings. A copy whose own key
            // is null checks the all box, and any other selects its signal in the combo; with
            // several copies, the last one HashMap iteration visits decides the combo.
            Iterator<String> itr = settingsMap.keySet().iterator();
            while (itr.hasNext()) {
                SignalSettings ss = (SignalSettings)settingsMap.get(itr.next());
                if (ss != null) {
                    if (ss.getKey() == null) allSignalsCheckBox.setSelected(true);
                    else signalComboBox.setSelectedItem(sd.getSignal(ss.getKey()));
                }
            }
        }
        else allSignalsCheckBox.setSelected(true);

        // The required flag starts from the send-email choice; updateEnabledStates resets it each
        // time it runs.
        emailVerifier = new EmailValidator(pane, emailField, isSendEmailEnabled());
        emailField.setInputVerifier(emailVerifier);
        emailVerifier.addListener(valListener);
        // Controls are filled before any listener is attached, so this first load writes nothing
        // back into settingsMap and fires no update.
        loadSettings();

        // Checkbox listeners are action listeners, which Swing fires on clicks but not on
        // setSelected, so later loadSettings calls leave them quiet; the combo item listeners and
        // the document listener also see changes made by code.
        enabledCheckBox.addActionListener(new EnabledListener(this));
        allBarSizesCheckBox.addActionListener(new AllBarSizesListener(this));
        barSizeChooser.addUpdateListener(new SettingsUpdateListener(this));
        playSoundComboBox.addItemListener(new SelectedReloadListener(this));
        if (soundFileField instanceof JComboBox) {
            JComboBox fileCombo = (JComboBox)soundFileField;
            fileCombo.addItemListener(new CheckedReloadListener(this));
        }
        usePresetSoundCheckBox.addActionListener(new ActionReloadListener(this));
        sendEmailComboBox.addItemListener(new SmtpCheckListener(this));
        attachImageCheckBox.addActionListener(new ButtonReloadListener(this));
        browseButton.addActionListener(new BrowseSoundListener(this));
        playButton.addActionListener(new PlaySoundListener(this));
        stopButton.addActionListener(new StopSoundListener(this));

        Document doc = null;
        // The email document comes from the text field itself or from the combo's editor, cast to
        // JTextField; the combo also gets an item listener so picking an entry from its list is
        // recorded.
        if (emailField instanceof JTextField) {
            doc = ((JTextField)emailField).getDocument();
        }
        else if (emailField instanceof JComboBox) {
            JComboBox emailCombo = (JComboBox)emailField;
            JTextField editor = (JTextField)emailCombo.getEditor().getEditorComponent();
            doc = editor.getDocument();
            emailCombo.addItemListener(new EditorItemListener(this));
        }

        if (doc != null) doc.addDocumentListener(new EmailDocumentListener(this));

        // Attached last; both only reload the controls through loadSettings.
        signalComboBox.addItemListener(new SignalSelectionListener(this));
        allSignalsCheckBox.addActionListener(new AllSignalsListener(this));
    }

    // Gives the listeners of this package access to fireUpdated
    static void notifyUpdated(AlertSettingsPanel panel) {
        panel.fireUpdated();
    }

    /**
     * Takes the value of the selected NameValue through CommonUtils.isTrue, so yesOption gives
     * true and noOption false; isSendEmailEnabled works the same way.
     */
    final boolean isPlaySoundEnabled() { return CommonUtils.isTrue(((NameValue)playSoundComboBox.getSelectedItem()).getValue()); }

    final boolean isSendEmailEnabled() { return CommonUtils.isTrue(((NameValue)sendEmailComboBox.getSelectedItem()).getValue()); }

    /**
     * Reads the editor text rather than the combo's selected item, so an address still being typed
     * counts.
     */
    final String getEmailAddress() {
        JTextField field = null;
        if (emailField instanceof JTextField) field = (JTextField)emailField;
        else if (emailField instanceof JComboBox) {
            JComboBox emailCombo = (JComboBox)emailField;
            field = (JTextField)emailCombo.getEditor().getEditorComponent();
        }
        return CommonUtils.trim(field.getText());
    }

    final void setEmailAddress(String address) {
        // Any field that is not a JTextField is treated as a combo, and the address becomes its
        // selected item.
        if (emailField instanceof JTextField) ((JTextField)emailField).setText(address);
        else ((JComboBox)emailField).setSelectedItem(address);
    }

    /**
     * Empty text or no selection gives null, a selected File is returned as it is, and any other
     * selected object becomes a File of its string form.
     */
    final File getSoundFile() {
        if (soundFileField instanceof JTextField) {
            String file = ((JTextField)soundFileField).getText();
            if (CommonUtils.isEmpty(file)) return null;
            return new File(file);
        }
        JComboBox combo = (JComboBox)soundFileField;
        Object selected = combo.getSelectedItem();
        if (selected == null) return null;
        else if (selected instanceof File) return (File)selected;
        return new File(CommonUtils.asString(selected));
    }

    /**
     * A text field shows the canonical path only for a non-null file that exists; a deleted file
     * or a failing getCanonicalPath leaves it blank, so getSoundFile then returns null. A combo
     * just selects the File, null included.
     */
    void setSoundFile(File file) {
        if (soundFileField instanceof JTextField) {
            String path = "";
            if (file != null && file.exists()) {
                try { path = file.getCanonicalPath(); } catch (Exception ex) {}
            }
            ((JTextField)soundFileField).setText(path);
        }
        else ((JComboBox)soundFileField).setSelectedItem(file);
    }

    /**
     * Picks the working copy the controls edit: the null-key entry when the all box is checked,
     * else the entry under the selected signal's key string, else null, which loadSettings answers
     * with defaults.
     */
    final SignalSettings getSelectedSettings() {
        SignalSettings ss = null;
        if (allSignalsCheckBox.isSelected()) ss = (SignalSettings)settingsMap.get(null);
        else {
            SignalDescriptor sd = (SignalDescriptor)signalComboBox.getSelectedItem();
            if (sd != null) ss = (SignalSettings)settingsMap.get(sd.getKeyAsString());
        }
        return ss;
    }

    /**
     * Ends with updateEnabledStates, so enabled states always match the values just loaded.
     */
    final void loadSettings() {
        SignalSettings ss = getSelectedSettings();
        StudyWrapper sw = context.getStudy();
        // Defaults are alert off, all bar sizes at the chart's bar size, preset sound and no file,
        // with the yes-no choices, email address and attach-image box taken from ChartDefaults.
        if (ss == null) {
            enabledCheckBox.setSelected(false);
            allBarSizesCheckBox.setSelected(true);
            Graph chart = sw.getChart();
            barSizeChooser.setBarSize((chart.getSettings()).getBarSize());
            showAlertComboBox.setSelectedItem(ChartDefaults.isBorders() ? yesOption : noOption);
            playSoundComboBox.setSelectedItem(ChartDefaults.isShadows() ? yesOption : noOption);
            usePresetSoundCheckBox.setSelected(true);
            setSoundFile(null);
            sendEmailComboBox.setSelectedItem(ChartDefaults.isHistory() ? yesOption : noOption);
            setEmailAddress(CommonUtils.asString(ChartDefaults.getEmailTo()));
            attachImageCheckBox.setSelected(ChartDefaults.isTotals());
        }
        else {
            enabledCheckBox.setSelected(ss.isEnabled());
            allBarSizesCheckBox.setSelected(ss.isAllBarSizes());
            BarSize barSize = ss.getBarSize();
            // When all bar sizes is set or no bar size is stored, the chooser shows the chart's
            // bar size.
            if (barSize == null || ss.isAllBarSizes()) {
                Graph chart = sw.getChart();
                barSize = chart.getSettings().getBarSize();
            }
            barSizeChooser.setBarSize(barSize);
            showAlertComboBox.setSelectedItem(ss.isShowAlert() ? yesOption : noOption);
            playSoundComboBox.setSelectedItem(ss.isPlaySound() ? yesOption : noOption);
            usePresetSoundCheckBox.setSelected(ss.isUsePresetSound());
            setSoundFile(ss.getSoundFile());
            sendEmailComboBox.setSelectedItem(ss.isSendEmail() ? yesOption : noOption);
            String email = CommonUtils.asString(ss.getEmailAddress());
            // The default address fills in only when email is on and none is stored: Yes with an
            // empty address shows ChartDefaults.getEmailTo(), while No keeps it empty.
            if (CommonUtils.isEmpty(email) && ss.isSendEmail()) email = ChartDefaults.getEmailTo();
            setEmailAddress(email);
            attachImageCheckBox.setSelected(ss.isAttachImage());
        }
        updateEnabledStates();
    }

    /**
     * Applies the enabling rules after every load and every write-back; the signal combo is usable
     * only while the all box is unchecked.
     */
    final void updateEnabledStates() {
        signalComboBox.setEnabled(!allSignalsCheckBox.isSelected());
        // With the alert disabled every detail control is greyed out, yet the email validator
        // still takes its required flag from the send-email choice and validates at once.
        if (!enabledCheckBox.isSelected()) {
            showAlertComboBox.setEnabled(false);
            playSoundComboBox.setEnabled(false);
            usePresetSoundCheckBox.setEnabled(false);
            soundFileField.setEnabled(false);
            sendEmailComboBox.setEnabled(false);
            emailField.setEnabled(false);
            attachImageCheckBox.setEnabled(false);
            browseButton.setEnabled(false);
            playButton.setEnabled(false);
            stopButton.setEnabled(false);
            barSizeChooser.setEnabled(false);
            allBarSizesCheckBox.setEnabled(false);
            emailVerifier.setRequired(isSendEmailEnabled());
            emailVerifier.validateNow();
        }
        else {
            allBarSizesCheckBox.setEnabled(true);
            barSizeChooser.setEnabled(!allBarSizesCheckBox.isSelected());
            showAlertComboBox.setEnabled(true);
            playSoundComboBox.setEnabled(true);
            sendEmailComboBox.setEnabled(true);
            // Sound controls cascade: the preset box needs play sound Yes, browse and the file
            // field also need the preset box unchecked, and play and stop also need a file. For
            // example, Yes, unchecked and no file enables browse and the field only.
            usePresetSoundCheckBox.setEnabled(isPlaySoundEnabled());
            browseButton.setEnabled(isPlaySoundEnabled() && !usePresetSoundCheckBox.isSelected());
            File file = getSoundFile();
            playButton.setEnabled(isPlaySoundEnabled() && !usePresetSoundCheckBox.isSelected() && file != null);
            stopButton.setEnabled(isPlaySoundEnabled() && !usePresetSoundCheckBox.isSelected() && file != null);
            soundFileField.setEnabled(isPlaySoundEnabled() && !usePresetSoundCheckBox.isSelected());
            // The email field and attach-image box follow the send-email choice, and an address is
            // required only when it is Yes.
            emailField.setEnabled(isSendEmailEnabled());
            emailVerifier.setRequired(isSendEmailEnabled());
            emailVerifier.validateNow();
            attachImageCheckBox.setEnabled(isSendEmailEnabled());
        }
    }

    /**
     * Returns false when both the map and the model's signals are empty, and true once any entry
     * differs by CommonUtils.isEqual from the model's settings under the same key; keys only the
     * model has are not visited.
     */
    @Override
    public final boolean isEditable() {
        StudyModel sm = context.getStudy().getStudyModel();
        if (CommonUtils.isEmpty(settingsMap) && CommonUtils.isEmpty(sm.getSignals())) return false;
        Iterator<String> itr = settingsMap.keySet().iterator();
        while (itr.hasNext()) {
            String key = itr.next();
            SignalSettings ss = (SignalSettings)settingsMap.get(key);
            if (!CommonUtils.isEqual(ss, sm.getSignalSettings(key))) return true;
        }
        return false;
    }

    /**
     * Clears the model's signals, then stores either the all-signals entry alone under the null
     * key or each non-null per-signal entry under its own key. A present all entry always wins,
     * which is why the listeners drop it while one signal is edited.
     */
    @Override
    public final void onInit() {
        StudyModel sm = context.getStudy().getStudyModel();
        sm.getSignals().clear();
        if (settingsMap.get(null) != null) {
            sm.setSignalSettings(null, (SignalSettings)settingsMap.get(null));
        }
        else {
            Iterator<String> itr = settingsMap.keySet().iterator();
            while (itr.hasNext()) {
                String key = itr.next();
                SignalSettings ss = (SignalSettings)settingsMap.get(key);
                if (ss != null) sm.setSignalSettings(key, ss);
            }
        }
        // save the history
        String email = getEmailAddress();
        // Address and file come from the controls as they stand; only a non-empty address and a
        // non-null file are recorded.
        if (CommonUtils.isNotEmpty(email)) ChartDefaults.addEmailAddress(email);
        File file = getSoundFile();
        if (file != null) ChartDefaults.addRecentFile(file);
    }

    @Override
    public final void onDispose() {}
}
