/*
 * Builds colour-picker drop-down buttons and keeps a shared, static list of recently used colours.
 * createColorButton makes the button and its popup, then buildColorMenu fills the popup with a
 * recent-colours row, a fixed grid of named preset swatches and a more-colours button. All
 * swatches share one button group with the picker helper. The recent row is left empty here and is
 * refilled from the static list by a popup listener each time the popup opens, so colours added
 * through the two add methods appear on the next opening.
 */
package app.ui;

import com.melsanex.common.CommonErrors;
import com.melsanex.common.ui.util.DropDownButton;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.themes.WindowTheme;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

import actions.UiAction;
import app.layout.UiUtil;

public final class ColorChooserPanel extends JPanel {

  /**
   * Shared by every picker and held as a raw list of Color; after either add method it holds at
   * most 16 entries, newest first when added through addRecentColor.
   */
  static List recentColors = new ArrayList();

  public static List getRecentColors() {
    return recentColors;
  }

  /**
   * Removing first keeps each colour in the list once, so re-adding a colour moves it to the
   * front. Past 16 entries the list is replaced by a new one holding the first 16: with 16 stored
   * and a new colour added, the size becomes 17 and the oldest, last entry is dropped. Callers
   * that kept the list from getRecentColors still hold the old, untrimmed list.
   */
  public static void addRecentColor(Color c) {
    recentColors.remove(c);
    recentColors.add(0, c);

    if (recentColors.size() > 16) {
      List tmp = new ArrayList();
      for (int i = 0; i < 16; i++) {
        tmp.add(recentColors.get(i));
      }
      recentColors = tmp;
    }
  }

  /**
   * Uses the same de-duplication and 16-entry cap, but puts the colour at the end. Trimming keeps
   * the first 16, so with 16 distinct colours stored, a new colour appended at index 16 is the one
   * cut off; a colour already present just moves to the end.
   */
  public static void addRecentColorAtEnd(Color c) {
    recentColors.remove(c);
    recentColors.add(c);

    if (recentColors.size() > 16) {
      List tmp = new ArrayList();
      for (int i = 0; i < 16; i++) {
        tmp.add(recentColors.get(i));
      }
      recentColors = tmp;
    }
  }

  /**
   * Forty entries, laid out row by row, eight per row, into the 5 by 8 standard grid that
   * buildColorMenu creates.
   */
  private static ColorEntry[] presetColors = {
    new ColorEntry(Color.BLACK, "Black"),
    new ColorEntry(new Color(153, 51, 0), "Brown"),
    new ColorEntry(new Color(51, 51, 0), "Olive Green"),
    new ColorEntry(new Color(0, 51, 0), "Dark Green"),
    new ColorEntry(new Color(0, 51, 102), "Dark Teal"),
    new ColorEntry(new Color(0, 0, 128), "Dark Blue"),
    new ColorEntry(new Color(51, 51, 153), "Indigo"),
    new ColorEntry(new Color(51, 51, 51), "Gray-80%"),
    new ColorEntry(new Color(128, 0, 0), "Dark Red"),
    new ColorEntry(new Color(255, 102, 0), "Orange"),
    new ColorEntry(new Color(128, 128, 0), "Dark Yellow"),
    new ColorEntry(new Color(0, 128, 0), "Green"),
    new ColorEntry(new Color(0, 128, 128), "Teal"),
    new ColorEntry(new Color(0, 0, 255), "Blue"),
    new ColorEntry(new Color(102, 102, 153), "Blue-Gray"),
    new ColorEntry(new Color(128, 128, 128), "Gray-50%"),
    new ColorEntry(new Color(255, 0, 0), "Red"),
    new ColorEntry(new Color(255, 153, 0), "Light Orange"),
    new ColorEntry(new Color(153, 204, 0), "Lime"),
    new ColorEntry(new Color(51, 153, 102), "Sea Green"),
    new ColorEntry(new Color(51, 204, 204), "Aqua"),
    new ColorEntry(new Color(51, 102, 255), "Light Blue"),
    new ColorEntry(new Color(128, 0, 128), "Voilet"),
    new ColorEntry(new Color(150, 150, 150), "Gray-40%"),
    new ColorEntry(new Color(255, 0, 255), "Pink"),
    new ColorEntry(new Color(255, 204, 0), "Gold"),
    new ColorEntry(new Color(255, 255, 0), "Yellow"),
    new ColorEntry(new Color(0, 255, 0), "Bright Green"),
    new ColorEntry(new Color(0, 255, 255), "Turquoise"),
    new ColorEntry(new Color(0, 204, 255), "Sky Blue"),
    new ColorEntry(new Color(153, 51, 102), "Plum"),
    new ColorEntry(new Color(192, 192, 192), "Gray-25%"),
    new ColorEntry(new Color(172, 168, 153), "Rose"),
    new ColorEntry(new Color(255, 204, 153), "Tan"),
    new ColorEntry(new Color(255, 255, 153), "Light Yellow"),
    new ColorEntry(new Color(204, 255, 204), "Light Green"),
    new ColorEntry(new Color(204, 255, 255), "Light Turquoise"),
    new ColorEntry(new Color(153, 204, 255), "Pale Blue"),
    new ColorEntry(new Color(204, 153, 255), "Lavender"),
    new ColorEntry(new Color(255, 255, 255), "White"),};

