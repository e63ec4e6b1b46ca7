/*
 * JavaFX dialog editing the same TimeFrame start line, end line and fill fields against the same
 * Defaults as the Swing dialog. The constructor does all the work: title, top message, OK and
 * Cancel buttons, the choosers seeded from the TimeFrame with Defaults colors in place of null,
 * and a three-row grid. The OK handler writes the values back, storing null for colors equal to
 * their default, then closes. updateOkState, overridden from ValidatedDialog, sets each group's
 * disabled state from its Display checkbox rather than checking input.
 */
package app.ui.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.TimeFrame;

import app.ui.FXColorMenuButton;
import app.ui.LineDashMenuButton;
import app.ui.LineWidthMenuButton;
import app.ui.ValidatedDialog;

import java.awt.Color;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.GridPane;

public final class SessionPropertiesPane extends ValidatedDialog {
  private FXColorMenuButton startColorChooser, endColorChooser, fillColorChooser;
  private LineWidthMenuButton startWidthChooser, endWidthChooser;
  private LineDashMenuButton startDashChooser, endDashChooser;
  private CheckBox showStartCheckBox, showEndCheckBox, showFillCheckBox;
  private TimeFrame timeFrame;
  private Defaults defaults;

  public SessionPropertiesPane(TimeFrame timeFrame, Defaults defaults) {
    super(false);
    this.timeFrame=timeFrame;
    this.defaults=defaults;
    setTitle(getString("TITLE_SESSION_PROPERTIES"));
    setTopLabel("MSG_SESSION_PROPERTIES", 400);
    // The OK lambda reads the chooser fields only when clicked; they are still null here and are
    // assigned further down in this constructor.
    setButtons(new Button[] {createOkButton(e -> {
      // A color equal to the default is stored as null
      Color clr=startColorChooser.getAwtColor();
      timeFrame.setStartColor(CommonUtils.isEqual(clr, defaults.getLineColor()) ? null : clr);
      timeFrame.setStartDash(startDashChooser.getDashPattern());
      // Dash, width and display flags are stored as shown even when a group is disabled.
      timeFrame.setStartWidth(startWidthChooser.getLineWidth());
      timeFrame.setShowStart(showStartCheckBox.isSelected());
      
      clr=endColorChooser.getAwtColor();
      timeFrame.setEndColor(CommonUtils.isEqual(clr, defaults.getLineColor()) ? null : clr);
      timeFrame.setEndDash(endDashChooser.getDashPattern());
      timeFrame.setEndWidth(endWidthChooser.getLineWidth());
      timeFrame.setShowEnd(showEndCheckBox.isSelected());

      clr=fillColorChooser.getAwtColor();
      timeFrame.setFillColor(CommonUtils.isEqual(clr, defaults.getFillColor()) ? null : clr);
      timeFrame.setShowFill(showFillCheckBox.isSelected());
      // Closing comes last, after every field has been written.
      close(false);
    }),createCancelButton()});
    
    // Null on the TimeFrame means default, so each color chooser opens at the Defaults color the
    // OK handler compares against.
    startColorChooser = createColorButton(this.timeFrame.getStartColor()==null ? this.defaults.getLineColor() : this.timeFrame.getStartColor());
    startWidthChooser = new LineWidthMenuButton(this.timeFrame.getStartWidth());
    startDashChooser = new LineDashMenuButton(this.timeFrame.getStartDash());
    showStartCheckBox = createCheckBox("LBL_DISPLAY", this.timeFrame.isShowStart());

    endColorChooser = createColorButton(this.timeFrame.getEndColor()==null ? this.defaults.getLineColor() : this.timeFrame.getEndColor());
    endWidthChooser = new LineWidthMenuButton(this.timeFrame.getEndWidth());
    endDashChooser = new LineDashMenuButton(this.timeFrame.getEndDash());
    showEndCheckBox = createCheckBox("LBL_DISPLAY", this.timeFrame.isShowEnd());

    fillColorChooser = createColorButton(this.timeFrame.getFillColor()==null ? this.defaults.getFillColor() : this.timeFrame.getFillColor());
    showFillCheckBox = createCheckBox("LBL_DISPLAY", this.timeFrame.isShowFill());

    GridPane gp = createGridPane();
    setContent(gp);
    // row++ puts the start, end and fill rows at grid rows 0, 1 and 2, each beside its label; the
    // line rows order the controls color, width, dash, checkbox.
    int row=0;
    // Start line
    gp.addRow(row++, createLabel("LBL_START_LINE"), createRow(startColorChooser, startWidthChooser, startDashChooser, showStartCheckBox));
    gp.addRow(row++, createLabel("LBL_END_LINE"), createRow(endColorChooser, endWidthChooser,endDashChooser, showEndCheckBox));
    gp.addRow(row++, createLabel("LBL_FILL_COLOR"), createRow(fillColorChooser, showFillCheckBox));
  }
  
  /**
   * Disables a group's controls whenever its Display checkbox is cleared; e.g. with the fill box
   * unselected only the fill color button is disabled and the line groups keep their states.
   */
  @Override
  public final void updateOkState() {
    startColorChooser.setDisable(!showStartCheckBox.isSelected());
    startWidthChooser.setDisable(!showStartCheckBox.isSelected());
    startDashChooser.setDisable(!showStartCheckBox.isSelected());

    endColorChooser.setDisable(!showEndCheckBox.isSelected());
    endWidthChooser.setDisable(!showEndCheckBox.isSelected());
    endDashChooser.setDisable(!showEndCheckBox.isSelected());
    
    fillColorChooser.setDisable(!showFillCheckBox.isSelected());
  }
}
