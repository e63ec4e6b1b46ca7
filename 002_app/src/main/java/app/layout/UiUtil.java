package app.layout;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.IConstants;
import com.melsanex.common.NameValue;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.common.ui.util.ValueConverterFX;
import com.sun.glass.ui.Application;
import com.sun.javafx.menu.MenuBase;
import com.sun.javafx.scene.control.GlobalMenuAdapter;
import javafx.scene.control.skin.ListViewSkin;
import javafx.scene.control.skin.TableColumnHeader;
import javafx.scene.control.skin.TableViewSkin;
import javafx.scene.control.skin.VirtualFlow;
import javafx.scene.robot.Robot;
import com.sun.javafx.tk.FontLoader;
import com.sun.javafx.tk.TKSystemMenu;
import com.sun.javafx.tk.Toolkit;

import actions.ActionDescriptor2;
import actions.KeyBindings;
import actions.UiAction;
import app.api.ImageCache;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.Window;
import java.awt.font.TextAttribute;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Field;
import java.net.URI;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Point2D;
import javafx.geometry.Pos;
import javafx.scene.ImageCursor;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.CheckBox;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.Skin;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.control.SplitPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.ToolBar;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableView;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.text.FontPosture;
import javafx.scene.text.FontWeight;
import javafx.stage.Stage;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.RowSorter;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerModel;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.table.TableModel;
import javax.swing.text.DateFormatter;
import javax.swing.text.DefaultFormatterFactory;

/**
 * UI utility methods for JavaFX, Swing, and interop between the two.
 */
public final class UiUtil {

  /** Small arrow polygon points. */
  public static final double shortArrowPoints[] = {-3, -4, -3, 4, 2, 0};
  /** Longer arrow polygon points. */
  public static final double longArrowPoints[] = {-6, -4, -6, 4, 5, 0};

  private static Dimension buttonSize = new Dimension(24, 24);
  private static FontLoader fontLoader;
  /**
   * A negative value means unset; scaleValue then uses the default FX font size.
   */
  private static double fontScale = -1;
  private static int baseFontSize = 16;

  private static Cursor moveCursor;
  private static javafx.scene.Cursor noActionCursor;

  /** Border color for menus and popup menus. Null for no border. */
  public static Color borderColor = null;

  /** Nimbus overrides applied to spinners. */
  public static UIDefaults nimbusDefaults;

  /** Whether the Nimbus button overrides are applied. */
  public static boolean nimbusEnabled = false;

  /** Whether the active theme is light. */
  public static boolean lightTheme = false;

  /** Default menu font; null until first lookup. */
  private static Font menuFont = null;

  /** Cache of fonts keyed by {@code name:style:size}. */
  private static Map<String, Font> fontCache = new HashMap<>();

  /** Desktop rendering hints read once from the toolkit. */
  private static Map desktopHints = null;

  /** Scratch image used only to obtain a {@link Graphics2D} for {@link FontMetrics}. */
  private static BufferedImage scratchImage = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
  /** Graphics context of {@link #scratchImage}, used for {@link FontMetrics}. */
  private static Graphics2D scratchGraphics;

  /** Cache of {@link Icon} to {@link Image} conversions. */
  private static Map iconCache = new HashMap<Object, Object>();

  /** Component handed to the media tracker. */
  private static final Component observer = new SpacerComponent();

  private static UIDefaults nimbusButtonDefaults;

  static {
    double[] arrowLarge = {-7, -5, -7, 5, 6, 0};
    double[] arrowXLarge = {-9, -7, -9, 7, 8, 0};

    new MediaTracker(observer);
    // Disable the ImageIO disk cache.
    ImageIO.setUseCache(false);

    Color focusBlue = new Color(0, 122, 204);

    nimbusButtonDefaults = new UIDefaults();
    nimbusButtonDefaults.put("Button.foreground", Color.BLACK);
    nimbusButtonDefaults.put("Button.disabledText", new Color(142, 143, 145));

    // Disabled state
    nimbusButtonDefaults.put("Button[Disabled].backgroundPainter", new GradientButtonPainter(
        new Color(173, 178, 181), new Color(252, 252, 252), new Color(244, 244, 244),
        new Color(244, 244, 244), new Color(244, 244, 244), new Color(244, 244, 244)));

    // Enabled state
    nimbusButtonDefaults.put("Button[Enabled].backgroundPainter", new GradientButtonPainter(
        new Color(112, 112, 112), new Color(245, 245, 245), new Color(242, 242, 242),
        new Color(235, 235, 235), new Color(226, 226, 226), new Color(212, 212, 212)));

    // Mouse over state
    nimbusButtonDefaults.put("Button[MouseOver].backgroundPainter", new GradientButtonPainter(
        new Color(60, 127, 177), new Color(55, 214, 253), new Color(237, 244, 249),
        new Color(231, 241, 246), new Color(209, 229, 240), new Color(191, 218, 233)));

    // Pressed state
    nimbusButtonDefaults.put("Button[Pressed].backgroundPainter", new GradientButtonPainter(
        new Color(44, 98, 139), new Color(158, 176, 186), new Color(228, 243, 252),
        new Color(196, 229, 246), new Color(152, 209, 239), new Color(109, 181, 220)));

    // Focused states use the focus color for the outer border
    nimbusButtonDefaults.put("Button[Focused].backgroundPainter", new GradientButtonPainter(
        focusBlue,
        new Color(112, 112, 112), new Color(245, 245, 245), new Color(242, 242, 242),
        new Color(235, 235, 235), new Color(226, 226, 226), new Color(212, 212, 212)));
    // Focused states reuse the pressed, mouse-over and enabled gradients, with the focus color
    // added as the outer border.
    nimbusButtonDefaults.put("Button[Focused+Pressed].backgroundPainter", new GradientButtonPainter(
        focusBlue,
        new Color(44, 98, 139), new Color(158, 176, 186), new Color(228, 243, 252),
        new Color(196, 229, 246), new Color(152, 209, 239), new Color(109, 181, 220)));
    nimbusButtonDefaults.put("Button[Focused+MouseOver].backgroundPainter", new GradientButtonPainter(
        focusBlue,
        new Color(60, 127, 177), new Color(55, 214, 253), new Color(237, 244, 249),
        new Color(231, 241, 246), new Color(209, 229, 240), new Color(191, 218, 233)));
  }

  /** Extract a FX Color from an AWT color */
  public static javafx.scene.paint.Color toFxColor(Color c) {
    if(c==null) return null;
    // AWT alpha 0..255 becomes FX opacity 0..1, e.g. 128 becomes about 0.502.
    return javafx.scene.paint.Color.rgb(c.getRed(), c.getGreen(), c.getBlue(), c.getAlpha()/255f);
  }

  /** Insert the given menu into the system menu bar through the toolkit internals. */
  public static void installSystemMenu(Menu menu) {
    // The FX menu is converted to a Glass menu and inserted at the top of a newly created
    // Glass menu bar.
    TKSystemMenu sysmenu = Toolkit.getToolkit().getSystemMenu();
    MethodHandle set = null;
    MethodHandle insertMenu = null;
    try {
      // Reaches private toolkit members by name. If they are not found, the error is printed and
      // the system menu is left as it was.
      Field field = CommonUtils.findDeclaredField(sysmenu, "glassSystemMenuBar");
      set = MethodHandles.lookup().unreflectSetter(field);

      insertMenu =
          CommonUtils.findMethodHandle(sysmenu, "insertMenu", new Class<?>[]{com.sun.glass.ui.Menu.class, MenuBase.class, int.class});

      // A fresh empty Glass menu bar replaces the current one, so the inserted menu ends up as its
      // only and first entry.
      set.invoke(sysmenu, Application.GetApplication().createMenuBar());
      insertMenu.invoke(sysmenu, null, GlobalMenuAdapter.adapt(menu), 0);
    } catch(Throwable e) {
      e.printStackTrace();
    }
  }

  /** Get the appropriate text color for the current theme. */
  public static javafx.scene.paint.Color textColor(boolean lightTheme) {
    return lightTheme ? javafx.scene.paint.Color.rgb(240, 240, 240)
        : javafx.scene.paint.Color.rgb(0, 0, 0);
  }

  /** Red danger color. */
  public static javafx.scene.paint.Color dangerColor() {
    return javafx.scene.paint.Color.rgb(235, 107, 86);
  }

  public static javafx.scene.paint.Color warningColor() {
    return javafx.scene.paint.Color.rgb(255, 193, 83);
  }

  public static int smallGap() {
    // In Swing mode gaps are fixed pixel counts. In FX mode they follow the font size, e.g. 5 at
    // 12pt and 7 at 16pt, from round(16*5*0.083333)=round(6.67).
    if(!isJavaFx()) return 5;
    return scaleValue(5*0.083333);
  }

  public static int mediumGap() {
    if(!isJavaFx()) return 8;
    return scaleValue(8*0.083333);
  }

  /** Scale the given number of pixels by the current FX font size. Used to support DPI scaling. */
  public static int scale(int num) {
    // 0.083333 is about 1/12, so at a 12-pixel default font, values come back at roughly their
    // given size.
    if(!isJavaFx()) return num;
    // Scale relative to the text size, assuming about 12 pixels is good for the medium size
    return scaleValue(num*0.083333);
  }

  /** Create a new Insets with the given values each scaled by the +scale()+ method. */
  public static Insets insets(int top, int right, int bottom, int left) {
    return new Insets(scale(top), scale(right), scale(bottom), scale(left));
  }

  /** Create a new Insets with the given values scaled by the +scale()+ method. */
  public static Insets uniformInsets(int size) {
    return new Insets(scale(size));
  }

  /** Show a context menu relative to the given event. */
  public static void showContextMenu(ContextMenu menu, Node node, MouseEvent e) {
    Node parent;
    if(node instanceof Label) {
      parent = node.getParent();
    } else {
      parent = node;
    }
    menu.show(parent, e.getScreenX(), e.getScreenY());
    // Each call adds another ContextMenuDismisser to the node. A Label target is replaced by its
    // parent as the menu owner.
    node.addEventHandler(MouseEvent.MOUSE_PRESSED, new ContextMenuDismisser(menu, node));
  }

  /** Version of the JavaFX context menu that matches a given event (normally a tableview or treetableview). */
  public static void showContextMenu(ContextMenu menu, ContextMenuEvent e) {
    Node node = (Node) e.getTarget();
    Node parent;
    if(node instanceof Label) {
      parent = node.getParent();
    } else {
      parent = node;
    }
    // The event target must be a Node, since it is cast directly.
    menu.show(parent, e.getScreenX(), e.getScreenY());
    node.addEventHandler(MouseEvent.MOUSE_PRESSED, new ContextMenuDismisser(menu, node));
  }

  /**
   * Non-resizable Regions with a positive preferred size keep that size, and every other item gets
   * an equal share of what is left. For horizontal panes, height is the pane width and the
   * preferred widths are used. Example: height 400, items [fixed 100, var, var] gives shares of
   * (400-100)/2=150 each, so the dividers land at 100/400=0.25 and 0.25+150/400=0.625.
   */
  public static void setDividerPositions(SplitPane pane, double height) {
    // Zero or negative sizes are ignored because every divider position is a fraction of this
    // value.
    if(height <= 0) return;
    // Items that are not resizable keep their preferred size, the rest share the remaining space
    double fixedHeight = 0;
    int varSize = 0;
    if(pane.getOrientation() == Orientation.VERTICAL) {
      for(Node n : pane.getItems())
        if(!pane.isResizableWithParent(n) && n instanceof Region && !(((Region) n).getPrefHeight() <= 0))
          fixedHeight += ((Region) n).getPrefHeight();
        else
          varSize++;

      double pos = 0;
      for(int i = 0; i < pane.getItems().size() - 1; i++) {
        double ph;
        Node n = pane.getItems().get(i);
        if(!pane.isResizableWithParent(n) && n instanceof Region && !(((Region) n).getPrefHeight() <= 0)) ph = ((Region) n).getPrefHeight();
        else ph = (height - fixedHeight) / varSize;
        // Positions are cumulative fractions of the total, so divider i sits after the sum of
        // items 0..i.
        pos += ph / height;
        pane.setDividerPosition(i, pos);
      }
    } else {
      for(Node n : pane.getItems())
        if(!pane.isResizableWithParent(n) && n instanceof Region && !(((Region) n).getPrefWidth() <= 0))
          fixedHeight += ((Region) n).getPrefWidth();
        else
          varSize++;

      double pos = 0;
      for(int i = 0; i < pane.getItems().size() - 1; i++) {
        double ph;
        Node n = pane.getItems().get(i);
        if(!pane.isResizableWithParent(n) && n instanceof Region && !(((Region) n).getPrefWidth() <= 0)) ph = ((Region) n).getPrefWidth();
        else ph = (height - fixedHeight) / varSize;
        pos += ph / height;
        pane.setDividerPosition(i, pos);
      }
    }
  }


