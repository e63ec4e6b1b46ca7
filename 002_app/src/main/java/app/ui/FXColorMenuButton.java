/*
 * JavaFX menu button whose graphic is redrawn from its icon each time the colour property changes.
 * The menu content is rebuilt on every show(): recent colours shared by all instances, forty
 * standard colours in rows of eight, and a button that opens an FXColorDialog. With the protected
 * constructor the button is bound through an ObservedValueBinder, and each later colour change
 * that is not made while updating is pushed to every bound item through setValue.
 */
package app.ui;

import com.melsanex.common.CommonErrors;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.FXIcon;

import app.api.InteractiveItem;
import app.chart.ChartActions;
import app.layout.UiUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

/**
 * A menu button showing a colour swatch icon. Its menu offers the recently
 * used colours, a grid of standard colours and a dialog for more colours.
 * When bound to a property, subclasses override {@link #setValue(InteractiveItem)}
 * to apply the chosen colour to each item.
 */
public class FXColorMenuButton extends MenuButton implements Refreshable2 {
  protected ObservedValueBinder binding;
  /**
   * While true, colour changes still redraw the graphic but are not pushed to the bound items.
   */
  protected boolean updating=false;
  private ObjectProperty colorProperty=new SimpleObjectProperty();
  /**
   * Static and shared by every instance; newest first, and at most 16 entries after
   * addRecentColor.
   */
  private static List recentColors=new ArrayList();
  /**
   * Forty named colours, shown as five rows of eight in show(); findStandardColor also uses them
   * to name recent colours.
   */
  private static ColorLabel[] standardColors=new ColorLabel[] {new ColorLabel(Color.BLACK,"Black"),
    new ColorLabel(Color.BROWN,"Brown"),
    new ColorLabel(Color.OLIVE,"Olive Green"),
    new ColorLabel(Color.DARKGREEN,"Dark Green"),
    new ColorLabel(Color.DARKCYAN,"Dark Cyan"),
    new ColorLabel(Color.DARKBLUE,"Dark Blue"),
    new ColorLabel(Color.INDIGO,"Indigo"),
    new ColorLabel(Color.rgb(51,51,51,1.0),"Gray-80%"),
    
    new ColorLabel(Color.DARKRED,"Dark Red"),
    new ColorLabel(Color.ORANGE,"Orange"),
    new ColorLabel(Color.rgb(128,128,0,1.0),"Dark Yellow"),
    new ColorLabel(Color.GREEN,"Green"),
    new ColorLabel(Color.TEAL,"Teal"),
    new ColorLabel(Color.BLUE,"Blue"),
    new ColorLabel(Color.rgb(102,102,153,1.0),"Blue-Gray"),
    new ColorLabel(Color.rgb(128,128,128,1.0),"Gray-50%"),
    
    new ColorLabel(Color.RED,"Red"),
    new ColorLabel(Color.rgb(255,153,0,1.0),"Light Orange"),
    new ColorLabel(Color.LIME,"Lime"),
    new ColorLabel(Color.SEAGREEN,"Sea Green"),
    new ColorLabel(Color.AQUA,"Aqua"),
    new ColorLabel(Color.LIGHTBLUE,"Light Blue"),
    new ColorLabel(Color.VIOLET,"Voilet"),
    new ColorLabel(Color.rgb(150,150,150,1.0),"Gray-40%"),
    
    new ColorLabel(Color.PINK,"Pink"),
    new ColorLabel(Color.GOLD,"Gold"),
    new ColorLabel(Color.YELLOW,"Yellow"),
    new ColorLabel(Color.color(0,1,0,1.0),"Bright Green"),
    new ColorLabel(Color.TURQUOISE,"Turquoise"),
    new ColorLabel(Color.SKYBLUE,"Sky Blue"),
    new ColorLabel(Color.PLUM,"Plum"),
    new ColorLabel(Color.rgb(192,192,192,1.0),"Gray-25%"),
    
    new ColorLabel(Color.rgb(172,168,153,1.0),"Rose"),
    new ColorLabel(Color.TAN,"Tan"),
    new ColorLabel(Color.LIGHTYELLOW,"Light Yellow"),
    new ColorLabel(Color.LIGHTGREEN,"Light Green"),
    new ColorLabel(Color.rgb(204,255,255,1.0),"Light Turquoise"),
    new ColorLabel(Color.rgb(153,204,255,1.0),"Pale Blue"),
    new ColorLabel(Color.LAVENDER,"Lavender"),
    new ColorLabel(Color.WHITE,"White")
  };

