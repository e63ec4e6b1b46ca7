/*
 * Builds a form for the settings of a new chart: an instrument search box, an analysis list, a bar
 * size list and, with the linking entitlement, a link list. refreshAnalyses rebuilds the analysis
 * list each time the instrument changes, either from the search box listener or through accept,
 * and it enables OK only when an instrument is set. Callers can preset values with the setters
 * before showing the dialog and read them back afterwards with the getters and isCancelled.
 */
package app.instrument;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.AnalysisDirectory;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.databean.MWInstrument;

import app.ui.BaseDialog;
import app.ui.ChartWindow;
import app.ui.InstrumentReceiver;
import app.ui.QuickSearchBox;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Asks for the instrument, analysis, bar size and chart link of a new chart window or tab. The
 * analysis list follows the chosen instrument; OK needs an instrument.
 */
public final class InstrumentSelectionDialog extends BaseDialog implements InstrumentReceiver {
  /**
   * Default analysis name: put first in the list when the instrument's analyses lack it, and
   * selected whenever the requested name is not listed.
   */
  private static final String PRIMARY = "Primary Analysis";
  private QuickSearchBox instrumentBox = new QuickSearchBox();
  private JComboBox analysisBox = ComponentFactory.createComboBox();
  private JComboBox barSizeBox;
  private JComboBox linkBox;
  private JLabel linkLabel = ComponentFactory.createLabel(Messages.getString("LBL_LINK"));
  private JButton okButton = ComponentFactory.createButton(Messages.getString("BTN_OK"));

  public InstrumentSelectionDialog(ChartWindow owner, String title) {
    super(owner);
    setTitle(title);
    List<BarSize> sizes = new ArrayList<>();
    // Only linear bar sizes from the general selectable list are offered.
    for (BarSize bs : ChartDefaults.getSelectableBarSizes(null)) if (bs.isLinear()) sizes.add(bs);
    barSizeBox = ComponentFactory.createComboBox(sizes);
    // The default period for no particular instrument is preselected when it is listed.
    for (BarSize bs : sizes) if (bs.getIntervalMinutes() == ChartDefaults.getChartPeriod((MWInstrument) null)) barSizeBox.setSelectedItem(bs);
    List<Object> links = new ArrayList<>();
    // The first entry is a plain string for no link; getChartLink turns it into null and
    // setChartLink(null) selects it.
    links.add(Messages.getString("CHOICE_NONE"));
    for (Enums.ChartLink l : Enums.ChartLink.values()) links.add(l);
    linkBox = ComponentFactory.createComboBox(links);
    instrumentBox.setShowPlaceholder(true);
    instrumentBox.refreshSymbols();
    // Keeps the chosen analysis name when the new instrument also has it; otherwise
    // refreshAnalyses falls back to the primary one.
    instrumentBox.addListener(inst -> refreshAnalyses((String) analysisBox.getSelectedItem()));

    // Two columns of label and field; zero rows lets the grid grow by the optional link row.
    JPanel form = new JPanel(new GridLayout(0, 2, 5, 4));
    form.setOpaque(false);
    form.add(ComponentFactory.createLabel(Messages.getString("LBL_SYMBOL")));
    form.add(instrumentBox);
    form.add(ComponentFactory.createLabel(Messages.getString("LBL_ANALYSIS")));
    form.add(analysisBox);
    form.add(ComponentFactory.createLabel(Messages.getString("LBL_BAR_SIZE")));
    form.add(barSizeBox);
    // Without the linking entitlement the link row is left out; getChartLink then gives null.
    if (Entitlements.hasLinking()) {
      form.add(linkLabel);
      form.add(linkBox);
    }
    JButton cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttons.setOpaque(false);
    buttons.add(okButton);
    buttons.add(cancelButton);
    okButton.addActionListener(e -> {
      // OK is also disabled without an instrument, and this guard keeps the dialog open if it is
      // fired anyway.
      if (getInstrument() == null) return;
      // Clearing movable is what makes isCancelled return false; Cancel does not touch it.
      movable = false;
      close();
    });
    cancelButton.addActionListener(e -> close());
    contentPanel.setLayout(new BorderLayout(0, 8));
    contentPanel.add(form, BorderLayout.CENTER);
    contentPanel.add(buttons, BorderLayout.SOUTH);
    // When no instrument is set yet, this gives only the primary analysis and leaves OK disabled
    // until one is chosen.
    refreshAnalyses(null);
    pack();
    setResizable(false);
    app.layout.UiUtil.centerOnWindow(owner, this);
  }

  @Override
  public final void accept(MWInstrument inst) {
    instrumentBox.setInstrument(inst);
    // Refreshes directly instead of relying on the search box listener, and keeps the current
    // analysis if the new instrument has one of that name.
    refreshAnalyses((String) analysisBox.getSelectedItem());
  }

  public final MWInstrument getInstrument() {
    return instrumentBox.getInstrument();
  }

  public final void setBarSize(BarSize bs) {
    barSizeBox.setSelectedItem(bs);
  }

  public final BarSize getBarSize() {
    return (BarSize) barSizeBox.getSelectedItem();
  }

  /**
   * Goes through refreshAnalyses, so a name the current instrument lacks selects the primary
   * analysis; set the instrument first.
   */
  public final void setAnalysis(String name) {
    refreshAnalyses(name);
  }

  /** Blank or missing names give "Primary Analysis". */
  public final String getAnalysisName() {
    String name = CommonUtils.asString(analysisBox.getSelectedItem());
    return CommonUtils.isBlank(name) ? PRIMARY : name;
  }

  public final void setChartLink(Enums.ChartLink link) {
    if (link == null) linkBox.setSelectedIndex(0);
    else linkBox.setSelectedItem(link);
  }

  public final Enums.ChartLink getChartLink() {
    Object o = linkBox.getSelectedItem();
    // Anything that is not a ChartLink, such as the leading no-link entry, reads as no link.
    return o instanceof Enums.ChartLink ? (Enums.ChartLink) o : null;
  }

  /** Shows or hides the chart link row. */
  public final void hideChartLink(boolean visible) {
    // Passing true shows the label and list, and false hides both.
    linkLabel.setVisible(visible);
    linkBox.setVisible(visible);
  }

  public final boolean isCancelled() {
    // OK clears this field before closing, so false means the dialog was confirmed with an
    // instrument.
    return movable;
  }

  /** Lists the instrument's analyses; an unknown name falls back to "Primary Analysis". */
  private void refreshAnalyses(String name) {
    analysisBox.removeAllItems();
    MWInstrument inst = getInstrument();
    // Without an instrument the list starts empty and ends up holding only the primary analysis.
    List<String> names = inst == null ? new ArrayList<>() : new ArrayList<>(AnalysisDirectory.getNames(inst));
    // Example: analyses [Swing, Trend] become [Primary Analysis, Swing, Trend]; a name not in that
    // list, or null, selects Primary Analysis.
    if (!names.contains(PRIMARY)) names.add(0, PRIMARY);
    for (String n : names) analysisBox.addItem(n);
    analysisBox.setSelectedItem(names.contains(name) ? name : PRIMARY);
    // OK follows the instrument, so it is enabled exactly when one is set.
    okButton.setEnabled(inst != null);
  }
}