  public static double computeButtonWidth(ButtonBase b) {
    // Fallback order: the computed preferred width, then an explicit preferred width, then the
    // estimate below.
    double w = b.prefWidth(-1);
    if(w>0) return w;
    if(b.getPrefWidth()>0) return b.getPrefWidth();
    if(b.getContentDisplay()==ContentDisplay.GRAPHIC_ONLY) {
      w = b.getGraphic().prefWidth(-1);
      if(b instanceof MenuButton) w+=scale(24);
      else w+=scale(10);
      return w;
    }
    // Fallback estimate used when the button has no layout width yet: the text width plus insets
    // and padding, plus the graphic and gap when a graphic is shown. Text-and-graphic and
    // graphic-only buttons must have a graphic set, or prefWidth on it throws.
    w = fxStringWidth(b.getText(), b.getFont());
    Insets i = b.getInsets();
    if(i!=null) w+=i.getLeft()+i.getRight();
    i = b.getPadding();
    if(i!=null) w+=i.getLeft()+i.getRight();
    if(b.getContentDisplay()!=ContentDisplay.TEXT_ONLY) {
      w+=b.getGraphic().prefWidth(-1)+scale(10);
      w+=b.getGraphicTextGap();
    }
    return w;
  }

  public static double computeToolBarWidth(ToolBar tbar) {
    // w is an int, so each += truncates the double width it adds. Items that are not Regions add
    // nothing, and unsized Regions count as scale(20).
    int w = 0;
    for(Node n : tbar.getItems()) {
      if(n instanceof Region) {
        if(n instanceof ButtonBase) w+=computeButtonWidth((ButtonBase)n);
        else if(((Region)n).getPrefWidth()>0) w+=((Region)n).getPrefWidth();
        else w+=scale(20);
      }
    }
    w+=scale(6);
    return w;
  }

  /**
   * A fontScale below zero means no scale was set, so the current default FX font size is used.
   * Example at a 12pt default: scale(24) gives round(12*24*0.083333)=round(23.99990)=24. At 16pt
   * it gives round(31.99987)=32.
   */
  private static int scaleValue(double val) {
    double fs = fontScale;
    if(fs<0) fs = javafx.scene.text.Font.getDefault().getSize();
    return (int)Math.round((fs*val));
  }

  /** Currently does nothing. */
  public static void warmUp() {
  }

  public static int getFontSize() { return baseFontSize; }

  public static void selectTabOf(TabPane panel, Node node) {
    for(Tab tab : panel.getTabs()) {
      if(tab.getContent() == node) {
        panel.getSelectionModel().select(tab);
        return;
      }
    }
  }

  /** Convert an AWT color to a Prism Color. */
  public static com.sun.prism.paint.Color toPrismColor(Color c) {
    return new com.sun.prism.paint.Color(
        c.getRed()/255f,
        c.getGreen()/255f,
        c.getBlue()/255f,
        c.getAlpha()/255f
        );
  }

  /** Construct a Prism color. */
  public static com.sun.prism.paint.Color toPrismRgb(int r, int g, int b) {
    return new com.sun.prism.paint.Color(
        r/255f,
        g/255f,
        b/255f,
        1f
        );
  }


  /** Brighten the given Prism color by 1/.7, which is the same value used in brighter() */
  public static com.sun.prism.paint.Color brighten(com.sun.prism.paint.Color col) {
    int r = (int) (col.getRed()*255);
    int g = (int) (col.getGreen()*255);
    int b = (int) (col.getBlue()*255);
    int a = (int) (col.getAlpha()*255);
    // Same scheme as brighten2, applied to Prism float channels converted to 0..255. Channel
    // values are truncated, not rounded, on the way in.
    if (r == 0 && g == 0 && b == 0) {
      return new com.sun.prism.paint.Color(3/255f, 3/255f, 3/255f, a/255f);
    }
    if (r > 0 && r < 3) r = 3;
    if (g > 0 && g < 3) g = 3;
    if (b > 0 && b < 3) b = 3;
    return new com.sun.prism.paint.Color(
        Math.min((int)(r/.7), 255)/255f,
        Math.min((int)(g/.7), 255)/255f,
        Math.min((int)(b/.7), 255)/255f,
        a/255f
        );
  }

  /** Darken the given Prism color by .7, which is the same value used in darker() */
  public static com.sun.prism.paint.Color darken(com.sun.prism.paint.Color col) {
    int r = (int) (col.getRed()*255);
    int g = (int) (col.getGreen()*255);
    int b = (int) (col.getBlue()*255);
    return new com.sun.prism.paint.Color(
        Math.max((int)(r*.7), 0)/255f,
        Math.max((int)(g*.7), 0)/255f,
        Math.max((int)(b*.7), 0)/255f,
        col.getAlpha()
        );
  }


  /** Convert a JavaFX color to an AWT color. */
  public static Color toAwtColor(javafx.scene.paint.Color c) {
    if(c==null) return null;
    // Channels are truncated, so 0.5 becomes 127, and an FX to AWT to FX round trip can shift a
    // channel down by one step.
    return new Color((int)(c.getRed()*255), (int)(c.getGreen()*255), (int)(c.getBlue()*255), (int)(c.getOpacity()*255));
  }

  /** Add a width listener to the table. */
  public static void addWidthListener(TableView tv) {
    tv.widthProperty().addListener(new TableHeaderHider(tv));
  }

  /** Hide or show the vertical scrollbar. */
  public static void setVerticalScrollHidden(TableView table, boolean hidden) {
    if(hidden) {
      // The check keeps the style class from being added twice. Removal uses removeAll so every
      // copy is dropped.
      if(table.getStyleClass().contains("hidden-vscroll")) return;
      table.getStyleClass().add("hidden-vscroll");
    } else {
      table.getStyleClass().removeAll("hidden-vscroll");
    }
  }

  public static TableColumn findColumnAt(TableView table, MouseEvent e) {
    // Only events in the top 25 pixels of the event's coordinate space count as header hits.
    if(e.getY()>25) return null;
    Label label = findAncestor(e.getTarget(), Label.class);
    if(label==null) {
      TableColumnHeader header = findAncestor(e.getTarget(), TableColumnHeader.class);
      if(header==null) return null;
      return (TableColumn)header.getTableColumn();
    }
    // When the target is inside a Label, the column is found by its header text, so two columns
    // with the same title resolve to the first. The header node is used only when no Label is
    // found.
    String texte = label.getText();
    for(Object obj : table.getColumns()) {
      TableColumn col = (TableColumn)obj;
      if(CommonUtils.areEqual(col.getText(), texte)) return col;
    }
    return null;
  }


  public static TreeTableColumn findTreeColumnAt(TreeTableView table, MouseEvent e) {
    if(e.getY()>25) return null;
    Label label = findAncestor(e.getTarget(), Label.class);
    if(label==null) {
      TableColumnHeader header = findAncestor(e.getTarget(), TableColumnHeader.class);
      if(header==null) return null;
      return (TreeTableColumn)header.getTableColumn();
    }
    String texte = label.getText();
    for(Object obj : table.getColumns()) {
      TreeTableColumn col = (TreeTableColumn)obj;
      if(CommonUtils.areEqual(col.getText(), texte)) return col;
    }
    return null;
  }

  /** Get the lowest selected index in the list, or -1 if nothing is selected. */
  public static int firstSelectedIndex(ListView list) {
    // The item count serves as a sentinel larger than any valid index, so it survives only when
    // nothing is selected.
    int min = list.getItems().size();
    for(Object o : list.getSelectionModel().getSelectedIndices()) {
      int i = (Integer)o;
      if(i<min) min = i;
    }
    return (min < list.getItems().size()) ? min : -1;
  }

  private static void scrollListTo(ListView view, int idx) {
    // Only scroll when the index is outside the visible cells
    ListViewSkin skin = (ListViewSkin)view.getSkin();
    VirtualFlow pane = (VirtualFlow)skin.getChildren().get(0);
    int i0 = pane.getFirstVisibleCell().getIndex();
    int i1 = pane.getLastVisibleCell().getIndex();
    if(idx>=i0 && idx<=i1) return;
    view.scrollTo(idx);
  }

  public static void scrollToItem(ListView view, Object item) {
    // An item not in the list gives index -1 here.
    scrollListTo(view, view.getItems().indexOf(item));
  }

  private static void scrollTableTo(TableView view, int idx) {
    TableViewSkin skin = (TableViewSkin)view.getSkin();
    // The VirtualFlow is taken from a fixed child position of the table skin, which differs from
    // the ListView skin's.
    VirtualFlow pane = (VirtualFlow)skin.getChildren().get(1);
    int i0 = pane.getFirstVisibleCell().getIndex();
    int i1 = pane.getLastVisibleCell().getIndex();
    if(idx>=i0 && idx<=i1) return;
    view.scrollTo(idx);
  }

  public static boolean isDeleteKey(KeyEvent e) {
    return UiUtil.matchesAny(e, KeyCode.DELETE, KeyCode.BACK_SPACE);
  }

  /** Whether this key event matches any of the given key codes. */
  public static boolean matchesAny(KeyEvent e, KeyCode ... codes) {
    for(KeyCode code : codes) {
      if(e.getCode().equals(code)) return true;
    }
    return false;
  }

  public static boolean isDoubleClick(MouseEvent e) {
    int clicks = e.getClickCount();
    if(clicks==2) return true;
    return false;
  }

  public static float fxStringWidth(String str, javafx.scene.text.Font font) {
    if(CommonUtils.isEmpty(str)) return 0;
    if(fontLoader==null) fontLoader = Toolkit.getToolkit().getFontLoader();
    return (float) com.sun.javafx.scene.control.skin.Utils.computeTextWidth(font, str, 0);
  }

  /**
   * Compute the width of a string. If the string has multiple newlines then the width will be the max of any
   * single line.
   */
  public static float maxLineWidth(String str, javafx.scene.text.Font font) {
    if(CommonUtils.isEmpty(str)) return 0;
    if(fontLoader==null) fontLoader = Toolkit.getToolkit().getFontLoader();
    float max = 0;
    // Line breaks of \r\n, \r and \n are all recognised. \r\n is listed first so it is not split
    // into two breaks.
    for(String s : str.split("\r\n|\r|\n")) {
      float width = fxStringWidth(s, font);
      if(width>max) max = width;
    }
    return max;
  }

  public static float textHeight(String txt, javafx.scene.text.Font font) {
    if(CommonUtils.isEmpty(txt)) return 0;
    // Example: three lines with a 14.2-pixel line height at 12pt give 3*(15+2)=51.
    int height = 1;
    for(int i=0; i<txt.length(); i++) {
      char c = txt.charAt(i);
      // Only explicit newlines are counted, wrapped lines are not
      if(c=='\n') height++;
    }
    if(fontLoader==null) fontLoader = Toolkit.getToolkit().getFontLoader();
    return height*((int)Math.ceil(lineHeight(font))+scale(2));
  }

  public static float lineHeight(javafx.scene.text.Font font) {
    if(fontLoader==null) fontLoader = Toolkit.getToolkit().getFontLoader();
    return fontLoader.getFontMetrics(font).getLineHeight();
  }

  public static float ascent(javafx.scene.text.Font font) {
    if(fontLoader==null) fontLoader = Toolkit.getToolkit().getFontLoader();
    return fontLoader.getFontMetrics(font).getMaxAscent();
  }

  public static Cursor getMoveCursor() {
    if(!CommonUtils.isMac()) {
      return Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
    }
    if(moveCursor==null)
      moveCursor = createCursor2("Move Cursor", "images/cursors/move_cursor.png", new Point(15, 15), Color.WHITE);
    return moveCursor;
  }

  public static javafx.scene.Cursor getNoActionCursor() {
    if(noActionCursor==null)
      noActionCursor = new ImageCursor(ImageCache.loadFxImage("images/cursors/no_action.png"), 15.0, 15.0);
    return noActionCursor;
  }

  public static void setHalignment(HPos align, Node ... nodes) {
    for(Node n : nodes) GridPane.setHalignment(n, align);
  }


  /**
   * Run code on the UI thread. Checks what mode is running, so that it will work
   * in either awt or javafx mode.
   */
  public static void runOnUiThread(Runnable r) {
    if(isJavaFx()) {
      if(Platform.isFxApplicationThread()) r.run();
      else Platform.runLater(r);
    } else {
      if(SwingUtilities.isEventDispatchThread()) r.run();
      else javax.swing.SwingUtilities.invokeLater(r);
    }
  }

