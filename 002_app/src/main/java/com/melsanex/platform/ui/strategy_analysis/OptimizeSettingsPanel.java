/*
 * Swing twin of OptimizeSettingsFxPane, but tied to an OptimizeSettings object handed in later
 * rather than to an analysis. Until setOptimizeSettings is called, edits only toggle the genetic
 * spinners. After that, each edit runs save, which writes all nine values to that object and then
 * tells the UpdateListener. setOptimizeSettings loads the object under the loading flag, so its
 * own widget updates write nothing back.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.OptimizeMetric;
import com.melsanex.platform.common.Enums.Optimizer;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.UpdateListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Swing form of optimizer settings: the optimizer, the metric to rank by, how many results to keep
 * and the genetic optimizer's parameters (enabled only for that optimizer). Changes are written to
 * the settings given to setOptimizeSettings, and the listener hears of each one.
 */
final class OptimizeSettingsPanel extends JPanel {
  private UpdateListener listener;
  private OptimizeSettings settings;
  /**
   * True only while setOptimizeSettings copies values into the widgets; save then writes nothing,
   * so half-loaded values cannot overwrite the settings.
   */
  private boolean loading;
  private JComboBox optimizerBox = ComponentFactory.createComboBox(Optimizer.values());
  private JComboBox metricBox = ComponentFactory.createComboBox(OptimizeMetric.values());
  private JSpinner maxResults = new JSpinner(new SpinnerNumberModel(1, 1, 999, 1));
  /**
   * Each model takes value, minimum, maximum and step: population starts at 2 and cannot go below
   * it, and the three probabilities run from 0 to 1 in steps of 0.05.
   */
  private JSpinner population = new JSpinner(new SpinnerNumberModel(2, 2, 9999, 1));
  private JSpinner generations = new JSpinner(new SpinnerNumberModel(1, 1, 999, 1));
  private JSpinner eliteSize = new JSpinner(new SpinnerNumberModel(0, 0, 999, 1));
  private JSpinner crossOver = new JSpinner(new SpinnerNumberModel(0d, 0d, 1d, 0.05));
  private JSpinner mutation = new JSpinner(new SpinnerNumberModel(0d, 0d, 1d, 0.05));
  private JSpinner strength = new JSpinner(new SpinnerNumberModel(0d, 0d, 1d, 0.05));

  OptimizeSettingsPanel(UpdateListener listener) {
    super(new GridBagLayout());
    setOpaque(false);
    this.listener = listener;
    GridBagConstraints c = new GridBagConstraints();
    c.gridy = 0;
    c.anchor = GridBagConstraints.WEST;
    c.insets.bottom = 3;
    addRow(c, "LBL_OPTIMIZER", optimizerBox);
    addRow(c, "LBL_OPTIMIZE_METRIC", metricBox);
    addRow(c, "LBL_MAX_RESULTS", maxResults);
    addRow(c, "LBL_POPULATION_SIZE", population);
    addRow(c, "LBL_GENERATIONS", generations);
    addRow(c, "LBL_ELITE_SIZE", eliteSize);
    addRow(c, "LBL_CROSSOVER_PROBABILITY", crossOver);
    addRow(c, "LBL_MUTATION_PROBABILITY", mutation);
    addRow(c, "LBL_MUTATION_STRENGTH", strength);
    // A combo box fires item events for both the deselected and the newly selected item, so one
    // choice saves twice with the same values.
    optimizerBox.addItemListener(e -> save());
    metricBox.addItemListener(e -> save());
    for (JSpinner s : new JSpinner[] { maxResults, population, generations, eliteSize, crossOver, mutation, strength })
      s.addChangeListener(e -> save());
  }

  /**
   * GridBagLayout keeps its own copy of the constraints on add, so moving c on to the next row
   * leaves earlier rows in place. Each call puts the label in column 0 and the component in column
   * 1.
   */
  private void addRow(GridBagConstraints c, String label, JComponent comp) {
    c.gridx = 0;
    c.insets.right = 5;
    add(ComponentFactory.createLabel(Messages.getString(label), false), c);
    c.gridx = 1;
    add(comp, c);
    c.gridy++;
  }

  /** Shows the given settings; later edits are written to them. */
  final void setOptimizeSettings(OptimizeSettings settings) {
    this.settings = settings;
    loading = true;
    // The finally clears the flag even if a setter throws, so later edits are not silently
    // dropped.
    try {
      optimizerBox.setSelectedItem(settings.getOptimizer());
      metricBox.setSelectedItem(settings.getMetric());
      maxResults.setValue(settings.getMaxResults());
      population.setValue(settings.getPopulationSize());
      generations.setValue(settings.getGenerations());
      eliteSize.setValue(settings.getEliteSize());
      crossOver.setValue(settings.getCrossOverProbability());
      mutation.setValue(settings.getMutationProbability());
      strength.setValue(settings.getMutationStrength());
    } finally {
      loading = false;
    }
    updateGenetic();
  }

  private void save() {
    // Runs before the early return, so the genetic spinners follow the optimizer even while
    // loading or before any settings are set.
    updateGenetic();
    if (loading || settings == null) return;
    settings.setOptimizer((Optimizer)optimizerBox.getSelectedItem());
    settings.setMetric((OptimizeMetric)metricBox.getSelectedItem());
    settings.setMaxResults(CommonUtils.toInt(maxResults.getValue()));
    settings.setPopulationSize(CommonUtils.toInt(population.getValue()));
    settings.setGenerations(CommonUtils.toInt(generations.getValue()));
    settings.setEliteSize(CommonUtils.toInt(eliteSize.getValue()));
    settings.setCrossOverProbability(CommonUtils.toDouble(crossOver.getValue()));
    settings.setMutationProbability(CommonUtils.toDouble(mutation.getValue()));
    settings.setMutationStrength(CommonUtils.toDouble(strength.getValue()));
    // Sent once per save, only after all nine values are written.
    if (listener != null) listener.updated();
  }

  private void updateGenetic() {
    boolean on = optimizerBox.getSelectedItem() == Optimizer.GENETIC;
    for (JSpinner s : new JSpinner[] { population, generations, eliteSize, crossOver, mutation, strength }) s.setEnabled(on);
  }
}
