/*
 * A Swing row that edits one plot's top inset, bottom inset and enabled flag for a study. Each
 * value starts from the study model's Descriptor override stored under plotKey; where no override
 * exists, it starts from the plot's own defaults. isModified compares the controls against that
 * same source. applyChanges keeps an override only while it differs from the plot defaults and
 * clears it otherwise. Ticking or clearing the check box reaches updateEnabledState through
 * PlotInsetPanelListener, which greys out the spinners.
 */
package app.ui.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.sdk.study.Plot;

import app.drawing2.Descriptor;
import app.drawing2.StudyModel;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public final class PlotInsetPanel extends JPanel {
  private StudyModel study;
  private Plot plot;
  private String plotKey;
  private JSpinner topInsetSpinner;
  private JSpinner bottomInsetSpinner;
  private JCheckBox enabledCheck;

  public PlotInsetPanel(Plot plot, StudyModel study, String plotKey) {
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    setOpaque(false);
    this.plot = plot;
    this.study = study;
    this.plotKey = plotKey;
    // A stored override wins over the plot defaults; in a Descriptor the index holds the top inset
    // and the depth holds the bottom inset.
    Descriptor insets = study.getPlot(plotKey);
    int topInset = plot.getTopInsetPixels();
    if(insets != null)
      topInset = insets.getIndex();
    // SpinnerNumberModel throws IllegalArgumentException when the initial value lies outside
    // -999..999, so a stored inset beyond that range fails construction.
    topInsetSpinner = new JSpinner(new SpinnerNumberModel(topInset, -999, 999, 1));
    int bottomInset = plot.getBottomInsetPixels();
    if(insets != null)
      bottomInset = insets.getDepth();
    bottomInsetSpinner = new JSpinner(new SpinnerNumberModel(bottomInset, -999, 999, 1));

    enabledCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_ENABLED"));
    enabledCheck.setSelected(insets == null ? this.plot.isEnabled() : insets.isEnabled());
    // The listener is added after setSelected, so the spinners are synced once by the explicit
    // updateEnabledState call that follows.
    enabledCheck.addChangeListener(new PlotInsetPanelListener(this));
    updateEnabledState();

    layoutComponents();
  }

  /**
   * Returns true at the first of the three values that differs from the override, or from the plot
   * defaults when there is no override.
   */
  public boolean isModified() {
    int topInset = CommonUtils.toInt(topInsetSpinner.getValue());
    int bottomInset = CommonUtils.toInt(bottomInsetSpinner.getValue());
    Descriptor insets = study.getPlot(plotKey);
    if(insets != null) {
      if(topInset != insets.getIndex())
        return true;
      if(bottomInset != insets.getDepth())
        return true;
      if(enabledCheck.isSelected() != insets.isEnabled())
        return true;
    }
    else {
      if(topInset != plot.getTopInsetPixels())
        return true;
      if(bottomInset != plot.getBottomInsetPixels())
        return true;
      if(enabledCheck.isSelected() != plot.isEnabled())
        return true;
    }
    return false;
  }

  /**
   * Writes all three values into the existing override, or into a new Descriptor named after
   * plotKey. For example, with plot defaults of top 10, bottom 0 and enabled: entering 10, 0 and
   * enabled stores null, which drops the override, while entering 12 stores the descriptor.
   */
  public void applyChanges() {
    Descriptor insets = study.getPlot(plotKey);
    int topInset = CommonUtils.toInt(topInsetSpinner.getValue());
    int bottomInset = CommonUtils.toInt(bottomInsetSpinner.getValue());
    if(insets == null) {
      insets = new Descriptor();
      insets.setName(plotKey);
    }

    insets.setIndex(topInset);
    insets.setDepth(bottomInset);
    insets.setEnabled(enabledCheck.isSelected());

    if(topInset != plot.getTopInsetPixels() || bottomInset != plot.getBottomInsetPixels() || enabledCheck.isSelected() != plot.isEnabled())
      study.setPlot(plotKey, insets);
    else
      study.setPlot(plotKey, null);
  }

  private void layoutComponents() {
    // Clears the children first, so a repeated call rebuilds the row instead of appending to it.
    removeAll();
    if(plot.isAllowInsetModification()) {
      add(ComponentFactory.createLabel(Messages.getString("LBL_TOP_INSET"), false));
      add(Box.createHorizontalStrut(5));
      add(topInsetSpinner);
      add(Box.createHorizontalStrut(5));
      add(ComponentFactory.createLabel(Messages.getString("LBL_BOTTOM_INSET"), false));
      add(Box.createHorizontalStrut(5));
      add(bottomInsetSpinner);
      add(Box.createHorizontalStrut(5));
    }

    // The "__DEFAULT__" plot never shows the enabled check box, so its enabled flag keeps its
    // initial value.
    if(!CommonUtils.isEqual(plotKey, "__DEFAULT__"))
      add(enabledCheck);
  }

  /**
   * Spinners are only greyed out; isModified and applyChanges still read their values.
   */
  void updateEnabledState() {
    topInsetSpinner.setEnabled(enabledCheck.isSelected());
    bottomInsetSpinner.setEnabled(enabledCheck.isSelected());
  }
}
