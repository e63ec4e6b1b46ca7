/*
 * Swing wizard form that shows an instructions pane above a SettingsPanel, and through applyTo
 * copies that panel's tickers into a watch list. The page always reports itself available.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.WatchList;

import app.layout.UiUtil;
import app.ui.SettingsPanel;
import app.ui2.FormPanel;
import app.ui2.WizardModel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JEditorPane;
import javax.swing.JPanel;

public final class WatchListChooseInstrumentsPage extends FormPanel {
  private SettingsPanel instruments;

  public WatchListChooseInstrumentsPage(WizardModel model) {
    super(model);
    setLayout(new BorderLayout());
    JPanel left = new JPanel(new GridBagLayout());
    left.setOpaque(false);
    this.add(left, "Center");
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridy = 0;
    gc.gridx = 0;
    // Fill 1 is BOTH and anchor 17 is WEST. Row 0 spans three columns with weighty 0, so the
    // message keeps its computed height.
    gc.fill = 1;
    gc.anchor = 17;
    gc.insets.right = 0;
    gc.insets.left = 0;
    gc.gridwidth = 3;
    gc.weightx = 1.0D;
    gc.weighty = 0.0D;
    gc.insets.bottom = 5;

    JEditorPane edp = ComponentFactory.createEditorPane();
    edp.setText(Messages.getString("MSG_WIZARD_CHOOSE_INSTRUMENTS"));
    edp.setPreferredSize(UiUtil.computePreferredSize(edp, 650));
    left.add(edp, gc);
    ++gc.gridy;
    gc.insets.left = 5;
    gc.insets.right = 50;
    gc.insets.bottom = 0;
    gc.gridwidth = 1;
    // Row 1 gets weighty 1, so the instruments panel takes all spare height. Its bottom inset ends
    // at 8 because a later assignment replaces the 0 set above.
    gc.weighty = 1.0D;
    gc.weightx = 1.0D;
    gc.anchor = 17;
    this.instruments = new SettingsPanel();
    gc.insets.bottom = 8;
    left.add(this.instruments, gc);
  }

  public final void applyTo(WatchList watchList) {
    watchList.setTickers(this.instruments.getTickers());
  }

  @Override
  public final boolean isAvailable() {
    return true;
  }
}
