/*
 * Builds the sound settings page, where each of nine events can have a sound file, and holds the
 * working state the listener classes share. buildLayout copies the current files from SoundManager
 * into package-private fields, builds the list, file field and buttons, then attaches one listener
 * of each kind. The listeners read and write those fields, matching events by localized display
 * name, and use updateButtons and notifyChanged afterwards. isDirty compares the working copies
 * with SoundManager, and save writes them back together with the disable flag.
 */
package app.chart.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.SoundManager;
import com.melsanex.platform.common.themes.WindowTheme;

import app.api.ImageCache;
import app.layout.UiUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import org.jdesktop.swingx.JXList;

public final class SoundSettingsPage extends SettingsPage
{
  /**
   * Working copies of the event files, one per list entry; null means no sound for that event.
   * They stay package-private so that the renderer and listeners can read and assign them.
   */
  File                createdFile;
  File                cancelledFile;
  File                rejectedFile;
  File                partiallyFilledFile;
  File                filledFile;
  File                modifiedFile;
  File                connectedFile;
  File                disconnectedFile;
  File                alertFile;
  /**
   * Holds the localized event names; its selection decides which of the File fields the listeners
   * act on.
   */
  JXList              soundList;
  private JCheckBox   disableCheckBox;
  private JButton     browseButton;
  private JButton     clearButton;
  private JButton     playButton;
  private JButton     stopButton;
  /**
   * Disabled, so it only displays the selected event's path and changes only through the
   * listeners.
   */
  JTextField          fileField;
  /**
   * Set by BrowseListener and ClearListener around their reselect so that
   * SoundListSelectionListener skips those events.
   */
  boolean             updatingSelection = false;

  public SoundSettingsPage(PreferencesDialog dialog)
  {
    super(dialog);
  }

  @Override
  public final String getTitle()
  {
    return Messages.getString("TITLE_SOUNDS");
  }

