package com.melsanex.platform.service;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.OrderHelper;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionDirectory;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.ui.component.MessagePane;
import com.melsanex.platform.ui.component.WarningMessagePane;

import app.layout.UiUtil;
import ui.AppWindow;
import app.ui.ClientOcoWarning;
import app.ui.OverlayStage;
import app.ui.Refreshable2;

import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.scene.Node;

import javax.swing.SwingUtilities;

import lombok.SneakyThrows;

public class ServiceHome
{
  private static List pendingOrders = new ArrayList();
  private static boolean enabled = true;
  private static Map instrumentCache2 = new HashMap();

  /**
   * Applies new stop and limit brackets to an order. It returns false as soon as the order or a
   * bracket is found rejected, and true otherwise. The finally clears the update flags on whatever
   * orders the three variables hold at exit.
   */
  public static boolean modifyOrder2(MWOrder order, MWOrder oldStop, MWOrder oldLimit, MWOrder newStop, MWOrder newLimit, Object owner) throws MWException
  {
    Account account = order.getAccount();
    boolean modified = !order.isNew();
    boolean createNew = order.isNew();

    String accountId = account.getAccountID();
    order.setUpdateInProgress(true);
    if (newStop != null) newStop.setUpdateInProgress(true);
    if (newLimit != null) newLimit.setUpdateInProgress(true);
    try
    {
      if (!order.isNew())
      {
        // Simulated and replay accounts, and accounts with no service, always modify in place.
        // Otherwise the primary descriptor decides.
        boolean canModify = false;
        Account acct = account;
        if (acct != null && (acct.isSimulatedAccount() || acct.isReplayAccount()))
          canModify = true;
        else
        {
          ServiceInstance service = getServiceForAccount(acct);
          if (service != null)
          {
            canModify = service.getPrimaryDescriptor().supportsBracketModify();
          }
          else canModify = true;
        }

        // Brackets that cannot be modified in place: cancel the order and recreate it with its brackets
        if (!canModify && (!com.melsanex.common.CommonUtils.isEqual(oldStop, newStop) || !com.melsanex.common.CommonUtils.isEqual(oldLimit, newLimit) ))
        {
          List removeOrder = new ArrayList();
          MWOrder copy = new MWOrder(accountId, order.getInstrument(), order.getAction(), order.getType());
          copy.copyFrom(order);
          copy.setStatus(com.melsanex.platform.common.Enums.OrderStatus.NEW);
          OrderDirectory.createOrder(copy);
          removeOrder.add(order);
          order = copy;
          modified = false;
          createNew = true;

          // Brackets that already exist are copied as NEW children of the replacement. Brackets
          // that are already new are kept and get linked to it further down.
          if (newStop != null && !newStop.isNew())
          {
            copy = new MWOrder(accountId, newStop.getInstrument(), newStop.getAction(), newStop.getType());
            copy.copyFrom(newStop);
            copy.setStatus(com.melsanex.platform.common.Enums.OrderStatus.NEW);
            copy.setParentId(order.getOrderId());
            OrderDirectory.createOrder(copy);
            newStop = copy;
          }
          if (newLimit != null && !newLimit.isNew())
          {
            copy = new MWOrder(accountId, newLimit.getInstrument(), newLimit.getAction(), newLimit.getType());
            copy.copyFrom(newLimit);
            copy.setStatus(com.melsanex.platform.common.Enums.OrderStatus.NEW);
            copy.setParentId(order.getOrderId());
            OrderDirectory.createOrder(copy);
            newLimit = copy;
          }
          // The original is cancelled only after its replacement and the bracket copies are
          // registered.
          cancelOrders2(removeOrder);
        }
      }
      if (modified)
      {
        // Only old brackets that differ from the new ones are cancelled. A rejected cancel returns
        // false before any new bracket is placed.
        if (oldStop != null && !com.melsanex.common.CommonUtils.isEqual(oldStop, newStop))
        {
          OrderDirectory.removeClientOCO(oldStop.getOCAId());
          cancelOrder2(oldStop);
          if (showOrderRejected(oldStop, owner)) return false;
        }
        if (oldLimit != null && !com.melsanex.common.CommonUtils.isEqual(oldLimit, newLimit))
        {
          OrderDirectory.removeClientOCO(oldLimit.getOCAId());
          cancelOrder2(oldLimit);
          if (showOrderRejected(oldLimit, owner)) return false;
        }
      }
      // Brackets are registered and linked to the order before the order is submitted.
      if (newStop != null)
      {
        OrderDirectory.createOrder(newStop);
        OrderHelper.linkChildOrder(order, newStop);
      }
      if (newLimit != null)
      {
        OrderDirectory.createOrder(newLimit);
        OrderHelper.linkChildOrder(order, newLimit);
      }

      order.setStopTrailOrder(newStop);
      order.setLimitOrder(newLimit);
      submitOrder(order, owner);
      // A reject code means the submit failed. A recreated order is reset to NEW, and a modified
      // one gets updateAdjustedState. Both paths return false.
      if (!com.melsanex.common.CommonUtils.isNullOrEmpty(order.getRejectCode()))
      {
        if (createNew)
        {
          order.setStatus(com.melsanex.platform.common.Enums.OrderStatus.NEW);
          return false;
        }
        order.updateAdjustedState();
        return false;
      }
      // For allowsAccountAh accounts, submitOrder is enough; only bracket rejections are checked.
      if (allowsAccountAh(account))
      {
        if (showOrderRejected(newStop, owner)) return false;
        if (showOrderRejected(newLimit, owner)) return false;
        return true;
      }
      // Brackets of a market order are detached from their parent and placed directly: two as an
      // OCO pair, one alone. With no brackets, control falls through to the empty lists below and
      // returns true.
      if (order.isMarket())
      {
        if (newStop != null) newStop.setParentId(null);
        if (newLimit != null) newLimit.setParentId(null);
        if (newStop != null && newLimit != null)
        {
          placeOrders3(owner, newStop, newLimit);
          if (showOrderRejected(newStop, owner)) return false;
          if (showOrderRejected(newLimit, owner)) return false;
          return true;
        }
        if (newLimit != null)
        {
          placeOrder2(newLimit, owner);
          if (showOrderRejected(newLimit, owner)) return false;
          return true;
        }
        if (newStop != null)
        {
          placeOrder2(newStop, owner);
          if (showOrderRejected(newStop, owner)) return false;
          return true;
        }
      }
      List createList = new ArrayList();
      List updateList = new ArrayList();
      if (newStop != null)
      {
        if (newStop.isNew()) createList.add(newStop);
      }
      if (newLimit != null)
      {
        if (newLimit.isNew()) createList.add(newLimit);
      }
      if (newStop != null)
      {
        if (!newStop.isNew()) updateList.add(newStop);
      }
      if (newLimit != null)
      {
        if (!newLimit.isNew()) updateList.add(newLimit);
      }

      // Mixed new and existing brackets: replace the existing ones with new copies
      if (!com.melsanex.common.CommonUtils.isEmpty(updateList) && !com.melsanex.common.CommonUtils.isEmpty(createList))
      {
        // Each existing bracket is replaced by a registered copy linked to the order and the
        // original is cancelled. The copy joins createList so all brackets go out together as one
        // OCO group. Clearing updateList skips the in-place modify step.
        MWOrder c;
        for (MWOrder o : (List<MWOrder>) updateList)
        {
          c = new MWOrder(accountId, o.getInstrument(), o.getAction(), o.getType());
          c.copyFrom(o);
          order.setChildOrder(c);
          OrderDirectory.createOrder(c);
          OrderHelper.linkChildOrder(order, c);
          cancelOrder2(o);
          createList.add(c);
        }
        updateList.clear();
      }
      // When only existing brackets remain, they are modified in place, and the first rejected one
      // returns false.
      if (!com.melsanex.common.CommonUtils.isEmpty(updateList))
      {
        modifyOrders2(updateList);
        for (MWOrder o : (List<MWOrder>) updateList)
        {
          if (showOrderRejected(o, owner)) return false;
        }
      }
      if (!com.melsanex.common.CommonUtils.isEmpty(createList))
      {
        placeOCOOrders2(createList, owner);
        for (MWOrder o : (List<MWOrder>) createList)
        {
          if (showOrderRejected(o, owner)) return false;
        }
      }
      return true;
    }
    finally
    {
      order.setUpdateInProgress(false);
      if (newStop != null) newStop.setUpdateInProgress(false);
      if (newLimit != null) newLimit.setUpdateInProgress(false);
    }
  }