  public static void runOnUiThreadDelayed(Runnable r, long millis) {
    // Always delivers on the FX thread, whatever isJavaFx() reports.
    Context.scheduleTask(() -> {
      Platform.runLater(r);
    }, millis);
  }

  public static void runAndWait(Runnable r) {
    if(!isJavaFx()) {
      if(SwingUtilities.isEventDispatchThread()) r.run();
      else {
        try {
          SwingUtilities.invokeAndWait(r);
        } catch(Exception e) {
          e.printStackTrace();
        }
      }
    } else {
      // If we can run directly then do it
      if(Platform.isFxApplicationThread()) {
        r.run();
        return;
      }
      // The caller takes the lock before posting the task, so the FX thread cannot signal until
      // this thread is inside await(), which releases the lock. Without that ordering a fast task
      // could signal before anyone waits, and await() would block forever.
      final Lock lock = new ReentrantLock();
      final Condition condition = lock.newCondition();
      lock.lock();
      try {
        // The task re-acquires the lock, which only succeeds once the caller is parked in await().
        // Throwables from the runnable are printed rather than rethrown, so the signal in the
        // finally block is always reached and the caller always wakes up.
        Platform.runLater(() -> {
          lock.lock();
          try {
            r.run();
          } catch(Throwable t) {
            t.printStackTrace();
          } finally {
            try {
              condition.signal();
            } finally {
              lock.unlock();
            }
          }
        });
        try {
          condition.await();
        } catch(Exception e) {
          e.printStackTrace();
        }
      } finally {
        lock.unlock();
      }
    }
  }

  public static boolean isJavaFx() {
    // Read on every call, so the mode follows the JAVAFX system property. Only the exact string
    // "true" selects FX.
    return CommonUtils.areEqual(System.getProperty("JAVAFX"), "true");
  }

  /** Allow Enter and space to trigger the button event. */
  public static void bindEnterAndSpace(Button ... buttons) {
    for(Button b : buttons) {
      // The release is consumed too, so the button's own key handling does not act on the same
      // keystroke a second time. setOn... replaces any key handlers already set on the button.
      b.setOnKeyReleased(e -> {
        if(e.getCode()==KeyCode.ENTER || e.getCode()==KeyCode.SPACE) {
          e.consume();
        }
      });
      b.setOnKeyPressed(e -> {
        if(e.getCode()==KeyCode.ENTER || e.getCode()==KeyCode.SPACE) {
          e.consume();
          b.fire();
        }
      });
    }
  }


  /** When ENTER is pressed in the given control fire the given button. */
  public static void bindEnterToFire(Control ctrl, Button button) {
    // addEventHandler keeps handlers already on the control, whereas bindEnterToRun replaces them
    // through setOn....
    ctrl.addEventHandler(KeyEvent.KEY_RELEASED, e -> {
      if(e.getCode()==KeyCode.ENTER) e.consume();
    });
    ctrl.addEventHandler(KeyEvent.KEY_PRESSED, e -> {
      if(e.getCode()==KeyCode.ENTER) {
        e.consume();
        button.fire();
      }
    });
  }

  /** When ENTER is pressed in the given control run the given task. */
  public static void bindEnterToRun(Control ctrl, Runnable task) {
    if(task == null) return;
    // setOnKeyReleased and setOnKeyPressed replace any existing handlers of those kinds on the
    // control.
    ctrl.setOnKeyReleased(e -> {
      if(e.getCode()==KeyCode.ENTER) {
        e.consume();
      }
    });

    ctrl.setOnKeyPressed(e -> {
      if(e.getCode()==KeyCode.ENTER) {
        e.consume();
        task.run();
      }
    });
  }

  /** When ESCAPE is pressed in the given control fire the given button. */
  public static void bindEscapeToFire(Control ctrl, Button button) {
    ctrl.addEventHandler(KeyEvent.KEY_RELEASED, e -> {
      if(e.getCode()==KeyCode.ESCAPE) e.consume();
    });
    ctrl.addEventHandler(KeyEvent.KEY_PRESSED, e -> {
      if(e.getCode()==KeyCode.ESCAPE) {
        e.consume();
        button.fire();
      }
    });
  }

  /** When ENTER is pressed in any of the controls trigger the OK button (or whatever is specified). */
  public static void bindEnterToControls(Button button, Control ... controls) {
    for(Control ctrl : controls) {
      bindEnterToFire(ctrl, button);
    }
  }

  public static boolean isMac() { return CommonUtils.isMac(); }


  public static Object getRowItem(MouseEvent e) {
    TableRow row = findAncestor(e.getTarget(), TableRow.class);
    if(row == null) return null;
    return row.getItem();
  }

  public static Object getRowItem(ContextMenuEvent e) {
    TableRow row = findAncestor(e.getTarget(), TableRow.class);
    if(row == null) return null;
    return row.getItem();
  }

  public static Point2D getMouseLocation() {
    Robot r = new Robot();
    return new Point2D(r.getMouseX(), r.getMouseY());
  }

  public static Point2D getMouseLocation(Node relativeNode) {
    Robot r = new Robot();
    return relativeNode.screenToLocal(r.getMouseX(), r.getMouseY());
  }


  /**
   * Create a synthesized mouse moved event for the node under the given screen location.
   */
  public static MouseEvent createMouseMoveEvent(Parent parent, Point2D screenLoc, KeyEvent parentEvent) {
    // Modifier flags are copied from the key event, so handlers see the modifiers currently held.
    // With no key event all modifiers are up. The event is marked synthesized, and null is
    // returned when no node lies under the point.
    if(screenLoc==null || parent==null) return null;
    Node node = findNodeAt(parent, null, screenLoc.getX(), screenLoc.getY());
    if(node==null) return null;
    Point2D localLoc = node.screenToLocal(screenLoc.getX(), screenLoc.getY());
    if(localLoc==null) return null;
    return new MouseEvent(
        node, node,
        MouseEvent.MOUSE_MOVED,
        localLoc.getX(), localLoc.getY(),
        screenLoc.getX(), screenLoc.getY(),
        null /* button */, 0 /* clickCount */,
        parentEvent==null ? false : parentEvent.isShiftDown(),
        parentEvent==null ? false : parentEvent.isControlDown(),
        parentEvent==null ? false : parentEvent.isAltDown(),
        parentEvent==null ? false : parentEvent.isMetaDown(),
        false /*isPrimaryButtonDown*/,
        false /*isMiddleButtonDown*/,
        false /*isSecondaryButtonDown*/,
        true /*synthesized*/,
        false /*isPopupTrigger*/,
        false /*stillSincePress*/,
        null /* PickResult pickResult */
        );
  }

  /** Get the header labels from a table. */
  public static List getHeaderLabels(TableView view) {
    List<Label> labels = new ArrayList<>();
    for(Node n : view.lookupAll(".column-header > .label")) {
      labels.add((Label)n);
    }
    return labels;
  }

  public static List getTableRows(TableView view) {
    List<TableRow> rows = new ArrayList<>();
    for(Node n : view.lookupAll("TableRow")) {
      rows.add((TableRow)n);
    }
    return rows;
  }

  /** Set the row height (fixed size for all rows). */
  public static void setTableRowHeight(TableView table) {
    if(table == null) return;
    int size = 24;
    table.setFixedCellSize(scale(size));
  }

  /** Get the current row height. */
  public static int getRowHeight(TableView table) {
    List<TableRow> rows = new ArrayList<>();
    for(Node n : table.lookupAll("TableRow")) {
      rows.add((TableRow)n);
    }
    // Rows only exist once the table has been laid out. Before that, or when a row reports no
    // size, the scaled default of 24 is used.
    if(CommonUtils.isEmpty(rows)) return scale(24);
    double hgt = rows.get(0).getHeight();
    if(hgt<=0) hgt = rows.get(0).getPrefHeight();
    if(hgt>0) return (int)hgt;
    return scale(24);
  }

  /** Set the table preferred height based on the current number of rows. */
  public static void fitHeightToRows(TableView table) {
    int rows = table.getItems().size();
    // An empty table is sized for one row. Example: 5 rows of 24 pixels give 5*24+30=150 at 12pt.
    if(rows==0) rows=1;
    int rowHeight = getRowHeight(table);
    table.setPrefHeight(rows*rowHeight+scale(30));
  }

  public static ScrollBar getVerticalScrollBar(TableView table) {
    for(Node n : table.lookupAll(".scroll-bar")) {
      if(n instanceof ScrollBar && ((ScrollBar)n).getOrientation().equals(Orientation.VERTICAL)) {
        return (ScrollBar)n;
      }
    }
    return null;
  }

  public static TableCell getCellAt(TableView view, Point2D loc) {
    double px = loc.getX();
    double py = loc.getY();
    for(Node node : view.lookupAll(".table-cell")) {
      TableCell cell = (TableCell)node;
      Point2D ret = cell.screenToLocal(px, py);
      if(ret==null) continue;
      if(cell.contains(ret)) {
        return cell;
      }
    }
    return null;
  }


  public static TableRow getRowAt(TableView view, Point2D loc) {
    double px = loc.getX();
    double py = loc.getY();
    for(Node tmp : view.lookupAll(".table-row-cell")) {
      TableRow row = (TableRow)tmp;
      Point2D ret = row.screenToLocal(px, py);
      if(ret==null) continue;
      if(row.contains(ret)) {
        return row;
      }
    }
    return null;
  }

  public static TableRow getRowAtScene(TableView view, MouseEvent e) {
    double px = e.getSceneX();
    double py = e.getSceneY();
    for(Node tmp : view.lookupAll(".table-row-cell")) {
      TableRow row = (TableRow)tmp;
      Point2D ret = row.sceneToLocal(px, py);
      if(ret==null) continue;
      if(row.contains(ret)) {
        return row;
      }
    }
    return null;
  }

  public static TableRow getRowAtScene(TableView view, ContextMenuEvent e) {
    double px = e.getSceneX();
    double py = e.getSceneY();
    for(Node tmp : view.lookupAll(".table-row-cell")) {
      TableRow row = (TableRow)tmp;
      Point2D ret = row.sceneToLocal(px, py);
      if(ret==null) continue;
      if(row.contains(ret)) {
        return row;
      }
    }
    return null;
  }

  public static TableCell getCellFromEvent(MouseEvent e) {
    TableCell cell = findAncestor(e.getTarget(), TableCell.class);
    return cell;
  }

  /** Travel the target object's hierarchy looking for an object of the given class type. */
  public static <T> T findAncestor(Object targ, Class<T> targClass) {
    // A null targClass returns the starting object itself. Anything that is neither a Node nor a
    // Skin ends the walk with null.
    Object obj = targ;
    while(obj != null) {
      if(targClass==null) return (T) obj;
      if(CommonUtils.isInstanceOf(obj, targClass)) return (T) obj;
      if(CommonUtils.isInstanceOf(obj.getClass(), targClass)) return (T) obj;
      // A Skin is replaced by its control, and the walk then continues at that control's parent in
      // the same step.
      if(obj instanceof Skin)
        obj = ((Skin)obj).getNode();
      if(obj instanceof Node) {
        Node n = (Node) obj;
        obj = n.getParent();
      } else return null;
    }
    return null;
  }

  /** Returns a list of all descendants of the parent. */
  public static List<Node> getDescendants(Parent parent) {
    List desc = new ArrayList();
    for(Iterator iter = parent.getChildrenUnmodifiable().iterator(); iter.hasNext();) {
      Node n = (Node)iter.next();
      desc.add(n);
      if(n instanceof Parent) collectDescendants((Parent)n, desc);
    }
    return desc;
  }

  private static void collectDescendants(Parent parent, List desc) {
    for(Iterator iter = parent.getChildrenUnmodifiable().iterator(); iter.hasNext();) {
      Node n = (Node)iter.next();
      desc.add(n);
      if(n instanceof Parent) collectDescendants((Parent)n, desc);
    }
  }

  /** Travel the target object's hierarchy looking for an object of the given class type, also handling skin -> node relationships */
  public static <T> T findAncestorOfSkin(Object obj, Class<T> targClass) {
    if(obj==null) return null;
    if(obj instanceof Skin) obj = ((Skin)obj).getNode();
    if(obj instanceof Node) {
      Node n = (Node) obj;
      obj = n.getParent();
      return findAncestor(obj, targClass);
    }
    return null;
  }

