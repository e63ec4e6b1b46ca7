/*
 * Swing properties panel for a harmonic-pattern drawing. onInit runs only with the TALNETIA
 * feature and builds a description pane over an indented grid. The grid holds a type row, four
 * display check boxes and a regions row with a fill colour button, all preset from the component's
 * settings. Listeners call updateButtons so the fill button and pattern list are enabled only when
 * they apply. onBeforeApply writes the controls straight into the component's settings object, or
 * does nothing if no controls were built.
 */
package app.chart.settings2;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Enums.TalnetiaPattern;
import com.melsanex.platform.common.Messages;

import app.action.ChartActions;
import app.drawing2.TalnetiaComponent;
import app.layout.UiUtil;
import app.ui.ColorDropDownButton;
import belviren.HarmonicPattern;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

public final class TalnetiaPanel2 extends ComponentPropertiesDialog2
{
  private JCheckBox showInfoBox, showRatiosBox, showLinesBox, showRangesBox, showRegionsBox, autoDetectBox;
  private JComboBox patternCombo;
  private ColorDropDownButton fillChooser;


  public TalnetiaPanel2(HarmonicPattern component)
  {
    super(component);
  }

  @Override
  protected final void onInit()
  {
    // Without the TALNETIA feature the page builds nothing and leaves generalPanel unset.
    if (!Entitlements.hasFeature(Feature.TALNETIA)) return;

    generalPanel=new JPanel(new GridBagLayout());
    generalPanel.setOpaque(false);

    HarmonicPattern pd=(HarmonicPattern)component;
    TalnetiaComponent settings=pd.getSettings();

    // Outer grid: row 0 holds the description and row 1 holds the indented control panel.
    GridBagConstraints constraints=new GridBagConstraints();
    constraints.gridx=0;
    constraints.gridy=0;
    constraints.fill=GridBagConstraints.NONE;
    constraints.anchor=GridBagConstraints.WEST;
    constraints.gridwidth=1;
    constraints.weightx=0;
    constraints.insets.bottom=0;
    // This overrides the width of 1 set above, so the description spans three columns.
    constraints.gridwidth=3;
    JEditorPane pane=ComponentFactory.createEditorPane();
    pane.setText(Messages.getString("MSG_COMPONENT_GENERAL", pd.getTypeName()));
    // The preferred size is derived from the pane and the inherited height value.
    pane.setPreferredSize(UiUtil.computePreferredSize(pane, height));
    generalPanel.add(pane, constraints);

    constraints.gridwidth=1;
    constraints.gridy++;

    JPanel panel=new JPanel(new GridBagLayout());
    panel.setOpaque(false);
    // A left inset of 15 indents the control panel under the description.
    constraints.insets.left=15;
    generalPanel.add(panel, constraints);

    patternCombo=ComponentFactory.createComboBox(new TalnetiaPattern[] { TalnetiaPattern.TALNETIA, TalnetiaPattern.BAT, TalnetiaPattern.ALT_BAT, TalnetiaPattern.BUTTERFLY,
        TalnetiaPattern.CRAB, TalnetiaPattern.DEEP_CRAB, TalnetiaPattern.SHARK, TalnetiaPattern.CYPHER });
    // Preselects the stored pattern among the eight offered.
    patternCombo.setSelectedItem(settings.getPattern());

    showInfoBox=ComponentFactory.createCheckBox(Messages.getString("LBL_SHOW_INFO"));
    showInfoBox.setSelected(settings.getShowInfo());

    autoDetectBox=ComponentFactory.createCheckBox(Messages.getString("LBL_AUTO_DETECT"));
    autoDetectBox.setSelected(settings.isAutoDetect());

    showRatiosBox=ComponentFactory.createCheckBox(Messages.getString("LBL_SHOW_RATIOS"));
    showRatiosBox.setSelected(settings.getShowRatios());

    showLinesBox=ComponentFactory.createCheckBox(Messages.getString("LBL_SHOW_LINES"));
    // The initial tick is shouldShowLines evaluated against the component's bar data.
    showLinesBox.setSelected(settings.shouldShowLines(pd.getBarData()));

    showRangesBox=ComponentFactory.createCheckBox(Messages.getString("LBL_SHOW_RANGES"));
    showRangesBox.setSelected(settings.isShowRanges());

    showRegionsBox=ComponentFactory.createCheckBox(Messages.getString("LBL_SHOW_TALNETIA_REGIONS"));
    showRegionsBox.setSelected(settings.isShowRegions());

    fillChooser=new ColorDropDownButton(pd.getRegionColor());

    // Fresh constraints for the inner panel: cells fill their area, with 2 pixels below and 5 to
    // the right.
    constraints=new GridBagConstraints();
    constraints.gridx=0;
    constraints.gridy=0;
    constraints.anchor=GridBagConstraints.WEST;
    constraints.insets.bottom=2;
    constraints.insets.right=5;
    constraints.insets.left=0;
    constraints.fill=GridBagConstraints.BOTH;

    // The type row is its own sub-grid: the label sits east-aligned in column 0, the pattern list
    // in column 1, the auto-detect box in column 2 and the filler in column 3.
    JPanel typePanel=new JPanel(new GridBagLayout());
    typePanel.setOpaque(false);
    constraints.gridx=0;
    constraints.anchor=GridBagConstraints.EAST;
    typePanel.add(ComponentFactory.createLabel(Messages.getString("LBL_TYPE"), true), constraints);
    constraints.gridx++;
    constraints.anchor=GridBagConstraints.WEST;
    constraints.insets.left=5;
    typePanel.add(patternCombo, constraints);
    constraints.gridx++;
    typePanel.add(autoDetectBox, constraints);
    constraints.gridx++;
    constraints.weightx=1;
    typePanel.add(UiUtil.createTransparentPanel(), constraints); // filler takes the spare width so the row stays left-aligned
    constraints.gridx=0;
    constraints.weightx=0;
    // The whole type row occupies four columns of the inner panel's row 0.
    constraints.gridwidth=4;
    constraints.insets.left=0;
    panel.add(typePanel, constraints);

    constraints.gridwidth=1;

    // The check boxes start with no left inset; addCheckBox receives the constraints, label key
    // and chart action for each one.
    constraints.insets.left=0;
    addCheckBox(constraints, panel, showInfoBox, "LBL_SHOW_INFO", ChartActions.SHOW_INFO);
    addCheckBox(constraints, panel, showRatiosBox, "LBL_SHOW_RATIOS", ChartActions.SHOW_RATIOS);
    addCheckBox(constraints, panel, showLinesBox, "LBL_SHOW_LINES", ChartActions.SHOW_TALNETIA_LINES);
    addCheckBox(constraints, panel, showRangesBox, "LBL_SHOW_RANGES", ChartActions.SHOW_TALNETIA_RANGES);
    // The regions row goes one row past the gridy left by the addCheckBox calls, with 5 extra
    // pixels above it.
    constraints.gridy++;
    constraints.gridx=0;
    constraints.weightx=0;
    constraints.insets.right=5;
    constraints.insets.left=0;
    constraints.fill=GridBagConstraints.BOTH;
    constraints.insets.top=5;
    panel.add(showRegionsBox, constraints);

    constraints.gridx++;
    // Two steps from 0 put the fill label in column 2 and the colour button in column 3, leaving
    // column 1 empty.
    constraints.gridx++;
    constraints.gridwidth=1;
    panel.add(ComponentFactory.createLabel(Messages.getString("LBL_FILL"), true), constraints);
    constraints.gridx++;
    panel.add(fillChooser, constraints);

    // Re-evaluates enabled states whenever auto-detect, regions or the colour selection changes.
    autoDetectBox.addChangeListener((e) -> { updateButtons(); });
    showRegionsBox.addChangeListener((e) -> { updateButtons(); });
    fillChooser.addItemListener((e) -> { updateButtons(); });
  }

  @Override
  protected final void updateButtons()
  {
    super.updateButtons();
    // After the base update, the fill button follows the regions box and the pattern list is
    // enabled only while auto-detect is unticked. For example, with both ticked the button is on
    // and the list is off.
    fillChooser.setEnabled(showRegionsBox.isSelected());
    patternCombo.setEnabled(!autoDetectBox.isSelected());
  }

  @Override
  protected final void onBeforeApply()
  {
    // patternCombo stays null when onInit returned at the feature check, so nothing is written.
    if (patternCombo == null) return;
    HarmonicPattern pd=(HarmonicPattern)component;
    // Writes go into the component's own settings object as returned by getSettings.
    TalnetiaComponent settings=pd.getSettings();

    settings.setPattern((TalnetiaPattern)patternCombo.getSelectedItem());
    settings.setAutoDetect(autoDetectBox.isSelected());
    settings.setShowInfo(showInfoBox.isSelected());
    settings.setShowRatios(showRatiosBox.isSelected());
    settings.setShowLines(showLinesBox.isSelected());
    settings.setShowRanges(showRangesBox.isSelected());
    settings.setShowRegions(showRegionsBox.isSelected());
    settings.setRegionFill(fillChooser.getColor());
  }

}
