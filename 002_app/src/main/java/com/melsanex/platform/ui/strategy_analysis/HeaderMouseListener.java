/*
 * Base panel for the strategy analysis tabs, holding the owner and the cached report; its default
 * title, buildUi and refresh are meant to be overridden by subclasses.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.platform.databean.ExecutionReport;

import app.ui.Refreshable2;

import javafx.scene.layout.BorderPane;

class HeaderMouseListener extends BorderPane implements Refreshable2 {
  boolean loaded = false;
  ExecutionReport report;
  final StrategyAnalysisViewer owner;
  
  HeaderMouseListener(StrategyAnalysisViewer owner) {
    this.owner = owner;
  }
  
  String getTitle() { return "Untitled"; }

  void buildUi() {}
  public void refresh() {}
  
}
