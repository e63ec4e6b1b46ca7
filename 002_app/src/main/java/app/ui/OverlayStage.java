/*
 * Provides a window that is modal to its owner, draws its own title bar and resize handling off
 * Mac, and can stack message or custom panes over its blurred root content. A wrapping scene
 * dispatcher sends key presses to the key bindings with this stage's action registry, lets text
 * inputs and editable combo boxes type freely, and re-sends a mouse move to the chart under the
 * pointer when modifier keys change. Stacked panes are counted in modalDepth: addPane blurs the
 * root on the first one, and hidePane restores it when the count returns to zero and also ends the
 * nested loop started by showPaneAndWait. Bounds can be written as XML, read back and then kept on
 * screen.
 */
package app.ui;

import app.api.ChartPane;
import app.api.ImageCache;
import app.layout.UiUtil;
import actions.ActionDescriptor2;
import actions.ActionRegistry;
import actions.ActionWidget;
import actions.KeyBindings;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.ui.component.MessagePane;
import com.sun.javafx.tk.Toolkit;
import timepicker.popup.DecorationPane;

import java.util.List;

import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.event.EventDispatcher;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Point2D;
import javafx.geometry.Pos;
import javafx.geometry.Rectangle2D;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.SnapshotParameters;
import javafx.scene.control.ComboBoxBase;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.control.TextInputControl;
import javafx.scene.effect.BoxBlur;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;

import org.w3c.dom.Element;

public class OverlayStage extends Stage implements Refreshable2
{
  /**
   * Only created off Mac; on Mac this stays null.
   */
  protected TitleBar titleBar;
  /**
   * Stack of layers: rootPane first, then the optional overlayPane, then one wrapper per stacked
   * pane, with the last child on top.
   */
  private StackPane contentPane;
  private Pane rootPane;
  private Pane overlayPane;
  /**
   * Serves as the cancelled flag returned by isCancelled and isMovable2. It starts true, so a
   * stage closed without setAccepted(true) or forceClose(false) reports cancelled.
   */
  private boolean allowClose = true;
  /**
   * Number of panes added by addPane and not yet hidden; hidePane clamps it so it never goes below
   * zero.
   */
  private int modalDepth = 0;
  private boolean closed = false;
  /**
   * Set when showPaneAndWait enters its nested loop; hidePane exits the loop only while this is
   * true.
   */
  private boolean nestedLoopActive = false;
  /**
   * One-shot callback; the next hidePane runs it and clears it.
   */
  private Runnable onHidden = null;
  private Stage owner;
  /**
   * The same object is passed to both enterNestedEventLoop and exitNestedEventLoop.
   */
  private String loopKey = new String("MXStage: "+System.currentTimeMillis());
  /**
   * Consulted by KeyBindings.dispatch for key presses and by addActions to build menu items.
   */
  protected ActionRegistry actionRegistry = new ActionRegistry();

