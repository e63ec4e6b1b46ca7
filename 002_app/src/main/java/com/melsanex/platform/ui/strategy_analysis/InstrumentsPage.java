/*
 * Builds the instruments step of the Swing backtest wizard: a description above a WatchlistPanel
 * that holds the chosen instruments and watch lists. The owner must be a BTSettingsWizard, because
 * several methods cast it. notifyOwner copies the StrategyAnalysis instruments into the panel, and
 * isEditable writes the panel's items back. The panel is given an InstrumentsUpdateListener whose
 * updated calls refreshCompletion, which enables Next only while the panel holds an item.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.StrategyAnalysis;

import app.ui2.FormPanel;
import app.ui2.WizardModel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JEditorPane;
import javax.swing.JPanel;

/**
 * Implements UI for the instruments page of the Backtest setup wizard.
 *
 */
public final class InstrumentsPage extends FormPanel
{
  public InstrumentsPage(WizardModel owner)
  {
    super(owner);
    setLayout(new BorderLayout());
    JPanel formPanel = new JPanel(new GridBagLayout());
    formPanel.setOpaque(false);
    add(formPanel, BorderLayout.CENTER);

    GridBagConstraints gbc = new GridBagConstraints();
    int row = 0;
    gbc.gridx = 0;
    gbc.gridwidth = 1;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.gridy = row;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets.left = 0;
    gbc.insets.right = 0;
    gbc.weightx = 0;
    gbc.weighty = 0;

    // The description spans three columns and takes the spare width. Later rows reuse and change
    // the same GridBagConstraints object.
    gbc.gridwidth = 3;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.insets.bottom = 5;
    JEditorPane desc = ComponentFactory.createEditorPane();
    desc.setText(Messages.getString("MSG_BT_INSTRUMENTS"));
    formPanel.add(desc, gbc);
    gbc.gridy++;
    gbc.gridx = 0;
    gbc.insets.left = 5;
    gbc.insets.bottom = 0;
    gbc.weighty = 1;
    gbc.weightx = 0;
    gbc.gridwidth = 2;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.anchor = GridBagConstraints.NORTHWEST;

    instrumentPanel = new WatchlistPanel(new InstrumentsUpdateListener(this));
    formPanel.add(instrumentPanel, gbc);
    // The panel spans columns 0 and 1 with no horizontal weight. gridx is stepped twice so the
    // spacer lands in column 2 and takes the extra width instead.
    gbc.gridx++;

    gbc.gridx++;
    gbc.gridwidth = 1;
    gbc.weightx = 1;
    JPanel spacer = new JPanel();
    spacer.setOpaque(false);
    formPanel.add(spacer, gbc);
    // Sets Next from the panel's contents as they are when the page is built.
    refreshCompletion();
  }

  @Override
  public final boolean isAvailable()
  {
    return !CommonUtils.isEmpty((Collection)instrumentPanel.getItems());
  }

  final void refreshCompletion()
  {
    owner.setNextEnabled(isAvailable());
  }

  @Override
  public final void notifyOwner()
  {
    owner.setTitle(Messages.getString("TITLE_BACKTEST_INSTRUMENTS", ((BTSettingsWizard)owner).getStrategyName()));
    instrumentPanel.setItems(getStrategyAnalysis().getInstruments());
  }

  @Override
  public final boolean isEditable()
  {
    // The items are copied into a new ArrayList, so later edits in the panel don't reach the
    // StrategyAnalysis until this runs again.
    getStrategyAnalysis().setInstruments(new ArrayList(instrumentPanel.getItems()));
    return super.isEditable();
  }

  private StrategyAnalysis getStrategyAnalysis()
  {
    return ((BTSettingsWizard)owner).getStrategyAnalysis();
  }

  private WatchlistPanel instrumentPanel;
}