  public static boolean updateOrderBrackets(MWOrder order, MWOrder stop, MWOrder limit, Object owner) throws MWException
  {
    MWOrder oldStop = order.getStopTrailOrder();
    MWOrder oldLimit = order.getLimitOrder();
    return modifyOrder2(order, oldStop, oldLimit, stop, limit, owner);
  }

  // Places the first two of the given orders as an OCO group
  private static void placeOrders3(Object owner, MWOrder... orders)
  {
    List c = new ArrayList();
    // At least two orders are required; more are ignored, and fewer throw
    // ArrayIndexOutOfBoundsException.
    for (int i = 0; i < 2; i++)
    {
      c.add(orders[i]);
    }
    placeOCOOrders2(c, owner);
  }

  /**
   * Lombok lets MWException escape without a throws clause.
   */
  @SneakyThrows
  public static void placeOCOOrders2(List orders, Object owner)
  {
    String ocaId;
    if (com.melsanex.common.CommonUtils.isEmpty(orders)) return;
    MWOrder order = (MWOrder) orders.get(0);
    Account account = order.getAccount();
    if (!isAccountConnected(account)) throw new MWException(com.melsanex.platform.common.ErrorCodes.E_PLACE_ORDER_NOT_CONNECTED);
    if (account == null) throw new MWException(com.melsanex.platform.common.ErrorCodes.E_PLACE_ORDERS_NO_ACCOUNT, order.getAccountID());
    // The update flags are raised and cleared on this copy, so the finally resets exactly the
    // orders flagged here.
    List l = new ArrayList(orders);
    for (MWOrder o : (List<MWOrder>) l)
    {
      o.setUpdateInProgress(true);
    }
    try
    {
      // A single order is placed plainly, without any OCO group.
      if (orders.size() == 1)
      {
        placeOrder2((MWOrder) orders.get(0), owner);
        return;
      }
      // When every order is a client order, a local OCO group is created and the broker is not
      // consulted.
      boolean isClientOCO = true;
      for (MWOrder o : (List<MWOrder>) orders)
      {
        if (!o.isClientOrder()) isClientOCO = false;
      }
      if (isClientOCO)
      {
        OrderDirectory.createClientOCO(orders);
        placeOrders2(orders, owner);
        return;
      }
      ServiceInstance service = getServiceForAccount(account);
      if (service == null) throw new MWException(com.melsanex.platform.common.ErrorCodes.E_PLACE_ORDERS_NO_BROKER, order.getAccountID());
      BrokerConnection broker = service.getPrimaryConnection();
      if (broker == null) throw new MWException(com.melsanex.platform.common.ErrorCodes.E_PLACE_ORDERS_NO_BROKER, order.getAccountID());
      if (!broker.isConnected()) throw new MWException(com.melsanex.platform.common.ErrorCodes.E_PLACE_ORDERS_NOT_CONNECTED);
      MWInstrument instrument = ((MWOrder) orders.get(0)).getInstrument();

      boolean hasAttachedOrder = false;
      boolean hasOCA = false;
      for (MWOrder o : (List<MWOrder>) orders)
      {
        if (o.hasParent())
        {
          MWOrder parent = o.getParentOrder();
          if (parent != null && !parent.isFilled()) hasAttachedOrder = true;
        }
        String oca = o.getOCAId();
        if (!com.melsanex.common.CommonUtils.isBlank(oca)) hasOCA = true;
      }

      // Without allowsAccountFlagY, children of an unfilled parent are held client-side. They
      // share an OCO id, are attached to the parent, marked PRE_SUBMITTED, committed and announced
      // through orderModified. Nothing goes to the broker here.
      if (hasAttachedOrder && !allowsAccountFlagY(account))
      {
        com.melsanex.common.CommonUtils.AppLogger.info("ServiceHome::placeOCOOrders() placing client side attached orders:\n" + com.melsanex.common.CommonUtils.join(orders, "\n"));
        ocaId = OrderDirectory.genOCOID();
        for (MWOrder o : (List<MWOrder>) orders)
        {
          // If any order already carries an OCA id, none of them get the new one, including those
          // without an id.
          if (hasOCA == false)
            o.setOCAId(ocaId);
          OrderDirectory.attachClientOrder(o.getParentOrder(), o);
          o.setStatus(com.melsanex.platform.common.Enums.OrderStatus.PRE_SUBMITTED);
          o.commitChanges();
          OrderDirectory.orderModified(o.getOrderId());
        }
        showClientAttachWarning(owner);
        return;
      }

      // Broker-side OCO is used only if the descriptor supports it for the first order's
      // instrument. Otherwise a client OCO group is created and the orders are placed one by one.
      if (getServiceForAccount(account).getPrimaryDescriptor().supportsOCO(instrument))
      {
        com.melsanex.common.CommonUtils.AppLogger.info("ServiceHome::placeOCOOrders() placing OCO orders:\n" + com.melsanex.common.CommonUtils.join(orders, "\n"));
        broker.placeOCOOrders(orders);
      }
      else
      {
        OrderDirectory.createClientOCO(orders);
        com.melsanex.common.CommonUtils.AppLogger.info("ServiceHome::placeOCOOrders() placing client side OCO orders:\n" + com.melsanex.common.CommonUtils.join(orders, "\n"));
        broker.placeOrders(orders);

        // Only one warning is shown at a time, and it can be turned off through the ChartDefaults
        // setting.
        if (com.melsanex.platform.common.ChartDefaults.isShowClientOCOWarning() && !attachWarningActive)
        {
          if (UiUtil.isJavaFx())
          {
            // The JavaFX path sets the flag before queuing, so a second call made before the
            // dialog runs queues nothing. The Swing path checks and sets the flag inside the
            // queued task.
            attachWarningActive = true;
            UiUtil.runOnUiThread(() ->
                                             {
                                               try
                                               {
                                                 OverlayStage stage = ComponentFactory.getStage(owner);
                                                 if (stage != null && !stage.isClosed())
                                                 {
                                                   WarningMessagePane pane = new WarningMessagePane(MessagePane.Type.WARNING, "TITLE_CLIENT_OCO_WARNING", "MSG_CLIENT_OCO_WARNING");
                                                   pane.showModal(stage);
                                                   ChartDefaults.setShowClientOCOWarning(!pane.isHideWarningSelected());
                                                 }
                                               }
                                               finally
                                               {
                                                 attachWarningActive = false;
                                               }
                                             });
          }
          else
          {
            SwingUtilities.invokeLater(() ->
                                       {
                                         if (attachWarningActive) return;
                                         try
                                         {
                                           attachWarningActive = true;
                                           Window parent = ComponentFactory.getWindow(owner);
                                           // A dialog is swapped for its owner, and an iconified
                                           // AppWindow is restored and brought to the front so the
                                           // warning is seen.
                                           if (parent instanceof javax.swing.JDialog)
                                           {
                                             javax.swing.JDialog d = (javax.swing.JDialog) parent;
                                             if (d.getOwner() != null) parent = d.getOwner();
                                           }
                                           if (parent instanceof AppWindow)
                                           {
                                             if (((AppWindow) parent).getState() == Frame.ICONIFIED) ((AppWindow) parent).setState(Frame.NORMAL);
                                           }
                                           parent.toFront();
                                           ClientOcoWarning warning = new ClientOcoWarning(parent);
                                           warning.setVisible(true);
                                         }
                                         catch (Exception e)
                                         {
                                           e.printStackTrace();
                                         }
                                         finally
                                         {
                                           attachWarningActive = false;
                                         }
                                       });
          }
        }

      }
    }
    finally
    {
      for (MWOrder o : (List<MWOrder>) l)
      {
        o.setUpdateInProgress(false);
      }
    }
  }