  public OverlayStage(Stage owner, boolean maximizable, boolean resizable)
  {
    this.owner = owner;

    // Route scene key events through the key bindings and reset the cursor on mouse enter/exit
    sceneProperty().addListener((ov,o,n) -> {
      if( n==null ) return;
      UiUtil.warmUp();
      EventDispatcher dispatcher = n.getEventDispatcher();

      // Returning null from the dispatcher stops the event; every other path delegates to the
      // scene's original dispatcher.
      n.setEventDispatcher( (event,chain) -> {
        if( event instanceof KeyEvent ) {
          KeyEvent ke = (KeyEvent)event;

          // Let text fields, and editable combo boxes and date pickers, handle in their own way
          ComboBoxBase combo = UiUtil.findAncestor(ke.getTarget(), ComboBoxBase.class);
          // Keys aimed at text inputs skip the bindings entirely, so typing a bound letter edits
          // the field instead of firing an action.
          if( UiUtil.findAncestor(ke.getTarget(), TextInputControl.class) != null || (combo != null && combo.isEditable()) ) {
            return dispatcher.dispatchEvent(event, chain);
          }

          if( ke.getEventType().equals(KeyEvent.KEY_PRESSED) ) {
            // With a modifier held, a synthetic mouse move built from this key event is sent to
            // the chart under the pointer, so the chart can react without the mouse moving.
            if( (ke.isAltDown() || ke.isShiftDown() || ke.isControlDown() || ke.isMetaDown() || ke.isShortcutDown()) ) {
              ChartPane cp = UiUtil.findAncestor(findFocusedNode(), ChartPane.class);
              if( cp != null ) {
                cp.dispatchMouse(UiUtil.createMouseMoveEvent(getScene().getRoot(), UiUtil.getMouseLocation(), ke));
              }
            }
            // KeyBindings.dispatch reports true when a binding handled the press, and the event
            // then goes no further.
            if(KeyBindings.dispatch(ke, actionRegistry)) {
              return null; // consumed
            }
          }
          else if( event.getEventType().equals(KeyEvent.KEY_RELEASED) ) {
            // Every release re-sends the mouse move, whatever modifiers are held, so the chart
            // also sees modifiers being let go.
            ChartPane cp = UiUtil.findAncestor(findFocusedNode(), ChartPane.class);
            if( cp != null ) {
              cp.dispatchMouse(UiUtil.createMouseMoveEvent(getScene().getRoot(), UiUtil.getMouseLocation(), ke));
            }
          }
          else if( KeyBindings.matchesAny(ke) ) {
            return null; // consumed
          }

          // Fall through to the default dispatcher
        }
        else if( event.getTarget() == getScene() && event instanceof MouseEvent ) {
          MouseEvent me = (MouseEvent)event;
          // Only when no primary or secondary button is down, so a drag that crosses the window
          // edge keeps its cursor.
          if( !me.isPrimaryButtonDown() && !me.isSecondaryButtonDown() ) {
            if( CommonUtils.matchesAny(event.getEventType(), MouseEvent.MOUSE_EXITED_TARGET, MouseEvent.MOUSE_EXITED) ) {
              // Setting null first makes the DEFAULT assignment a real change, since setting a
              // property to its current value fires no change and the cursor would not be
              // reapplied.
              getScene().setCursor(null);
              getScene().setCursor(Cursor.DEFAULT);
            }
            else if( CommonUtils.matchesAny(event.getEventType(), MouseEvent.MOUSE_ENTERED_TARGET, MouseEvent.MOUSE_ENTERED) ) {
              getScene().setCursor(null);
              getScene().setCursor(Cursor.DEFAULT);
            }
          }
        }
        return dispatcher.dispatchEvent(event, chain);
      });
    });

    // When the stage gains focus, end the hover on the chart under the mouse
    focusedProperty().addListener((o,ov,nv) -> {
      // Ends any hover left on the chart under the pointer when this window regains focus.
      if( nv ) {
        ChartPane cp = UiUtil.findAncestor(findFocusedNode(), ChartPane.class);
        if( cp != null ) cp.hoverEnd();
      }
    });

    // JavaFX requires the owner and modality to be set before the stage is first shown;
    // WINDOW_MODAL blocks input only to the owner's window.
    initOwner(owner);
    initModality(Modality.WINDOW_MODAL);
    contentPane = new DecorationPane();
    // createPadding and createRootPane are overridable and run inside this constructor, so an
    // override sees its subclass fields before their initializers have run.
    contentPane.setPadding(createPadding());
    rootPane = createRootPane();
    contentPane.getChildren().setAll(rootPane);

    // Given in unscaled units; setMinSize scales them through UiUtil.scale.
    setMinSize(200, 100);

    contentPane.setOnKeyPressed( new EventHandler<KeyEvent>() {
      @Override public void handle(KeyEvent event)
      {
        // ALT presses are consumed here so they do not bubble beyond contentPane to the root and
        // the scene.
        if( event.getCode() == KeyCode.ALT ) event.consume();
      }
    });

    // No-op mouse filter
    contentPane.addEventFilter(MouseEvent.ANY, new EventHandler<MouseEvent>() {
      @Override public void handle(MouseEvent event) {}
    });

    // For non-Mac, create TitleBar2 for decorating windows
    if( !UiUtil.isMac() )
    {
      // Removes the platform frame so the TitleBar takes its place; like the owner and modality,
      // the style must be set before showing.
      initStyle(StageStyle.UNDECORATED);
      BorderPane root = new BorderPane();
      root.setMinSize(200, 100);

      // Swaps the two style classes on each focus change so the stylesheet can dim the frame of an
      // inactive window.
      focusedProperty().addListener( o -> {
        if( isFocused() ) {
          root.getStyleClass().remove("window-pane-inactive");
          root.getStyleClass().add("window-pane-active");
        }
        else {
          root.getStyleClass().remove("window-pane-active");
          root.getStyleClass().add("window-pane-inactive");
        }
      });

      titleBar = new TitleBar(this, maximizable, maximizable);
      root.setTop(titleBar);
      root.setUserData("ROOT_PANE");
      root.setCenter(contentPane);
      setScene(new Scene(root));
      // The handler is created only for resizable stages and needs no reference kept here.
      if( resizable ) new WindowResizeHandler(this);
    }
    else setScene(new Scene(new BorderPane(contentPane)));

    // The stage is not showing yet, so this installs an onShown handler that centers it when it
    // first appears.
    centerOn(owner);

    setResizable(resizable);
  }

