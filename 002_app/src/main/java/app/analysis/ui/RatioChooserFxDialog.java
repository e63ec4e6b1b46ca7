/*
 * JavaFX version of the ratio chooser for an Elliott wave study. The constructor picks the title
 * and top label from the target's type and adds OK, Apply and Cancel buttons. It lays out one
 * check box per ratio of the study's named or default ratio set, ticked when the target's current
 * set contains that ratio. applyChanges writes the ticks back through ChartActions.runWithUndo.
 * updateEnabledState disables OK and Apply while the ticks match the stored set.
 */
package app.analysis.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.RatioSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;

import app.chart.ChartActions;
import app.drawing2.RatioSettings;
import app.drawing2.TimeRatio;
import app.ui.ValidatedDialog;
import app.wave.ElliottWaveFigure;

public final class RatioChooserFxDialog extends ValidatedDialog {
   private Button applyButton;
   private ElliottWaveFigure study;
   private RatioSettings ratioTarget;
   private List checkBoxes = new ArrayList();

   public RatioChooserFxDialog(ElliottWaveFigure study, RatioSettings ratioTarget) {
      super(false);
      this.setIcon(Enums.Icon.PROPERTIES);
      this.study = study;
      this.ratioTarget = ratioTarget;
      if(ratioTarget instanceof TimeRatio) {
         this.setTitle(this.getString("TITLE_CHOOSE_TIME_RATIOS"));
         this.setTopLabel("MSG_CHOOSE_TIME_RATIOS", 425);
      } else {
         this.setTitle(this.getString("TITLE_CHOOSE_WAVE_RATIOS"));
         this.setTopLabel("MSG_CHOOSE_WAVE_RATIOS", 425);
      }

      // Apply stores the ticks and keeps the dialog open. The first button in the row below does
      // the same and then closes the dialog with close(false).
      this.applyButton = this.createActionButton("BTN_APPLY", (event) -> {
         this.applyChanges();
      });
      this.addButtons(new Button[]{this.createButton((EventHandler)(event) -> {
         this.applyChanges();
         this.close(false);
      }), this.applyButton, this.createCancelButton()});
      // A non-blank set name on the study's data overrides the default set for the study's ratio
      // component.
      String ratioSetName = study.getData().getRatioSetName();
      SortedSet currentRatios = ratioTarget.getRatioSet();
      RatioSet ratioSet = ChartDefaults.getRatioSet(study.getRatioComponent());
      if(!CommonUtils.isBlank(ratioSetName)) {
         ratioSet = ChartDefaults.getRatioSets().get(ratioSetName);
      }

      GridPane grid;
      (grid = this.createGridPane()).setHgap(this.scale(25));
      grid.setVgap(this.scale(10));
      VBox.setMargin(grid, this.createInsets(10, 0, 0, 0));
      this.setContent((Node)grid);
      this.checkBoxes.clear();
      int row = 0;
      int column = 0;

      CheckBox box;
      for(Iterator ratioIterator = ratioSet.getAllRatios().iterator(); ratioIterator.hasNext(); this.checkBoxes.add(box)) {
         double ratio = ((Double)ratioIterator.next()).doubleValue();
         (box = this.createCheckBox(CommonUtils.formatRatio(ratio, 1), currentRatios.contains(Double.valueOf(ratio)))).setUserData(Double.valueOf(ratio));
         // The wrap test runs before each box is added, so columns 0 to 5 fill first: the seventh
         // box finds column at 6 and moves to column 0 of row 1.
         if(column > 5) {
            column = 0;
            ++row;
         }

         grid.add(box, column++, row);
      }

   }

   private void applyChanges() {
      // The set is replaced inside runWithUndo, so the change goes through the study's undo-aware
      // path.
      ChartActions.runWithUndo(this.study, () -> {
         SortedSet ratios = new TreeSet();
         boolean allSelected = true;

         for(Iterator boxIterator = this.checkBoxes.iterator(); boxIterator.hasNext(); ) {
            CheckBox box;
            if(!(box = (CheckBox)boxIterator.next()).isSelected()) {
               allSelected = false;
            } else {
               ratios.add((Double)box.getUserData());
            }
         }

         // every ratio selected: store no explicit set
         this.ratioTarget.setRatioSet(allSelected?null:ratios);
      });
   }

   @Override
   public final void updateEnabledState() {
      SortedSet currentRatios = this.ratioTarget.getRatioSet();
      Iterator boxIterator = this.checkBoxes.iterator();

      boolean changed;
      while(true) {
         if(!boxIterator.hasNext()) {
            changed = false;
            break;
         }

         CheckBox box;
         Double ratio = (Double)(box = (CheckBox)boxIterator.next()).getUserData();
         if(box.isSelected() && !currentRatios.contains(ratio)) {
            changed = true;
            break;
         }

         if(!box.isSelected() && currentRatios.contains(ratio)) {
            changed = true;
            break;
         }
      }

      this.okButton.setDisable(!changed);
      this.applyButton.setDisable(!changed);
   }
}
