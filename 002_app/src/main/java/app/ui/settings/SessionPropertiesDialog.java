/*
 * Swing dialog that edits the start line, end line and fill styling of one TimeFrame.
 * onBeforeClose builds the layout and creates every chooser from the TimeFrame's current values,
 * using the Defaults colors where the TimeFrame holds null. The package-private listeners then
 * drive it: the three Display checkboxes call updateEnabledStates, and OK calls applyChanges
 * before closing. applyChanges writes the values back and stores null for any color equal to its
 * default, which onBeforeClose maps back to the default on the next open. The chooser fields stay
 * null until onBeforeClose runs, so applyChanges and updateEnabledStates depend on it having run
 * first.
 */
package app.ui.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.TimeFrame;

import app.layout.UiUtil;
import app.ui.BaseDialog;
import app.ui.ColorDropDownButton;
import app.ui.LineDashButton;
import app.ui.LineWidthDropDown;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

public final class SessionPropertiesDialog extends BaseDialog {
  private ColorDropDownButton startColorChooser, endColorChooser, fillColorChooser;
  private LineWidthDropDown startWidthChooser, endWidthChooser;
  private LineDashButton startDashChooser, endDashChooser;
  private JCheckBox showStartCheckBox, showEndCheckBox, showFillCheckBox;
  /**
   * The object passed in is edited in place by applyChanges.
   */
  private TimeFrame timeFrame;
  private Defaults defaults;
  private JPanel linesPanel;
  private JButton okButton, cancelButton;

  /**
   * Stores the TimeFrame and Defaults and sets window properties; no controls exist yet. The owner
   * window is the panel's top-level ancestor.
   */
  public SessionPropertiesDialog(TimeFramePanel timeFramePanel, TimeFrame timeFrame, Defaults defaults) {
    super(timeFramePanel.getTopLevelAncestor());
    this.timeFrame=timeFrame;
    this.defaults=defaults;
    setTitle(Messages.getString("TITLE_SESSION_PROPERTIES"));
    dismiss();
    setResizable(false);
  }
  
  /**
   * Copies each chooser and checkbox into the TimeFrame. Start and end colors are compared with
   * the default line color, fill with the default fill color; e.g. leaving the start chooser at
   * the default line color stores null, any other pick stores that color.
   */
  public final void applyChanges() {
    // A color equal to the default is stored as null
    Color clr=startColorChooser.getColor();
    timeFrame.setStartColor(CommonUtils.isEqual(clr, defaults.getLineColor()) ? null : clr);
    timeFrame.setStartDash(startDashChooser.getDashPattern());
    timeFrame.setStartWidth(startWidthChooser.getLineWidth());
    // Style values above are written even when Display is cleared and the choosers are disabled,
    // so a hidden line keeps its edited style.
    timeFrame.setShowStart(showStartCheckBox.isSelected());
    
    clr=endColorChooser.getColor();
    timeFrame.setEndColor(CommonUtils.isEqual(clr, defaults.getLineColor()) ? null : clr);
    timeFrame.setEndDash(endDashChooser.getDashPattern());
    timeFrame.setEndWidth(endWidthChooser.getLineWidth());
    timeFrame.setShowEnd(showEndCheckBox.isSelected());

    clr=fillColorChooser.getColor();
    timeFrame.setFillColor(CommonUtils.isEqual(clr, defaults.getFillColor()) ? null : clr);
    timeFrame.setShowFill(showFillCheckBox.isSelected());
  }
  