  @Override
  public void refresh()
  {
    // Only descendants of rootPane are visited; stacked panes and overlayPane are separate
    // children of contentPane and are not refreshed.
    for( Node node : UiUtil.getDescendants(rootPane) ) {
      if( node instanceof Refreshable ) ((Refreshable)node).refresh();
    }
  }

  public final Rectangle2D getBounds2()
  {
    // Each value is truncated to whole pixels, so an x of 10.7 becomes 10.
    return new Rectangle2D((int)getX(), (int)getY(), (int)getWidth(), (int)getHeight());
  }

  public final String boundsAsXml()
  {
    Rectangle2D bounds = getBounds2();
    // For example, a stage at 10,20 measuring 800 by 600 gives <bounds x="10" y="20" width="800"
    // height="600"/>, the form loadBounds reads back.
    return new StringBuilder().append("<bounds x=\"").append((int)bounds.getMinX()).append("\" y=\"").append((int)bounds.getMinY()).
           append("\" width=\"").append((int)bounds.getWidth()).append("\" height=\"").append((int)bounds.getHeight()).append("\"/>").toString();
  }

  public final void setMinSize(int width, int height)
  {
    setMinWidth(UiUtil.scale(width));
    setMinHeight(UiUtil.scale(height));
  }

  public final void setSize(int width, int height)
  {
    setWidth(UiUtil.scale(width));
    setHeight(UiUtil.scale(height));
  }

  public final void setBounds(Rectangle2D bounds)
  {
    // A null value leaves the stage where it is, which lets callers pass a possibly missing saved
    // value.
    if( bounds == null ) return;
    setX(bounds.getMinX());
    setY(bounds.getMinY());
    setWidth(bounds.getWidth());
    setHeight(bounds.getHeight());
    keepOnScreen();
  }

  public final void loadBounds(Element bounds)
  {
    // A missing element or a blank x attribute leaves the bounds untouched; the other three
    // attributes are not checked before parsing.
    if( bounds == null || CommonUtils.isBlank(bounds.getAttribute("x"))) return;

    setX(CommonUtils.parseDouble(bounds.getAttribute("x")));
    setY(CommonUtils.parseDouble(bounds.getAttribute("y")));
    setWidth(CommonUtils.parseDouble(bounds.getAttribute("width")));
    setHeight(CommonUtils.parseDouble(bounds.getAttribute("height")));
    keepOnScreen();
  }

