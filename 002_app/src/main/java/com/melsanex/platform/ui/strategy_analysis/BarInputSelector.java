/*
 * JavaFX version of the bar input picker: an HBox holding a ListView of every BarInput constant
 * for one input descriptor. Saved picks from OptimizeSettings, or the descriptor default, are
 * selected first and saved once. Later selection changes save again, and toggling this node's
 * disable property is copied onto the list view through updateEnabledState.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;

import app.ui.Refreshable2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javafx.collections.ListChangeListener;
import javafx.geometry.Pos;
import javafx.scene.control.ListView;
import javafx.scene.layout.HBox;

public final class BarInputSelector extends HBox implements app.ui.Refreshable2 {
   private ListView listView;
   private InputDescriptor descriptor;
   private OptimizeSettings settings;

   public BarInputSelector(InputDescriptor in, OptimizeSettings settings) {
      this.setSpacing(defaultSpacing());
      this.setAlignment(Pos.CENTER_LEFT);
      this.settings = settings;
      this.descriptor = in;
      this.listView = this.createListView(180, 110, true);
      this.listView.getItems().setAll((Object[])Enums.BarInput.values());
      List<Enums.BarInput> selections = settings.getInput(in.getName());
      if (!CommonUtils.isEmpty((Collection)selections)) {
         Iterator iter = selections.iterator();

         while(iter.hasNext()) {
            Enums.BarInput ss = (Enums.BarInput)iter.next();
            // Each saved input is selected in turn.
            this.listView.getSelectionModel().select(ss);
         }
      } else {
         // The descriptor's default must be a BarInput, or the cast throws ClassCastException.
         this.listView.getSelectionModel().select((Enums.BarInput)in.getDefaultValue());
      }

      this.getChildren().add(this.listView);
      // Saved before the change listener is attached, so the restored selection reaches the
      // settings even when it came from the default.
      this.saveSelection();
      // Saves again whenever the user changes the selection.
      this.listView.getSelectionModel().getSelectedItems().addListener((ListChangeListener)c -> {
         this.saveSelection();
      });
      this.disableProperty().addListener((p, ov, nv) -> {
         this.updateEnabledState();
      });
   }

   @Override
   public final void updateEnabledState() {
      this.listView.setDisable(this.isDisable());
   }

   /**
    * Same in-place update as the Swing panel: the stored list is kept, or created and registered
    * when absent, then cleared and refilled in the selection model's order.
    */
   public final void saveSelection() {
      List<Enums.BarInput> inputs = this.settings.getInput(this.descriptor.getName());
      if (inputs == null) {
         inputs = new ArrayList();
         this.settings.setInput(this.descriptor.getName(), (List)inputs);
      }

      ((List)inputs).clear();
      ((List)inputs).addAll(this.listView.getSelectionModel().getSelectedItems());
   }
}
