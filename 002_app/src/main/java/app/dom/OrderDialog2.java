package app.dom;

import com.melsanex.common.Context;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.ServiceHome;

import app.layout.UiUtil;
import app.ui.VeltaLiaBox;
import app.ui.ValidatedDialog;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;
import javafx.stage.WindowEvent;

/**
 * Dialog for creating, modifying or cancelling an order shown in an {@link OrderPanel2}.
 */
public final class OrderDialog2 extends ValidatedDialog

{
  private OrderPanel2 orderPane = new OrderPanel2();
  private VeltaLiaBox instrumentSelector;
  private Button modifyButton, presetsButton;
  /** Modify or cancel tasks under way, and the action queued to run when the last one ends. */
  private int operations;
  private Runnable afterOperations;

  /**
   * Builds the dialog around the given order. A null or new order gets Submit and Discard plus the
   * symbol search. An existing order gets Modify, Cancel Order and an extra Close button.
   */
  public OrderDialog2(MWOrder order)
  {
    super(false);
    orderPane.setPadding(UiUtil.insets(2,20,2,20));
    orderPane.setOrder(order);
    updateTitle();
    setIcon(Icon.ORDERS);

    final String btn_modify_style = "-fx-font-weight: bold;";
    modifyButton = createButton("BTN_MODIFY");
    modifyButton.setStyle(btn_modify_style);
    if (order == null || order.isNew()) modifyButton.setText(localize("BTN_SUBMIT"));
    modifyButton.setOnAction(ev -> {
      disableControls();
      beginOperation();

      // The modify call runs as a submitted task. Controls stay disabled until the finally block
      // calls updateOkState and endOperation.
      Context.submitTask(() -> {
        try
        {
          MWOrder current;
          if ((current = getOrder()) == null) return;
          // The stop/trail and limit child orders are captured before applyToOrder, so
          // modifyOrder2 receives both the previous and the edited children.
          MWOrder stopTrailOrder = current.getStopTrailOrder(), prevLimitOrder = current.getLimitOrder();
          orderPane.applyToOrder();
          // A false result leaves the dialog open. The finally block still re-enables the
          // controls.
          if (!ServiceHome.modifyOrder2(current, stopTrailOrder, prevLimitOrder, current.getStopTrailOrder(), current.getLimitOrder(), this)) return;

          // Platform.runLater brings the close back onto the FX thread. While the dialog is still
          // showing, forceClose is queued through runOnClose instead of running at once.
          Platform.runLater(() -> {
            if (isShowing())
              runOnClose(() -> Platform.runLater(() -> forceClose(false)));
            else
              forceClose(false);
          });
        } catch (MWException ex) {
          ex.printStackTrace();
          ComponentFactory.showError(this, "TITLE_E_SUBMIT_ORDER", ex.getMessage());
        } finally {
          Platform.runLater(() -> {
            updateOkState();
            endOperation();
          });
        }
      });
    });

    presetsButton = createButton("BTN_PRESETS", ev -> {
      MWOrder current = getOrder();
      if (current != null) new TradingDialogFx(current.getInstrument()).show();
    });

    // On an existing order Cancel cancels it through the service. On a new order it only discards
    // it from the directory.
    cancelButton = createCloseButton(order != null && !order.isNew()  ? "BTN_CANCEL_ORDER" : "BTN_DISCARD");
    cancelButton.setStyle(btn_modify_style);
    cancelButton.getStyleClass().add("button-yellow");
    cancelButton.setOnAction(ev -> {
      MWOrder current;
      if ((current = getOrder()) != null)
      {
        if (current.isNew())
          OrderDirectory.discardOrder(current);
        else
        {
          MWOrder toCancel;
          if ((toCancel = getOrder()) != null)
          {
            disableControls();
            beginOperation();
            Context.submitTask(() -> {
              try
              {
                // The cancel runs as a submitted task. close() below runs at once without waiting
                // for it.
                ServiceHome.cancelOrderSafely(toCancel, this);
              } catch (Exception ex) {
                // errors are ignored, the dialog is closing anyway
              } finally {
                endOperation();
                updateOkState();
              }
            });
          }
        }
      }
      close();
    });

    if (order == null || order.isNew()) {
      addButtons(modifyButton, cancelButton, presetsButton);
    } else {
      // Close discards the order from the directory without cancelling it.
      addButtons(modifyButton, cancelButton, createButton("BTN_CLOSE", ev -> {
        OrderDirectory.discardOrder(getOrder());
        close();
      }), presetsButton);
    }

    OrderTable orderTable = new OrderTable();
    if (order != null) orderTable.setInstrument(order.isReplay() ? order.getReplayInstrument() : order.getTicker());

    instrumentSelector = new VeltaLiaBox();
    instrumentSelector.getComboBox().setShowAllSymbols(true);
    instrumentSelector.getComboBox().setAutoComplete(true);
    instrumentSelector.getComboBox().loadItems();
    if (order != null) instrumentSelector.setInstrument(order.getInstrument());
    // Picking another symbol replaces the order with a fresh BUY market order on that instrument's
    // default account. Edits to the previous order are dropped. An unknown symbol leaves no order,
    // as a ticket opened without one.
    instrumentSelector.instrumentProperty().addListener((v, o, n) -> {
      MWInstrument instrument = n;
      MWOrder newOrder = instrument == null ? null : new MWOrder(ServiceHome.getDefaultAccountFor(instrument).getAccountID(), instrument, OrderAction.BUY, OrderType.MKT);
      if (newOrder != null) newOrder.setFromDefaults();
                  orderPane.setOrder(newOrder);
                  updateTitle();
                  orderTable.setInstrument(Ticker.getTicker(instrument));
                  orderPane.setInstrument(instrument);
                  updateLayout();
        });

        // The order is replaced off the FX thread when it fills, so the title follows on the FX thread.
        orderPane.getOrderProperty().addListener(cl -> UiUtil.runOnUiThread(this::updateTitle));

        boolean isNew = order == null || order.isNew();
        BorderPane content = new BorderPane();
        content.setTop(isNew ? createHeader(createRow(createLabel("LBL_SYMBOL"), instrumentSelector), orderTable) : orderTable);
          content.setCenter(orderPane);
        setContent(content);
        updateModifyButton();

        setMinWidth(scale(350));
        setMinHeight(scale(250));

        if (isNew) setHeader(instrumentSelector);
  }