  /**
   * The stage passed in, not this one, is centered over this stage and then shown.
   */
  public final void showOver(OverlayStage owner)
  {
    owner.centerOn(this);
    owner.show();
  }

  public final void centerOn(Window window)
  {
    if( isShowing() ) centerOnWindow(window);
    else {
      // This replaces any onShown handler already set, and it is the only path that calls the
      // onShown hook.
      setOnShown( e -> {
        centerOnWindow(window);
        onShown();
      });
    }
  }

  public final void keepOnScreen()
  {
    // Only screens that intersect the window are returned, so a window lying wholly off screen
    // yields an empty list and falls into the first case below.
    ObservableList<Screen> screens = Screen.getScreensForRectangle(getX(), getY(), getWidth(), getHeight());
    boolean topLeftOnScreen = false, bottomRightOnScreen = false;
    Screen minScreen = null, maxScreen = null;
    for( Screen screen : screens ) {
      if( screen.getBounds().contains(getX(), getY()) ) {
        topLeftOnScreen = true;
        minScreen = screen;
      }
      if( screen.getBounds().contains(getX()+getWidth(), getY()+getHeight()) ) {
        bottomRightOnScreen = true;
        maxScreen = screen;
      }
    }

    // Neither corner is visible: the window is shrunk to fit the primary screen and centered on
    // it.
    if( !topLeftOnScreen && !bottomRightOnScreen ) {
      Screen screen = Screen.getPrimary();
      Rectangle2D bounds = screen.getBounds();
      if( bounds.getWidth() < getWidth() ) setWidth(bounds.getWidth());
      if( bounds.getHeight() < getHeight() ) setHeight(bounds.getHeight());
      setX(bounds.getMinX());
      setY(bounds.getMinY());
      centerOnScreen();
    }
    else if( !topLeftOnScreen ) {
      Rectangle2D bounds = maxScreen.getBounds();
      setX(bounds.getMinX());
      setY(bounds.getMinY());
      if( getWidth() > bounds.getWidth() ) setWidth(bounds.getWidth());
      if( getHeight() > bounds.getHeight() ) setHeight(bounds.getHeight());
    }
    else if( !bottomRightOnScreen ) {
      Rectangle2D bounds = minScreen.getBounds();
      setWidth(bounds.getMaxX() - getX());
      setHeight(bounds.getMaxY() - getY());
    }
  }

  private void centerOnWindow(Window window)
  {
    // A null window falls back to the owner, and with no owner either the stage is centered on the
    // screen.
    if( window == null ) window = owner;
    if( window != null ) {
      // Owner at 100,100 sized 800 by 600 and stage 400 by 300 gives x = 100 + 400 - 200 = 300 and
      // y = 100 + 300 - 150 = 250.
      double x = window.getX() + window.getWidth() / 2.0 - getWidth() / 2.0;
      double y = window.getY() + window.getHeight() / 2.0 - getHeight() / 2.0;
      // The stage never starts left of or above the owner's corner plus 25. A 1000-wide stage
      // would compute x = 0 and is moved to 125.
      if( x < window.getX() + 25.0 ) x = window.getX() + 25.0;
      if( y < window.getY() + 25.0 ) y = window.getY() + 25.0;

      // Scootch window up and/or over if it would go off the screen
      ObservableList<Screen> screens = Screen.getScreensForRectangle(window.getX(), window.getY(), window.getWidth(), window.getHeight());
      if( screens.size() > 0 ) {
        Screen screen = screens.get(0);
        Rectangle2D rect = screen.getVisualBounds();

        // Uses the visual bounds of the first screen the owner touches, pulling the stage back to
        // leave a 5-pixel gap at the right and bottom edges.
        if( (y + getHeight()) > rect.getMaxY() ) y = rect.getMaxY() - getHeight() - 5.0;
        if( (x + getWidth()) > rect.getMaxX() ) x = rect.getMaxX() - getWidth() - 5.0;

        // The top and left limits are applied last, so a stage larger than the screen keeps its
        // top-left corner visible.
        if( y < rect.getMinY() ) y = rect.getMinY();
        if( x < rect.getMinX() ) x = rect.getMinX();
      }

      setX(x);
      setY(y);
    }
    else centerOnScreen();
  }