  @Override
  protected final void buildLayout()
  {
    // The fields are copied once when the layout is built, so edits stay on this page until save
    // is called.
    createdFile = SoundManager.getInstance().getOrderCreatedFile();
    modifiedFile = SoundManager.getInstance().getOrderModifiedFile();
    cancelledFile = SoundManager.getInstance().getOrderCancelledFile();
    rejectedFile = SoundManager.getInstance().getOrderRejectedFile();
    filledFile = SoundManager.getInstance().getOrderFilledFile();
    partiallyFilledFile = SoundManager.getInstance().getPartiallyFilledFile();
    connectedFile = SoundManager.getInstance().getConnectedFile();
    disconnectedFile = SoundManager.getInstance().getDisconnectedFile();
    alertFile = SoundManager.getInstance().getAlertActivatedFile();
    setLayout(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridwidth = 1;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.gridy = 0;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.weightx = 0;
    constraints.weighty = 0;

    JEditorPane editor = ComponentFactory.createEditorPane();
    editor.setText(Messages.getString("MSG_SOUNDS"));
    editor.setForeground(WindowTheme.getTheme().DIALOG_FONT_COLOR);
    // The preferred size is computed for PreferencesDialog.defaultWidth, so the message text wraps
    // to the dialog width.
    editor.setPreferredSize(UiUtil.computePreferredSize(editor, PreferencesDialog.defaultWidth));
    constraints.gridwidth = 1;
    constraints.weightx = 1.0;
    constraints.insets.top = 0;
    constraints.insets.bottom = 5;
    add(editor, constraints);

    // The row for indentPanel ends up with a left inset of 25, right 20 and top 5, and it is
    // anchored west without fill.
    constraints.insets.left = 20;
    constraints.insets.right = 20;
    JPanel indentPanel = new JPanel(new GridBagLayout());
    indentPanel.setOpaque(false);
    constraints.insets.left = 25;
    constraints.gridy++;
    constraints.insets.top = 5;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.fill = GridBagConstraints.NONE;
    add(indentPanel, constraints);

    // The filler's weighty of 1.0 takes up spare height, which keeps the rows above at the top of
    // the page.
    JPanel filler = new JPanel();
    filler.setOpaque(false);
    constraints.gridy++;
    constraints.weighty = 1.0;
    add(filler, constraints);

    GridBagConstraints c = new GridBagConstraints();
    c.gridy = 0;
    c.gridx = 0;
    c.gridwidth = 1;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    c.weightx = 0.0;
    c.weighty = 0.0;
    // The check box starts from the saved disable flag and spans two columns of indentPanel's
    // grid.
    disableCheckBox = ComponentFactory.createCheckBox(Messages.getString("LBL_DISABLE_SOUNDS"));
    disableCheckBox.setSelected(SoundManager.getInstance().isDisableSounds());
    disableCheckBox.setFont(FontDefaults.getDefaultFont());
    disableCheckBox.setForeground(WindowTheme.getTheme().DIALOG_FONT_COLOR);
    c.gridx = 0;
    c.gridwidth = 2;
    c.insets.left = 0;
    c.insets.bottom = 8;
    indentPanel.add(disableCheckBox, c);
    JLabel l = ComponentFactory.createLabel(Messages.getString("LBL_SOUND_EVENT"), true);
    c.gridy++;
    c.insets.bottom = 5;
    c.gridwidth = 2;
    indentPanel.add(l, c);

    soundList = new JXList();
    soundList.setCellRenderer(new SoundListRenderer(this));
    List<String> soundNames = new ArrayList<String>();
    soundNames.add(Messages.getString("SOUND_ORDER_CREATED"));
    soundNames.add(Messages.getString("SOUND_ORDER_MODIFIED"));
    soundNames.add(Messages.getString("SOUND_ORDER_CANCELLED"));
    soundNames.add(Messages.getString("SOUND_ORDER_REJECTED"));
    soundNames.add(Messages.getString("SOUND_ORDER_FILLED"));
    soundNames.add(Messages.getString("SOUND_ORDER_PARTIALLY_FILLED"));
    soundNames.add(Messages.getString("SOUND_CONNECTED"));
    soundNames.add(Messages.getString("SOUND_DISCONNECTED"));
    soundNames.add(Messages.getString("SOUND_ALERT_ACTIVATED"));
    // The list order sets the display order only; each listener finds an event by comparing these
    // same Messages strings, so the keys used here and in the listeners have to stay the same.
    soundList.setListData(soundNames.toArray());
    
    soundList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // A fixed 180 by 180 size; entries beyond that height are not scrolled, since the list is not
    // wrapped in a scroll pane.
    soundList.setPreferredSize(new Dimension(180, 180));

    c.gridy++;
    c.gridwidth = 2;
    indentPanel.add(soundList, c);

    l = ComponentFactory.createLabel(Messages.getString("LBL_SOUND_FILE"), true);
    c.gridy++;
    c.gridx = 0;
    c.gridwidth = 1;
    c.insets.bottom = 5;
    c.insets.top = 5;
    indentPanel.add(l, c);
    c.gridx++;
    c.insets.left = 3;
    c.insets.right = 0;
    fileField = new JTextField(25);
    fileField.setEnabled(false);
    indentPanel.add(fileField, c);

    Dimension buttonSize = new Dimension(28, 28);
    // Play and stop are square 28 pixel icon buttons placed in the columns after the file field.
    playButton = ComponentFactory.createIconButton(ImageCache.loadIcon("images/icons/action/play_sound.png"));
    playButton.setPreferredSize(buttonSize);
    playButton.setMaximumSize(buttonSize);
    c.gridx++;
    indentPanel.add(playButton, c);
    stopButton = ComponentFactory.createIconButton(ImageCache.loadIcon("images/icons/action/stop_sound.png"));
    stopButton.setPreferredSize(buttonSize);
    stopButton.setMaximumSize(buttonSize);
    c.gridx++;
    indentPanel.add(stopButton, c);
    browseButton = ComponentFactory.createButton(Messages.getString("BTN_BROWSE"));
    c.gridx++;
    indentPanel.add(browseButton, c);
    clearButton = ComponentFactory.createButton(Messages.getString("BTN_CLEAR"));
    c.gridx++;
    indentPanel.add(clearButton, c);
    
    // Called before any selection exists, so the buttons start disabled, or the list does too if
    // sounds are disabled.
    updateButtons();
    
    // Listeners are attached only after the initial state is set, so the setup above triggers none
    // of them.
    soundList.addListSelectionListener(new SoundListSelectionListener(this));
    disableCheckBox.addActionListener(new DisableCheckListener(this));
    playButton.addActionListener(new PlayListener(this));
    stopButton.addActionListener(new StopListener(this));
    clearButton.addActionListener(new ClearListener(this));
    browseButton.addActionListener(new BrowseListener(this));
  }

  /**
   * Applies the enablement rules: with sounds disabled, the selection is cleared and the list and
   * every button are off. With no selection, the list is on but every button is off. Otherwise
   * browse and clear are on, and play and stop are on only when the file field has text.
   */
  final void updateButtons()
  {
    if (disableCheckBox.isSelected())
    {
      // Clearing the selection fires SoundListSelectionListener, which blanks the file field and
      // calls back into this method.
      soundList.clearSelection();
      soundList.setEnabled(false);
      browseButton.setEnabled(false);
      playButton.setEnabled(false);
      stopButton.setEnabled(false);
      clearButton.setEnabled(false);
      return;
    }
    soundList.setEnabled(true);

    if (soundList.getSelectedValue() == null)
    {
      playButton.setEnabled(false);
      stopButton.setEnabled(false);
      browseButton.setEnabled(false);
      clearButton.setEnabled(false);
      return;
    }
    playButton.setEnabled(!CommonUtils.isEmpty(fileField.getText()));
    stopButton.setEnabled(!CommonUtils.isEmpty(fileField.getText()));
    browseButton.setEnabled(true);
    clearButton.setEnabled(true);
  }

  /**
   * Writes all nine working files to SoundManager, null entries included, then the disable flag.
   */
  @Override
  public final void save()
  {
    SoundManager.getInstance().setOrderCreatedFile(createdFile);
    SoundManager.getInstance().setOrderModifiedFile(modifiedFile);
    SoundManager.getInstance().setOrderRejectedFile(rejectedFile);
    SoundManager.getInstance().setOrderCancelledFile(cancelledFile);
    SoundManager.getInstance().setOrderFilledFile(filledFile);
    SoundManager.getInstance().setPartiallyFilledFile(partiallyFilledFile);
    SoundManager.getInstance().setConnectedFile(connectedFile);
    SoundManager.getInstance().setDisconnectedFile(disconnectedFile);
    SoundManager.getInstance().setAlertActivatedFile(alertFile);

    SoundManager.getInstance().setDisableSounds(disableCheckBox.isSelected());
  }

  /**
   * Returns true once any of the nine files or the disable check box differs from what
   * SoundManager currently holds.
   */
  @Override
  public final boolean isDirty()
  {
    SoundManager prefs = SoundManager.getInstance();
    if (CommonUtils.equal(createdFile, prefs.getOrderCreatedFile()) && CommonUtils.equal(modifiedFile, prefs.getOrderModifiedFile())
        && CommonUtils.equal(rejectedFile, prefs.getOrderRejectedFile())
        && CommonUtils.equal(cancelledFile, prefs.getOrderCancelledFile())
        && CommonUtils.equal(filledFile, prefs.getOrderFilledFile())
        && CommonUtils.equal(partiallyFilledFile, prefs.getPartiallyFilledFile())
        && CommonUtils.equal(connectedFile, prefs.getConnectedFile())
        && CommonUtils.equal(disconnectedFile, prefs.getDisconnectedFile())
        && CommonUtils.equal(alertFile, prefs.getAlertActivatedFile())
        && disableCheckBox.isSelected() == prefs.isDisableSounds())
    {
      return false;
    }
    return true;
  }
}
