/*
 * Gradient panel that follows the current window theme: each paint request compares the stored
 * colours with the theme's gradient colours by identity and rebuilds the paint when either
 * differs.
 */
package app.ui;

import com.melsanex.common.ui.util.GradientPanel;
import com.melsanex.platform.common.themes.WindowTheme;

import java.awt.Paint;

public class ThemedGradientPanel extends GradientPanel {
   @Override
   protected Paint getPaint() {
      if (startColor != WindowTheme.getTheme().PANEL_GRADIENT1 || endColor != WindowTheme.getTheme().PANEL_GRADIENT2)
         updatePaint();
      return paint;
   }

   @Override
   protected final void updatePaint() {
      startColor = WindowTheme.getTheme().PANEL_GRADIENT1;
      endColor = WindowTheme.getTheme().PANEL_GRADIENT2;
      super.updatePaint();
   }
}