  /**
   * Hook run after centering, when the stage is shown after an earlier centerOn call.
   */
  protected void onShown() {}

  protected final void applyIcons()
  {
    if( UiUtil.isMac() && CommonUtils.isLinux() ) return;

    // Replaces the whole icon list with four sizes loaded through ImageCache.
    getIcons().clear();
    getIcons().add(ImageCache.loadFxImage("images/mwave_icon_small.png"));
    getIcons().add(ImageCache.loadFxImage("images/mwave_icon_large2.png"));
    getIcons().add(ImageCache.loadFxImage("images/mwave_icon_large.png"));
    getIcons().add(ImageCache.loadFxImage("images/mwave_icon_very_large.png"));
  }

  public final void showWaitCursor()
  {
    // Marshalled through runOnUiThread, so the cursor methods may be called from any thread.
    UiUtil.runOnUiThread( () -> getScene().setCursor(Cursor.WAIT) );
  }

  public final void showDefaultCursor()
  {
    UiUtil.runOnUiThread( () -> getScene().setCursor(Cursor.DEFAULT) );
  }

  @Override
  public void close()
  {
    // Refreshes descendants and lets subclasses release resources before the window goes away.
    refresh();
    onClose();
    super.close();
    // Set only after super.close returns, so listeners fired during the close still see isClosed()
    // return false.
    closed = true;
  }

  /** Called as the stage closes; subclasses let go of what they hold. */
  protected void onClose() {}

  /** Closes the stage, recording whether it was cancelled. */
  public final void close(boolean cancelled) { forceClose(cancelled); }

  /**
   * Accepting stores false, so isCancelled() then returns false; setCanceled stores its argument
   * as is.
   */
  public final void setAccepted(boolean accepted) { this.allowClose = !accepted; }

  public final void setCanceled(boolean cancelled) { this.allowClose = cancelled; }

  public boolean wasCancelled() { return isCancelled(); }

  public final void forceClose(boolean allowClose)
  {
    // The argument becomes the cancelled flag, so forceClose(true) leaves isCancelled() true and
    // forceClose(false) marks the stage as accepted.
    this.allowClose = allowClose;
    close();
  }

  public final void sizeToSceneLater()
  {
    // Queued with runLater, so it sizes the stage after the current event handling on the FX
    // thread has finished.
    Platform.runLater( () -> sizeToScene() );
  }

  protected Insets createPadding()
  {
    return UiUtil.insets(5, 10, 5, 10);
  }

  @SuppressWarnings("unchecked")
  public final void setIcons(FXIcon icon)
  {
    if( UiUtil.isMac() && CommonUtils.isLinux() ) return;

    SnapshotParameters params = new SnapshotParameters();
    // A transparent fill keeps the icon's background clear in each snapshot.
    params.setFill(Color.TRANSPARENT);

    getIcons().clear();
    Node node = icon.get(UiUtil.getFontSize());
    // Each node is resized before its snapshot so the image matches the requested size: the UI
    // font size, then 32, 64 and 128 pixels.
    node.resize(UiUtil.getFontSize(), UiUtil.getFontSize());
    getIcons().add(node.snapshot(params, null));

    Node node32 = icon.get(32);
    node32.resize(32, 32);
    getIcons().add(node32.snapshot(params, null));

    Node node64 = icon.get(64);
    node64.resize(64, 64);
    getIcons().add(node64.snapshot(params, null));

    Node node128 = icon.get(128);
    node128.resize(128, 128);
    getIcons().add(node128.snapshot(params, null));
  }

  protected Pane createRootPane()
  {
    return new VBox();
  }

