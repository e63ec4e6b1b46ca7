/*
 * Edits an instrument overlay's InstrumentStudy settings in a form and writes them back in place
 * on OK. The OK button is enabled only while the search box holds an instrument, kept in sync by
 * the box's listener. Its handler copies every control into the settings, sets the instrument,
 * adds a new overlay to its parent graph, refreshes, repaints and closes. Cancel closes without
 * writing anything.
 */
package app.analysis.ui;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MWInstrument;

import app.chart.Graph;
import app.drawing2.InstrumentStudy;
import app.layout.UiUtil;
import app.study.InstrumentOverlay;
import app.ui.BaseDialog;
import app.ui.QuickSearchBox;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Settings of an instrument overlay: the instrument, its own axis, inversion, label, legend and
 * the bar shift. OK applies them; a new overlay is then added to its graph.
 */
public final class InstrumentOverlayDialog extends BaseDialog {

  public InstrumentOverlayDialog(InstrumentOverlay overlay) {
    // The one-argument form opens in add mode, so OK also adds the overlay to its graph.
    this(overlay, true);
  }

  public InstrumentOverlayDialog(InstrumentOverlay overlay, boolean isNew) {
    super(null);
    setTitle(Messages.getString(isNew ? "TITLE_ADD_INSTRUMENT_OVERLAY" : "TITLE_EDIT_INSTRUMENT_OVERLAY"));
    InstrumentStudy s = overlay.getSettings();
    QuickSearchBox instrumentBox = new QuickSearchBox();
    // Symbols are loaded before the stored instrument is preset, so an existing overlay opens with
    // its instrument selected.
    instrumentBox.refreshSymbols();
    if (s.getInstrument() != null) instrumentBox.setInstrument(s.getInstrument());
    JCheckBox showAxis = ComponentFactory.createCheckBox(Messages.getString("LBL_SHOW_AXIS"), s.isShowAxis());
    JCheckBox inverted = ComponentFactory.createCheckBox(Messages.getString("LBL_INVERTED"), s.isInverted());
    JCheckBox showLabel = ComponentFactory.createCheckBox(Messages.getString("LBL_SHOW_LABEL"), s.isShowLabel());
    JCheckBox showLegend = ComponentFactory.createCheckBox(Messages.getString("LBL_SHOW_LEGEND"), s.isShowLegend());
    JCheckBox lockShift = ComponentFactory.createCheckBox(Messages.getString("LBL_LOCK_SHIFT"), s.isLockShift());
    // The stored shift must lie within -9999..9999, or SpinnerNumberModel throws
    // IllegalArgumentException.
    JSpinner shift = new JSpinner(new SpinnerNumberModel(s.getShift(), -9999, 9999, 1));

    JButton okButton = ComponentFactory.createButton(Messages.getString(isNew ? "BTN_ADD" : "BTN_UPDATE"));
    JButton cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
    okButton.setEnabled(instrumentBox.getInstrument() != null);
    instrumentBox.addListener(inst -> okButton.setEnabled(inst != null));
    okButton.addActionListener(e -> {
      MWInstrument inst = instrumentBox.getInstrument();
      // Guards against the box having been cleared after the button was enabled.
      if (inst == null) return;
      s.setShowAxis(showAxis.isSelected());
      s.setInverted(inverted.isSelected());
      s.setShowLabel(showLabel.isSelected());
      s.setShowLegend(showLegend.isSelected());
      s.setLockShift(lockShift.isSelected());
      s.setShift((Integer) shift.getValue());
      overlay.setInstrument(inst);
      // With no parent yet, both the add and the repaint are skipped, though the settings are
      // still written.
      Graph graph = (Graph) overlay.getParent();
      if (isNew && graph != null) graph.addFigure(overlay);
      overlay.refresh();
      if (graph != null) graph.repaint();
      movable = false;
      close();
    });
    cancelButton.addActionListener(e -> close());

    // Zero rows lets the grid grow as needed: label and control pairs fill the two columns, then
    // the five check boxes fill two and a half rows.
    JPanel form = new JPanel(new GridLayout(0, 2, 5, 4));
    form.setOpaque(false);
    form.add(ComponentFactory.createLabel(Messages.getString("LBL_SYMBOL")));
    form.add(instrumentBox);
    form.add(ComponentFactory.createLabel(Messages.getString("LBL_SHIFT")));
    form.add(shift);
    for (JCheckBox cb : new JCheckBox[] { showAxis, inverted, showLabel, showLegend, lockShift }) form.add(cb);
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttons.setOpaque(false);
    buttons.add(okButton);
    buttons.add(cancelButton);
    contentPanel.setLayout(new BorderLayout(0, 8));
    contentPanel.add(form, BorderLayout.CENTER);
    contentPanel.add(buttons, BorderLayout.SOUTH);
    pack();
    UiUtil.centerOnWindow(getOwner(), this);
  }
}