  /**
   * The popup gets a 1-pixel empty border, and the button shows only the action's icon because its
   * text is cleared after setAction. The menu is filled last, once the helper holds its colours.
   */
  public static DropDownButton createColorButton(UiAction action, Color initialColor) {
    JPopupMenu pm = UiUtil.createPopupMenu();
    pm.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    DropDownButton b = new DropDownButton(action.getIcon(), pm);
    b.setFocusable(false);
    b.setAction(action);
    b.setText("");
    ColorMenuHelper picker = new ColorMenuHelper(b, action, pm, new Color(255, 0, 0));
    // The initial colour replaces the red given to the constructor, both as the default and,
    // through setColorSilently, as the current colour.
    picker.defaultColor = initialColor;
    picker.setColorSilently(initialColor);
    buildColorMenu(picker, pm);
    UiUtil.resetButtonStyle(b);
    return b;
  }

  static void buildColorMenu(ColorMenuHelper picker, JPopupMenu pm) {
    {
      // Every section is a full-width row in one GridBag column: each add raises gridy, and fill
      // BOTH with weightx 1 stretches the row across.
      JPanel colorPanel = new JPanel(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 0;
      c.gridwidth = 1;
      c.fill = GridBagConstraints.BOTH;
      c.weightx = 1;
      c.anchor = GridBagConstraints.WEST;

      Color bgColor = WindowTheme.getTheme().PANEL_BG;
      // A missing theme background falls back to a fixed light colour; the text colour is used as
      // the theme gives it.
      if (bgColor == null) {
        bgColor = new Color(235, 246, 255);
      }
      Color fgColor = WindowTheme.getTheme().TEXT;

      // Add the "recents" section
      {
        JLabel l = new JLabel(CommonErrors.getString("LBL_RECENT"), SwingConstants.LEFT);
        l.setFont(FontDefaults.getLabelFont());
        l.setOpaque(true);
        l.setBackground(bgColor);
        l.setForeground(fgColor);
        l.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createMatteBorder(0, 0, 1, 0, Color.GRAY),
            BorderFactory.createMatteBorder(1, 5, 1, 3, bgColor)));
        colorPanel.add(l, c);
      }

      // One group holds both recent and preset swatches, so selecting a swatch in either section
      // deselects the rest. The recent panel starts empty, and the listener fills it before each
      // showing.
      ButtonGroup group = new ButtonGroup();
      JPanel recentPanel = new JPanel(new GridLayout(1, 8, 1, 1));
      recentPanel.setOpaque(false);
      recentPanel.setBorder(BorderFactory.createEmptyBorder(1, 4, 1, 4));
      recentPanel.setFocusable(false);
      pm.addPopupMenuListener(new RecentColorsPopupListener(recentPanel, group, picker));
      c.gridy++;
      colorPanel.add(recentPanel, c);

      // Add the "standard" section preceded with a label
      {
        JLabel l = new JLabel(CommonErrors.getString("LBL_STANDARD"), SwingConstants.LEFT);
        l.setFont(FontDefaults.getLabelFont());
        l.setOpaque(true);
        l.setBackground(bgColor);
        l.setForeground(fgColor);
        l.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createMatteBorder(1, 0, 1, 0, Color.GRAY),
            BorderFactory.createMatteBorder(1, 5, 1, 0, bgColor)));
        c.gridy++;
        colorPanel.add(l, c);
      }

      JPanel standardPanel = new JPanel(new GridLayout(5, 8, 1, 1));
      standardPanel.setOpaque(false);
      standardPanel.setBorder(BorderFactory.createEmptyBorder(3, 4, 0, 4));
      standardPanel.setFocusable(false);
      c.gridy++;
      // Only the preset grid takes extra vertical space; weighty is reset to 0 afterwards so the
      // more-colours row keeps its preferred height.
      c.weighty = 1;
      colorPanel.add(standardPanel, c);

      NamedColorButton moreColors = new NamedColorButton(CommonErrors.getString("LBL_MORE_COLORS"), picker);
      c.gridy++;
      c.weighty = 0;
      c.anchor = GridBagConstraints.CENTER;
      c.insets.top = 1;
      // Chained assignment: the bottom, left and right insets all become 2.
      c.insets.bottom = c.insets.left = c.insets.right = 2;
      colorPanel.add(moreColors, c);

      pm.add(colorPanel);

      // A swatch that throws while being built is tried once more. If that also fails, the trace
      // is printed and the swatch is left out, so the grid holds fewer than 40 cells.
      for (ColorEntry cc : presetColors) {
        ColorSwatchButton b = null;
        try {
          b = new ColorSwatchButton(cc.color, cc.label, group, picker);
        } catch (Exception e) {

          try {
            b = new ColorSwatchButton(cc.color, cc.label, group, picker);
          } catch (Exception e2) {
            e2.printStackTrace();
          }
        }

        if (b != null) {
          group.add(b);
          standardPanel.add(b);
        }
      }
    }
  }
}