  private static boolean attachWarningActive = false;

  /**
   * The isShowGrid setting gates the confirmation. Declining returns without closing, and
   * selecting hide turns the setting off. Errors are shown only when owner is not null.
   */
  public static void closePositionWithConfirm(Position pos, Node owner)
  {
    if (pos == null) return;
    if (ChartDefaults.isShowGrid())
    {
      WarningMessagePane pane = ComponentFactory.showConfirm(owner, "TITLE_CONFIRM_CLOSE_POSITION", Messages.getString("MSG_CONFIRM_CLOSE_POSITION", pos.getTicket(), pos.getInstrument().getSymbol()));
      if (!pane.isYesPressed()) return;
      ChartDefaults.setShowGrid(!pane.isHideWarningSelected());
    }
    try
    {
      closePosition2(pos);
    }
    catch (MWException e)
    {
      if (owner != null) ComponentFactory.showError(owner, "TITLE_E_CLOSE_POSITION", e.getMessage());
    }
  }

  public static void closePositionsWithConfirm(List positions, Node owner)
  {
    if (com.melsanex.common.CommonUtils.isEmpty(positions)) return;
    if (ChartDefaults.isShowGrid())
    {
      // Each entry is a quantity and symbol joined by "<br/>", e.g. "<qty> @ SYM1<br/><qty> @
      // SYM2".
      String instList = "";
      for (Position pos : (List<Position>) positions)
      {
        if (!com.melsanex.common.CommonUtils.isBlank(instList)) instList += "<br/>";
        instList += ComponentFactory.formatQuantity(pos.getQuantity()) + " @ " + pos.getInstrument().getSymbol();
      }

      WarningMessagePane pane = ComponentFactory.showConfirm(owner, "TITLE_CONFIRM_CLOSE_POSITIONS",
          Messages.getString("MSG_CONFIRM_CLOSE_POSITIONS", instList));
      if (!pane.isYesPressed()) return;
      ChartDefaults.setShowGrid(!pane.isHideWarningSelected());
    }
    // Each position is closed independently. A failure shows an error and the loop continues with
    // the rest.
    for (Object posObj : positions)
    {
      Position pos = (Position) posObj;
      try
      {
        closePosition2(pos);
      }
      catch (MWException e)
      {
        if (owner != null) ComponentFactory.showError(owner, "TITLE_E_CLOSE_POSITION", e.getMessage());
      }
    }
  }