  public FXColorMenuButton(Color color) {
    this(new ColorIconGraphic(null,"M 0,14 0,7 7,7 7,14 0,14 Z M 7,7 7,0 14,0 14,7 7,7 Z M 14,7 21,7 21,14 14,14 14,7 Z M 21,7 21,0 28,0 28,7 21,7 Z M 28,7 35,7 35,14 28,14 28,7 Z M 35,7 35,0 42,0 42,7 35,7 Z M 42,7 49,7 49,14 42,14 42,7 Z M 49,7 49,0 56,0 56,7 49,7 Z M 56,7 63,7 63,14 56,14 56,7 Z M 63,7 63,0 70,0 70,7 63,7 Z","M 0 0 L 0 7 L 7 7 L 7 0 L 0 0 z M 7 7 L 7 14 L 14 14 L 14 7 L 7 7 z M 14 7 L 21 7 L 21 0 L 14 0 L 14 7 z M 21 7 L 21 14 L 28 14 L 28 7 L 21 7 z M 28 7 L 35 7 L 35 0 L 28 0 L 28 7 z M 35 7 L 35 14 L 42 14 L 42 7 L 35 7 z M 42 7 L 49 7 L 49 0 L 42 0 L 42 7 z M 49 7 L 49 14 L 56 14 L 56 7 L 49 7 z M 56 7 L 63 7 L 63 0 L 56 0 L 56 7 z M 63 7 L 63 14 L 70 14 L 70 7 L 63 7 z ","M 0,-1 70,-1 70,15 0,15 z",70,14),color);
  }

  private FXColorMenuButton(FXIcon icon,Color color) {
    // The initial graphic is drawn here because setColor below fires the listener only when the
    // colour differs from the property's initial null.
    super("",icon.createIcon(UiUtil.textColor(UiUtil.lightTheme),Color.WHITE,Color.GRAY,color));
    setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
    colorProperty.addListener((ChangeListener)(value,oldVal,newVal)->{
      setGraphic(icon.createIcon(UiUtil.textColor(UiUtil.lightTheme),Color.WHITE,Color.GRAY,(Color)newVal));
    });
    setColor(color);
  }

  protected FXColorMenuButton(ObjectProperty property,FXIcon icon) {
    // Starts from the theme text colour; that initial setColor runs before the listener below
    // exists, so it is never pushed to the items.
    this(icon,UiUtil.textColor(UiUtil.lightTheme));
    binding=new ObservedValueBinder(property,()->onBindingChanged());
    colorProperty.addListener((ChangeListener)(value,oldVal,newVal)->{
      if(updating)
        return;
      // Each bound item is passed to setValue, which subclasses override to apply the colour.
      ChartActions.executeOnItems(binding.getItemList(),n->setValue(n));
    });
  }