  /**
   * Builds all the dialog's content here rather than in the constructor: a message pane, the lines
   * panel and the button row stacked in one GridBagLayout column, then the choosers and listeners.
   */
  @Override
  protected final void onBeforeClose() {
    contentPanel.setLayout(new GridBagLayout());
    GridBagConstraints c=new GridBagConstraints();
    c.gridy=0;
    c.gridx=0;
    c.fill=GridBagConstraints.BOTH;
    c.weightx=1;
    JEditorPane editorPane = ComponentFactory.createEditorPane();
    editorPane.setText(Messages.getString("MSG_SESSION_PROPERTIES"));
    editorPane.setPreferredSize(UiUtil.computePreferredSize(editorPane, 400));
    contentPanel.add(editorPane, c);
    
    linesPanel = new JPanel(new GridBagLayout());
    linesPanel.setOpaque(false);
    // Row 1 takes all spare height (weighty 1) and is indented 15 px left and 5 px top.
    c.gridy++;
    c.weighty=1;
    c.insets.left=15;
    c.insets.top=5;
    contentPanel.add(linesPanel,c);
    
    JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    btnPanel.setOpaque(false);
    okButton = ComponentFactory.createButton(Messages.getString("BTN_OK"));
    cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
    btnPanel.add(okButton);
    btnPanel.add(cancelButton);
    // The constraints object is shared, so the lines panel's weight and insets must be reset or
    // the button row would inherit them.
    c.gridy++;
    c.weighty=0;
    c.insets.left=0;
    c.insets.top=0;
    contentPanel.add(btnPanel, c);
    
    // A null color on the TimeFrame means default, so the chooser opens at the Defaults line
    // color.
    startColorChooser = new ColorDropDownButton(timeFrame.getStartColor()==null ? defaults.getLineColor() : timeFrame.getStartColor());
    startWidthChooser = new LineWidthDropDown(timeFrame.getStartWidth());
    startDashChooser = new LineDashButton(timeFrame.getStartDash());
    showStartCheckBox = ComponentFactory.createCheckBox(Messages.getString("LBL_DISPLAY"));
    showStartCheckBox.setSelected(timeFrame.isShowStart());

    endColorChooser = new ColorDropDownButton(timeFrame.getEndColor()==null ? defaults.getLineColor() : timeFrame.getEndColor());
    endWidthChooser = new LineWidthDropDown(timeFrame.getEndWidth());
    endDashChooser = new LineDashButton(timeFrame.getEndDash());
    showEndCheckBox = ComponentFactory.createCheckBox(Messages.getString("LBL_DISPLAY"));
    showEndCheckBox.setSelected(timeFrame.isShowEnd());

    // Fill falls back to the default fill color, not the line color.
    fillColorChooser = new ColorDropDownButton(timeFrame.getFillColor()==null ? defaults.getFillColor() : timeFrame.getFillColor());
    showFillCheckBox = ComponentFactory.createCheckBox(Messages.getString("LBL_DISPLAY"));
    showFillCheckBox.setSelected(timeFrame.isShowFill());

    // Listeners are attached only after every setSelected call; attaching earlier would let the
    // start checkbox's change fire updateEnabledStates while the end and fill choosers are still
    // null.
    showStartCheckBox.addChangeListener(new StartDisplayListener(this));
    showEndCheckBox.addChangeListener(new EndDisplayListener(this));
    showFillCheckBox.addChangeListener(new FillDisplayListener(this));
    okButton.addActionListener(new OkListener(this));
    cancelButton.addActionListener(new CancelListener(this));

    // The panel is filled before pack so the packed size includes the choosers; enabled states are
    // set last because no change event ran for the initial selections.
    populateLinesPanel();
    pack();
    updateEnabledStates();
  }
  
  /**
   * Lays out three rows: a right-aligned label in column 0, then left-aligned controls (color,
   * dash, width, checkbox for the lines; color and checkbox for fill). removeAll makes a repeated
   * call rebuild the grid instead of appending to it.
   */
  private void populateLinesPanel() {
    linesPanel.removeAll();
    GridBagConstraints c=new GridBagConstraints();
    c.gridy=0;
    c.gridx=0;
    c.fill=GridBagConstraints.NONE;
    c.gridwidth=1;
    c.weightx=0;
    c.insets.bottom=3;
    c.insets.right=5;
    
    c.gridx=0;
    c.anchor=GridBagConstraints.EAST;
    linesPanel.add(createTitleLabel(Messages.getString("LBL_START_LINE")),c);
    c.gridx++;
    c.gridwidth=1;
    c.anchor=GridBagConstraints.WEST;
    linesPanel.add(startColorChooser, c);
    c.gridx++;
    linesPanel.add(startDashChooser, c);
    c.gridx++;
    linesPanel.add(startWidthChooser, c);
    c.gridx++;
    linesPanel.add(showStartCheckBox, c);
    c.gridx++;
    // A filler with weightx 1 in column 5 of row 0 absorbs the spare width, keeping the controls
    // packed to the left; weightx is reset to 0 for the later rows.
    c.weightx=1;
    linesPanel.add(UiUtil.createTransparentPanel(), c);
    
    c.gridy++;
    c.gridx=0;
    c.anchor=GridBagConstraints.EAST;
    c.weightx=0;
    linesPanel.add(createTitleLabel(Messages.getString("LBL_END_LINE")),c);
    c.gridx++;
    c.gridwidth=1;
    c.anchor=GridBagConstraints.WEST;
    linesPanel.add(endColorChooser, c);
    c.gridx++;
    linesPanel.add(endDashChooser, c);
    c.gridx++;
    linesPanel.add(endWidthChooser, c);
    c.gridx++;
    linesPanel.add(showEndCheckBox, c);

    c.gridy++;
    c.gridx=0;
    c.anchor=GridBagConstraints.EAST;
    c.weightx=0;
    linesPanel.add(createTitleLabel(Messages.getString("LBL_FILL_COLOR")),c);
    c.gridx++;
    c.gridwidth=1;
    c.anchor=GridBagConstraints.WEST;
    linesPanel.add(fillColorChooser, c);
    c.gridx++;
    linesPanel.add(showFillCheckBox, c);
    
  }
  
  /**
   * Enables each group of style controls only while its Display checkbox is selected; the groups
   * are independent, e.g. clearing the end checkbox disables the end color, width and dash but
   * leaves start and fill as they were.
   */
  final void updateEnabledStates() {
    startColorChooser.setEnabled(showStartCheckBox.isSelected());
    startWidthChooser.setEnabled(showStartCheckBox.isSelected());
    startDashChooser.setEnabled(showStartCheckBox.isSelected());

    endColorChooser.setEnabled(showEndCheckBox.isSelected());
    endWidthChooser.setEnabled(showEndCheckBox.isSelected());
    endDashChooser.setEnabled(showEndCheckBox.isSelected());
    
    fillColorChooser.setEnabled(showFillCheckBox.isSelected());
  }
}
