/*
 * JavaFX settings page offering a ratio set combo, a custom-ratios checkbox and one grid. The grid
 * shows either the preset ratio checkboxes or 27 custom ratio boxes. initialize builds the
 * controls from the drawing's ratio state, and toggling the checkbox or changing the combo
 * rebuilds the grid. checkChanges compares the controls with the drawing, onDeactivate writes them
 * into the drawing, and applyToPreset writes them into a preset. applyToPreset first builds the
 * controls if the page was never initialized.
 */
package app.analysis.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.databean.RatioPreset;
import com.melsanex.platform.databean.RatioSet;
import com.melsanex.platform.ui.draw.component.DrawingComponent;

import app.dialog.Page;
import app.dialog.SettingsDialog;
import app.drawing2.DrawingStyle;
import app.drawing2.FibRatioDrawing;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import javafx.beans.InvalidationListener;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;

public final class RatioSettingsTab extends Page
{
  private DrawingComponent drawComponent;
  
  private ComboBox ratioSetCombo;
  private CheckBox customRatiosCheck;
  private List ratioCheckBoxes = new ArrayList();
  private List customRatioNodes = new ArrayList();

  private GridPane ratioGrid;
  
  public RatioSettingsTab(SettingsDialog dialog, DrawingComponent drawComponent)
  {
    super(dialog,"TAB_RATIOS", null);
    this.drawComponent = drawComponent;
  }
  
  @Override
  protected final void initialize() {
    FibRatioDrawing dr = drawComponent.getRatioDrawing();
    
    String rs = dr.getRatioSet();
    if (CommonUtils.isEmpty(rs)) rs = ChartDefaults.getRatioSet(drawComponent.getRatioComponent()).getName();
    ratioSetCombo = createComboBox(ChartDefaults.getRatioSets().keySet(), rs);
    
    // The checkbox action rebuilds the grid, and so does any combo value change on the next line,
    // so the grid follows the current mode and set.
    customRatiosCheck = createCheckBox("LBL_CUSTOM_RATIOS", dr.isCustomRatios(), (EventHandler<ActionEvent>) event -> { rebuildRatioGrid(); });
    ratioSetCombo.valueProperty().addListener((InvalidationListener) o -> { rebuildRatioGrid();});
    
    // Always 27 custom boxes, each starting from a fresh DrawingStyle; they are created once and
    // reused across grid rebuilds.
    for(int i = 0;i < 27;++i)
    {
      DrawingStyle setting = new DrawingStyle();
      RatioControlBox rb = new RatioControlBox(setting, dr.findRatioStyle());
      customRatioNodes.add(rb);
    }
    
    // If we are currently using preset ratios, convert them to settings
    if (CommonUtils.isEmpty(dr.getCustomRatioList()))
    { 
      // Seeds the first boxes from the active preset ratios in ascending order; null ratios are
      // skipped and any beyond the 27th are dropped.
      SortedSet<Double> ratios = dr.getRatiosFor(drawComponent.getRatioComponent());
      int i=0;
      for(Double d:ratios)
      {
        if (d==null) continue;
        if (customRatioNodes.size()>i)
        {
          RatioControlBox reb = (RatioControlBox)customRatioNodes.get(i);
          reb.setCheckedState(true);
          reb.setValue(d);
          reb.getSetting().setEnabled(true);
          reb.getSetting().setValue(d);
          i++;
        }
        else break;
      }
    }
    else
    {
      int i = 0;
      // Each stored custom setting is copied into the box at the same position.
      for(DrawingStyle setting:(SortedSet<DrawingStyle>)dr.getCustomRatioList())
      {
        RatioControlBox reb = (RatioControlBox)customRatioNodes.get(i);
        reb.setSetting(setting.copy());
        ++i;
      }
    }
    
    ratioGrid = createGrid();
    
    VBox.setMargin(ratioGrid, createInsets(10, 0, 0, 0));
    setCenter(createVBox(createRow(createLabel("LBL_RATIO_SET"), ratioSetCombo, customRatiosCheck), ratioGrid));
    
    rebuildRatioGrid();
    // Disables the combo when custom ratios start out selected.
    updateEnabledState();
  }
  
  public final void applyToPreset(RatioPreset preset) {
    // customRatiosCheck stays null until initialize runs, so this lets a preset be filled even if
    // the page was never opened.
    if (customRatiosCheck == null) initialize();    
    preset.setUseCustomRatios(customRatiosCheck.isSelected());
    preset.setRatioSet((String)ratioSetCombo.getValue());
    preset.setRatios(getSelectedRatios());
    preset.setCustomRatios(getCustomRatios());
  }
  
  @Override
  public final void updateEnabledState() {    
    ratioSetCombo.setDisable(customRatiosCheck.isSelected());
  }
  
