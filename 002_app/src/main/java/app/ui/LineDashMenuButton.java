/*
 * JavaFX menu button whose nine items write a dash pattern into dashProperty. Built from a
 * pattern, it works standalone: a listener redraws the graphic with the short image of each new
 * pattern. Built from a property, it binds instead. An ObservedValueBinder callback copies the
 * first styled item's pattern into the property with updating set. A property listener then writes
 * user choices back to every styled bound item, skipping changes made while updating is set.
 * unbind releases the binder.
 */
package app.ui;

import app.api.ImageCache;
import app.api.InteractiveItem;
import app.chart.ChartActions;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.Icon;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

public final class LineDashMenuButton extends MenuButton implements Refreshable2 {
   /**
    * Menu-item images keyed by CommonUtils.toKey of the pattern, filled once by the static
    * initializer.
    */
   private static Map longImages = new HashMap();
   /**
    * Short images for the button graphic, keyed the same way.
    */
   private static Map shortImages = new HashMap();
   /**
    * Holds the selected pattern; getDashPattern and setDashPattern only read and write this
    * property.
    */
   private ObjectProperty dashProperty = new SimpleObjectProperty();
   private ObservedValueBinder dashBinding;
   /**
    * True while the binder callback copies the items' pattern in, so the write-back listener
    * ignores that change.
    */
   private boolean updating = false;

   public LineDashMenuButton(float[] dashPattern) {
      this(false);
      this.setDashPattern(dashPattern);
      // The property starts as null, so setting null fires no change and the redraw listener never
      // runs; the 'none' image is set here instead.
      if (dashPattern == null) {
         this.setGraphic(new ImageView(getDashImage(dashPattern)));
      }

   }

   /**
    * Builds the menu and the default Icon.LINE_DASH graphic; only unbound buttons get the redraw
    * listener, so bound buttons keep that icon.
    */
   private LineDashMenuButton(boolean bound) {
      this.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
      ArrayList items;
      (items = new ArrayList()).add(this.createMenuItem((float[])null));
      items.add(this.createMenuItem(new float[]{3.0F, 3.0F}));
      items.add(this.createMenuItem(new float[]{4.0F, 4.0F}));
      items.add(this.createMenuItem(new float[]{4.0F, 2.0F}));
      items.add(this.createMenuItem(new float[]{17.0F, 8.0F}));
      items.add(this.createMenuItem(new float[]{9.0F, 4.0F}));
      items.add(this.createMenuItem(new float[]{9.0F, 4.0F, 2.0F, 4.0F}));
      items.add(this.createMenuItem(new float[]{9.0F, 4.0F, 2.0F, 4.0F, 2.0F, 4.0F}));
      items.add(this.createMenuItem(new float[]{21.0F, 4.0F, 4.0F, 4.0F}));
      this.getItems().setAll(items);
      this.setGraphic(Icon.LINE_DASH.get());
      if (!bound) {
         this.dashProperty.addListener((observable, oldValue, newValue) -> {
            this.setGraphic(new ImageView(getDashImage((float[])newValue)));
         });
      }

   }

   public LineDashMenuButton(ObjectProperty property) {
      this(true);
      // The binder runs this callback to resync the button from the bound items.
      this.dashBinding = new ObservedValueBinder(property, () -> {
         this.updating = true;

         try {
            List items;
            // An empty item list disables the button and keeps the current pattern.
            if (CommonUtils.isEmpty((Collection)(items = this.dashBinding.getItemList()))) {
               this.setDisable(true);
            } else {
               boolean disable = true;
               // Starts from the current pattern, so if no item has a styled value, the same array
               // is set back and nothing changes.
               float[] pattern = this.getDashPattern();
               Iterator it = items.iterator();

               while(it.hasNext()) {
                  InteractiveItem item;
                  if ((item = (InteractiveItem)it.next()).getStyle() != null && item.getStyle().hasValue()) {
                     disable = false;
                     // The first styled item wins even when its pattern is null.
                     pattern = item.getStyle().getDashPattern();
                     break;
                  }
               }

               this.setDisable(disable);
               this.setDashPattern(pattern);
            }
         } finally {
            this.updating = false;
         }

      });
      // Push user selections to the bound items, but not while syncing from them
      this.dashProperty.addListener((observable, oldValue, newValue) -> {
         if (!this.updating) {
            ChartActions.executeOnItems(this.dashBinding.getItemList(), (item) -> {
               // Items without a style, or whose style has no value, are left untouched.
               if (item != null && item.getStyle() != null && item.getStyle().hasValue()) {
                  item.getStyle().setDashPattern(this.getDashPattern());
               }

            });
         }
      });
   }

