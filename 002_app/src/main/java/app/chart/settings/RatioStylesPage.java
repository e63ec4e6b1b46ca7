/*
 * Edits a working copy of the ratio styles held by ChartDefaults and stores a copy back when the
 * page is deactivated. The style selector switches currentStyle. Before a switch, applyStyle
 * writes the controls into the outgoing style, and showStyle then loads the incoming style into
 * the controls. The updating flag is raised while the code itself changes the selector or the
 * controls, so the selector handler and onHide do not act on half-loaded state. onDeactivate makes
 * sure some style is marked default before saving, and checkChanges compares the working copy with
 * the stored styles.
 */
package app.chart.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.OutlineStyle;
import com.melsanex.platform.common.Enums.RatioOrigin;
import com.melsanex.platform.databean.RatioStyle;

import app.dialog.Page;
import app.dialog.SettingsDialog;
import app.ui.FXColorMenuButton;
import app.ui.LineDashMenuButton;
import app.ui.LineWidthMenuButton;

import java.awt.Color;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;

public final class RatioStylesPage extends Page {
   private ComboBox styleSelector, originCombo, alignCombo,outlineCombo;
   private CheckBox defaultCheck, extendRightCheck,extendLeftCheck, fillCheck, showPriceCheck, labelColorCheck, alternatingCheck;
   private Spinner fillAlphaSpinner;
   private LineWidthMenuButton lineWidthField;
   private LineDashMenuButton lineDashField;
   private FXColorMenuButton lineColorField, labelColorField;
   private Button removeButton;
   /**
    * Working copy keyed by style name, in LinkedHashMap order. "First" below means the first style
    * in the stored order, or the earliest one added.
    */
   private Map styles;
   /**
    * Style the controls currently show; applyStyle writes back into it before any switch.
    */
   private RatioStyle currentStyle;
   /**
    * True while code is changing the selector or the controls, so the selector handler and onHide
    * do not react.
    */
   private boolean updating = false;

   public RatioStylesPage(SettingsDialog dialog) {
      super(dialog, "TITLE_RATIO_STYLES", "MSG_RATIO_STYLES");
   }