  @Override public void show() {
    VBox vbox=new VBox();
    vbox.setAlignment(Pos.CENTER_LEFT);
    GridPane swatchPane=new GridPane();
    int rowIndex=0;
    int colIndex=0;
    for(ColorLabel color:standardColors) {
      swatchPane.add(new ColorSwatch(this,color),colIndex++,rowIndex);
      // Wraps after column 7, giving eight columns: the 40 standard colours fill rows 0 to 4.
      if (colIndex>7) {
        colIndex=0;
        rowIndex++;
      }
    }
    Button moreButton=new Button(CommonErrors.getString("LBL_MORE_COLORS"));
    moreButton.getStyleClass().add("flat-button");
    moreButton.setMaxWidth(Double.MAX_VALUE);
    moreButton.setOnAction(e->{
      // showAndWait blocks until the dialog closes; when the current colour is null, no initial
      // colour is passed to the dialog.
      FXColorDialog dialog=new FXColorDialog((Stage)getScene().getWindow());
      if(getColor()!=null){
        dialog.setInitialColor(getColor());
        dialog.setSelectedColor(getColor());
      }
      dialog.showAndWait();
      // On cancel, the colour and the recent list stay unchanged.
      if(dialog.isCancelled())
        return;
      setColor(dialog.getSelectedColor());
      addRecentColor(dialog.getSelectedColor());
    });
    // The Recent section, with its top gap, appears only once a colour has been recorded; sixteen
    // recent colours fill two rows.
    if(!CommonUtils.isNullOrEmpty((Collection)recentColors)){
      rowIndex=0;
      colIndex=0;
      GridPane recentPane=new GridPane();
      for (Color color:(List<Color>)recentColors) {
        // Recent colours that match a standard one reuse its label; the others get an empty label.
        recentPane.add(new ColorSwatch(this,findStandardColor(color)),colIndex++,rowIndex);
        if (colIndex>7) {
          colIndex=0;
          rowIndex++;
        }
      }
      vbox.getChildren().setAll(new VBox(UiUtil.smallGap(),new Label(CommonErrors.getString("LBL_RECENT")),recentPane),new Label(CommonErrors.getString("LBL_STANDARD")),swatchPane,moreButton);
    }
    else{
      vbox.getChildren().setAll(new Label(CommonErrors.getString("LBL_STANDARD")),swatchPane,moreButton);
    }
    CustomMenuItem item=new CustomMenuItem(vbox);
    // Clicks inside the panel do not close the menu by themselves.
    item.setHideOnClick(false);
    item.getStyleClass().add("color-choice");
    getItems().setAll(item);
    super.show();
  }
  
  public final void setColor(Color color) {
    // Change listeners fire only when the new value differs from the old one, so an equal colour
    // neither redraws nor reaches the items.
    colorProperty.set(color);
  }
  
  public final Color getColor() {
    return (Color)colorProperty.get();
  }
  
  public final ObjectProperty colorPropertyValue() {
    return colorProperty;
  }
  
  public final void setAwtColor(java.awt.Color color) {
    setColor(UiUtil.toFxColor(color));
  }
  
  public final java.awt.Color getAwtColor() {
    return UiUtil.toAwtColor(getColor());
  }
  
  /**
   * Releases the binding when there is one; the button keeps its current colour.
   */
  @Override public final void refresh() {
    if(binding!=null)
      binding.release();
  }
  
  /**
   * Hook called once for each bound item when the colour changes; does nothing here.
   */
  protected void setValue(InteractiveItem item) {
  }
  
  protected void onBindingChanged() {
  }

  public static void addRecentColor(Color color) {
    // Drops an equal entry first, so adding a colour again moves it to the front without growing
    // the list.
    recentColors.remove(color);
    recentColors.add(0,color);
    // The list grows by at most one per call, so only the oldest entry is dropped: a 17th distinct
    // colour pushes out the one at index 16.
    if(recentColors.size()<=16)
      return;
    List list=new ArrayList();
    for(int i=0;i<16;i++) {
      list.add(recentColors.get(i));
    }
    recentColors=list;
  }
  
  /**
   * Returns the first standard entry that sameColor matches, otherwise an unnamed entry wrapping
   * the colour.
   */
  private static ColorLabel findStandardColor(Color color) {
    for(ColorLabel element:standardColors) {
      if (CommonUtils.sameColor(element.color,color))
        return element;
    }
    return new ColorLabel(color,"");
  }
}