   @Override
   public final void unbind() {
      // Only the property constructor creates a binder, so for standalone buttons this does
      // nothing.
      if (this.dashBinding != null) {
         this.dashBinding.release();
      }

   }

   public final float[] getDashPattern() {
      return (float[])this.dashProperty.get();
   }

   public final void setDashPattern(float[] dashPattern) {
      this.dashProperty.set(dashPattern);
   }

   public final ObjectProperty dashPatternProperty() {
      return this.dashProperty;
   }

   private MenuItem createMenuItem(float[] pattern) {
      // Same key folding as LineDashButton: a null or one-element pattern uses the 'none' image,
      // and an unregistered pattern falls back to 3-3 if its first value is below 4, else to 4-4.
      float[] key = pattern != null && pattern.length > 1 ? pattern : null;
      Image image;
      if ((image = (Image)longImages.get(CommonUtils.toKey(key))) == null) {
         // Unregistered pattern: fall back to a generic dash image
         image = (Image)longImages.get(CommonUtils.toKey(key[0] < 4.0F ? new float[]{3.0F, 3.0F} : new float[]{4.0F, 4.0F}));
      }

      MenuItem item;
      (item = new MenuItem("", new ImageView(image))).setOnAction((event) -> {
         this.setDashPattern(pattern);
      });
      return item;
   }

   /**
    * Uses the same key folding and fallback as createMenuItem, but looks in the short images.
    */
   private static Image getDashImage(float[] pattern) {
      float[] key = pattern != null && pattern.length > 1 ? pattern : null;
      Image image;
      if ((image = (Image)shortImages.get(CommonUtils.toKey(key))) == null) {
         image = (Image)shortImages.get(CommonUtils.toKey(key[0] < 4.0F ? new float[]{3.0F, 3.0F} : new float[]{4.0F, 4.0F}));
      }

      return image;
   }

   /**
    * Both images come from ImageCache.loadFxImage and share one key.
    */
   private static void registerImages(float[] pattern, String longPath, String shortPath) {
      longImages.put(CommonUtils.toKey(pattern), ImageCache.loadFxImage(longPath));
      shortImages.put(CommonUtils.toKey(pattern), ImageCache.loadFxImage(shortPath));
   }

   static {
      // Registers null plus the eight arrays offered in the menu.
      registerImages((float[])null, "images/icons/action/line/line_dash_none.png", "images/icons/action/line/line_dash_none_short.png");
      registerImages(new float[]{3.0F, 3.0F}, "images/icons/action/line/line_dash_3-3.png", "images/icons/action/line/line_dash_3-3_short.png");
      registerImages(new float[]{4.0F, 4.0F}, "images/icons/action/line/line_dash_4-4.png", "images/icons/action/line/line_dash_4-4_short.png");
      registerImages(new float[]{4.0F, 2.0F}, "images/icons/action/line/line_dash_4-2.png", "images/icons/action/line/line_dash_4-2_short.png");
      registerImages(new float[]{17.0F, 8.0F}, "images/icons/action/line/line_dash_17-8.png", "images/icons/action/line/line_dash_17-8_short.png");
      registerImages(new float[]{9.0F, 4.0F}, "images/icons/action/line/line_dash_9-4.png", "images/icons/action/line/line_dash_9-4_short.png");
      registerImages(new float[]{9.0F, 4.0F, 2.0F, 4.0F}, "images/icons/action/line/line_dash_9-4-2-4.png", "images/icons/action/line/line_dash_9-4-2-4_short.png");
      registerImages(new float[]{9.0F, 4.0F, 2.0F, 4.0F, 2.0F, 4.0F}, "images/icons/action/line/line_dash_9-4-2-4-2-4.png", "images/icons/action/line/line_dash_9-4-2-4-2-4_short.png");
      registerImages(new float[]{21.0F, 4.0F, 4.0F, 4.0F}, "images/icons/action/line/line_dash_21-4-4-4.png", "images/icons/action/line/line_dash_21-4-4-4_short.png");
   }
}
