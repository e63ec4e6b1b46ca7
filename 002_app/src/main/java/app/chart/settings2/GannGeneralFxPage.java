/*
 * JavaFX page for editing a pyramid point drawing: its degrees, the anchor label's price, four
 * line styles and two flags. initialize reads the owner's component and its PyramidPoint data to
 * build the editors and rows. checkChanges compares each editor with the stored values, and
 * onDeactivate writes every editor back. The price is kept on the component's anchor label rather
 * than on the data object, so each method reads both the component and the data.
 */
package app.chart.settings2;

import com.melsanex.common.CommonUtils;

import app.dialog.Page;
import app.dialog.SettingsDialog;
import app.drawing2.PyramidPoint;

import javafx.scene.control.CheckBox;
import javafx.scene.control.Spinner;

final class GannGeneralFxPage extends Page {
  private Spinner pyraDegreesSpinner;
  private Spinner priceSpinner;
  /**
   * There is one editor per line of the pyramid: horizontal, vertical, up diagonal and down
   * diagonal. Each starts from that line's settings and the component's chart theme.
   */
  private LineSettingsBox horizontalLineStyle;
  private LineSettingsBox verticalLineStyle;
  private LineSettingsBox upDiagonalStyle;
  private LineSettingsBox downDiagonalStyle;
  private CheckBox showDegreesBox;
  private CheckBox linearTimeBox;
  private GannGeneralTab owner;

  /*
   * Constructor 
   */
  public GannGeneralFxPage(GannGeneralTab owner, SettingsDialog parent) {
    this.owner=owner;
    super(parent, "TAB_GENERAL", "MSG_COMPONENT_GENERAL");
  }

  @Override
  protected final void initialize() {
    app.quameto.PyramidPoint comp=(app.quameto.PyramidPoint)owner.getComponent();
    PyramidPoint obj=(PyramidPoint)owner.getComponentData();

    horizontalLineStyle=new LineSettingsBox(obj.getHorizontalLine().getLineSettings(), comp.getChartTheme(), true);
    verticalLineStyle=new LineSettingsBox(obj.getVerticalLine().getLineSettings(), comp.getChartTheme(), true);
    upDiagonalStyle=new LineSettingsBox(obj.getUpLine().getLineSettings(), comp.getChartTheme(), true);
    downDiagonalStyle=new LineSettingsBox(obj.getDownLine().getLineSettings(), comp.getChartTheme(), true);

    // The degrees spinner ranges from 0.01 to 9999 in steps of 0.01.
    pyraDegreesSpinner=createDoubleSpinner(obj.getDegrees(), 0.01, 9999, 0.01);

    // The price spinner uses the chart's price model and starts at the anchor label's price as
    // computed against the chart.
    priceSpinner=createPriceSpinner(comp.getChart().getPriceModel(), comp.getAnchorLabel().getPrice(comp.getChart()));
    showDegreesBox=createCheckBox("", obj.isShowDegrees());
    linearTimeBox=createCheckBox("", obj.isLinearTime());

    addRow("LBL_HORIZONTAL_LINE", horizontalLineStyle);
    addRow("LBL_VERTICAL_LINE", verticalLineStyle);
    addRow("LBL_UP_DIAGONAL_LINE", upDiagonalStyle);
    addRow("LBL_DOWN_DIAGONAL_LINE", downDiagonalStyle);
    addRow("LBL_PRICE", priceSpinner);
    addRow("LBL_PYRA_DEGREES", pyraDegreesSpinner);
    addRow("LBL_SHOW_DEGREES", showDegreesBox);
    addRow("LBL_LINEAR_TIME", linearTimeBox);
  }
  
  @Override
  protected final boolean checkChanges() {
    app.quameto.PyramidPoint comp=(app.quameto.PyramidPoint)owner.getComponent();
    PyramidPoint obj=(PyramidPoint)owner.getComponentData();
    
    // Doubles are compared with an exact !=, so any difference in the spinner value counts as a
    // change, however small. The first difference found returns true, and false comes only after
    // every field matches.
    if(obj.getDegrees()!=(CommonUtils.toDouble(pyraDegreesSpinner.getValue()))) return true;
    // The spinner value is converted with the graph's toPrice before the comparison, the same way
    // onDeactivate converts it before storing it.
    double price=owner.getComponent().getGraph2().toPrice(CommonUtils.toDouble(priceSpinner.getValue()));
    if(comp.getAnchorLabel().getPoint().getValue()!=price) return true;
    if(!CommonUtils.objectsEqual(obj.getHorizontalLine(), horizontalLineStyle.getSettings())) return true;
    if(!CommonUtils.objectsEqual(obj.getVerticalLine(), verticalLineStyle.getSettings())) return true;
    if(!CommonUtils.objectsEqual(obj.getUpLine(), upDiagonalStyle.getSettings())) return true;
    if(!CommonUtils.objectsEqual(obj.getDownLine(), downDiagonalStyle.getSettings())) return true;
    if(obj.isShowDegrees() != showDegreesBox.isSelected()) return true;
    if(obj.isLinearTime() != linearTimeBox.isSelected()) return true;
    return false;
  }

  @Override
  protected final void onDeactivate() {
    app.quameto.PyramidPoint comp=(app.quameto.PyramidPoint)owner.getComponent();
    PyramidPoint obj=(PyramidPoint)owner.getComponentData();
    obj.setDegrees(CommonUtils.toDouble(pyraDegreesSpinner.getValue()));
    // The converted price is set on the anchor label's point, not on the PyramidPoint data.
    double price=owner.getComponent().getGraph2().toPrice(CommonUtils.toDouble(priceSpinner.getValue()));
    comp.getAnchorLabel().getPoint().setValue(price);
    obj.setHorizontalLine(horizontalLineStyle.getSettings());
    obj.setVerticalLine(verticalLineStyle.getSettings());
    obj.setUpLine(upDiagonalStyle.getSettings());
    obj.setDownLine(downDiagonalStyle.getSettings());
    obj.setShowDegrees(showDegreesBox.isSelected());
    obj.setLinearTime(linearTimeBox.isSelected());
  }
}
