/*
 * Builds a Swing settings page for a chart watermark image and moves values between its controls
 * and ChartDefaults. buildLayout loads the saved values into the controls and only then attaches
 * the listeners, each of which calls notifyChanged. The browse, opacity and checkbox listeners
 * also update the preview, the path field, imageFile or which controls are enabled. save writes
 * the controls back to ChartDefaults, and isDirty compares the same converted values with what
 * ChartDefaults holds now.
 */
package app.chart.settings;

import app.layout.UiUtil;
import app.ui.ImagePanel;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.Location;
import com.melsanex.platform.common.Enums.WatermarkDisplay;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.WindowTheme;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

public final class WatermarkPage extends SettingsPage
{
  /**
   * These fields are package-private so the listener classes in this package can read and change
   * the controls; they are null until buildLayout assigns them.
   */
  JCheckBox           showWatermarkBox;
  JTextField          filePathField;
  ImagePanel          watermarkPreview;
  JSlider             opacitySlider;
  private JComboBox   locationBox, displayBox;
  JLabel              opacityLabel;
  JButton             browseButton;
  /**
   * Holds the chosen image; it is loaded from ChartDefaults in buildLayout and replaced by the
   * browse listener.
   */
  File                imageFile;
  /**
   * Each spinner holds one inset, limited to 0 through 999.
   */
  private JSpinner topSpinner, bottomSpinner, leftSpinner, rightSpinner;

  public WatermarkPage(PreferencesDialog dialog) { super(dialog); }

  @Override
  public final String getTitle() { return Messages.getString("TITLE_WATERMARK"); }