  public static void closePosition2(Position position) throws MWException
  {
    if (position == null) return;

    Account account = position.getAccount();
    if (account == null)
    {
      com.melsanex.common.CommonUtils.AppLogger.warning("ServiceHome::closePosition() account id not set for position!");
      com.melsanex.common.CommonUtils.dumpStack();
      throw new MWException(com.melsanex.platform.common.ErrorCodes.E_CLOSE_POSITION_NO_ACCOUNT, position.getAccountId());
    }

    if (account.isSimulatedAccount() || account.isReplayAccount())
    {
      // A position of quantity 5 is closed by SELL 5, and one of -3 by BUY 3, as a GTC market
      // order.
      Enums.OrderAction action = position.getQuantity() > 0 ? Enums.OrderAction.SELL : Enums.OrderAction.BUY;
      int qty = -position.getQuantity();
      MWOrder order = OrderDirectory.createMarketOrder(position.getAccountId(), position.getInstrument(),
          action, com.melsanex.platform.common.Enums.TIF.GTC, Math.abs(qty), position.getReplayInstrument());
      try
      {
        placeOrder2(order, null);
      }
      catch (MWException e)
      {
        // See if it was a rejection.  If so, proceed.  Otherwise, pass it on
        if (com.melsanex.common.CommonUtils.isNullOrEmpty(order.getRejectCode()))
          throw e;
      }

      // See if the reject code was set
      if (!com.melsanex.common.CommonUtils.isNullOrEmpty(order.getRejectCode()))
        throw new MWException(com.melsanex.platform.common.ErrorCodes.E_ORDER_REJECTED.format(order.getRejectCode(), order.getRejectReason()));
      return;
    }
    // Live accounts delegate to the broker, and failures are logged and rethrown.
    ServiceInstance service = getServiceForAccount(account);
    if (service == null) throw new MWException(com.melsanex.platform.common.ErrorCodes.E_CLOSE_POSITION_NO_BROKER, position.getAccountId());
    BrokerConnection broker = service.getPrimaryConnection();
    if (broker == null) throw new MWException(com.melsanex.platform.common.ErrorCodes.E_CLOSE_POSITION_NO_BROKER, position.getAccountId());
    if (!broker.isConnected()) throw new MWException(com.melsanex.platform.common.ErrorCodes.E_CLOSE_POSITION_NOT_CONNECTED);
    try
    {
      broker.closePosition(position);
    }
    catch (MWException e)
    {
      com.melsanex.common.CommonUtils.AppLogger.warning("ServiceAdapter::closePosition() error closing position: " + position.toString() + " error: " + e.getMessage());
      throw e;
    }
  }

