/*
 * Keeps a JavaFX form and the analysis's OptimizeSettings in step in both directions. refresh
 * copies the settings into the controls under the refreshing flag. Each control change runs save,
 * which writes all nine values back at once and then reapplies the genetic enable state. The
 * settings object is fetched from the analysis on each refresh and save rather than kept.
 */
package com.melsanex.platform.ui.strategy_analysis;

import app.ui.Refreshable2;
import app.ui.ValidationPane;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.OptimizeMetric;
import com.melsanex.platform.common.Enums.Optimizer;
import com.melsanex.platform.databean.StrategyAnalysis;

import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;

/**
 * JavaFX form of an analysis's optimizer settings: the optimizer, the metric to rank by, how many
 * results to keep and the genetic optimizer's parameters (shown enabled only for that optimizer).
 * Every change is written straight to the analysis's OptimizeSettings.
 */
final class OptimizeSettingsFxPane extends ValidationPane {
  private StrategyAnalysis analysis;
  private ComboBox optimizerBox, metricBox;
  private Spinner maxResults, population, generations, eliteSize, crossOver, mutation, strength;
  /**
   * Set while refresh fills the controls. Without it, setting the optimizer box first would fire
   * save and write the still-old spinner values over the stored ones.
   */
  private boolean refreshing;

  OptimizeSettingsFxPane(Refreshable2 parent, StrategyAnalysis analysis) {
    super(parent);
    this.analysis = analysis;
    optimizerBox = createComboBox((Object[])Optimizer.values(), null);
    metricBox = createComboBox((Object[])OptimizeMetric.values(), null);
    // The spinner rows follow the grid below; the six from population down are the genetic ones
    // that updateGenetic toggles.
    maxResults = createIntSpinner(1, 1, 999, 1);
    population = createIntSpinner(1, 2, 9999, 1);
    generations = createIntSpinner(1, 1, 999, 1);
    eliteSize = createIntSpinner(0, 0, 999, 1);
    crossOver = createDoubleSpinner(0, 0, 1, 0.05);
    mutation = createDoubleSpinner(0, 0, 1, 0.05);
    strength = createDoubleSpinner(0, 0, 1, 0.05);
    // Runs before the listeners below exist, so the first fill writes nothing back.
    refresh();
    GridPane grid = createGrid();
    grid.addRow(0, createLabel("LBL_OPTIMIZER"), optimizerBox);
    grid.addRow(1, createLabel("LBL_OPTIMIZE_METRIC"), metricBox);
    grid.addRow(2, createLabel("LBL_MAX_RESULTS"), maxResults);
    grid.addRow(3, createLabel("LBL_POPULATION_SIZE"), population);
    grid.addRow(4, createLabel("LBL_GENERATIONS"), generations);
    grid.addRow(5, createLabel("LBL_ELITE_SIZE"), eliteSize);
    grid.addRow(6, createLabel("LBL_CROSSOVER_PROBABILITY"), crossOver);
    grid.addRow(7, createLabel("LBL_MUTATION_PROBABILITY"), mutation);
    grid.addRow(8, createLabel("LBL_MUTATION_STRENGTH"), strength);
    setCenter(grid);
    optimizerBox.valueProperty().addListener((o, old, n) -> save());
    metricBox.valueProperty().addListener((o, old, n) -> save());
    for (Spinner s : new Spinner[] { maxResults, population, generations, eliteSize, crossOver, mutation, strength })
      s.valueProperty().addListener((o, old, n) -> save());
  }

  /** Shows the analysis's current optimizer settings. */
  @Override
  public final void refresh() {
    refreshing = true;
    OptimizeSettings os = analysis.getOptimizeSettings();
    optimizerBox.setValue(os.getOptimizer());
    metricBox.setValue(os.getMetric());
    maxResults.getValueFactory().setValue(os.getMaxResults());
    population.getValueFactory().setValue(os.getPopulationSize());
    generations.getValueFactory().setValue(os.getGenerations());
    eliteSize.getValueFactory().setValue(os.getEliteSize());
    crossOver.getValueFactory().setValue(os.getCrossOverProbability());
    mutation.getValueFactory().setValue(os.getMutationProbability());
    strength.getValueFactory().setValue(os.getMutationStrength());
    refreshing = false;
    // save returns before updateGenetic while refreshing, so refresh applies it itself once all
    // values are in.
    updateGenetic();
  }

  /**
   * Every change writes the whole form, so one spinner edit also rewrites the other eight values
   * with what the controls show.
   */
  private void save() {
    if (refreshing) return;
    OptimizeSettings os = analysis.getOptimizeSettings();
    os.setOptimizer((Optimizer)optimizerBox.getValue());
    os.setMetric((OptimizeMetric)metricBox.getValue());
    os.setMaxResults(CommonUtils.toInt(maxResults.getValue()));
    os.setPopulationSize(CommonUtils.toInt(population.getValue()));
    os.setGenerations(CommonUtils.toInt(generations.getValue()));
    os.setEliteSize(CommonUtils.toInt(eliteSize.getValue()));
    os.setCrossOverProbability(CommonUtils.toDouble(crossOver.getValue()));
    os.setMutationProbability(CommonUtils.toDouble(mutation.getValue()));
    os.setMutationStrength(CommonUtils.toDouble(strength.getValue()));
    // Rerun on each save because the optimizer box may just have changed.
    updateGenetic();
  }

  /** The genetic parameters apply to the genetic optimizer only. */
  private void updateGenetic() {
    // A null optimizer counts as not genetic, so the six genetic spinners stay disabled until
    // GENETIC is chosen.
    boolean off = optimizerBox.getValue() != Optimizer.GENETIC;
    for (Spinner s : new Spinner[] { population, generations, eliteSize, crossOver, mutation, strength }) s.setDisable(off);
  }

  /** The form does no background work, so it never holds the wizard back. */
  final boolean isBusy() {
    return false;
  }
}
