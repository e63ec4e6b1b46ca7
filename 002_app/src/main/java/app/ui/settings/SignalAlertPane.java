/*
 * Edits a study's alert settings per signal in a JavaFX tab, working on entries produced by
 * clone() and kept in a map keyed by signal key, where the null key holds one shared entry used
 * when "all signals" is checked. The constructor fills the map from the study model, lays out the
 * grid, picks the initial signal, then loads and enables controls. updateControls copies the
 * current entry into the controls, saveCurrentSettings copies the controls back, and
 * refreshControls derives disabled states from the control values. isCloseable compares the map
 * with the model, and onShown writes the map back to the model.
 */
package app.ui.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.SignalSettings;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.desc.SignalDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;

import app.analysis.ui.BarSizeBox;
import app.drawing2.StudyModel;
import app.layout.UiUtil;
import app.study.StudyWrapper;
import app.ui.TitledBorderPane;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Control;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

/**
 * Tab for configuring the signal alerts of a study.
 */
public final class SignalAlertPane extends TitledBorderPane
{
  private StudyDialog2 owner;
  /**
   * Signal key to edited settings; the null key is the shared "all signals" entry, and a key with
   * no entry means defaults are shown.
   */
  private Map settingsByKey;

  /**
   * True while updateControls is writing into the controls; the sendEmailCombo listener fires
   * during that and calls saveCurrentSettings, which returns early so half-loaded values are not
   * stored.
   */
  private boolean updatingControls = false;
  /**
   * Limits the SMTP warning to one showing per pane instance.
   */
  private boolean smtpWarningShown = false;

  private CheckBox allSignalsBox;
  private CheckBox enabledBox;
  private CheckBox allBarSizesBox;
  private CheckBox presetSoundBox;
  private CheckBox attachImageBox;

  private Button playButton;
  private Button browseButton;

  private ComboBox<SignalDescriptor> signalCombo;
  private ComboBox<String> showAlertCombo;
  private ComboBox<String> playSoundCombo;
  private ComboBox<String> sendEmailCombo;

  private Control soundFileControl;
  /**
   * Typed as Control so getEmailAddress and setEmailAddress can treat it as either a TextField or
   * a ComboBox.
   */
  private Control emailControl;

  private BarSizeBox barSizePicker;

