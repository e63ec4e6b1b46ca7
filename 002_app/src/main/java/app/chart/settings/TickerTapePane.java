/*
 * Builds the JavaFX ticker tape page of the settings dialog: an instruments panel beside a grid of
 * font, scroll, speed and three display options, all seeded from ChartDefaults. Leaving the page
 * writes every control back to ChartDefaults. checkChanges compares each control with its stored
 * value, and updateEnabledState disables the speed choice when scrolling is off.
 */
package app.chart.settings;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.Speed;
import com.melsanex.platform.common.Enums.TickerScroll;

import app.dialog.Page;
import app.dialog.SettingsDialog;
import app.layout.UiUtil;
import app.ui.FontPickerBox;
import app.ui.InstrumentsPanel;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

public final class TickerTapePane extends Page {
   private ComboBox scrollCombo;
   private ComboBox speedCombo;
   /**
    * The three check boxes map to ChartDefaults keys in the same way for load, save and compare:
    * changePercentCheck to ShowTickerSymbols, changeCheck to ShowTickerPrices and showCheck to
    * ShowTickerChanges.
    */
   private CheckBox changePercentCheck;
   private CheckBox changeCheck;
   private CheckBox showCheck;
   private FontPickerBox fontChooser;
   private InstrumentsPanel instrumentList;

   public TickerTapePane(SettingsDialog settingsDialog) {
      super(settingsDialog, "TITLE_TICKER_TAPE", "MSG_TICKER_TAPE");
   }

   @Override
   protected final void initialize() {
      this.instrumentList = new InstrumentsPanel();
      this.fontChooser = this.createFontPicker(ChartDefaults.getFooterFont());
      this.scrollCombo = this.createComboBox(TickerScroll.values(), ChartDefaults.getTickerScroll());
      this.speedCombo = this.createComboBox(Speed.values(), ChartDefaults.getTickerSpeed());
      this.showCheck = this.createCheckBox("LBL_TICKER_TAPE_SHOW", ChartDefaults.isShowTickerChanges());
      this.changeCheck = this.createCheckBox("LBL_TICKER_TAPE_SHOW_CHANGE", ChartDefaults.isShowTickerPrices());
      this.changePercentCheck = this.createCheckBox("LBL_TICKER_TAPE_SHOW_CHANGE_PER", ChartDefaults.isShowTickerSymbols());
      this.instrumentList.setInstruments(ChartDefaults.getInstruments());
      // rowIndex is the page's running row counter, and each control takes the next row. The three
      // check boxes sit in column 1 under the value controls.
      GridPane grid;
      (grid = this.createGrid())
         .addRow(this.rowIndex++, this.createLabel("LBL_FONT"), this.fontChooser);
      grid.addRow(this.rowIndex++, this.createLabel("LBL_TICKER_TAPE_SCROLL"), this.scrollCombo);
      grid.addRow(this.rowIndex++, this.createLabel("LBL_TICKER_TAPE_SPEED"), this.speedCombo);
      grid.add(this.showCheck, 1, this.rowIndex++);
      grid.add(this.changeCheck, 1, this.rowIndex++);
      grid.add(this.changePercentCheck, 1, this.rowIndex++);
      // Only the instruments panel grows horizontally, so spare width goes to it and the grid
      // keeps its preferred size.
      HBox.setHgrow(this.instrumentList, Priority.ALWAYS);
      HBox.setMargin(grid, this.setGridMargin(0, 15, 0, 0));
      this.setCenter(this.createHBox(15, this.instrumentList, grid));
   }

   @Override
   protected final void onDeactivate() {
      ChartDefaults.setInstruments(this.instrumentList.getInstruments());
      ChartDefaults.setTickerScroll((TickerScroll)this.scrollCombo.getSelectionModel().getSelectedItem());
      ChartDefaults.setTickerSpeed((Speed)this.speedCombo.getSelectionModel().getSelectedItem());
      ChartDefaults.setShowTickerSymbols(this.changePercentCheck.isSelected());
      ChartDefaults.setShowTickerPrices(this.changeCheck.isSelected());
      // ChartDefaults holds the footer font as an AWT font. The FX selection is converted on save,
      // and the stored font is converted to FX when compared.
      ChartDefaults.setFooterFont(UiUtil.toAwtFont(this.fontChooser.getSelectedFont()));
      ChartDefaults.setShowTickerChanges(this.showCheck.isSelected());
   }

   @Override
   protected final boolean checkChanges() {
      // Returns false only when all seven values match; the enum choices compare by identity,
      // which holds for enum constants. Turning one check box on and off again leaves the result
      // false.
      if (com.melsanex.common.CommonUtils.isEqual((Object)Boolean.valueOf(this.changePercentCheck.isSelected()), (Object)Boolean.valueOf(ChartDefaults.isShowTickerSymbols())) && com.melsanex.common.CommonUtils.isEqual((Object)Boolean.valueOf(this.changeCheck.isSelected()), (Object)Boolean.valueOf(ChartDefaults.isShowTickerPrices())) && com.melsanex.common.CommonUtils.isEqual((Object)Boolean.valueOf(this.showCheck.isSelected()), (Object)Boolean.valueOf(ChartDefaults.isShowTickerChanges())) && this.speedCombo.getValue() == ChartDefaults.getTickerSpeed() && this.scrollCombo.getValue() == ChartDefaults.getTickerScroll() && com.melsanex.common.CommonUtils.isEqual(this.instrumentList.getInstruments(), ChartDefaults.getInstruments()) && com.melsanex.common.CommonUtils.isEqual(this.fontChooser.getSelectedFont(), UiUtil.toFxFont(ChartDefaults.getFooterFont()))) {
         return false;
      } else {
         return true;
      }
   }

   @Override
   public final void updateEnabledState() {
      // With scroll set to NONE the speed has no effect, so its combo is disabled.
      this.speedCombo.setDisable(this.scrollCombo.getSelectionModel().getSelectedItem() == TickerScroll.NONE);
   }
}
