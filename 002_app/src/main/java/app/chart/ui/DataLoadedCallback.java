/*
 * After a panel's data load ends, reapplies that panel's settings whatever the success flag says.
 * Exceptions are printed, not rethrown.
 */
package app.chart.ui;

import app.chart.ChartPanel2;
import app.chart.DataLoadListener;

final class DataLoadedCallback implements DataLoadListener {
   private ChartPanel2 panel;

   DataLoadedCallback(LoadAllDataAction action, ChartPanel2 panel) {
     this.panel = panel;
   }

   @Override
   public final void dataLoaded(boolean success) {
     try { 
       panel.applySettings();
     } catch (Exception e) {
       e.printStackTrace();
     }
   }
 }