   @Override
   protected final void initialize() {
      // Load the existing styles
      styles = copyStyles(ChartDefaults.getRatioStyles());
      // The style flagged default is shown first; if several are flagged, the last one in map
      // order wins.
      currentStyle = null;
      for(Iterator i = styles.values().iterator(); i.hasNext();) {
         RatioStyle style = (RatioStyle)i.next();
         if(style.isDefault())
            currentStyle = style;
      }

      // Select styles
      styleSelector = createComboBox(styles.keySet(), currentStyle.getName());
      defaultCheck = createCheckBox("LBL_DEFAULT", true);
      Button addButton = createButton("BTN_NEW_STYLE");
      removeButton = createButton("BTN_REMOVE");
      // Extend right/left checkboxes
      extendRightCheck = createCheckBox("LBL_EXTEND_RIGHT", false);
      extendLeftCheck = createCheckBox("LBL_EXTEND_LEFT", false);
      // Fill checkbox
      fillCheck = createCheckBox("LBL_FILL_RATIOS", false);
      // Show price checkbox 
      showPriceCheck = createCheckBox("LBL_SHOW_RATIO_PRICE", false);
      // Ratio origin and fill alpha
      originCombo = createComboBox(RatioOrigin.values());
      fillAlphaSpinner = createSpinner(25, 1, 255, 1);
      // align and ratio outline
      alignCombo = createComboBox(new Align[] {Align.LEFT, Align.MIDDLE, Align.RIGHT});
      outlineCombo = createComboBox(OutlineStyle.values());
      // Ratio label background color
      labelColorField = createColorButton(app.layout.ChartDefaults.DEFAULT_TEXT_BG_COLOR);
      labelColorCheck = createCheckBox("LBL_ENABLED", false);
      // Line
      lineWidthField = new LineWidthMenuButton(0.75f);
      lineDashField = new LineDashMenuButton((float[])null);
      lineColorField = createColorButton(Color.BLACK);
      alternatingCheck = createCheckBox("LBL_ALTERNATING_COLORS", false);

      
      styleSelector.setOnAction(event -> {
               // Ignores change events fired while the selector is being refilled, and reselection
               // of the style already shown.
               if(updating) return;
               RatioStyle newStyle = (RatioStyle)styles.get(styleSelector.getValue());
               if(newStyle == currentStyle) return;
               // Writes the edits to the outgoing style before loading the new one; otherwise
               // those edits would be lost on the switch.
               if(currentStyle != null)
                  applyStyle(currentStyle);
               currentStyle = newStyle;
               showStyle(currentStyle);
               updateRemoveButton();
            });

      // This is only the first state; showStyle, through updateEnabledState, enables the checkbox
      // again for a style that is not default.
      defaultCheck.setDisable(true);

      addButton.setOnAction(event -> {
               NewRatioStyleFxDialog dialog = new NewRatioStyleFxDialog(this);
               // showAndWait blocks until the new-style dialog closes, so the remove button is
               // updated after that dialog is done.
               dialog.showAndWait();
               updateRemoveButton();

            });

      removeButton.setOnAction(event -> {
               // Raised so that removing the item and setting the value below do not run the
               // selector handler against a half-updated state.
               updating = true;
               RatioStyle style = (RatioStyle)styles.remove(styleSelector.getValue());
               // The first remaining style in map order becomes current. Removal is enabled only
               // when more than one style exists, so one always remains.
               RatioStyle newStyle = (RatioStyle)styles.values().iterator().next();
               // Passes the default flag on, so removing a style never leaves the set without a
               // default.
               if(style.isDefault())
                  newStyle.setDefault(true);
               currentStyle = newStyle;
               showStyle(currentStyle);
               styleSelector.getItems().remove(styleSelector.getValue());
               styleSelector.setValue(newStyle.getName());
               updateRemoveButton();
               updating = false;
            });

      updateRemoveButton();

      // Display the current style
      showStyle(currentStyle);

      // Layout the settings
      addWideNode(createRow(new Node[] {styleSelector, defaultCheck, addButton, removeButton}), 2);
      addWideNode(extendRightCheck, 2);
      addWideNode(extendLeftCheck, 2);
      addWideNode(fillCheck, 2);
      // Show price label checkbox
      addWideNode(showPriceCheck, 2);
      // Ratio origin and fill alpha
      addLabeledRow("LBL_RATIO_ORIGIN", originCombo);
      addLabeledRow("LBL_FILL_ALPHA", fillAlphaSpinner);
      // Ratio label align and background color
      addLabeledRow("LBL_LABEL_ALIGN", alignCombo);
      addLabeledRow("LBL_RATIO_OUTLINE" , outlineCombo);
      addLabeledRow("LBL_LABEL_COLOR", createRow(new Node[] {labelColorField, labelColorCheck}));
      addLabeledRow("LBL_LINE_WIDTH", createRow(new Node[] {lineWidthField, createTitleLabel("LBL_LINE_STYLE"), lineDashField, createTitleLabel("LBL_COLOR"), lineColorField, alternatingCheck}));
   }

   /**
    * Loads every control from the style with updating raised, so handlers that check the flag
    * ignore these changes made by code.
    */
   private void showStyle(RatioStyle style) {
      updating = true;
      defaultCheck.setSelected(style.isDefault());
      extendRightCheck.setSelected(style.isExtendRight());
      extendLeftCheck.setSelected(style.isExtendLeft());
      originCombo.setValue(style.getOrigin());
      alignCombo.setValue(style.getLabelAlign());
      fillCheck.setSelected(style.isFill());
      showPriceCheck.setSelected(style.isShowPrice());
      fillAlphaSpinner.getValueFactory().setValue(style.getFillAlpha());
      lineWidthField.setLineWidth(style.getLineWidth());
      lineDashField.setDashPattern(style.getLineDash());
      lineColorField.setAwtColor(style.getLineColor());
      alternatingCheck.setSelected(style.isAltColors());
      // A null label color means no label background: the checkbox is cleared and the color button
      // shows the default text background instead.
      labelColorCheck.setSelected(style.getLabelColor() != null);
      labelColorField.setAwtColor(style.getLabelColor() == null ? app.layout.ChartDefaults.DEFAULT_TEXT_BG_COLOR : style.getLabelColor());
      // A style with no outline style is shown as ROUNDED, and applyStyle stores ROUNDED back on
      // the next write.
      outlineCombo.setValue(style.getOutlineStyle() == null ? OutlineStyle.ROUNDED : style.getOutlineStyle());

      // Enabled states depend on the values just loaded, so they are refreshed before the flag is
      // lowered.
      updateEnabledState();
      updating = false;
   }

