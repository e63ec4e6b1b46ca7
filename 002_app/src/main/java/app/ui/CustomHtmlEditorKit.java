/*
 * HTML editor kit whose style sheet is kept per instance rather than shared.
 */
package app.ui;

import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

public final class CustomHtmlEditorKit extends HTMLEditorKit {
   private StyleSheet styleSheet;

   @Override
   public final StyleSheet getStyleSheet() {
      if (styleSheet != null)
         return styleSheet;
      // Null, or never set, falls back to the superclass's default sheet.
      return super.getStyleSheet();
   }

   @Override
   public final void setStyleSheet(StyleSheet styleSheet) {
      this.styleSheet = styleSheet;
   }
}