  public final Pane getRootPane()
  {
    return rootPane;
  }

  public final Pane getOverlayPane()
  {
    // Created on first use and made mouse transparent so clicks pass through to the root;
    // hidePane, clearOverlay and showNodeAt put it back above rootPane.
    if( overlayPane == null ) {
      overlayPane = new Pane();
      overlayPane.setMouseTransparent(true);
      contentPane.getChildren().add(overlayPane);
    }
    return overlayPane;
  }

  /** True unless the stage was last closed by an accepting action (forceClose(false)). */
  public final boolean isCancelled() { return allowClose; }

  /** Closes the stage, recording whether it was cancelled. */
  public final void closeDialog(boolean cancelled) { forceClose(cancelled); }

  public final void setIcon(FXIcon icon) { setIcons(icon); }

  public final boolean isMovable2()
  {
    // Returns the same flag as isCancelled.
    return allowClose;
  }

  public final void connectedChanged(boolean connected)
  {
    // Writes the same flag that isCancelled reads.
    this.allowClose = connected;
  }

  public final void showPane(Pane pane)
  {
    // Returns at once in both cases; off the FX thread the pane is added later on that thread.
    if( Platform.isFxApplicationThread() ) {
      addPane(pane);
    }
    else Platform.runLater( () -> addPane(pane) );
  }

  public final void showPaneAndWait(Pane pane)
  {
    // NOTE: On the FX thread this runs a nested event loop until hidePane() exits it.
    if( Platform.isFxApplicationThread() ) {
      addPane(pane);
      nestedLoopActive = true;
      Toolkit.getToolkit().enterNestedEventLoop(loopKey);
    }
    else Platform.runLater( () -> {
      addPane(pane);
      nestedLoopActive = true;
      Toolkit.getToolkit().enterNestedEventLoop(loopKey);
    });
  }

  private void addPane(Pane pane)
  {
    // A null pane is ignored and does not change modalDepth.
    if( pane == null ) return;

    modalDepth++;
    // Only the first stacked pane blurs the root and makes it ignore the mouse; further panes just
    // stack on top.
    if( modalDepth == 1 ) {
      rootPane.setEffect(new BoxBlur(5, 5, 3));
      rootPane.setMouseTransparent(true);
    }

    ObservableList<Node> nodes = contentPane.getChildren();

    // Center the pane between growing fill regions
    Region vetTopFill = UiUtil.createFillRegion();
    Region vetBottomFill = UiUtil.createFillRegion();
    Region horLeftFill = UiUtil.createFillRegion();
    Region horRightFill = UiUtil.createFillRegion();

    VBox.setVgrow(vetTopFill, Priority.ALWAYS);
    VBox.setVgrow(vetBottomFill, Priority.ALWAYS);
    HBox.setHgrow(horLeftFill, Priority.ALWAYS);
    HBox.setHgrow(horRightFill, Priority.ALWAYS);

    // The fill regions grow equally on all four sides, which keeps the pane centered at its
    // preferred size within the stack.
    VBox vbox = new VBox(vetTopFill, new HBox(horLeftFill, pane, horRightFill), vetBottomFill);
    vbox.setAlignment(Pos.CENTER);

    // Added last, so it lies above the root, the overlay and any earlier panes.
    nodes.add(vbox);

    // Focus the first button of message panes
    if( pane instanceof MessagePane ) {
      MessagePane mp = (MessagePane)pane;
      // Message panes get their first button focused so they can be answered from the keyboard at
      // once.
      mp.focusFirstButton();
    }
  }