  public static void reversePosition(Account acct, MWInstrument instrument, Node owner)
  {
    if (instrument == null || acct == null) return;
    MWInstrument inst = instrument.getInstrument(acct.getServiceType());
    if (ChartDefaults.isShowGrid())
    {
      WarningMessagePane pane = ComponentFactory.showConfirm(owner, Messages.getString("TITLE_REVERSE_POSITION", inst.getSymbolDisplay()),
          Messages.getString("MSG_REVERSE_POSITION", inst.getSymbolDisplay()));
      if (!pane.isYesPressed()) return;
      ChartDefaults.setShowGrid(!pane.isHideWarningSelected());
    }
    boolean isGroup = acct.isGroupAccount();
    List positions = PositionDirectory.getByInstrument(inst);
    int count = 0;
    Instrument replay = null;
    for (Object posObj : positions)
    {
      Position pos = (Position) posObj;
      if (pos == null || !pos.isOpen()) continue;
      Account posAccount = pos.getAccount();
      if (posAccount == null) continue;
      // A group account nets positions on the same connection, excluding simulated and replay
      // accounts. Any other account nets only its own positions.
      if (isGroup && (posAccount.isReplayAccount() || posAccount.isSimulatedAccount() || !com.melsanex.common.CommonUtils.isEqual((Object) posAccount.getConnectionName(), (Object) acct.getConnectionName()))) continue;
      if (!isGroup && !com.melsanex.common.CommonUtils.isEqual((Object) pos.getAccountId(), (Object) acct.getAccountID())) continue;
      count += pos.getQuantity();
      // replay keeps the replay instrument of the last matching position.
      replay = pos.getReplayInstrument();
    }
    // A flat net position returns without placing an order, after the confirmation has already
    // been shown.
    if (count == 0) return;

    // Doubling and negating the net quantity reverses the position in one order: net long 3 gives
    // count -6 and a SELL, and six units take the position from +3 to -3.
    count *= -2;

    MWOrder order = OrderDirectory.createMarketOrder(acct.getAccountID(), inst, count < 0 ? Enums.OrderAction.SELL : Enums.OrderAction.BUY, Enums.TIF.GTC, count, replay);
    submitOrder(order, owner);
  }