  @Override
  protected final void buildLayout()
  {
    setLayout(new GridBagLayout());

    // One constraints object is reused for every row, so values such as insets carry over; each
    // section resets only the fields it needs, so a change in one section can shift the rows below
    // it.
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridwidth = 1;
    gc.fill = GridBagConstraints.BOTH;
    gc.gridy = 0;
    gc.anchor = GridBagConstraints.NORTHWEST;
    gc.weightx = gc.weighty = 0;

    JEditorPane pane = ComponentFactory.createEditorPane();
    pane.setText(Messages.getString("MSG_WATERMARK"));
    pane.setForeground(WindowTheme.getTheme().DIALOG_FONT_COLOR);
    pane.setPreferredSize(UiUtil.computePreferredSize(pane, PreferencesDialog.defaultWidth));
    // The description spans all four grid columns and is the only cell with weightx 1, so any
    // extra width goes to that span.
    gc.gridwidth = 4;
    gc.weightx = 1.0;
    gc.insets.top = 0;
    gc.insets.bottom = 5;
    add(pane, gc);

    showWatermarkBox = ComponentFactory.createCheckBox(Messages.getString("LBL_SHOW_WATERMARK"));
    gc.gridy++;
    gc.gridx = 0;
    gc.gridwidth = 2;
    gc.weightx = 0;
    gc.insets.left = 15;
    gc.insets.bottom = 10;
    add(showWatermarkBox, gc);
    // The checkbox takes its state from isTickerAnimated, and save writes it back with
    // setTickerAnimated, so both directions use the same option; it is set before the action
    // listener is added.
    showWatermarkBox.setSelected(ChartDefaults.isTickerAnimated());

    imageFile = ChartDefaults.getWatermarkFile();

    // Image Preview
    gc.gridy++;
    gc.gridx = 0;
    gc.gridwidth = 4;
    gc.fill = GridBagConstraints.NONE;
    gc.anchor = GridBagConstraints.CENTER;
    watermarkPreview = new ImagePanel();
    // The overlay is loaded only when the saved file still exists, so a missing file leaves the
    // preview empty while the path field still shows its path.
    if(imageFile != null && imageFile.exists())
      watermarkPreview.loadOverlay(imageFile);
    watermarkPreview.setOverlayAlpha(ChartDefaults.getWatermarkOpacity());
    add(watermarkPreview, gc);
    // Rows after the preview align to the west.
    gc.anchor = GridBagConstraints.WEST;

    // File Path and browse button
    gc.gridy++;
    gc.gridx = 0;
    gc.gridwidth = 1;
    gc.weightx = 0;
    gc.insets.bottom = 2;
    gc.fill = GridBagConstraints.BOTH;
    gc.insets.right = 8;
    gc.insets.bottom = 2;
    gc.insets.left = 15;
    add(createLabel(Messages.getString("LBL_FILE")), gc);
    filePathField = new JTextField(35);
    filePathField.setMinimumSize(new Dimension(450, 26));
    filePathField.setPreferredSize(new Dimension(450, 26));
    // The field is never editable; in this code its text changes only through the browse dialog.
    filePathField.setEnabled(false);
    if(imageFile != null)
      filePathField.setText(ChartDefaults.getWatermarkFile().getAbsolutePath());
    gc.gridx++;
    gc.fill = GridBagConstraints.NONE;
    gc.insets.left = 0;
    gc.gridwidth = 2;
    add(filePathField, gc);
    gc.gridx++;
    // The second increment skips the extra column the path field spans, so the browse button lands
    // in column 3.
    gc.gridx++;
    gc.gridwidth = 1;
    browseButton = ComponentFactory.createButton(Messages.getString("BTN_BROWSE"));
    add(browseButton, gc);

    // Opacity
    gc.gridy++;
    gc.gridx = 0;
    gc.gridwidth = 1;
    gc.weightx = 0;
    gc.fill = GridBagConstraints.BOTH;
    gc.insets.right = 8;
    gc.insets.bottom = 2;
    gc.insets.left = 15;
    add(createLabel(Messages.getString("LBL_OPACITY")), gc);
    // A default JSlider runs from 0 to 100, which matches the percent scale used here.
    opacitySlider = new JSlider();
    opacitySlider.setMinimumSize(new Dimension(200, 26));
    opacitySlider.setPreferredSize(new Dimension(200, 26));
    gc.gridx++;
    gc.insets.left = 0;
    gc.fill = GridBagConstraints.BOTH;
    add(opacitySlider, gc);
    // Opacity is stored as a fraction and shown as a percent. The value is rounded, so 0.357 becomes
    // 36.
    int opacity = Math.round(ChartDefaults.getWatermarkOpacity()*100);
    // The value is set before the change listener is attached, so loading the saved opacity does
    // not mark the page changed.
    opacitySlider.setValue(opacity);
    opacityLabel = new JLabel(opacity+"%", SwingConstants.LEADING);
    gc.gridx++;
    add(opacityLabel, gc);

    // Location
    gc.gridy++;
    gc.gridx = 0;
    gc.weightx = 0;
    gc.insets.left = 15;
    gc.fill = GridBagConstraints.BOTH;
    add(createLabel(Messages.getString("LBL_LOCATION")), gc);
    // The combo box lists every Location constant and preselects the saved one; the item listener
    // is added after that, so the preselection is not reported as a change.
    locationBox = ComponentFactory.createComboBox(Location.values());
    locationBox.setSelectedItem(ChartDefaults.getWatermarkLocation());
    gc.gridx++;
    gc.insets.left = 0;
    gc.fill = GridBagConstraints.NONE;
    add(locationBox, gc);
    locationBox.addItemListener(new WatermarkLocationListener(this));

    // Display On
    gc.gridy++;
    gc.gridx = 0;
    gc.weightx = 0;
    gc.fill = GridBagConstraints.BOTH;
    // A bottom inset of 0 from here on also applies to the insets row and to the filler.
    gc.insets.bottom = 0;
    add(createLabel(Messages.getString("LBL_DISPLAY_ON")), gc);
    displayBox = ComponentFactory.createComboBox(WatermarkDisplay.values());
    displayBox.setSelectedItem(ChartDefaults.getWatermarkDisplay());
    gc.gridx++;
    gc.insets.left = 0;
    gc.fill = GridBagConstraints.NONE;
    add(displayBox, gc);
    displayBox.addItemListener(new WatermarkDisplayListener(this));

    // Insets
    gc.gridy++;
    gc.gridx = 0;
    gc.weightx = 0;
    gc.fill = GridBagConstraints.BOTH;
    add(createLabel(Messages.getString("LBL_INSETS")), gc);
    JPanel p = new JPanel(new FlowLayout());
    p.setOpaque(false);
    gc.gridx++;
    gc.insets.left = 0;
    gc.fill = GridBagConstraints.NONE;
    gc.gridwidth = 3;
    add(p, gc);

    p.add(createLabel(Messages.getString("LBL_TOP")));
    var insets = ChartDefaults.getWatermarkInsets();
    // SpinnerNumberModel throws IllegalArgumentException for a start value outside 0 to 999, so a
    // saved inset out of that range stops the page from being built.
    topSpinner = new JSpinner(new SpinnerNumberModel(insets.top, 0, 999, 1));
    p.add(topSpinner);
    topSpinner.addChangeListener(new TopInsetListener(this));

    p.add(createLabel(Messages.getString("LBL_LEFT")));
    leftSpinner = new JSpinner(new SpinnerNumberModel(insets.left, 0, 999, 1));
    p.add(leftSpinner);
    leftSpinner.addChangeListener(new LeftInsetListener(this));

    p.add(createLabel(Messages.getString("LBL_BOTTOM")));
    bottomSpinner = new JSpinner(new SpinnerNumberModel(insets.bottom, 0, 999, 1));
    p.add(bottomSpinner);
    bottomSpinner.addChangeListener(new BottomInsetListener(this));

    p.add(createLabel(Messages.getString("LBL_RIGHT")));
    rightSpinner = new JSpinner(new SpinnerNumberModel(insets.right, 0, 999, 1));
    p.add(rightSpinner);
    rightSpinner.addChangeListener(new RightInsetListener(this));

    // Fill the rest of the area
    JPanel fillerPanel = new JPanel();
    fillerPanel.setOpaque(false);
    gc.gridy++;
    gc.gridx = 0;
    gc.gridwidth = 4;
    // The filler is the only cell with weighty 1, so it takes the leftover height and keeps the
    // rows packed at the top.
    gc.weighty = 1;
    add(fillerPanel, gc);

    // These listeners are attached last, after every control holds its saved value, so building
    // the page raises no change notifications.
    opacitySlider.addChangeListener(new OpacityListener(this));
    showWatermarkBox.addActionListener(new ShowWatermarkListener(this));
    browseButton.addActionListener(new BrowseImageListener(this));
    filePathField.addMouseListener(new WatermarkClickListener(this));
    // Matches which controls are enabled to the checkbox's starting state.
    setControlsEnabled(ChartDefaults.isTickerAnimated());
  }