  @Override
  public final void close()
  {
    // Every close path, including Close, Discard and Cancel Order, discards the current order from
    // the directory first.
    OrderDirectory.discardOrder(getOrder());
    super.close();
  }

  private void updateTitle()
  {
    MWOrder order = getOrder();
    if (order == null)
    {
      setTitle(localize("TITLE_CREATE_ORDER"));
    }
    else if (order.isNew())
    {
      setTitle(localize("TITLE_NEW_ORDER", order.getInstrument().getSymbolDisplay()));
    }
    else
    {
      setTitle(localize("TITLE_MODIFY_ORDER", order.getInstrument().getSymbolDisplay()));
    }
  }

  private MWOrder getOrder()
  {
    // orderPane is assigned only after the superclass constructor returns, so calls made from it
    // see null here.
    return orderPane == null ? null : orderPane.getOrder();
  }

  /** Refreshes the state of this dialog */
  @Override
  public final void refresh()
  {
    super.refresh();
    // Same guard: these fields are null while the superclass constructor is running.
    if (orderPane != null) orderPane.refresh();
    if (instrumentSelector != null) instrumentSelector.refresh();
  }

  private void disableControls()
  {
    instrumentSelector.setDisable(true);
    orderPane.setDisable(true);
    modifyButton.setDisable(true);
    cancelButton.setDisable(true);
    presetsButton.setDisable(true);
  }

  @Override
  public final void updateOkState()
  {
    instrumentSelector.setDisable(false);
    orderPane.setDisable(false);
    cancelButton.setDisable(false);
    presetsButton.setDisable(false);
    updateModifyButton();
    updateLayout();
  }

  private void updateModifyButton()
  {
    modifyButton.setDisable(false);
    MWOrder order = getOrder();
    // The button style follows the order side, and uses the buy style when there is no order.
    setButtonStyle(modifyButton, order == null || order.isBuy());
  }
  /** Marks a task as under way: the wait cursor shows until the last one ends. */
  private synchronized void beginOperation()
  {
    if (operations++ == 0) showWaitCursor();
  }

  /** Ends a task; when none is left, the cursor is restored and the queued action runs. */
  private void endOperation()
  {
    Runnable action;
    synchronized (this)
    {
      if (operations > 0 && --operations > 0) return;
      action = afterOperations;
      afterOperations = null;
    }
    showDefaultCursor();
    if (action != null) action.run();
  }

  /** Runs the action once no task is under way, at once when none is. */
  private void runOnClose(Runnable action)
  {
    synchronized (this)
    {
      if (operations > 0)
      {
        afterOperations = action;
        return;
      }
    }
    action.run();
  }

  /** Fits the window to its content after the layout changed. */
  private void updateLayout()
  {
    sizeToSceneLater();
  }

  /** The symbol row above the quote table. */
  private static VBox createHeader(Node row, Node table)
  {
    return new VBox(row, table);
  }

  /** The node that takes the focus when the dialog shows. */
  private void setHeader(Node node)
  {
    addEventHandler(WindowEvent.WINDOW_SHOWN, e -> node.requestFocus());
  }

  /** Buy buttons are green or blue (as set in the defaults), sell buttons red. */
  private static void setButtonStyle(Button button, boolean buy)
  {
    button.getStyleClass().removeAll("button-green", "button-blue", "button-red");
    button.getStyleClass().add(buy ? (ChartDefaults.isCancelledOrders() ? "button-green" : "button-blue") : "button-red");
  }
}