  /** Get the node under a screen location. */
  public static <T> T findNodeAt(Parent parent, Class<T> targClass, double screenX, double screenY) {
    // This walks down the tree without recursion: whenever a child contains the point, the loop
    // restarts with that child as the new parent. Children are tried in list order, and the first
    // one containing the point is the one descended into.
    loop:
        while(true) {
          Point2D p = parent.screenToLocal(screenX, screenY);
          // We are not in the parent, so don't bother searching
          if(p==null) return null;
          // Both checks are needed. screenToLocal returns null when no transform is available, and
          // contains() rejects points outside the node's shape.
          if(!parent.contains(p)) return null;

          if(targClass!=null) {
            if(CommonUtils.isInstanceOf(parent, targClass)) return (T)parent;
          }
          for(Iterator iter = parent.getChildrenUnmodifiable().iterator(); iter.hasNext(); ) {
            Node n = (Node)iter.next();
            Point2D p2 = n.screenToLocal(screenX, screenY);
            if(p2==null) continue;
            // A hidden child (an unselected tab's content) is not under the point.
            if(n.isVisible() && n.contains(p2)) {
              if(CommonUtils.isInstanceOf(n, targClass)) return (T)n;
              if(n instanceof Parent) {
                parent = (Parent)n;
                continue loop;
              }
            }
          }
          // Didn't find anything better, so return the parent
          if(targClass!=null) return null;
          // With no target class, the deepest Parent containing the point is returned, not a leaf
          // Node. Leaf children are only returned through the instance check above.
          return (T)parent;
        }
  }

  /**
   * Get all components implementing the given type that are located under the parent. Start at the parent and
   * go outward.
   */
  public static <T> List<T> findAllNodes(Parent parent, Class<T> targClass) {
    ArrayList list = new ArrayList();
    collectMatching(parent, targClass, list);
    return list;
  }

  public static void focusNextControl(Control ctrl) {
    if(ctrl.getScene()==null) return;
    Scene scene = ctrl.getScene();

    // Collect all controls in the scene that can get focus
    List controls = new ArrayList();
    collectFocusableControls(controls, scene.getRoot());

    if(controls.size()<=1) return;

    // indexOf gives -1 for a control that was not collected, which turns into 0 here, so focus
    // goes to the first control. The last control wraps around to the first as well.
    int idx = controls.indexOf(ctrl)+1;
    if(idx>=controls.size() || idx<0) idx = 0;

    // Keep moving to the next control until we find one that is enabled.
    Control chk = (Control)controls.get(idx);
    // Disabled controls are skipped by stepping forward, wrapping around through the same rules as
    // above.
    while(chk.isDisable()) {
      idx = controls.indexOf(chk)+1;
      if(idx>=controls.size() || idx<0) idx = 0;
      chk = (Control)controls.get(idx);
    }
    chk.requestFocus();
  }

  private static void collectFocusableControls(List controls, Parent parent) {
    for(Iterator iter = parent.getChildrenUnmodifiable().iterator(); iter.hasNext();) {
      Node n = (Node)iter.next();
      // Labels and nodes styled "title-button" are never focus targets. A Control is collected as
      // a whole, and its own children are not searched.
      if((n instanceof Control) && !(n instanceof Label) && !n.getStyleClass().contains("title-button"))
        controls.add((Control)n);
      else if(n instanceof Parent) collectFocusableControls(controls, (Parent)n);
    }
  }

  /** Collect all components of the given type into this list. Dig down if necessary. */
  private static void collectMatching(Parent parent, Class targClass, List list) {
    if(parent==null) return;
    // With a null targClass every direct child is added and nothing is searched deeper. A child
    // that matches is added without its own descendants being searched.
    if(parent instanceof SplitPane) {
      // Split panes expose their content through getItems()
      SplitPane split = (SplitPane) parent;
      for(Iterator iter = split.getItems().iterator(); iter.hasNext();) {
        Node n = (Node)iter.next();
        if(!CommonUtils.isInstanceOf(n, targClass) && targClass!=null) {
          if(n instanceof Parent) collectMatching((Parent)n, targClass, list);
        } else {
          list.add(n);
        }
      }
    } else {
      for(Iterator iter = parent.getChildrenUnmodifiable().iterator(); iter.hasNext();) {
        Node n = (Node)iter.next();
        if(!CommonUtils.isInstanceOf(n, targClass) && targClass!=null) {
          if(n instanceof Parent) collectMatching((Parent)n, targClass, list);
        } else {
          list.add(n);
        }
      }
    }
  }

  public static Point2D convertPoint(Node fromNode, Node controlNode) {
    return convertPoint(0, 0, fromNode, controlNode);
  }

  /** Convert a point in pixels relative to fromNode to pixels relative to the position of controlNode */
  public static Point2D convertPoint(double px, double py, Node fromNode, Node controlNode) {
    Point2D point = new Point2D(px,py);
    // Convert point first to scene, then to control coordinates
    point = controlNode.sceneToLocal(fromNode.localToScene(point));
    return point;
  }

  /** Get the focused stage, or else the first showing stage that is not iconified. */
  public static Stage getFocusedStage() {
    for(Stage s : getStages()) {
      // A focused stage wins. Otherwise the first showing stage that is not minimised is used, and
      // null is returned when there is none.
      if(s.isFocused()) return s;
    }
    for(Stage s : getStages()) {
      if(s.isShowing() && !s.isIconified()) return s;
    }
    return null;
  }

  public static List<Stage> getStages() {
    return javafx.stage.Window.getWindows().stream().filter(Stage.class::isInstance).map(Stage.class::cast).toList();
  }

  public static Window getFocusedWindow() {
    for(Window s : Window.getWindows()) {
      if(s.isVisible() && s.isFocused()) return s;
    }
    for(Window s : Window.getWindows()) {
      if(s.isShowing() && s.isDisplayable()) return s;
    }
    return null;
  }

  /** Create a label to be used for titling sections. */
  public static Label createTitleLabel(String title) {
    Label l = new Label(title);
    l.getStyleClass().add("label-titled");
    l.setMaxWidth(Double.MAX_VALUE);
    return l;
  }

  /** Set a solid background color on the label, or clear it when the color is null. */
  public static void setLabelBackground(Label label, javafx.scene.paint.Color c) {
    Color bg = toAwtColor(c);
    if(bg==null) {
      label.setBackground(null);
    } else {
      label.setBackground(new Background(new BackgroundFill(toFxColor(bg), null, null)));
    }
  }

  public static void setLabelTextColor(Label label, Color c) {
    label.setTextFill(toFxColor(c));
  }

  public static void selectByName(ComboBox combo, List<NameValue> items, Object obj) {
    // A null object selects the first entry. Values are matched on toString() ignoring case, and
    // with no match the selection is left as it was.
    if(obj==null) {
      combo.getSelectionModel().select(0);
      return;
    }
    for(NameValue nv : items) {
      if(nv.getValue().toString().equalsIgnoreCase(obj.toString())) {
        combo.getSelectionModel().select(nv);
        return;
      }
    }
  }

  /**
   * Create a spinner, using the Nimbus overrides when not on the Mac.
   */
  public static JSpinner createSpinner(SpinnerModel model) {
    JSpinner spinner = new JSpinner(model);
    if(!CommonUtils.isMac()) {
      spinner.putClientProperty("Nimbus.Overrides", nimbusDefaults);
      spinner.putClientProperty("Nimbus.Overrides.InheritDefaults", true);
    }
    return spinner;
  }


  public static Color contrastColor(Color c, Color bg) {
    if(bg==null || c == null) return c;
    // Channel sums range from 0 to 765. Only when both colors are near white (over 700) or near
    // black (under 50) is the color swapped. Example: white on (240,240,240), whose sum is 720,
    // gives black.
    int background = bg.getBlue()+bg.getRed()+bg.getGreen();
    int foreground = c.getBlue()+c.getRed()+c.getGreen();
    if(background>700 && foreground>700) return Color.BLACK;
    if(background<50 && foreground<50) return Color.WHITE;
    return c;
  }

  public static String getDefaultFontFamily() {
    if(CommonUtils.isWindows()) return "Default";
    return "Arial";
  }

  public static Font chooseFont(String fontFamily, int style, int size, String winFontFamily, int winStyle, int winSize) {
    if(CommonUtils.isWindows()) return getFont2(winFontFamily, winStyle, winSize);
    return getFont2(fontFamily, style, size);
  }

  public static javafx.scene.text.Font toFxFont(java.awt.Font f) {
    if(f==null) return null;
    String family = f.getFamily();
    FontWeight fw = FontWeight.NORMAL;
    if(f.isBold()) fw = FontWeight.BOLD;
    FontPosture fp = FontPosture.REGULAR;
    if(f.isItalic()) fp = FontPosture.ITALIC;
    return javafx.scene.text.Font.font(family, fw, fp, f.getSize2D());
  }

  public static java.awt.Font toAwtFont(javafx.scene.text.Font f) {
    if(f==null) return null;
    int style = Font.PLAIN;
    if(isBold(f)) style |= Font.BOLD;
    if(isItalic(f)) style |= Font.ITALIC;
    // The int constructor drops any fraction, and deriveFont restores the exact size, e.g. 12.5.
    java.awt.Font font = new java.awt.Font(f.getFamily(), style, (int)f.getSize());
    font = font.deriveFont((float)f.getSize());
    return font;
  }

  public static javafx.scene.text.Font toBoldFxFont(javafx.scene.text.Font f) {
    String family = f.getFamily();
    FontWeight fw = FontWeight.BOLD;
    FontPosture fp = FontPosture.REGULAR;
    return javafx.scene.text.Font.font(family, fw, f.getSize());
  }

  public static javafx.scene.text.Font toPlainFxFont(javafx.scene.text.Font f) {
    String family = f.getFamily();
    FontWeight fw = FontWeight.NORMAL;
    FontPosture fp = FontPosture.REGULAR;
    return javafx.scene.text.Font.font(family, fw, f.getSize());
  }

  public static Font chooseFont(String family, int style, int size, String macFamily, int macStyle, int macSize, String winFamily, int winStyle, int winSize) {
    if(CommonUtils.isWindows()) return getFont2(winFamily, winStyle, winSize);
    if(CommonUtils.isMac()) return getFont2(macFamily, macStyle, macSize);
    return getFont2(family, style, size);
  }

  public static Font getFont2(String family, int style, int size) {
    // Keep our own cache of fonts keyed by family, style and size
    String key = family + ":" + style + ":" + size;
    synchronized(fontCache) {
      Font f = fontCache.get(key);
      if(f!=null) return f;
      f = new Font(family, style, size);
      fontCache.put(key, f);
      return f;
    }
  }