   private void applyStyle(RatioStyle style) {
      // Once a style is default, its checkbox is disabled. Default status can move only when
      // another style is marked default, and this loop then clears the flag on all the others.
      style.setDefault(defaultCheck.isSelected());
      defaultCheck.setDisable(style.isDefault());
      if(style.isDefault()) {
         for(Iterator i = styles.values().iterator(); i.hasNext();) {
            RatioStyle temp = (RatioStyle)i.next();
            if(temp != style)
               temp.setDefault(false);
         }
      }
      style.setExtendRight(extendRightCheck.isSelected());
      style.setExtendLeft(extendLeftCheck.isSelected());
      style.setAltColors(alternatingCheck.isSelected());
      style.setOrigin((RatioOrigin)originCombo.getValue());
      // Label align
      style.setLabelAlign((Align)alignCombo.getValue());
      style.setLineWidth(lineWidthField.getLineWidth());
      style.setLineDash(lineDashField.getDashPattern());
      style.setLineColor(lineColorField.getAwtColor());
      style.setFillAlpha(CommonUtils.toInteger(fillAlphaSpinner.getValue()));
      style.setFill(fillCheck.isSelected());
      // Show price
      style.setShowPrice(showPriceCheck.isSelected());
      // Label background color
      if(labelColorCheck.isSelected())
         style.setLabelColor(labelColorField.getAwtColor());
      else
         style.setLabelColor(null);
      // Ratio Outline
      style.setOutlineStyle((OutlineStyle)outlineCombo.getValue());
   }

   @Override
   protected final void onDeactivate() {
      // Save off the current style
      if(currentStyle != null)
         applyStyle(currentStyle);

      // Make sure we have a default
      boolean hasDefault = false;
      // Before saving, guarantees a default: when no style is flagged, the first style in map
      // order receives the flag.
      for(Iterator i = styles.values().iterator(); i.hasNext();) {
         RatioStyle style = (RatioStyle)i.next();
         if(style.isDefault())
            hasDefault = true;
      }
      if(!hasDefault) {
         RatioStyle style = (RatioStyle)styles.values().iterator().next();
         style.setDefault(true);
      }
      // Stores a copy, so later edits on this page do not reach the saved styles until the next
      // deactivation.
      ChartDefaults.setRatioStyles(copyStyles(styles));
   }

   @Override
   public final void onHide() {
      // Skipped while updating, so a hide during a change made by code does not write half-loaded
      // controls into currentStyle.
      if(updating) return;
      applyStyle(currentStyle);
      super.onHide();
   }

   @Override
   public final void updateEnabledState() {
      labelColorField.setDisable(!labelColorCheck.isSelected());

      // A default style's checkbox is disabled so it cannot be unticked, and the line color button
      // is disabled while alternating colors are on.
      RatioStyle style = (RatioStyle)styles.get(styleSelector.getValue());
      defaultCheck.setDisable(style != null && style.isDefault());

      lineColorField.setDisable(alternatingCheck.isSelected());
   }

   @Override
   protected final boolean checkChanges() {
      // Map.equals compares entries by name and by RatioStyle.equals. Edits still held only in the
      // controls are not seen until applyStyle has run.
      if(!ChartDefaults.getRatioStyles().equals(styles)) 
         return true;
      return false;
   }

   /**
    * Returns the live working map rather than a copy, so changes made through it affect this page.
    */
   public final Map getStyles() {
      return styles;
   }

   public final void addStyle(String name) {
      // Writes the edits of the style being left before the new style, built from the name alone,
      // is shown.
      if(currentStyle != null)
         applyStyle(currentStyle);
      RatioStyle newStyle = new RatioStyle(name);
      // put replaces any existing style with the same name, and that name keeps its place in the
      // LinkedHashMap order.
      styles.put(name, newStyle);
      // The selector is refilled and set while updating is raised, so its handler does not run on
      // this switch.
      updating = true;
      styleSelector.getItems().setAll(styles.keySet());
      styleSelector.setValue(name);
      currentStyle = newStyle;
      showStyle(currentStyle);

      updating = false;
   }

   private void updateRemoveButton() {
      // Removal is refused for a name in getRatioSetOptions, for the last remaining style, and for
      // the default style. For example, with styles A (default) and B, only B can be removed.
      if(CommonUtils.contains(styleSelector.getValue(), ChartDefaults.getRatioSetOptions()) || styles.size() <= 1 || currentStyle.isDefault())
         removeButton.setDisable(true);
      else
         removeButton.setDisable(false);
   }

   /**
    * Copies by cloning each style, keys each copy by the style's own name rather than the source
    * key, and keeps the iteration order.
    */
   private static Map copyStyles(Map ratioStyles) {
      Map map = new LinkedHashMap();
      for(Iterator i = ratioStyles.keySet().iterator(); i.hasNext();) {
         String key = (String)i.next();
         RatioStyle style = (RatioStyle)ratioStyles.get(key);
         map.put(style.getName(), style.clone());
      }
      return map;
   }
}
