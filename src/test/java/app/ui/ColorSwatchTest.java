/*
 * Builds a ColorSwatch for half-transparent red under the German default locale and checks that
 * its graphic's background, once CSS is applied, holds exactly that colour.
 */
package app.ui;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.*;

import app.chart.ui.ChartFixture;

import java.util.Locale;

import javafx.scene.Scene;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** A colour menu's swatch shows its colour, half transparent too, where decimals are written with a comma. */
class ColorSwatchTest {
  @Test
  @Timeout(60)
  void aSwatchShowsItsColourInAGermanLocale() throws Exception {
    ChartFixture.open();
    Locale locale = Locale.getDefault();
    try {
      // Germany's locale writes decimals with a comma, e.g. 0.5 as 0,5, and the swatch's 0.5 alpha
      // is the number that would show it.
      Locale.setDefault(Locale.GERMANY);
      Object fill = fx(() -> {
        ColorSwatch swatch = new ColorSwatch(new FXColorMenuButton(Color.BLACK), new ColorLabel(Color.rgb(255, 0, 0, 0.5), "Red"));
        // A Scene and applyCss let the background set through style be resolved before it is read.
        new Scene(swatch).getRoot().applyCss();
        Region box = (Region) swatch.getGraphic();
        return box.getBackground() == null ? null : box.getBackground().getFills().get(0).getFill();
      });
      assertEquals(Color.rgb(255, 0, 0, 0.5), fill);
    } finally {
      Locale.setDefault(locale);
    }
  }
}
