/*
 * A JavaFX dialog where the user picks an instrument, one of that instrument's saved analyses, a
 * linear bar size and, optionally, a chart link. A symbol box drives the dialog: each instrument
 * change rebuilds the analysis combo through refreshAnalyses and enables or disables OK. The OK
 * handler only closes the dialog once the symbol search has finished and has resolved an
 * instrument. Callers read the choices afterwards through the getters. When no analysis is chosen,
 * getAnalysisName falls back to "Primary Analysis".
 */
package app.instrument;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.AnalysisDirectory;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;

import java.util.List;

import app.layout.UiUtil;
import app.ui.ChartLinkMenuButton;
import app.ui.VeltaLiaBox;
import app.ui.ValidatedDialog;
import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

public final class ChartSelectDialog extends ValidatedDialog {
   private VeltaLiaBox instrumentSelector;
   private ComboBox<BarSize> barSizeCombo;
   private ComboBox<String> analysisCombo;
   private ChartLinkMenuButton linkSelector;

   public ChartSelectDialog(Stage fsd, String title, boolean showLinks) {
      super(fsd);
      this.setTitle(translate(title));
      this.setIcon(Enums.Icon.CHART);
      this.setTopLabel("MSG_CHOOSE_INSTR_BAR_SIZE", 350);
      // Both guards only return and leave the dialog open, so forceClose is reached only with an
      // idle search and a non-null instrument.
      this.addButtons(this.createButton("BTN_OK", true, (EventHandler<ActionEvent>)e -> {
         // Do not close while the symbol search is still busy or nothing is selected
         if(this.instrumentSelector.getComboBox().isBusy()) {
            return;
         } else if(this.instrumentSelector.getInstrument() == null) {
            return;
         } else {
            this.forceClose(false);
         }
      }), this.createCancelButton());
      this.instrumentSelector = new VeltaLiaBox();
      // On every instrument change, the analysis list is rebuilt, and the current choice is kept
      // if the new instrument also has it. OK is disabled while no instrument is set.
      this.instrumentSelector.instrumentProperty().addListener((ChangeListener<MWInstrument>)(v, o, n) -> {
         this.refreshAnalyses(this.analysisCombo.getValue());
         this.okButton.setDisable(this.instrumentSelector.getInstrument() == null);
      });
      // A search in the symbol box fires OK, so the busy and null guards in the OK handler also
      // apply to searches.
      this.instrumentSelector.addSearchHandler((EventHandler<KeyEvent>)e -> {
         this.okButton.fire();
      });
      this.analysisCombo = new ComboBox<>();
      this.analysisCombo.setPrefWidth(UiUtil.scale(200));
      this.barSizeCombo = new ComboBox<>();
      java.util.List<BarSize> sizes = ChartDefaults.getSelectableBarSizes(null);

      // Only linear sizes are offered. The preselected size is the linear one whose interval in
      // minutes equals the default chart period for no instrument: a period of 5 selects the
      // 5-minute size. If no size matches, the combo starts with no value.
      for (BarSize bs : sizes) {
         if (bs.isLinear()) {
            this.barSizeCombo.getItems().add(bs);
         }
         if (bs.isLinear() && bs.getIntervalMinutes() == ChartDefaults.getChartPeriod((MWInstrument)null)) {
            this.barSizeCombo.setValue(bs);
         }
      }

      this.linkSelector = new ChartLinkMenuButton(false);
      // No instrument is set yet, so this fills the combo with the single translated placeholder
      // entry.
      this.refreshAnalyses(null);
      GridPane panel = new GridPane();
      panel.setHgap(UiUtil.mediumGap());
      panel.setVgap(UiUtil.smallGap());
      panel.setPadding(UiUtil.insets(5, 5, 0, 10));
      panel.addRow(0, this.createLabel("LBL_SYMBOL"), this.instrumentSelector);
      panel.addRow(1, this.createLabel("LBL_ANALYSIS"), this.analysisCombo);
      panel.addRow(2, this.createLabel("LBL_BAR_SIZE"), this.barSizeCombo);
      // The link row appears only when linking is entitled and the caller asks for it. The link
      // selector still exists either way, so getChartLink returns its default when the row is
      // hidden.
      if(Entitlements.hasLinking() && showLinks) {
         panel.addRow(3, this.createLabel("LBL_LINK"), this.linkSelector);
      }

      this.setContent(panel);
      // Focus is requested on a later FX pulse, after the constructor has returned and the content
      // is in place.
      Platform.runLater(() -> {
         this.instrumentSelector.requestFocus();
      });
   }

   public final void setInstrument(MWInstrument inst) {
      this.instrumentSelector.setInstrument(inst);
      this.refreshAnalyses(this.analysisCombo.getValue());
   }

   public final MWInstrument getInstrument() {
      return this.instrumentSelector.getInstrument();
   }

   public final void setBarSize(BarSize bs) {
      this.barSizeCombo.setValue(bs);
   }

   public final BarSize getBarSize() {
      return this.barSizeCombo.getValue();
   }

   public final void setChartLink(Enums.ChartLink link) {
      this.linkSelector.setLink(link);
   }

   public final Enums.ChartLink getChartLink() {
      return this.linkSelector.getLink();
   }

   /**
    * The placeholder and empty values both map to the default. With no instrument, the value is
    * the translated CHOICE_CHOOSE_ANALYSIS text, so "Primary Analysis" is returned.
    */
   public final String getAnalysisName() {
      String val = CommonUtils.asString(this.analysisCombo.getValue());
      return !CommonUtils.isEmpty(val) && !CommonUtils.areEqual(val, translate("CHOICE_CHOOSE_ANALYSIS")) ? val : "Primary Analysis";
   }

   /**
    * The name survives only if the current instrument has it. Call this after setInstrument:
    * setInstrument rebuilds the list from the current value, which would be the placeholder, and
    * that resets the choice to "Primary Analysis".
    */
   public final void setAnalysisName(String name) {
      this.refreshAnalyses(name);
   }

   /**
    * With no instrument, the list holds only the placeholder. Otherwise, it holds the instrument's
    * analysis names, and the given name is selected if present.
    */
   private void refreshAnalyses(String name) {
      MWInstrument selected = this.instrumentSelector.getInstrument();
      if(selected == null) {
         this.analysisCombo.getItems().setAll(translate("CHOICE_CHOOSE_ANALYSIS"));
         this.analysisCombo.setValue(translate("CHOICE_CHOOSE_ANALYSIS"));
      } else {
         List<String> names = AnalysisDirectory.getNames(selected);
         // A null name or a name the instrument lacks falls back to "Primary Analysis" before the
         // value is set.
         if(!names.contains(name)) {
            name = "Primary Analysis";
         }

         this.analysisCombo.getItems().setAll(names);
         this.analysisCombo.setValue(name);
         this.analysisCombo.getSelectionModel().select(name);
      }
   }
}