  /**
   * null means either custom mode or every preset box ticked. For example, with all six ratios
   * ticked the result is null; with five ticked it is those five.
   */
  private SortedSet getSelectedRatios() {
    if (customRatiosCheck.isSelected()) return null;
    
    SortedSet ratios = new TreeSet();
    boolean allSelected = true;
    for(Iterator it = ratioCheckBoxes.iterator();it.hasNext();) {
      CheckBox cb = (CheckBox)it.next();
      if (cb.isSelected()) {
        ratios.add((Double)cb.getUserData());
      }
      else allSelected = false;
    }

    if (allSelected) return null;
    return ratios;
  }

  private SortedSet getCustomRatios() {
    // Returns null outside custom mode; otherwise returns copies of the enabled boxes' settings.
    if (!customRatiosCheck.isSelected()) return null;

    SortedSet ratios = new TreeSet();
    for(Iterator it = customRatioNodes.iterator();it.hasNext(); ) {
      RatioControlBox cb = (RatioControlBox)it.next();
      if (cb.getSetting().isEnabled()) ratios.add(cb.getSetting().copy());
    }
    return ratios;
  }
  
  @Override
  protected final boolean checkChanges() {
    FibRatioDrawing dr = drawComponent.getRatioDrawing();
    String rsName = dr.getRatioSet();
    if (CommonUtils.isEmpty(rsName)) rsName = ChartDefaults.getRatioSet(drawComponent.getRatioComponent()).getName();

    if (!CommonUtils.equals((Object)rsName, ratioSetCombo.getValue()))
      return true;
    if (dr.isCustomRatios()!=customRatiosCheck.isSelected())
      return true;
    if (!customRatiosCheck.isSelected() && !CommonUtils.equals(dr.getActiveRatios(), getSelectedRatios()))
      return true;
    if (customRatiosCheck.isSelected() && !CommonUtils.equals(dr.getCustomRatioList(), getCustomRatios()))
      return true;
    return false;
  }
  
  @Override
  public final void onDeactivate() {
    FibRatioDrawing dr = drawComponent.getRatioDrawing();
    dr.setRatioSet((String)ratioSetCombo.getValue());
    dr.setRatios(getSelectedRatios());
    dr.setCustomRatios(customRatiosCheck.isSelected());
    dr.setCustomRatioList(getCustomRatios());
  }  
  
  /**
   * Clears and refills the grid. Custom mode places its boxes three per row, resizes the dialog
   * and returns. Otherwise the preset checkboxes go six per row with a larger vertical gap.
   */
  private void rebuildRatioGrid() {    
    ratioGrid.getChildren().clear();
    ratioGrid.setHgap(scaled(25));
    ratioGrid.setVgap(scaled(5));
    int col = 0;
    int row = 0;

    if (customRatiosCheck.isSelected()) {
      for(Iterator it = customRatioNodes.iterator();it.hasNext();) {
        RatioControlBox rw = (RatioControlBox)it.next();
        // Wraps before placing: once col reaches 3, the fourth box goes to column 0 of the next
        // row.
        if (col>2) {
          col = 0;
          row++;
        }
        ratioGrid.add(rw, col++, row);
      }
      dialog.resizeToFit();
      return;
    }

    String rsName = (String)ratioSetCombo.getValue();
    SortedSet ratios = drawComponent.getRatioDrawing().getRatiosFor(drawComponent.getRatioComponent());
    RatioSet rs = ChartDefaults.getRatioSet(drawComponent.getRatioComponent());
    if (!CommonUtils.isEmpty(rsName)) rs = ChartDefaults.getRatioSets().get(rsName);
    
    ratioCheckBoxes.clear();
    // Stored ticks apply only when the combo shows the drawing's set, or its default set when none
    // is stored; otherwise every box starts ticked.
    boolean selected = CommonUtils.equals((Object)drawComponent.getRatioDrawing().getRatioSet(), (Object)rsName);
    if (!selected && CommonUtils.isEmpty(drawComponent.getRatioDrawing().getRatioSet()) && CommonUtils.equals((Object)rsName, (Object)ChartDefaults.getRatioSet(drawComponent.getRatioComponent()).getName()))
      selected = true;

    ratioGrid.setVgap(scaled(10));
    for(Iterator it = rs.getAllRatios().iterator();it.hasNext();)
    {
      double ratio = ((Double)it.next()).doubleValue();
      // The decimal count comes from countDecimals and is raised to at least one.
      CheckBox cb = createCheckBox(CommonUtils.format(ratio, Math.max(1, CommonUtils.countDecimals(ratio))), selected?ratios.contains(ratio):true);
      cb.setUserData(ratio);
      ratioCheckBoxes.add(cb);
      // Wraps once col passes 5, giving six checkboxes per row.
      if (col>5) {
        col = 0;
        row++;
      }
      ratioGrid.add(cb, col++, row);
    }
  }  
}