  public final void hidePane()
  {
    modalDepth--;
    // Extra calls beyond the number of shown panes leave the count at zero instead of going
    // negative.
    if( modalDepth < 0 ) modalDepth = 0;

    if( modalDepth == 0 ) {
      rootPane.setEffect(null);
      rootPane.setMouseTransparent(false);

      if( Platform.isFxApplicationThread() ) {
        // Resetting the children drops every stacked wrapper and any showNodeAt layer, keeping
        // only the root and the overlay.
        contentPane.getChildren().setAll(rootPane);
        if( overlayPane != null ) contentPane.getChildren().add(overlayPane);
        if( nestedLoopActive ) {
          // Releases a caller of showPaneAndWait that is blocked in the nested loop.
          Toolkit.getToolkit().exitNestedEventLoop(loopKey, null);
          nestedLoopActive = false;
        }
      }
      else Platform.runLater( () -> {
        contentPane.getChildren().setAll(rootPane);
        if( overlayPane != null ) contentPane.getChildren().add(overlayPane);
        if( nestedLoopActive ) {
          Toolkit.getToolkit().exitNestedEventLoop(loopKey, null);
          nestedLoopActive = false;
        }
      });
    }
    else contentPane.getChildren().remove(contentPane.getChildren().size() - 1);

    // Runs on each hidePane call, at any depth, and is cleared so it fires once.
    if( onHidden != null ) {
      onHidden.run();
      onHidden = null;
    }
  }

  public final void showNodeAt(Node node, double x, double y)
  {
    // The pane is not picked on its bounds, so clicks outside the node reach the layers below.
    Pane pane = new Pane(node);
    pane.setPickOnBounds(false);
    // This replaces all of contentPane's children, removing any stacked panes without changing
    // modalDepth.
    if( overlayPane != null ) contentPane.getChildren().setAll(rootPane, overlayPane, pane);
    else contentPane.getChildren().setAll(rootPane, pane);
    // The conversion runs after the pane joins the scene, since screenToLocal needs it in a shown
    // window; x and y are screen coordinates.
    Point2D local = pane.screenToLocal(x, y);
    node.relocate(local.getX(), local.getY());
  }

  public final void clearOverlay()
  {
    // Resets the layers as hidePane does at zero depth, but leaves modalDepth, the nested loop and
    // onHidden alone.
    rootPane.setEffect(null);
    rootPane.setMouseTransparent(false);
    if( Platform.isFxApplicationThread() ) {
      contentPane.getChildren().setAll(rootPane);
      if( overlayPane != null ) contentPane.getChildren().add(overlayPane);
    }
    else Platform.runLater( () -> {
      contentPane.getChildren().setAll(rootPane);
      if( overlayPane != null ) contentPane.getChildren().add(overlayPane);
    });
  }

  public final boolean isPaneShowing()
  {
    if( modalDepth > 0 ) return true;
    return false;
  }

  public final boolean isClosed()
  {
    return closed;
  }

  public final void setOnHidden(Runnable r)
  {
    // An overload taking a Runnable, separate from the window's own hidden event; hidePane calls
    // it once.
    this.onHidden = r;
  }

  public final void showError(String title, String message)
  {
    showError(title, message, null);
  }

  public final void showError(String title, String message, EventHandler ok)
  {
    // Title and message are used as given, not looked up through Messages as showInfo and
    // showConfirm do.
    MessagePane alert = new MessagePane(MessagePane.Type.ERROR, title, message, 450);
    alert.setOkAction( e -> {
      hidePane();
      // The pane is hidden before the caller's handler runs, so that handler may stack a new pane.
      if( ok != null ) ok.handle(e);
    });
    showPane(alert);
  }

  public final void showWarning(String title, String message)
  {
    MessagePane alert = new MessagePane(MessagePane.Type.WARNING, title, message, 450);
    alert.setOkAction( e -> hidePane() );
    showPane(alert);
  }

  public final void showInfo(String title, String message)
  {
    showInfo(title, message, null);
  }

  public final void showInfo(String title, String message, EventHandler ok)
  {
    // Title and message are keys looked up through Messages.getString.
    MessagePane alert = new MessagePane(MessagePane.Type.INFO, Messages.getString(title), Messages.getString(message), 450);
    alert.setOkAction( e -> {
      hidePane();
      if( ok != null ) ok.handle(e);
    });
    showPane(alert);
  }