  /**
   * Return true if the component or its parent has focus, including the editor of a parent combo box or spinner.
   */
  public static boolean hasFocusWithin(Component comp) {
    if(comp.hasFocus()) return true;
    if(comp.getParent().hasFocus()) return true;
    if(comp.getParent() instanceof JComboBox) {
      JComboBox combo = (JComboBox) comp.getParent();
      return combo.getEditor().getEditorComponent().hasFocus();
    }
    if(comp.getParent() instanceof JSpinner) {
      JSpinner s = (JSpinner) comp.getParent();
      if(s.getEditor().hasFocus()) return true;
      if(s.getEditor() instanceof JSpinner.DefaultEditor) {
        JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor)s.getEditor();
        return editor.getTextField().hasFocus();
      }
    }
    return false;
  }

  public static JSpinner createTimeSpinner(TimeZone timezone) {
    final SpinnerDateModel model = new SpinnerDateModel();
    final JSpinner spinner = new JSpinner(model);
    final JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor)spinner.getEditor();
    final JFormattedTextField textField = editor.getTextField();
    final DefaultFormatterFactory factory = (DefaultFormatterFactory)textField.getFormatterFactory();
    DateFormatter defaultFormatter = (DateFormatter)factory.getDefaultFormatter();
    defaultFormatter.setFormat(DateFormat.getTimeInstance(DateFormat.SHORT));
    JSpinner.DateEditor dateEditor = (JSpinner.DateEditor)spinner.getEditor();
    // SpinnerDateModel gives a DateEditor, which makes this cast hold. The time zone is set only
    // on the editor's display format.
    SimpleDateFormat sdf = dateEditor.getFormat();
    sdf.setTimeZone(timezone);
    return spinner;
  }

  /**
   * Move the selected items in the list up one position. The primary use for this is when shift is
   * used to select multiple contiguous rows within a list.
   */
  public static void moveSelectedUp(JList list) {
    List values = new ArrayList();
    for(int i=0; i<list.getModel().getSize(); i++) {
      values.add(list.getModel().getElementAt(i));
    }
    List sel = list.getSelectedValuesList();
    int[] selIdx = new int[sel.size()];
    int max = -1;
    int cnt = 0;
    for(Object obj : sel) {
      // Positions come from indexOf, so a value that appears more than once in the list always
      // resolves to its first occurrence.
      int idx = values.indexOf(obj);
      // Selected values are processed in list order, and max holds the final index of the previous
      // selected value. A value moves up only when there is a gap above it, so a block already at
      // the top stays put and later items in the block pile up behind it. For example, selection
      // {2,3} becomes {1,2}, while {0,1} is left unchanged.
      if(idx>0) { // Not implemented for the top item yet
        // Try to prevent non contiguous selection by only honoring the first item.
        // Note the highlight selection index will be off if this happens
        if(idx>max+1) {
          values.remove(obj);
          values.add(idx-1, obj);
          idx--;
        }
      }
      max = idx;
      selIdx[cnt++] = idx;
    }
    list.setListData(values.toArray());
    list.setSelectedIndices(selIdx);
    // Requires at least one selected value. With an empty selection, selIdx has length 0 and this
    // index throws.
    list.ensureIndexIsVisible(selIdx[0]);
  }

  public static void moveSelectedUp(ListView list) {
    List selIdx = new ArrayList(list.getSelectionModel().getSelectedIndices());
    int max = -1;
    List newIdx = new ArrayList();
    for(Integer ii : (List<Integer>)selIdx) {
      int idx = ii;
      // Same gap rule as the JList version: an index moves only when it is more than one past the
      // previous item's final index. The check assumes the selected indices arrive in ascending
      // order.
      if(idx>0) { // Not implemented for the top item yet
        // Try to prevent non contiguous selection by only honoring the first item.
        // Note the highlight selection index will be off if this happens
        if(idx>max+1) {
          // Remove and re-insert shifts the item up one row. The selection is then rebuilt from
          // newIdx, because the list change disturbs the selection model.
          Object obj = list.getItems().remove(idx);
          list.getItems().add(--idx, obj);
        }
      }
      max = idx;
      newIdx.add(idx);
    }
    // Now set the other indices
    list.getSelectionModel().clearSelection();
    for(Integer ii : (List<Integer>)newIdx) list.getSelectionModel().select(ii.intValue());
    // Make sure we keep the top item in view
    scrollListTo(list, ((Integer)newIdx.get(0)).intValue());
  }

  public static void moveSelectedUp(TableView list) {
    List selIdx = new ArrayList(list.getSelectionModel().getSelectedIndices());
    int max = -1;
    List newIdx = new ArrayList();
    for(Integer ii : (List<Integer>)selIdx) {
      int idx = ii;
      if(idx>0) { // Not implemented for the top item yet
        // Try to prevent non contiguous selection by only honoring the first item.
        // Note the highlight selection index will be off if this happens
        if(idx>max+1) {
          Object obj = list.getItems().remove(idx);
          list.getItems().add(--idx, obj);
        }
      }
      max = idx;
      newIdx.add(idx);
    }
    // Now set the other indices
    list.getSelectionModel().clearSelection();
    for(Integer ii : (List<Integer>)newIdx) list.getSelectionModel().select(ii.intValue());
    // Make sure we keep the top item in view
    scrollTableTo(list, ((Integer)newIdx.get(0)).intValue());
  }

  public static void moveSelectedDown(ListView list) {
    List selIdx = new ArrayList(list.getSelectionModel().getSelectedIndices());
    // Walking from the bottom selected index upward mirrors moveSelectedUp. min is the final index
    // of the previously handled item, and an item moves down only when a gap separates it from
    // that item. For example, in a 5-item list {2,3} becomes {3,4}, while {3,4} is left unchanged.
    Collections.reverse(selIdx);
    int max = list.getItems().size()-1;
    int min = max+1;
    List newIdx = new ArrayList();
    for(Integer ii : (List<Integer>)selIdx) {
      int idx = ii;
      if(idx<max) { // Not implemented for the bottom item yet
        // Try to prevent non contiguous selection by only honoring the first item.
        // Note the highlight selection index will be off if this happens
        if(idx<min-1) {
          Object obj = list.getItems().remove(idx);
          list.getItems().add(++idx, obj);
        }
      }
      min = idx;
      newIdx.add(idx);
    }
    // Now set the other indices
    list.getSelectionModel().clearSelection();
    for(Integer ii : (List<Integer>)newIdx) list.getSelectionModel().select(ii.intValue());
    // Make sure we keep the top some visible
    scrollListTo(list, ((Integer)newIdx.get(0)).intValue());
  }


  public static void moveSelectedDown(TableView list) {
    List selIdx = new ArrayList(list.getSelectionModel().getSelectedIndices());
    Collections.reverse(selIdx);
    int max = list.getItems().size()-1;
    int min = max+1;
    List newIdx = new ArrayList();
    for(Integer ii : (List<Integer>)selIdx) {
      int idx = ii;
      if(idx<max) { // Not implemented for the bottom item yet
        // Try to prevent non contiguous selection by only honoring the first item.
        // Note the highlight selection index will be off if this happens
        if(idx<min-1) {
          Object obj = list.getItems().remove(idx);
          list.getItems().add(++idx, obj);
        }
      }
      min = idx;
      newIdx.add(idx);
    }
    // Now set the other indices
    list.getSelectionModel().clearSelection();
    for(Integer ii : (List<Integer>)newIdx) list.getSelectionModel().select(ii.intValue());
    // Make sure we keep the top some visible
    scrollTableTo(list, ((Integer)newIdx.get(0)).intValue());
  }
  /**
   * Move the selected items in the list down one position. The primary use for this is when shift is
   * used to select multiple contiguous rows within a list.
   */
  public static void moveSelectedDown(JList list) {
    List values = new ArrayList();
    for(int i=0; i<list.getModel().getSize(); i++) {
      values.add(list.getModel().getElementAt(i));
    }
    List sel = list.getSelectedValuesList();
    // getSelectedValuesList is in ascending index order. Reversing it lets the bottom-most item
    // move first, so the gap test against min works.
    Collections.reverse(sel);
    int[] selIdx = new int[sel.size()];
    int max = values.size()-1;
    int min = max+1;
    int cnt = 0;
    for(Object obj : sel) {
      int idx = values.indexOf(obj);
      if(idx<max) {
        // Try to prevent non contiguous selection by only honoring the first item.
        // Note the highlight selection index will be off if this happens
        if(idx<min-1) {
          values.remove(obj);
          values.add(idx+1, obj);
          idx++;
        }
      }
      min = idx;
      selIdx[cnt++] = idx;
    }
    list.setListData(values.toArray());
    list.setSelectedIndices(selIdx);
    list.ensureIndexIsVisible(selIdx[0]);
  }

  /** Get a sort key from a table. */
  public static RowSorter.SortKey getSortKey(JTable table) {
    if(table==null) return null;
    RowSorter rs = table.getRowSorter();
    if(rs==null) return null;
    List keys = rs.getSortKeys();
    if(CommonUtils.isEmpty(keys)) return null;
    // Only the primary sort key is returned. null means no sorter or no sort.
    return (RowSorter.SortKey)keys.get(0);
  }


  /**
   * Get the value of one of the digit keypress. Return -1 if its not a keypad or regular
   * 0-9 keypress.
   */
  /** Whether the key asks to delete (Delete or Backspace). */
  public static boolean getDigitValue(javafx.scene.input.KeyEvent e) {
    return e.getCode() == javafx.scene.input.KeyCode.DELETE || e.getCode() == javafx.scene.input.KeyCode.BACK_SPACE;
  }

  public static int getDigitValue(java.awt.event.KeyEvent e) {
    int kp = e.getKeyCode();
    switch(kp) {
      case java.awt.event.KeyEvent.VK_0: case java.awt.event.KeyEvent.VK_NUMPAD0: return 0;
      case java.awt.event.KeyEvent.VK_1: case java.awt.event.KeyEvent.VK_NUMPAD1: return 1;
      case java.awt.event.KeyEvent.VK_2: case java.awt.event.KeyEvent.VK_NUMPAD2: return 2;
      case java.awt.event.KeyEvent.VK_3: case java.awt.event.KeyEvent.VK_NUMPAD3: return 3;
      case java.awt.event.KeyEvent.VK_4: case java.awt.event.KeyEvent.VK_NUMPAD4: return 4;
      case java.awt.event.KeyEvent.VK_5: case java.awt.event.KeyEvent.VK_NUMPAD5: return 5;
      case java.awt.event.KeyEvent.VK_6: case java.awt.event.KeyEvent.VK_NUMPAD6: return 6;
      case java.awt.event.KeyEvent.VK_7: case java.awt.event.KeyEvent.VK_NUMPAD7: return 7;
      case java.awt.event.KeyEvent.VK_8: case java.awt.event.KeyEvent.VK_NUMPAD8: return 8;
      case java.awt.event.KeyEvent.VK_9: case java.awt.event.KeyEvent.VK_NUMPAD9: return 9;
      default: return -1;
    }
  }

  /**
   * Whether or not the key code represents a one of the digits on the keypad or the regular 0-9 number row
   * buttons.
   */
  public static boolean isDigitKey(java.awt.event.KeyEvent e) {
    if(e.getKeyCode()>=java.awt.event.KeyEvent.VK_0 && e.getKeyCode()<=java.awt.event.KeyEvent.VK_9) return true;
    // The key character is checked as well, so this can be true for keys where getDigitValue
    // returns -1.
    if(Character.isDigit(e.getKeyChar())) return true;
    if(e.getKeyCode()>=java.awt.event.KeyEvent.VK_NUMPAD0 && e.getKeyCode()<=java.awt.event.KeyEvent.VK_NUMPAD9) return true;
    return false;
  }

  /**
   * Whether or not the key code represents a character.
   */
  public static boolean isLetterKey(java.awt.event.KeyEvent e) {
    if(e.getKeyCode()>=java.awt.event.KeyEvent.VK_A && e.getKeyCode()<=java.awt.event.KeyEvent.VK_Z) return true;
    // Through the key character, letters outside A-Z also count.
    if(Character.isLetter(e.getKeyChar())) return true;
    return false;
  }

  /** Return the default Menu font. Be careful not to change it! */
  public static Font getMenuFont() {
    // Keep a copy of the default menu font
    if(menuFont==null) {
      JMenu menu = new JMenu();
      menuFont = menu.getFont();
    }
    return menuFont;
  }

  /** Allow the enter key to affect this button. */
  public static void bindEnterKey(final JButton button) {
    button.addKeyListener(new EnterKeyClicker(button));
  }

  /** Scrolls to the given row in the table, but not all the way to the top. */
  public static void scrollToRow(JTable table, int row) {
    if (!(table.getParent() instanceof JViewport)) {
      return;
    }
    // An empty table has no cell rectangle to scroll to. The table must also sit directly in a
    // JViewport.
    if(table.getRowCount()<=0) return;
    JViewport viewport = (JViewport) table.getParent();
    Dimension v = viewport.getExtentSize();

    Rectangle r = table.getCellRect(row, 0, true);
    Rectangle v2 = table.getVisibleRect();

    // If the intended row is below the half way point of the view port then scroll further down,
    // otherwise scroll further up, so the row ends up away from the edges.
    if(r.y>v2.y+v.height/2) {
      r.setLocation(r.x, r.y+v.height/2);
    } else {
      r.setLocation(r.x, r.y-v.height/2);
    }
    table.scrollRectToVisible(r);
  }

  /**
   * Scroll the component so that its visible area is vertically centered. The position argument is
   * not used.
   */
  public static void scrollToPosition(JComponent chart, int pos) {
    // vertical is fixed at 2 and horizontal at 0, so only the centering case runs. The other cases
    // never execute here. Example: bounds 1000 high with a 400-high view gives y=300.
    int vertical = 2;
    int horizontal = 0;

    Rectangle visible = chart.getVisibleRect();
    Rectangle bounds = chart.getBounds();

    switch(vertical) {
      case 1:
        visible.y = 0;
        break;
      case 2:
        visible.y = (bounds.height-visible.height)/2;
        break;
      case 4:
        visible.y = bounds.height-visible.height+100;
        break;
      default:
        break;
    }

    switch(horizontal) {
      case 8:
        visible.x = 0;
        break;
      case 16:
        visible.x = (bounds.width-visible.width)/2;
        break;
      case 32:
        visible.x = bounds.width-visible.width+100;
        break;
      default:
        break;
    }
    chart.scrollRectToVisible(visible);
  }


  /**
   * Move every scroll bar of the table to its center position.
   */
  public static void centerScrollBars(TableView table) {
    if(table==null) return;
    for(Node n : table.lookupAll(".scroll-bar")) {
      if(n instanceof ScrollBar) {
        ScrollBar scroll = (ScrollBar)n;
        // Each bar is set to the middle of its range, e.g. min 0 and max 1 gives 0.5.
        scroll.setValue((scroll.getMin()+scroll.getMax())/2);
      }
    }
  }

  /**
   * Create a transparent panel for use in laying out components.
   */
  public static JPanel createTransparentPanel() {
    JPanel panel = new JPanel();
    panel.setOpaque(false);
    return panel;
  }

  /**
   * Create a region that grows both horizontally and vertically to fill in empty space.
   */
  public static Region createFillRegion() {
    Region r = new Region();
    r.setMaxWidth(Double.MAX_VALUE);
    VBox.setVgrow(r, Priority.ALWAYS);
    HBox.setHgrow(r, Priority.ALWAYS);
    return r;
  }

  /** Create a horizontal fill region */
  public static Region createHorizontalFiller() {
    Region r = new Region();
    HBox.setHgrow(r, Priority.ALWAYS);
    // In JavaFX, negative infinity is USE_PREF_SIZE, so the filler never shrinks below its
    // preferred width.
    r.setMinWidth(Double.NEGATIVE_INFINITY);
    return r;
  }

  /**
   * Compute preferred height given a specific width. Required for some components and nested labels.
   */
  public static Dimension computePreferredSize(JEditorPane html, int w) {
    // The large height leaves only the width to constrain wrapping. Setting the same text again
    // rebuilds the view at that width before the height is read.
    html.setSize(w, Short.MAX_VALUE);
    html.setText(html.getText());
    int h = html.getPreferredSize().height;
    return new Dimension(w, h);
  }

  public static void openLink(String url) {
    try {
      System.out.println("openLink: " + url);
      if(CommonUtils.isEmpty(url)) return;
      url = url.trim();
      if( (!url.startsWith("mailto")) &&
          (!CommonUtils.startsWithIgnoreCase(url, "http://", true)) &&
          (!CommonUtils.startsWithIgnoreCase(url, "https://", true)) ) {
        url = "http://"+url;
      }
      if(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
        Desktop.getDesktop().browse(new URI(url));
      } else if(CommonUtils.isWindows()) {
        // Without a desktop browser, the URL is handed to the Windows rundll32 URL handler.
        Runtime.getRuntime().exec(new String[]{"rundll32", "url.dll,FileProtocolHandler", url});
      } else {
        // elsewhere to the desktop's opener; exec starts it without waiting for it
        Runtime.getRuntime().exec(new String[]{"xdg-open", url});
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Return a new color with the same rgb values and the provided alpha.
   * The alpha is scaled, so if the color has a 127 alpha and 128 is provided, the result
   * alpha will be 64.
   */
  public static Color withAlphaScale(Color col, int alpha) {
    if(col==null) return null;
    // The alpha argument is treated as a 0..255 fraction of the existing alpha. 255 leaves it
    // unchanged and 0 makes the color fully transparent.
    return new Color(col.getRed(), col.getGreen(), col.getBlue(), (int) (col.getAlpha() * (alpha / 255.0)));
  }

  /** Alpha version, just changes alpha, doesn't scale it. */
  public static Color withAlpha(Color col, int alpha) {
    if(col==null) return null;
    return new Color(col.getRed(), col.getGreen(), col.getBlue(), alpha);
  }

  /** Return a brighter version of the given color, but keep the alpha value. */
  public static Color brighten2(Color col) {
    // Same 1/.7 factor as brighter()
    int r = col.getRed();
    int g = col.getGreen();
    int b = col.getBlue();
    // Pure black has no ratio to scale, so it jumps to (3,3,3) with full alpha. Channels of 1 or 2
    // are raised to 3 first because (int)(2/.7)=2 would never grow. Example: (100,50,1) becomes
    // (142,71,4).
    if (r == 0 && g == 0 && b == 0) {
      return new Color(3, 3, 3);
    }
    if (r > 0 && r < 3) r = 3;
    if (g > 0 && g < 3) g = 3;
    if (b > 0 && b < 3) b = 3;
    return new Color(
        Math.min((int)(r/.7), 255),
        Math.min((int)(g/.7), 255),
        Math.min((int)(b/.7), 255),
        col.getAlpha()
        );
  }

  /** Return a darker version of the given color. Uses .7 multiplier like the darker() method. */
  public static Color darken(Color col) {
    int r = col.getRed();
    int g = col.getGreen();
    int b = col.getBlue();
    return new Color(
        Math.max((int)(r*.7), 0),
        Math.max((int)(g*.7), 0),
        Math.max((int)(b*.7), 0),
        col.getAlpha()
        );
  }

  /** Make a thicker version of the given line. */
  public static Stroke thicken(Stroke ln, boolean topLevel) {
    // Just thicken the line on the top level window
    if(!topLevel) return ln;
    if(!(ln instanceof BasicStroke)) return ln;
    BasicStroke path = (BasicStroke) ln;
    // The width grows by one and every other stroke attribute, including dashes, is carried over.
    // Strokes that are not BasicStrokes come back unchanged.
    return new BasicStroke(
        path.getLineWidth()+1,
        path.getEndCap(),
        path.getLineJoin(),
        path.getMiterLimit(),
        path.getDashArray(),
        path.getDashPhase());
  }

  public static void setSmallSize(JComponent comp) {
    comp.putClientProperty("JComponent.sizeVariant", "small");
    SwingUtilities.updateComponentTreeUI(comp);
  }

  public static void setMiniSize(JComponent comp) {
    comp.putClientProperty("JComponent.sizeVariant", "mini");
    SwingUtilities.updateComponentTreeUI(comp);
  }

  public static void setRegularSize(JComponent comp) {
    comp.putClientProperty("JComponent.sizeVariant", "regular");
    SwingUtilities.updateComponentTreeUI(comp);
  }

  /**
   * Place this component at the center
   */
  public static void centerOnScreen(Window w) {
    Dimension d = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
    w.setLocation(
        (d.width-w.getWidth())/2,
        (d.height-w.getHeight())/2
        );
  }

  /**
   * Place this component at the center of its parent. Same as the other
   * method, but we just dig up the parent window to get it to work.
   */
  public static void centerOnWindow(Container c, Window parent) {
    if(c==null) return;
    // If the component itself is a window, then center on itself
    if(c instanceof Window) {
      positionWindowNear((Window)c, parent, true, true);
    }
    Window w = SwingUtilities.getWindowAncestor(c);
    positionWindowNear(w, parent, true, true);
  }

  /**
   * Place this dialog/frame at the center of its parent.
   */
  public static void centerOnWindow(Component c, Window w) {
    if(c==null) return;
    // If the component itself is a window, then center on itself
    if(c instanceof Window) {
      positionWindowNear((Window)c, w, true, true);
    }
    Window parent = SwingUtilities.getWindowAncestor(c);
    positionWindowNear(parent, w, true, true);
  }

  /**
   * Center the second window on the first one.
   */
  public static void centerOnWindow(Window parent, Window w) {
    positionWindowNear(parent, w, true, true);
  }

  public static Rectangle getWindowBounds(Window w) {
    Rectangle p = w.getBounds();
    if(p!=null) return p;
    Point parentLoc = w.getLocation();
    if(parentLoc==null) parentLoc = new Point(0,0);
    Dimension parent = w.getSize();
    Dimension parentMin = w.getMinimumSize();
    if((parent!=null)&&
        (parent.width>=parentMin.width) &&(parent.height>=parentMin.height)
        ) {
      p = new Rectangle(parentLoc.x, parentLoc.y, parent.width, parent.height);
    }
    return p;
  }

  /**
   * Center the second window on the first window, keeping it inside the screen of the first window.
   * The placeBelow flag is not used.
   *
   * Note that we will keep its top left corner on the screen, even if its size exceeds that of the screen.
   */
  public static void positionWindowNear(Window parent, Window win, boolean placeRight, boolean placeBelow) {
    // Example: a parent at (100,100) sized 800x600 has its middle at (500,400). A 400x300 window
    // is placed at (300,250) and then clamped to the screen.
    if(parent==null || !parent.isShowing()) return;
    Point pt = parent.getLocationOnScreen();
    Dimension d = parent.getSize();
    if(pt==null || d==null) return;
    // Get half way between the points
    int midwayX = pt.x+d.width/2;
    int midwayY = pt.y+d.height/2;
    Dimension me = win.getSize();
    // These can subtract by a negative value
    int targetX = midwayX-me.width/2;
    int targetY = midwayY-me.height/2;

    // Keep the window from covering the top left corner of the parent
    if(placeRight) {
      // A window wider than its parent would start at or left of the parent's left edge. It is
      // nudged to 20 pixels inside that edge instead, e.g. a 1000-wide window gives 500-500=0,
      // which becomes 120. The vertical nudge below applies whether or not placeRight is set.
      if(targetX<=pt.x) {
        targetX = pt.x + 20;
      }
    }
    if(targetY<=pt.y) {
      targetY = pt.y + 20;
    }

    GraphicsConfiguration gc = parent.getGraphicsConfiguration();
    Rectangle screen = gc.getBounds();
    if(screen==null) return;
    // Screen insets are subtracted only for a screen whose origin is (0,0). Other screens use
    // their full bounds.
    if(screen.x==0 && screen.y==0) {
      // Subtract off the size of the task bar, etc.
      java.awt.Insets insets = parent.getToolkit().getScreenInsets(gc);
      screen = new Rectangle(
          insets.left,
          insets.top,
          screen.width - insets.right - insets.left,
          screen.height - insets.bottom - insets.top);
    }
    if(targetX<screen.x) targetX = screen.x;
    if(targetY<screen.y) targetY = screen.y;
    // The right and bottom clamps run after the left and top clamps, then clamp again to the
    // origin. A window larger than the screen therefore keeps its top-left corner on the screen.
    if(targetX+me.width>screen.width+screen.x) {
      targetX = screen.width - me.width + screen.x;
      if(targetX<screen.x) targetX = screen.x;
    }
    if(targetY+me.height>screen.height+screen.y) {
      targetY = screen.height - me.height + screen.y;
      if(targetY<screen.y) targetY = screen.y;
    }
    win.setLocation(
        targetX,
        targetY
        );
  }

  /**
   * Keep this frame visible on its screen device.
   */
  public static void keepFrameVisible(JFrame f) {
    GraphicsDevice gd = f.getGraphicsConfiguration().getDevice();

    Rectangle rect = getWindowBounds(f);
    if(rect==null) {
      CommonUtils.AppLogger.warning("UIUtil.updateToVisibleScreen() frameBounds is null!");
      return;
    }

    // Rectangle.intersection returns an empty rectangle with a non-positive size when there is no
    // overlap. That case, and any overlap under 50 pixels on either side, counts as not visible.
    Rectangle tmp = gd.getDefaultConfiguration().getBounds().intersection(rect);
    if(tmp ==null || tmp.width<50 || tmp.height<50) {
      Rectangle visible = gd.getDefaultConfiguration().getBounds();
      // The frame is shrunk to fit the device, never grown, and then moved to the device's
      // top-left corner.
      f.setSize(Math.min(f.getWidth(), visible.width), Math.min(f.getHeight(), visible.height));
      // Reset the location to the upper left hand corner of the displayable area.
      f.setLocation(visible.x, visible.y);
    }
  }

  /**
   * Get the desktop hints from the toolkit.<br>
   * Return them for use with a {@link Graphics2D}.
   */
  public static Map getDesktopHints() {
    // The toolkit map is fetched once and then reused. The text-antialiasing hint is written into
    // that same map, so every later caller sees it too.
    if(desktopHints != null) return desktopHints;
    java.awt.Toolkit tk = java.awt.Toolkit.getDefaultToolkit();
    desktopHints = (Map)
        tk.getDesktopProperty("awt.font.desktophints");
    if(desktopHints == null) desktopHints = new HashMap();

    // Always set antialiasing on for text
    desktopHints.put(RenderingHints.KEY_TEXT_ANTIALIASING,
                     RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    return desktopHints;
  }

  /** Apply quality related hint to the graphics context. */
  public static void applyQualityHints(Graphics2D g2) {
    if(g2 == null) return;
    Map hints = new HashMap();
    hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    hints.put(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);
    hints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
    hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    g2.addRenderingHints(hints);
    // Desktop hints are added after the quality hints, so any key they share, such as text
    // antialiasing, takes the desktop value.
    g2.addRenderingHints(getDesktopHints());
  }

  /** Turn down the quality and turn it up for speed. */
  public static void applyFastHints(Graphics2D g2) {
    if(g2 == null) return;
    Map hints = new HashMap();
    hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
    hints.put(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_DEFAULT);
    hints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
    hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
    // Desktop hints are not added here, so the fast path never picks up the toolkit's font
    // smoothing settings.
    g2.addRenderingHints(hints);
  }


  public static JButton styleButton(JButton button) {
    // The light theme takes precedence over the Nimbus overrides. Each call adds another
    // EnabledColorUpdater listener to the button.
    if(lightTheme) {
      button.setForeground(button.isEnabled() ? new Color(255, 255, 255) : new Color(150, 150, 150));
      button.addChangeListener(new EnabledColorUpdater(button));
    } else if(nimbusEnabled) {
      button.putClientProperty("Nimbus.Overrides", nimbusButtonDefaults);
      button.putClientProperty("Nimbus.Overrides.InheritDefaults", true);
    }
    return button;
  }

  /** Gives a tool bar drop-down button the tool bar look: styled like the other buttons, never focused. */
  public static void registerButton(com.melsanex.common.ui.util.DropDownButton button) {
    styleButton(button);
    button.setFocusable(false);
    button.setRolloverEnabled(true);
  }

  /** A button that runs the given preset action. */
  public static JButton createPresetMenuButton(UiAction action) { return createButton(action); }

  /** Re-applies the look and feel to the whole frame after a theme or font change, then repaints it. */
  public static void updateFrame(java.awt.Frame frame) {
    javax.swing.SwingUtilities.updateComponentTreeUI(frame);
    frame.validate();
    frame.repaint();
  }

  public static JButton resetButtonStyle(JButton button) {
    button.putClientProperty("Nimbus.Overrides", null);
    button.putClientProperty("Nimbus.Overrides.InheritDefaults", true);
    return button;
  }

  public static JButton createButton(UiAction action) {
    if(action == null) return null;
    JButton b = new JButton();
    b.setAction(action);
    if(CommonUtils.isMac())
      b.putClientProperty("JButton.buttonType", "textured");
    styleButton(b);

    action.attach(b);

    return b;
  }

  public static JButton createButton(String name) {
    JButton b = new JButton(name);
    if(CommonUtils.isMac())
      b.putClientProperty("JButton.buttonType", "textured");
    styleButton(b);
    return b;
  }

  public static JButton createIconButton(UiAction action) {
    if(action == null) return null;
    JButton b = new JButton();
    b.setHideActionText(true);
    b.setAction(action);
    if(CommonUtils.isMac()) {
      b.putClientProperty("JButton.buttonType", "textured");
    } else {
      b.setMinimumSize(buttonSize);
      b.setPreferredSize(buttonSize);
    }
    b.setFocusPainted(false);
    b.setRequestFocusEnabled(false);
    b.setFocusable(false);

    action.attach(b);

    return styleButton(b);
  }

  public static String getLightIconPath(String path) {
    if(CommonUtils.isEmpty(path)) return path;
    if(!lightTheme) return path;
    // Only a path with a '.' works here; lastIndexOf gives -1 otherwise and substring throws.
    // Example: "images/a.png" becomes "images/a_light.png", which is used only when that resource
    // exists.
    String newPath = path.substring(0, path.lastIndexOf('.'))+"_light"+path.substring(path.lastIndexOf('.'));
    if(CommonUtils.resourceExists(newPath)) {
      return newPath;
    }
    return path;
  }

  /** Create a toggle button */
  public static JToggleButton createToggleButton(UiAction action, ButtonGroup group) {
    if(action == null) return null;
    JToggleButton b = new JToggleButton(action);
    b.setHideActionText(true);
    b.setFocusPainted(false);
    // The initial selected state comes from the action's isCheckable().
    b.setSelected(action.isCheckable());
    b.setFocusable(false);
      if(CommonUtils.isMac()) {
      b.putClientProperty("JButton.buttonType", "textured");
    } else {
      b.setMinimumSize(buttonSize);
      b.setPreferredSize(buttonSize);
    }
    if(group !=null) group.add(b);

    action.attach(b);
    return b;
  }

  public static JMenu createMenu(String text) {
    JMenu menu = new JMenu(text);
    if(borderColor!=null)
      menu.getPopupMenu().setBorder(BorderFactory.createLineBorder(borderColor));

    menu.setCursor(Cursor.getDefaultCursor());
    menu.addMouseListener(new CursorResetListener(menu));

    return menu;
  }

  public static JPopupMenu createPopupMenu() {
    JPopupMenu menu = new JPopupMenu();
    if(borderColor!=null)
      menu.setBorder(BorderFactory.createLineBorder(borderColor));
    return menu;
  }

  public static JMenuItem createMenuItem(UiAction action) {
    return createMenuItem(action, null);
  }

  public static JMenuItem createMenuItem(UiAction action, ButtonGroup group) {
    if(action == null) return null;
    JMenuItem item;
    if(action.isVisible2()) {
      try {
        item = new JRadioButtonMenuItem();
      } catch(Exception exc) {
        item = new JRadioButtonMenuItem();
      }
    } else {
      item = new JMenuItem();
    }
    if(group != null) {
      group.add(item);
    }
    item.setAction(action);
    KeyStroke accelerator = action.getKeyStroke();
    // Don't add accelerators for delete
    if(accelerator != null && accelerator.getKeyCode() != java.awt.event.KeyEvent.VK_DELETE && accelerator.getKeyCode() != java.awt.event.KeyEvent.VK_BACK_SPACE)
      item.setAccelerator(accelerator);
    item.setIcon(action.getLargeIcon());
    item.setText(action.getDescription());
    item.setSelected(action.isCheckable());
    item.setCursor(Cursor.getDefaultCursor());
    return item;
  }

  public static void addMenuItem(Object list, String name, EventHandler<ActionEvent> task) {
    addMenuItem(list, name, null, task);
  }

  public static void addMenuItem(Object obj, String name, FXIcon icon, EventHandler<ActionEvent> task) {
    MenuItem item = createMenuItem(name, icon, task);
    getMenuItems(obj).add(item);
  }

  @SuppressWarnings("unchecked")
  private static List getMenuItems(Object obj) {
    if(obj instanceof Menu) {
      return ((Menu)obj).getItems();
    } else if(obj instanceof ContextMenu) {
      return ((ContextMenu)obj).getItems();
    } else if(obj instanceof List) {
      // Accepts a Menu, a ContextMenu or a List. Any other type gives null, and the add() in the
      // callers then throws.
      return (List)obj;
    }
    return null;
  }

  public static void addSeparator(Object obj) {
    getMenuItems(obj).add(new SeparatorMenuItem());
  }

  public static MenuItem createMenuItem(String name, FXIcon icon, EventHandler<ActionEvent> task) {
    MenuItem item = new MenuItem(name, icon==null ? null : icon.get());
    item.setOnAction(task);
    return item;
  }

  public static MenuItem createMenuItem(boolean enabled, String name, FXIcon icon, EventHandler<ActionEvent> task) {
    MenuItem item = new MenuItem(name, icon==null ? null : icon.get());
    item.setOnAction(task);
    item.setDisable(!enabled);
    return item;
  }

  public static MenuItem createCheckMenuItem(String name, FXIcon icon, boolean selected, EventHandler<ActionEvent> task) {
    CheckMenuItem item = new CheckMenuItem(name, icon==null ? null : icon.get());
    item.setSelected(selected);
    item.setOnAction(task);
    return item;
  }

  public static MenuItem createCheckMenuItem(ActionDescriptor2 action, boolean selected, EventHandler<ActionEvent> task) {
    CheckMenuItem item = new CheckMenuItem(action.getName(), action.getGraphic());
    item.setSelected(selected);
    item.setOnAction(task);
    return item;
  }

  public static MenuItem createMenuItem(ActionDescriptor2 action, EventHandler<ActionEvent> task) {
    MenuItem item = new MenuItem(action.getName(), action.getGraphic());
    if(task!=null) item.setOnAction(task);
    KeyCombination kc = KeyBindings.getAccelerator(action);
    if(kc!=null) item.setAccelerator(kc);
    return item;
  }


  public static Spinner createSpinner(int value, int min, int max, int step) {
    // JavaFX needs numbers to be in the valid range
    if(min>max) min = max;
    if(value<min) value = min;
    if(value>max) value = max;
    final Spinner ctrl = new Spinner(min, max, value, step);
    ctrl.getEditor().setAlignment(Pos.CENTER_RIGHT);
    ctrl.setEditable(true);
    // Commit the typed text when the editor loses focus.
    ctrl.getEditor().focusedProperty().addListener((ChangeListener<Boolean>) (arg0, oldPropertyValue, newPropertyValue) -> {
      if (!newPropertyValue) {
        ctrl.getValueFactory().setValue(ctrl.getValueFactory().getConverter().fromString(ctrl.getEditor().getText()));
      }
    });
    return ctrl;
  }

  public static void configureSpinner(Spinner spinner, double value, double min, double max, double step) {
    if(spinner==null) return;
    // Requires a spinner whose factory is a DoubleSpinnerValueFactory, otherwise this cast throws.
    // The converter is set before the value so the value is shown with the new step formatting.
    SpinnerValueFactory.DoubleSpinnerValueFactory factory = (SpinnerValueFactory.DoubleSpinnerValueFactory)spinner.getValueFactory();
    factory.setConverter(new ValueConverterFX(step));
    factory.setMin(min);
    factory.setMax(max);
    factory.setValue(value);
  }


  public static Spinner createSpinner(double value, double min, double max, double step) {
    // JavaFX needs numbers to be in the valid range
    if(min>max) min = max;
    if(value<min) value = min;
    if(value>max) value = max;
    final Spinner ctrl = new Spinner(min, max, value, step);
    ctrl.getEditor().setAlignment(Pos.CENTER_RIGHT);
    ctrl.setEditable(true);
    if(step<1) {
      ctrl.getValueFactory().setConverter(new PriceConverter(step));
      // Setting step first makes the following setValue a real value change, even when value
      // equals the initial one. The editor text is then redrawn through the new converter. This
      // does not hold when value equals step.
      ctrl.getValueFactory().setValue(step);
      ctrl.getValueFactory().setValue(value);
    }
    // Commit the typed text when the editor loses focus.
    ctrl.getEditor().focusedProperty().addListener((ChangeListener<Boolean>) (arg0, oldPropertyValue, newPropertyValue) -> {
      if (!newPropertyValue) {
        ctrl.getValueFactory().setValue(ctrl.getValueFactory().getConverter().fromString(ctrl.getEditor().getText()));
      }
    });
    return ctrl;
  }

  /**
   * Replace the value factory of the spinner with a double value factory.
   */
  public static void setSpinnerFactory(Spinner spinner, double value, double min, double max, double step) {
    // JavaFX needs numbers to be in the valid range
    if(min>max) min = max;
    if(value<min) value = min;
    if(value>max) value = max;
    spinner.setValueFactory(new SpinnerValueFactory.DoubleSpinnerValueFactory(min, max, value, step));
  }

  /** Set the items of a combo panel an initial selected item. */
  public static void setComboItems(ComboBox ctrl, Object[] items, Object initialSelected) {
    if(CommonUtils.isEmpty(items)) {
      ctrl.getSelectionModel().clearSelection();
      ctrl.getItems().clear();
    } else {
      // When initialSelected is not among the items, the first item is selected.
      int idx = 0;
      if(initialSelected!=null) {
        // Try to figure out what the initial selected index should be
        for(int i=0; i<items.length; i++) {
          Object obj = items[i];
          if(CommonUtils.areEqual(obj, initialSelected)) {
            idx = i;
            break;
          }
        }
      }
      ctrl.getItems().setAll(items);
      ctrl.getSelectionModel().select(idx);
    }
  }


  /**
   * Create a combo box using a collection to specify the items that will be displayed. Use to keep
   * the items sorted as provided by the collection.
   */
  public static ComboBox createComboBox(Collection items) {
    return createComboBox(items, (Object)null);
  }

  public static ComboBox createComboBox(Collection items, Object selected) {
    ComboBox ctrl = new ComboBox();
    if(!CommonUtils.isEmpty(items))
      ctrl.getItems().setAll(items);
    // Add the selection at the top if it is not one of the items
    if(selected!=null && !items.contains(selected))
      ctrl.getItems().add(0, selected);
    if(selected !=null) ctrl.getSelectionModel().select(selected);
    else ctrl.getSelectionModel().select(0);
    return ctrl;
  }


  public static ComboBox createComboBox(Object ... items) {
    return createComboBox(items, (Object)null);
  }

  public static ComboBox createComboBox(Object[] items, Object selected) {
    ComboBox ctrl = new ComboBox();
    // With no items the combo is returned empty and selected is ignored.
    if(items==null || items.length==0) return ctrl;
    ctrl.getItems().setAll(items);
    if(selected !=null) ctrl.getSelectionModel().select(selected);
    else ctrl.getSelectionModel().select(0);
    return ctrl;
  }

  public static CheckBox createCheckBox(String text, boolean selected) {
    CheckBox ctrl = new CheckBox(text);
    ctrl.setSelected(selected);
    return ctrl;
  }

  public static FontMetrics getFontMetrics2(Font f) {
    if(f==null) return null;
    // The scratch Graphics2D is created on first use and reused after that. Any failure on the
    // cached context returns null, which awtStringWidth does not check.
    if(scratchGraphics!=null) {
      try {
        return scratchGraphics.getFontMetrics(f);
      } catch(Exception exc) {
        // The metrics could not be obtained
        return null;
      }
    }
    scratchGraphics = scratchImage.createGraphics();
    return scratchGraphics.getFontMetrics(f);
  }

  /** Compute the width of a string using a certain font. */
  public static int awtStringWidth(String str, Font f) {
    FontMetrics fm = getFontMetrics2(f);
    return fm.stringWidth(str);
  }


  /** A font size times a scale, rounded to the half point; a scale of 1 keeps the size. */
  public static float scaleFontSize(float size, float scale) {
    if (scale == 1f) return size;
    return Math.round(size * scale * 2f) / 2f;
  }

  /**
   * Return the next largest font (by point) that may be used. If there are no larger one,
   * then the largest is returned.
   */
  public static float nextFontSize(float size) {
    // indexOfFontSize gives the first list entry at or above size, so a size between entries first
    // rounds up to the next entry. For example, if the list held 10 and 12, a size of 11 maps to
    // 12 and the next size after 12 is returned. A size above the largest entry gives the largest.
    int idx = indexOfFontSize(size);
    if(idx==-1) return IConstants.FONT_SIZES[IConstants.FONT_SIZES.length-1];
    if(idx<IConstants.FONT_SIZES.length-1) idx++;
    return IConstants.FONT_SIZES[idx];
  }



  /**
   * Return the next smalleset font (by point) that may be used. If there are no smaller one,
   * then the smallest is returned.
   */
  public static float previousFontSize(float size) {
    // A size between entries maps to the entry above it, so stepping down from 11 in a list
    // holding 10 and 12 returns 10. A size above the largest entry gives the largest entry.
    int idx = indexOfFontSize(size);
    if(idx==-1) return IConstants.FONT_SIZES[IConstants.FONT_SIZES.length-1];
    if(idx>0) idx--;
    return IConstants.FONT_SIZES[idx];
  }


  /**
   * Returns a copy of the gradient paint with both of its points translated by dx and dy.
   */
  public static Paint stepFontSize(GradientPaint paint, int dx, int dy) {
    // Both points move by the same offset, so the gradient's direction and length stay unchanged.
    java.awt.geom.Point2D point1 = paint.getPoint1();
    java.awt.geom.Point2D point2 = paint.getPoint2();
    GradientPaint newGrad = new GradientPaint(
        (float)point1.getX()+dx,
        (float)point1.getY()+dy,
        paint.getColor1(),
        (float)point2.getX()+dx,
        (float)point2.getY()+dy,
        paint.getColor2());
    return newGrad;
  }

  /**
   * Return the nth font size (by point) that may be used. If there are not enough
   * positively, then we'll just return the last.  If there are not enough negatively
   * then we'll return the smallest.
   */
  public static float stepFontSize(float size, int nth) {
    float tmpFontSize = size;
    // Each step goes through next/previousFontSize, so once the end of the list is reached,
    // further steps stay there.
    if(nth==0) return tmpFontSize;
    if(nth>0) {
      for(int i=0; i<nth; i++)
        tmpFontSize = nextFontSize(tmpFontSize);
    } else if(nth<0) {
      for(int i= 0; i > nth; i--)
        tmpFontSize = previousFontSize(tmpFontSize);
    }
    return tmpFontSize;

  }


  private static int indexOfFontSize(float size) {
    for(int i=0; i<IConstants.FONT_SIZES.length; i++) {
      if(size<=IConstants.FONT_SIZES[i])
        return i;
    }
    return -1;
  }

  /**
   * Get a version of the font that will have underline attribute set/cleared based on given value. All other attributes remain
   * intact.
   */
  public static Font withUnderline(Font f, boolean wantUnderline) {
    Map atts = new HashMap();
    Map attributes = f.getAttributes();
    for(Object key : attributes.keySet())
      atts.put(key, attributes.get(key));
    if(wantUnderline) atts.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
    else atts.remove(TextAttribute.UNDERLINE);
    // The attribute map is copied, so the original font's attributes are not modified.
    return new Font(atts);
  }

  /** Return a bold version of the font. */
  public static Font toBold(Font font) {
    return font.deriveFont(Font.BOLD);
  }

  public static boolean isDark(Color col) {
    if(col==null) return false;
    int total = col.getBlue()+col.getGreen()+col.getRed();
    // Example: (70,70,70) sums to 210 and is dark, while (80,80,80) at 240 is not.
    if(total<220) return true;
    return false;
  }

  public static boolean isUnderlined(Font f) {
    if(f==null) return false;
    Object val = f.getAttributes().get(TextAttribute.UNDERLINE);
    if(CommonUtils.areEqual(val, TextAttribute.UNDERLINE_ON)) return true;
    return false;
  }

  public static boolean isBold(javafx.scene.text.Font f) {
    if(f==null) return false;
    if(CommonUtils.containsIgnoreCase(f.getStyle(), "BOLD")) return true;
    return false;
  }

  public static boolean isItalic(javafx.scene.text.Font f) {
    if(f==null) return false;
    if(CommonUtils.containsIgnoreCase(f.getStyle(), "ITALIC")) return true;
    return false;
  }

  /**
   * Return an array of selected rows except map to the values in the underlying model and not the
   * view.
   */
  public static int[] getSelectedModelRows(JTable table) {
    int[] sel = table.getSelectedRows();
    for(int i=0; i<sel.length; i++) {
      // Converted in place, so the returned array holds model indices, not view indices.
      sel[i] = table.convertRowIndexToModel(sel[i]);
    }
    return sel;
  }

  /**
   * Create a transparent table with alternating row backgrounds.
   */
  public static JTable createTable(final TableModel model, final Color background2, final Color background1) {
    JTable ret = new AlternatingRowTable(model, background1, background2);
    ret.setOpaque(false);
    ret.setBackground(new Color(255, 255, 255, 0));
    // Row height follows the table font, at its maximum ascent plus 5 pixels.
    ret.setRowHeight(getFontMetrics2(ret.getFont()).getMaxAscent() + 5);
    ret.setIntercellSpacing(new Dimension(0, 0));
    return ret;

  }

  /** Return the rectangle grown by 2 pixels on every side. */
  public static Rectangle2D expandRectangle(Rectangle2D rect, double amt) {
    if(rect==null) return null;
    return new Rectangle2D.Double(rect.getX()-2,
                                  rect.getY()-2,
                                  rect.getWidth()+4,
                                  rect.getHeight()+4);
  }

  public static Polygon createPolygon(double[] points, double angle, double x, double y) {
    double[] pts = HttpUtil.rotatePoints(points, angle);
    // The third vertex, (pts[4], pts[5]), is moved to the origin and then to (x,y). For the arrow
    // arrays this is the tip, e.g. (2,0) in shortArrowPoints, so the tip lands on (x,y) at any
    // angle.
    HttpUtil.translatePoints(pts, -pts[4], -pts[5]);
    HttpUtil.translatePoints(pts, x, y);
    return HttpUtil.toPolygon(pts);
  }


  public static Color darkenSlightly(Color col) {
    double multiplier = .95;
    // Example: 200 becomes 190. The result is always opaque, since no alpha is passed.
    return new Color(
        Math.max((int)(col.getRed()*multiplier), 0),
        Math.max((int)(col.getGreen()*multiplier), 0),
        Math.max((int)(col.getBlue()*multiplier), 0));
  }

  public static final Image toImage(Icon icon) {
    // A BufferedImageIcon is already an Image and is returned as is, without going through the
    // cache.
    if(icon instanceof BufferedImageIcon) return (Image)icon;
    return iconToImage(icon);
  }

  /** Cache allows same instance to be returned for same icon. */
  private static Image iconToImage(Icon icon) {
    // The lookup and the insert take the lock separately. Two threads that miss at the same time
    // may both paint the icon, and the later put replaces the earlier.
    synchronized(iconCache) {
      Image img = (Image)iconCache.get(icon);
      if(img!=null) return img;
    }
    try {
      BufferedImageIcon biIcon = new BufferedImageIcon("", icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
      Graphics g = biIcon.getGraphics();
      try {
        icon.paintIcon(new JLabel(), g, 0, 0);
      } finally {
        g.dispose();
      }
      synchronized(iconCache) {
        iconCache.put(icon, biIcon);
      }
      return biIcon;
    } catch(Exception exc) {
      exc.printStackTrace();
      return null;
    }
  }

  private static Map cursorCache;

  /**
   * Cursors are cached by path alone. A later call with the same path returns the first cursor,
   * whatever name, hotspot or color it passes.
   */
  /** The same cached cursor as createCursor. */
  public static Cursor createCursor2(String name, String path, Point hotspot, Color borderColor) {
    return createCursor(name, path, hotspot, borderColor);
  }

  public static Cursor createCursor(String name, String path, Point hotspot, Color borderColor) {
    initCursorCache();
    synchronized(cursorCache) {
      Cursor cursorObj = (Cursor)cursorCache.get(path);
      if(cursorObj != null) return cursorObj;
      java.awt.Toolkit tk = java.awt.Toolkit.getDefaultToolkit();
      try {
        // Load Image.
        BufferedImage image = ImageCache.loadBufferedImage(path);
        CommonUtils.colorizeImage(image, borderColor);
        Cursor customCursorObj = tk.createCustomCursor(image, hotspot, name);
        cursorCache.put(path, customCursorObj);
        return customCursorObj;
      } catch (Exception exc) {
        // A failed load is not cached, so the next call with this path tries again.
        CommonUtils.AppLogger.severe("UIUtil::createCursor() unable to load cursor image: " + path);
        // Fall back to the default cursor
        return Cursor.getDefaultCursor();
      }
    }
  }


  /** Create the cursor cache on first use. */
  private static synchronized void initCursorCache() {
    if(cursorCache != null) return;
    cursorCache = new HashMap();
  }

  // The helpers above, under the names some callers use.

  public static BufferedImage loadImage(String path) { return ImageCache.loadBufferedImage(path); }

  public static Region fillRegion() { return createFillRegion(); }

  public static FontMetrics getFontMetrics(Font f) { return getFontMetrics2(f); }

  public static float textWidth(String str, javafx.scene.text.Font font) { return fxStringWidth(str, font); }

  public static JButton createToolBarButton(UiAction action) { return createIconButton(action); }

  public static JMenuItem createGroupedMenuItem(UiAction action, ButtonGroup group) { return createMenuItem(action, group); }

  public static JMenuItem createGroupMenuItem(UiAction action, ButtonGroup group) { return createMenuItem(action, group); }

  public static JMenuItem createRadioMenuItem(UiAction action, ButtonGroup group) { return createMenuItem(action, group); }

  public static <T> T getContextRowItem(ContextMenuEvent e) { return (T) getRowItem(e); }

  public static <T> T getClickedRowItem(MouseEvent e) { return (T) getRowItem(e); }

  public static Object getClickedItem(MouseEvent e) { return getRowItem(e); }

  public static void moveListSelectionUp(ListView list) { moveSelectedUp(list); }

  public static void moveListSelectionDown(ListView list) { moveSelectedDown(list); }

  /** A transparent filler for Swing layouts. */
  public static JComponent createSpacer() { return createTransparentPanel(); }

  /** The same gradient, moved by dx, dy (for painting a shape drawn at an offset). */
  public static GradientPaint offsetPaint(GradientPaint p, int dx, int dy) {
    java.awt.geom.Point2D p1 = p.getPoint1(), p2 = p.getPoint2();
    return new GradientPaint((float) p1.getX() + dx, (float) p1.getY() + dy, p.getColor1(),
        (float) p2.getX() + dx, (float) p2.getY() + dy, p.getColor2(), p.isCyclic());
  }
}