  /**
   * Enables or disables every watermark option except the checkbox itself and the path field,
   * which stays disabled; buildLayout and the checkbox listener both call it.
   */
  final void setControlsEnabled(boolean enable) {
    browseButton.setEnabled(enable);
    opacitySlider.setEnabled(enable);
    locationBox.setEnabled(enable);
    displayBox.setEnabled(enable);
    topSpinner.setEnabled(enable);
    leftSpinner.setEnabled(enable);
    bottomSpinner.setEnabled(enable);
    rightSpinner.setEnabled(enable);
  }

  @Override public final void save()
  {
    // Opacity goes from percent back to a fraction, so a slider at 40 is stored as 0.4.
    ChartDefaults.setWatermarkOpacity(opacitySlider.getValue() / 100f);
    ChartDefaults.setTickerAnimated(showWatermarkBox.isSelected());
    // A blank path leaves the saved file as it is instead of clearing it.
    if(!CommonUtils.isBlank(filePathField.getText()))
      ChartDefaults.setWatermarkFile(new File(filePathField.getText()));
    ChartDefaults.setWatermarkLocation((Location)locationBox.getSelectedItem());
    ChartDefaults.setWatermarkDisplay((WatermarkDisplay)displayBox.getSelectedItem());
    // Insets takes top, left, bottom, right, which is the order the spinners are read in here.
    ChartDefaults.setWatermarkInsets(new Insets( CommonUtils.toInt(topSpinner.getValue()),
                                                 CommonUtils.toInt(leftSpinner.getValue()),
                                                 CommonUtils.toInt(bottomSpinner.getValue()),
                                                 CommonUtils.toInt(rightSpinner.getValue()) ));

  }

  /**
   * Converts the controls the same way save does and reports a change if any value differs from
   * ChartDefaults; the file check uses imageFile, so picking a new image counts as a change.
   */
  @Override public final boolean isDirty() {
    float opacity = opacitySlider.getValue() / 100f;
    int top = CommonUtils.toInt(topSpinner.getValue());
    int left = CommonUtils.toInt(leftSpinner.getValue());
    int bottom = CommonUtils.toInt(bottomSpinner.getValue());
    int right = CommonUtils.toInt(rightSpinner.getValue());
    var insets = ChartDefaults.getWatermarkInsets();
    // Location and display are enum constants, so != compares them by identity.
    return !CommonUtils.areEqual(imageFile, ChartDefaults.getWatermarkFile())
        || ChartDefaults.getWatermarkOpacity() != opacity
        || ChartDefaults.isTickerAnimated() != showWatermarkBox.isSelected()
        || ChartDefaults.getWatermarkLocation() != locationBox.getSelectedItem()
        || ChartDefaults.getWatermarkDisplay() != displayBox.getSelectedItem()
        || insets.top != top || insets.left != left || insets.bottom != bottom || insets.right != right;
  }
}