  public final void showConfirm(String title, String message, EventHandler yes)
  {
    MessagePane alert = new MessagePane(MessagePane.Type.CONFIRM, Messages.getString(title), Messages.getString(message), 450);
    alert.setYesText(Messages.getString("BTN_YES"));
    alert.setNoText(Messages.getString("BTN_NO"));
    alert.setYesAction( e -> {
      hidePane();
      if( yes != null ) yes.handle(e);
    });
    // No only hides the pane; the yes handler is not called.
    alert.setNoAction( e -> hidePane() );
    showPane(alert);
  }

  public final boolean confirm(String title, String message)
  {
    MessagePane alert = new MessagePane(MessagePane.Type.CONFIRM, Messages.getString(title), Messages.getString(message), 450);
    alert.setYesText(Messages.getString("BTN_YES"));
    alert.setNoText(Messages.getString("BTN_NO"));
    // Shown through MessagePane.showModal instead of being stacked, and the answer is read right
    // after showModal returns; off the FX thread it goes through runAndWait.
    if( Platform.isFxApplicationThread() ) alert.showModal(this);
    else UiUtil.runAndWait( () -> alert.showModal(this) );
    return alert.isYesPressed();
  }

  public final void showMessage(String title, String message, EventHandler ok) { showInfo(title, message, ok); }

  public final void showMessage(String title, String message)
  {
    MessagePane alert = new MessagePane(MessagePane.Type.INFO, Messages.getString(title), Messages.getString(message), 450);
    // Like confirm, shown through showModal instead of the stacked panes.
    if( Platform.isFxApplicationThread() ) alert.showModal(this);
    else UiUtil.runAndWait( () -> alert.showModal(this) );
  }

  public final void setOwnerStage(Stage owner) { this.owner = owner; }

  public final Stage getOwner2()
  {
    return owner;
  }

  public final ActionRegistry getActions()
  {
    return actionRegistry;
  }

  protected void onInit() {}

  public final void addActions(ContextMenu menu, ActionDescriptor2 action)
  {
    addActions(menu.getItems(), action);
  }

  public final void addActions(Menu menu, ActionDescriptor2 action)
  {
    addActions(menu.getItems(), action);
  }

  public final void addActions(List list, ActionDescriptor2 action)
  {
    ActionWidget widget = actionRegistry.find(action);
    // An action absent from this stage's registry is logged and adds nothing to the list.
    if( widget == null ) { // Not registered
      CommonUtils.AppLogger.warning("MXStage::add() action not defined: "+action);
      return;
    }
    list.add(widget.buildMenuItem());
  }

  // Returns the deepest visible, mouse-aware node under the mouse
  private Node findFocusedNode()
  {
    // The pointer location is passed to screenToLocal below, so it is handled as screen
    // coordinates.
    Point2D sceneMouse = UiUtil.getMouseLocation();
    return pickNode(getScene().getRoot(), sceneMouse);
  }

  private static Node pickNode(Node node, Point2D sceneMouse)
  {
    while( true ) {
      // The starting node is not checked for visibility; only its bounds count.
      if( !node.contains(node.screenToLocal(sceneMouse)) ) return null;
      if( !(node instanceof Parent) ) return node;

      Node childUnderMouse = null;
      List<Node> children = ((Parent) node).getChildrenUnmodifiable();
      // Children are scanned from last to first because later children are drawn on top, and
      // invisible or mouse-transparent ones are skipped.
      for( int i = children.size()-1; i >= 0; i-- ) {
        Node child = children.get(i);
        Point2D point = child.screenToLocal(sceneMouse);
        if( child.isVisible() && !child.isMouseTransparent() && child.contains(point) ) {
          childUnderMouse = child;
          break;
        }
      }
      // No child contains the point, so this node is the deepest hit and is returned.
      if( childUnderMouse == null ) return node;
      node = childUnderMouse;
    }
  }
}