  /**
   * Creates the signal alert settings tab
   */
  public SignalAlertPane(StudyDialog2 owner, StudyWrapper study)
  {
    super("TAB_SIGNALS");
    this.owner = owner;

    StudyModel sm = owner.getStudy().getStudyModel();
    Map<String, SignalSettings> m = new HashMap<>();
    Set<String> keys = sm.getSignals().keySet();
    for (String key : keys)
    {
      SignalSettings settings;
      // Keys whose model settings are null get no entry, so updateControls shows defaults for
      // them.
      if ((settings = sm.getSignalSettings(key)) != null) m.put(key, settings.clone());
    }
    settingsByKey = m;

    RuntimeDescriptor rd;
    boolean multiSignal = (rd = study.getRuntimeDescriptor()).getSignals().size() > 1;
    signalCombo = UiUtil.createComboBox(rd.getSignals());
    // Switching signals reloads the controls from the newly selected signal's entry.
    signalCombo.valueProperty().addListener((observable, oldValue, newValue) -> updateControls());
    // With one signal or none, "all signals" starts checked and the signal row is left out of the
    // grid.
    allSignalsBox = createCheckBox("LBL_ALL", !multiSignal);
    enabledBox = createCheckBox("");
    allBarSizesBox = createCheckBox("");
    barSizePicker = new BarSizeBox(study.getGraph().getBarSize(), study.getInstrument());
    barSizePicker.sizeProperty().addListener(observable -> notifyInputChanged());
    showAlertCombo = createComboBox(new String[]
    {
      getString("BTN_YES"), getString("BTN_NO")
    });
    playSoundCombo = createComboBox(new String[]
    {
      getString("BTN_YES"), getString("BTN_NO")
    });
    presetSoundBox = createCheckBox("LBL_USE_PRESET_SOUND", true);
    soundFileControl = createSoundFileField((File) null);
    playButton = createIconButton(Enums.Icon.PLAY, ev -> {
      try
      {
        // Failures such as an unreadable file are printed and otherwise ignored.
        CommonUtils.playSound(getSoundFile(soundFileControl));
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    });
    browseButton = createButton("BTN_BROWSE", ev ->
    {
      File file;
      // A null path leaves the field, the play button and the stored settings unchanged.
      if ((file = askPath(getSoundFile(soundFileControl))) == null) return;
      setSoundFile(soundFileControl, file);
      // A file is now set, so playing becomes possible; the chosen file is also written into the
      // current entry straight away.
      playButton.setDisable(false);
      saveCurrentSettings();
    });

    sendEmailCombo = createComboBox(new String[]
    {
      getString("BTN_YES"), getString("BTN_NO")
    });
    attachImageBox = createCheckBox("LBL_ATTACH_IMAGE", ChartDefaults.isTotals());
    emailControl = createTextField("");

    GridPane gp = createGridPane();

    // Rows are numbered as they are added, so when the signal row is skipped every later row moves
    // up by one.
    int rowNum = 0;
    if (multiSignal) gp.addRow(rowNum++, createLabel("LBL_SIGNAL"), createHBox(signalCombo, allSignalsBox));
    gp.addRow(rowNum++, createLabel("LBL_ENABLED"), enabledBox);
    gp.addRow(rowNum++, createLabel("LBL_ALL_BAR_SIZES"), createHBox(allBarSizesBox, barSizePicker));
    gp.addRow(rowNum++, createLabel("LBL_SHOW_ALERT"), showAlertCombo);
    gp.addRow(rowNum++, createLabel("LBL_PLAY_SOUND"), createHBox(playSoundCombo, presetSoundBox));
    gp.addRow(rowNum++, createLabel("LBL_SOUND_FILE"), createHBox(soundFileControl, playButton, browseButton));
    gp.addRow(rowNum++, createLabel("LBL_SEND_EMAIL"), createHBox(sendEmailCombo, attachImageBox));
    gp.addRow(rowNum, createLabel("LBL_EMAIL"), emailControl);
    setCenter(gp);

    // The shared entry is chosen when the model has no signals or already holds a null-key entry;
    // otherwise the copied entries decide.
    if (CommonUtils.isEmpty(sm.getSignals()) || sm.getSignalSettings(null) != null)
      allSignalsBox.setSelected(true);
    else
    {
      for (String key : (Set<String>) settingsByKey.keySet())
      {
        SignalSettings ss;
        if ((ss = (SignalSettings) settingsByKey.get(key)) == null) continue;
        if (ss.getKey() == null)
        {
          allSignalsBox.setSelected(true);
          continue;
        }
        // With several entries the combo ends on whichever key the HashMap iterates last.
        signalCombo.setValue(rd.getSignal(ss.getKey()));
      }
    }

    sendEmailCombo.valueProperty().addListener(observable -> {
      saveCurrentSettings();
      // Focus, warning and address fill only happen when alerts are enabled and the choice is Yes.
      if (!enabledBox.isSelected() || !isSendEmail()) return;
      emailControl.requestFocus();
      if (!ChartDefaults.isReuseConnections() && !smtpWarningShown)
      {
        getOverlay().showWarning("TITLE_SMTP_NOT_CONFIGURED", "MSG_SMTP_NOT_CONFIGURED");
        smtpWarningShown = true;
      }
      SignalSettings ss = getCurrentSettings();
      String email = ChartDefaults.getEmailTo();
      // A non-empty stored address takes precedence over the default recipient.
      if (ss != null && !CommonUtils.isEmpty(ss.getEmailAddress()))
        email = ss.getEmailAddress();
      setEmailAddress(email);
    });

    // Controls are loaded first because refreshControls reads their values, such as the play-sound
    // choice, to decide what to disable.
    updateControls();
    refreshControls();
  }

  private boolean isPlaySound()
  {
    // Any value other than the localized Yes label counts as no.
    return CommonUtils.isEqual((Object) playSoundCombo.getValue(), (Object) getString("BTN_YES"));
  }

  private boolean isSendEmail()
  {
    return CommonUtils.isEqual((Object) sendEmailCombo.getValue(), (Object) getString("BTN_YES"));
  }

  private String getEmailAddress()
  {
    if (emailControl instanceof TextField)
      return CommonUtils.trimToNull(((TextField) emailControl).getText());
    else
      return CommonUtils.toStringOrNull(((ComboBox) emailControl).getValue());
  }

  private void setEmailAddress(String val)
  {
    if (emailControl instanceof TextField)
      ((TextField) emailControl).setText(val);
    else
      ((ComboBox) emailControl).setValue(val);
  }

  /**
   * Returns null when the chosen key has no entry yet; with "all signals" unchecked a signal must
   * be selected in the combo.
   */
  private SignalSettings getCurrentSettings()
  {
    if (allSignalsBox.isSelected()) return (SignalSettings) settingsByKey.get(null);
    return (SignalSettings) settingsByKey.get(signalCombo.getValue().getKeyAsString());
  }

  private void updateControls()
  {
    updatingControls = true;
    SignalSettings settings = getCurrentSettings();
    StudyWrapper wrapper = owner.getStudy();
    // With no entry the controls show defaults: alert off, all bar sizes, the graph's bar size,
    // preset sound, no file, and the ChartDefaults flags and address.
    if (settings == null)
    {
      enabledBox.setSelected(false);
      allBarSizesBox.setSelected(true);
      barSizePicker.setSize(wrapper.getGraph().getBarSize());
      showAlertCombo.setValue(ChartDefaults.isBorders() ? getString("BTN_YES") : getString("BTN_NO"));
      playSoundCombo.setValue(ChartDefaults.isShadows() ? getString("BTN_YES") : getString("BTN_NO"));
      presetSoundBox.setSelected(true);
      setSoundFile(soundFileControl, null);
      sendEmailCombo.setValue(ChartDefaults.isHistory() ? getString("BTN_YES") : getString("BTN_NO"));
      setEmailAddress(CommonUtils.toStringOrNull(ChartDefaults.getEmailTo()));
      attachImageBox.setSelected(ChartDefaults.isTotals());
    }
    else
    {
      enabledBox.setSelected(settings.isEnabled());
      allBarSizesBox.setSelected(settings.isAllBarSizes());
      BarSize bs;
      // A stored bar size is shown only when "all bar sizes" is off; otherwise, or when none is
      // stored, the graph's bar size is shown.
      if ((bs = settings.getBarSize()) == null || settings.isAllBarSizes())
        bs = wrapper.getGraph().getBarSize();
      barSizePicker.setSize(bs);
      showAlertCombo.setValue(settings.isShowAlert() ? getString("BTN_YES") : getString("BTN_NO"));
      playSoundCombo.setValue(settings.isPlaySound() ? getString("BTN_YES") : getString("BTN_NO"));
      presetSoundBox.setSelected(settings.isUsePresetSound());
      setSoundFile(soundFileControl, settings.getSoundFile());
      sendEmailCombo.setValue(settings.isSendEmail() ? getString("BTN_YES") : getString("BTN_NO"));
      String email;
      // The default address is used only when sending email is on and the stored address is empty.
      if (CommonUtils.isEmpty(email = CommonUtils.toStringOrNull(settings.getEmailAddress())) && settings.isSendEmail())
        email = ChartDefaults.getEmailTo();
      setEmailAddress(email);
      attachImageBox.setSelected(settings.isAttachImage());
    }
    updatingControls = false;
  }

  private void saveCurrentSettings()
  {
    if (updatingControls) return;

    String key = allSignalsBox.isSelected() ? null : signalCombo.getValue().getKeyAsString();
    SignalSettings settings = (SignalSettings) settingsByKey.get(key);
    // Once "all signals" is unchecked the shared entry is dropped, so later writes go only to
    // per-signal entries.
    if (!allSignalsBox.isSelected()) settingsByKey.remove(null);
    if (settings == null)
    {
      // The first save for a key creates its entry, tagged with that key so onShown and the
      // constructor can tell shared from per-signal entries.
      settings = new SignalSettings();
      settings.setKey(key);
      settingsByKey.put(key, settings);
    }
    settings.setEnabled(enabledBox.isSelected());
    settings.setAllBarSizes(allBarSizesBox.isSelected());
    // The picker's size is stored even when "all bar sizes" is on; updateControls ignores it in
    // that case.
    settings.setBarSize(barSizePicker.getSize());
    settings.setShowAlert(CommonUtils.isEqual((Object) showAlertCombo.getValue(), (Object) getString("BTN_YES")));
    settings.setPlaySound(isPlaySound());
    settings.setUsePresetSound(presetSoundBox.isSelected());
    settings.setSoundFile(getSoundFile(soundFileControl));
    settings.setSendEmail(isSendEmail());
    settings.setEmailAddress(getEmailAddress());
    settings.setAttachImage(attachImageBox.isSelected());
  }

  @Override
  public final void refreshControls()
  {
    // The signal combo is locked whenever the shared entry is in use.
    signalCombo.setDisable(isDisable() || allSignalsBox.isSelected());

    // Every alert control below is locked when the pane is disabled or the alert itself is not
    // enabled.
    boolean disable = isDisable() || !enabledBox.isSelected();

    allBarSizesBox.setDisable(disable);
    barSizePicker.setDisable(disable || allBarSizesBox.isSelected());
    showAlertCombo.setDisable(disable);
    playSoundCombo.setDisable(disable);
    sendEmailCombo.setDisable(disable);

    presetSoundBox.setDisable(disable || !isPlaySound());
    browseButton.setDisable(disable || !isPlaySound() || presetSoundBox.isSelected());
    File file = getSoundFile(soundFileControl);
    // The sound-file group is usable only when play sound is Yes and the preset is unchecked; play
    // also needs a file, so with no file chosen browse is enabled but play stays disabled.
    playButton.setDisable(disable || !isPlaySound() || presetSoundBox.isSelected() || file == null);
    soundFileControl.setDisable(disable || !isPlaySound() || presetSoundBox.isSelected());

    // Email address and attach-image follow the send-email choice.
    emailControl.setDisable(disable || !isSendEmail());
    attachImageBox.setDisable(disable || !isSendEmail());
  }

  @Override
  public final boolean isCloseable()
  {
    StudyModel sm = owner.getStudy().getStudyModel();
    // Returns false when there is nothing to compare on either side.
    if (CommonUtils.isEmpty(settingsByKey) && CommonUtils.isEmpty(sm.getSignals())) return false;

    Set<String> keys = settingsByKey.keySet();
    for (String key : keys)
    {
      // Returns true at the first working entry that differs from the model's entry under the same
      // key; keys present only in the model are not checked.
      if (!CommonUtils.isEqual((SignalSettings) settingsByKey.get(key), sm.getSignalSettings(key))) return true;
    }
    return false;
  }

  @Override
  public final void refresh()
  {
    // Controls are saved into the map before content is refreshed so edits are not lost.
    saveCurrentSettings();
    refreshContent();
  }

  @Override
  public final void onShown()
  {
    StudyModel sm = owner.getStudy().getStudyModel();
    // The model's signals are replaced wholesale by clones of the working copies, so later edits stay off the model.
    sm.getSignals().clear();

    // A shared entry takes precedence: only it is written, and the method returns before the email
    // address and sound file are recorded.
    if (settingsByKey.get(null) != null)
    {
      sm.setSignalSettings(null, ((SignalSettings) settingsByKey.get(null)).clone());
      return;
    }

    for (String key : (Set<String>) settingsByKey.keySet())
    {
      SignalSettings ss;
      if ((ss = (SignalSettings) settingsByKey.get(key)) == null) continue;
      sm.setSignalSettings(key, ss.clone());
    }

    String to;
    // The address and sound file in the controls are recorded in ChartDefaults as recent values.
    if (CommonUtils.isNotEmpty(to = getEmailAddress())) ChartDefaults.addEmailAddress(to);
    File f;
    if ((f = getSoundFile(soundFileControl)) != null) ChartDefaults.addRecentFile(f);
  }
}