  public static void closeInstrumentPositions(Account account, MWInstrument instrument, Refreshable2 rp)
  {
    if (instrument == null || account == null) return;
    MWInstrument inst = instrument.getInstrument(account.getServiceType());
    if (ChartDefaults.isShowGrid())
    {
      WarningMessagePane pane = rp.showConfirm(Messages.getString("TITLE_CLOSE_INSTRUMENT", inst.getSymbolDisplay()),
          Messages.getString("MSG_CLOSE_INSTRUMENT", inst.getSymbolDisplay()));
      if (!pane.isYesPressed()) return;
      ChartDefaults.setShowGrid(!pane.isHideWarningSelected());
    }
    try
    {
      // On failure, the error goes to rp's notifier when rp is set.
      closePositions(account, inst);
    }
    catch (MWException e)
    {
      if (rp != null)
      {
        rp.getNotifier().showError("TITLE_E_CLOSE_POSITION", e.getMessage());
      }
    }
  }

  /**
   * A hedging account closes each open position on its own, with an opposite stop-or-limit order
   * at that position's average price, tagged with its ticket. Other accounts net all matching
   * positions into one order.
   */
  public static void netClosePosition(Account account, MWInstrument instrument, Refreshable2 rp)
  {
    if (instrument == null || account == null) return;
    MWInstrument inst = instrument.getInstrument(account.getServiceType());
    Ticker ticker = Ticker.getTicker(inst);
    String accountId = account.getAccountID();
    if (account.isHedging())
    {
      List positions = PositionDirectory.getByInstrument(inst, accountId);
      for (Object posObj : positions)
      {
        Position pos = (Position) posObj;
        if (pos == null || !pos.isOpen()) continue;
        Enums.OrderAction action = pos.getQuantity() > 0 ? Enums.OrderAction.SELL : Enums.OrderAction.BUY;
        placeStopOrLimitOrder(account, ticker, pos.getReplayInstrument(), action, -pos.getQuantity(), pos.getAvgPrice(), pos.getTicket(), rp);
      }
    }
    else
    {
      int count = 0;
      float totalPrice = 0;
      boolean isGroup = account.isGroupAccount();
      List positions = PositionDirectory.getByInstrument(inst);
      Instrument replay = null;
      for (Object posObj : positions)
      {
        Position pos = (Position) posObj;
        if (pos == null || !pos.isOpen()) continue;
        Account posAccount = pos.getAccount();
        if (posAccount == null) continue;
        if (isGroup && (posAccount.isReplayAccount() || posAccount.isSimulatedAccount() || !com.melsanex.common.CommonUtils.isEqual((Object) posAccount.getConnectionName(), (Object) account.getConnectionName()))) continue;
        // With a blank account id this filter excludes nothing, so every open position on the
        // instrument that passed the checks above is netted.
        if (!isGroup && !com.melsanex.common.CommonUtils.isEqual((Object) pos.getAccountId(), (Object) accountId) && !com.melsanex.common.CommonUtils.isBlank(accountId)) continue;
        count += pos.getQuantity();
        totalPrice += pos.getAvgPrice() * pos.getQuantity();
        replay = pos.getReplayInstrument();
      }
      Enums.OrderAction action = count > 0 ? Enums.OrderAction.SELL : Enums.OrderAction.BUY;
      // The limit price is the quantity-weighted average of the matched positions: +2 at 100 and
      // +1 at 103 give count 3, totalPrice 303 and a price of 101, placed as a SELL with quantity
      // -3.
      placeStopOrLimitOrder(account, ticker, replay, action, -count, (totalPrice / count), "", rp);
    }
  }
}
