/*
 * Holds the watermark settings and hosts a WatermarkCanvas that fills the pane. The fields are
 * package visible because the canvas reads them on every redraw. Only setAlpha, loadImage and
 * refresh trigger a redraw; the other setters only store a value, so callers call refresh() after
 * changing them.
 */
package app.ui;

import com.melsanex.platform.common.Enums.Location;
import com.melsanex.platform.databean.MWInstrument;

import java.awt.Color;
import java.awt.Font;
import java.io.File;

import javafx.scene.image.Image;
import javafx.scene.layout.StackPane;

public final class WatermarkPane extends StackPane implements Refreshable2
{
  public WatermarkPane()
  {
    getChildren().addAll(canvas);

    // Binding the canvas size to the pane makes each resize fire the canvas's size listeners,
    // which redraw it.
    canvas.widthProperty().bind(widthProperty());
    canvas.heightProperty().bind(heightProperty());

    setPrefSize(scaled(640), scaled(288));
    setMaxSize(scaled(640), scaled(288));
  }

  public final void refresh()
  {
    canvas.redraw();
  }

  public final void setAlpha(double alpha)
  {
    this.alpha = alpha;
    canvas.redraw();
  }

  public final void setLocation(Location loc)
  {
    location = loc;
  }

  public final void setInstrument(MWInstrument instrument)
  {
    this.instrument = instrument;
  }

  public final void setTextColor(Color color)
  {
    textColor = color;
  }

  public final void setSymbolFont(Font font)
  {
    symbolFont = font;
  }

  public final void setDescriptionFont(Font font)
  {
    descriptionFont = font;
  }

  public final void setShowSymbol(boolean show)
  {
    showSymbol = show;
  }

  public final void setShowDescription(boolean show)
  {
    showDescription = show;
  }

  public final void setDark(boolean dark)
  {
    this.dark = dark;
  }

  public final void loadImage(File file)
  {
    image = app.api.ImageCache.loadFxImage(file.getAbsolutePath());
    canvas.redraw();
  }

  double alpha = 1;
  Image image;
  /**
   * Created in a field initializer, so it already exists when the constructor body adds it as a
   * child.
   */
  private WatermarkCanvas canvas = new WatermarkCanvas(this);
  MWInstrument instrument;
  /**
   * CENTER by default, which matches the positions the canvas computes before its switch.
   */
  Location location = Location.CENTER;
  Color textColor;
  Font symbolFont;
  Font descriptionFont;
  boolean showDescription = false;
  boolean showSymbol = false;
  boolean dark = false;
}
