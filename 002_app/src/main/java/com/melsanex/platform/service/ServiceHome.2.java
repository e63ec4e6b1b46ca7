package com.melsanex.platform.service;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Ticker;
import task.TaskGroup;
import app.ui.Refreshable2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ServiceHome
{
  private static boolean attachWarningActive=false;

  private static List pendingOrders=new ArrayList();
  private static boolean enabled=true, busy=false;

  private static Map instrumentCache2=new HashMap();


    /**
     * New orders are placed and existing ones modified. Exceptions are shown to the component
     * rather than rethrown, so with a null component a failure goes unreported.
     */
    public static void performSubmitOrder(MWOrder order, Object component){
      if(order==null) return;
      Object state=null;
      if(component instanceof Refreshable2)
        ((Refreshable2)component).setUpdating(true);
      else{
        // Components that are not Refreshable2 have their state captured here and restored in the
        // finally block.
        state=ComponentFactory.captureState(component);
        ComponentFactory.beginUpdate(component);
      }
      try{
        if(order.isNew()){
           placeOrder2(order, component);
        }else{
           modifyOrder3(order);
        }
        // Show a message if the order was rejected
        if(component!=null && !CommonUtils.isBlank(order.getRejectCode())){
           ComponentFactory.showMessage(component, Messages.getString("TITLE_ORDER_REJECTED", order.getRejectCode()), Messages.getString("MSG_ORDER_REJECTED", order.getRejectCode(), order.getRejectReason()));
        }
      }catch(Exception e){
         if(component!=null)
            ComponentFactory.showError(component, "TITLE_ERROR_SUBMIT_ORDER", Messages.getString("MSG_ERROR_SUBMIT_ORDER", e.getMessage()));
      }finally{
        if(component instanceof Refreshable2) ((Refreshable2)component).setUpdating(false);
        else ComponentFactory.restoreState(component, state);
      }
    }

   /**
    * Returns true only when the order carries a reject code and the message has been shown.
    */
   private static boolean showOrderRejected(MWOrder order, Object component){
       if(order==null) return false;
       if(!CommonUtils.isBlank(order.getRejectCode())){
           ComponentFactory.showMessage(component, Messages.getString("TITLE_ORDER_REJECTED", order.getRejectCode()), Messages.getString("MSG_ORDER_REJECTED", order.getRejectCode(), order.getRejectReason()));
           return true;
       }
       return false;
   }

  public static void modifyOrder3(MWOrder order) throws MWException{
    if(order==null) return;

    // The change check covers the order and its stop/trail and limit children. If none is
    // adjusted, the call returns after a warning and does not throw.
    boolean adjustChecker=order.isAdjusted();
    MWOrder stopTrailOrder=order.getStopTrailOrder();
    MWOrder limitOrder=order.getLimitOrder();
    List<MWOrder> others = new ArrayList<MWOrder>();
    if(stopTrailOrder!=null){
      others.add(stopTrailOrder);
    }
    if(limitOrder!=null){
      others.add(limitOrder);
    }
    for(MWOrder other:others){
      if(other.isAdjusted()){
        adjustChecker = true;
      }
    }
    if(!adjustChecker){
      CommonUtils.log.warning("ServiceHome::modifyOrder() order does not have any changes! \n"+order);
      return;
    }


    if(CommonUtils.isNullOrEmpty(order.getAccountID())){
      CommonUtils.log.warning("ServiceHome::modifyOrder() account id not set for order!");
      CommonUtils.logStackTrace();
      throw new MWException(ErrorCodes.E_MODIFY_ORDER_NO_ACCOUNT, order.getAccountID());
    }
    Account acct=order.getAccount();
    if(acct==null){
      throw new MWException(ErrorCodes.E_MODIFY_ORDER_NO_ACCOUNT, order.getAccountID());
    }
    // The in-progress flags are set only after the account checks, so those early exceptions leave
    // the flags untouched; past this point the finally block always clears them.
    order.setUpdateInProgress(true);
    if(stopTrailOrder!=null){
      stopTrailOrder.setUpdateInProgress(true);
    }
    if (limitOrder!=null) {
      limitOrder.setUpdateInProgress(true);
    }
    try{
      // Replay orders are handled locally: PRE_SUBMITTED while the parent is active, otherwise
      // SUBMITTED, and the children are attached as client orders.
      if(order.isReplay()){
        MWOrder parent=order.getParentOrder();
        if(parent !=null && parent.isActive()){
          order.setStatus(OrderStatus.PRE_SUBMITTED);
        }else{
          order.setStatus(OrderStatus.SUBMITTED);
        }
        order.commitChanges();
        OrderDirectory.orderModified(order.getOrderId());
        // A client OCO group is made only when both the stop/trail and the limit child exist.
        if (others.size()>1){
          OrderDirectory.createClientOCO(others);
        }
        for(MWOrder other:others){
          OrderDirectory.attachClientOrder(order, other);
          other.setStatus(OrderStatus.PRE_SUBMITTED);
          other.commitChanges();
          OrderDirectory.orderModified(other.getOrderId());
        }
      }else if(order.isSimulatedOrder()){
        // simulated orders are filled or updated locally
        Ticker ticker = Ticker.getTicker(order.getInstrument());
        // A simulated market order fills at once for its full size, e.g. quantity -5 gives filled
        // 5, at the ask for a buy and the bid for a sell.
        if(order.isMarket()){
          order.commitChanges();
          order.setFilled(Math.abs(order.getQuantity()));
          order.setStatus(OrderStatus.FILLED);
          order.setLastFillPrice(order.isBuy()? ticker.getAskPrice() : ticker.getBidPrice());
          order.setAvgFillPrice(order.isBuy()? ticker.getAskPrice() : ticker.getBidPrice());
          OrderDirectory.orderFilled(order.getOrderId());
        }else{
          MWOrder parent=order.getParentOrder();
          if(parent !=null && parent.isActive()){
            order.setStatus(OrderStatus.PRE_SUBMITTED);
          }else{
            order.setStatus(OrderStatus.SUBMITTED);
          }
          order.commitChanges();
          OrderDirectory.orderModified(order.getOrderId());
        }
        if (others.size()>1){
          OrderDirectory.createClientOCO(others);
        }
        for(MWOrder other:others){
          OrderDirectory.attachClientOrder(order, other);
          other.setStatus(OrderStatus.PRE_SUBMITTED);
          other.commitChanges();
          OrderDirectory.orderModified(other.getOrderId());
        }
      }else if(order.isClientOrder() && order.isAdjusted()){
        order.commitChanges();
        OrderDirectory.orderModified(order.getOrderId());
      }else{
        ServiceInstance service=ServiceHome.getServiceForAccount(acct);
        if(service==null){
          throw new MWException(ErrorCodes.E_MODIFY_ORDER_NO_BROKER, order.getAccountID());
        }
        BrokerConnection connection=service.getPrimaryConnection();
        if(connection==null){
          throw new MWException(ErrorCodes.E_MODIFY_ORDER_NO_BROKER, order.getAccountID());
        }

        if(!connection.isConnected()){
          throw new MWException(ErrorCodes.E_MODIFY_ORDER_NOT_CONNECTED);
        }

        try{
          // When the order itself is unchanged and the account does not pass allowsAccountAh, only
          // the changed stop/trail and limit children are sent; client children are committed
          // locally instead of going to the broker. Otherwise the order alone is sent.
          if(!order.isAdjusted() && !allowsAccountAh(order.getAccount())){
            for(MWOrder other:others){
              if(other.isAdjusted()){

                if(other.isClientOrder()){
                  other.commitChanges();
                  OrderDirectory.orderModified(other.getOrderId());
                }else{
                  connection.modifyOrder(other);
                }
              }
            }
          }else{
            CommonUtils.log.info("ServiceHome::modifyOrder() modifying order: "+order);
            connection.modifyOrder(order);
          }
        } catch(MWException e){
          CommonUtils.log.warning("ServiceHome::modifyOrder() error modifying order: "+order.getOrderId()+" symbol: "+order.getSymbol()+" exchange: "+order.getExchangeSymbol()+" error: "+e.getMessage());
          throw e;
        }
      }
    }finally{
      order.setUpdateInProgress(false);
      if(stopTrailOrder!=null){
        stopTrailOrder.setUpdateInProgress(false);
      }
      if (limitOrder!=null) {
        limitOrder.setUpdateInProgress(false);
      }
    }
  }



  public static void cancelOrder2(MWOrder order) throws MWException{
    if(order==null) return;
    // New orders are discarded locally before any account check.
    if(order.isNew()){
      OrderDirectory.discardOrder(order);
      return;
    }

    if(CommonUtils.isNullOrEmpty(order.getAccountID())){
      CommonUtils.log.warning("ServiceHome::cancelOrder() account id not set for order!");
      CommonUtils.logStackTrace();
      throw new MWException(ErrorCodes.E_CANCEL_ORDER_NO_ACCOUNT, order.getAccountID());
    }
    Account acct=order.getAccount();
    // An order whose account id matches "REPLAY" may proceed without an Account object.
    if(acct==null && !CommonUtils.matches(order.getAccountID(), "REPLAY")){
      throw new MWException(ErrorCodes.E_CANCEL_ORDER_NO_ACCOUNT, order.getAccountID());
    }
    // This check comes after the account checks, so an already cancelled order with no account id
    // still throws.
    if(order.isCancelled()) return; // already cancelled
    if(order.isClientOrder()){
      order.setStatus(OrderStatus.CANCELED);
      OrderDirectory.cancelOrder(order.getOrderId());
    }else{
      ServiceInstance service=ServiceHome.getServiceForAccount(acct);
      if(service==null){
        throw new MWException(ErrorCodes.E_CANCEL_ORDER_NO_BROKER, order.getAccountID());
      }

      BrokerConnection connection=service.getPrimaryConnection();
      if(connection==null){
        throw new MWException(ErrorCodes.E_CANCEL_ORDER_NO_BROKER, order.getAccountID());
      }

      if(!connection.isConnected()){
        throw new MWException(ErrorCodes.E_CANCEL_ORDER_NOT_CONNECTED);
      }

      try{
        // The flag is cleared in finally whether the broker call succeeds or throws.
        order.setCancelInProgress(true);

        CommonUtils.log.info("ServiceHome::cancelOrder() cancelling order: "+order);
        connection.cancelOrder(order);
      } catch(MWException e){
        CommonUtils.log.warning("ServiceHome::cancelOrder() error cancelling order: "+order.getOrderId()+" symbol: "+order.getSymbol()+" exchange: "+order.getExchangeSymbol()+" error: "+e.getMessage());
        throw e;
      } finally{
        order.setCancelInProgress(false);
      }
    }
  }

   /**
    * Only MWException is caught and shown; other exceptions propagate to the caller.
    */
   public static void cancelOrderSafely(MWOrder order, Object tf){
      try{
         cancelOrder2(order);
      }catch(MWException e){
         if(tf!=null){
            ComponentFactory.showError(tf, "TITLE_E_CANCEL_ORDER", e.getMessage());
         }
      }
   }

    public static void cancelOrdersSafely(List orders, Object tf){
      if(CommonUtils.isEmpty(orders)) return;
      try{
         cancelOrders2(orders);
      }catch(MWException e){
         if(tf!=null){
            ComponentFactory.showError(tf, "TITLE_E_CANCEL_ORDER", e.getMessage());
         }
      }

    }

    public static void cancelOrders2(List orders) throws MWException{
    if(CommonUtils.isEmpty(orders)) return;

    // Working on a copy leaves the caller's list unchanged.
    List remaining=new ArrayList(orders);

    // handle all new or client based orders directly, just add others to the list of orders to process
    List tmp=new ArrayList(remaining);

    List clientOrders=new ArrayList();
    Iterator iter=tmp.iterator();
    while(iter.hasNext()){
      MWOrder order=(MWOrder)iter.next();
      if(order==null) continue;

      if(order.isNew()){
        OrderDirectory.discardOrder(order);
        remaining.remove(order);
        continue;
      } else {
        if(order.isClientOrder()){
          clientOrders.add(order);
          remaining.remove(order);
          continue;
        }
      }
    }

    if(!CommonUtils.isEmpty(clientOrders)){
      iter=clientOrders.iterator();
      while(iter.hasNext()){
        MWOrder order=(MWOrder)iter.next();
        // Client orders are cancelled one at a time; an exception here stops the rest and skips
        // the broker group.
        cancelOrder2(order);
      }
    }
    if(CommonUtils.isEmpty(remaining)) return;

    // A single remaining order goes through cancelOrder2, which checks the account and connection
    // itself.
    if(remaining.size()==1){ // just cancel that one order
      MWOrder order=(MWOrder)remaining.get(0);
      cancelOrder2(order);
      return;
    }

    TaskGroup group=new TaskGroup(Context.getTaskQueue(), "Cancel Orders");

    tmp=new ArrayList(remaining);
    iter=tmp.iterator();
    while(iter.hasNext()){
      MWOrder order=(MWOrder)iter.next();
      // Orders without a primary connection stay in remaining and are reported after the group
      // finishes.
      BrokerConnection connection=order.getPrimaryService();
      if(connection!=null){
        remaining.remove(order);
        group.addTask(new CancelOrderTask(order, connection));
      }
    }
    
    // Waits at most 60000 ms (60 s) for the cancel tasks.
    group.join2(60000L);

    // A task failure takes precedence over the no-broker error, and only the first exception is
    // reported; non-MWException failures are wrapped.
    if(group.hasFailed()){
      Exception e=group.getFirstException();
      if(e instanceof MWException){
        throw (MWException)e;
      }
      throw new MWException(ErrorCodes.E_CANCEL_ORDERS, e.getMessage());
    }

    if(!CommonUtils.isEmpty(remaining)){
      CommonUtils.log.warning("ServiceHome::cancelOrders() unable to cancel the following orders: ");
      for(Object order : remaining){
        CommonUtils.log.warning(order.toString());
      }
      throw new MWException(ErrorCodes.E_CANCEL_ORDERS_NO_BROKER, CommonUtils.join(remaining, " : "));
    }
  }

  /**
   * Modifies a number of orders. Client orders are modified directly, the others
   * are modified through their broker connections as a group of tasks.
   * @param orders
   */
  public static void modifyOrders2(List orders) throws MWException{
    if(CommonUtils.isEmpty(orders)) return;

    List remaining=new ArrayList(orders);

    // handle client based orders directly, just add others to the list of orders to process
    List tmp=new ArrayList(remaining);

    List clientOrders=new ArrayList();
    Iterator iter=tmp.iterator();
    while(iter.hasNext()){
      MWOrder order=(MWOrder)iter.next();
      if(order==null) continue;

      if(order.isClientOrder()){
        clientOrders.add(order);
        remaining.remove(order);
      }
    }

    if(!CommonUtils.isEmpty(clientOrders)){
      iter=clientOrders.iterator();
      while(iter.hasNext()){
        MWOrder order=(MWOrder)iter.next();
        // Client orders go through modifyOrder3, which returns with a warning for orders that have
        // no changes.
        modifyOrder3(order);
      }
    }


    if(CommonUtils.isEmpty(remaining)) return;

    // If there is just one order left then modify it using the synchronous method
    if(remaining.size()==1){
      modifyOrder3((MWOrder)remaining.get(0));
      return;
    }

    TaskGroup group=new TaskGroup(Context.getTaskQueue(), "Modify Orders");

    tmp=new ArrayList(remaining);
    iter=tmp.iterator();
    while(iter.hasNext()){
      MWOrder order=(MWOrder)iter.next();
      BrokerConnection connection=order.getPrimaryService();
      if(connection!=null){
        remaining.remove(order);
        // The in-progress flag is set before the task is queued.
        order.setUpdateInProgress(true);
        group.addTask(new ModifyOrderTask(connection, order));
      }
    }
    
    // Waits at most 60000 ms (60 s) for the modify tasks.
    group.join2(60000L);

    if(group.hasFailed()){
      Exception e=group.getFirstException();
      if(e instanceof MWException){
        throw (MWException)e;
      }
      throw new MWException(ErrorCodes.E_MODIFY_ORDERS, e.getMessage());
    }

    if(!CommonUtils.isEmpty(remaining)){
      CommonUtils.log.warning("ServiceHome::modifyOrders() unable to modify the following orders: ");
      for(Object order : remaining){
        CommonUtils.log.warning(order.toString());
      }
      throw new MWException(ErrorCodes.E_MODIFY_ORDERS_NO_BROKER, CommonUtils.join(remaining, " : "));
    }
  }


  public static void placeOrders2(List orders, Object component) throws MWException{
    if(CommonUtils.isEmpty(orders)) return;

    List remaining=new ArrayList(orders);
    List updateList=new ArrayList();
    Iterator iter=updateList.iterator();
    while(iter.hasNext()){
      MWOrder order=(MWOrder)iter.next();
      order.setUpdateInProgress(true);
    }
    try{
      // handle client based orders directly, just add others to the list of orders to process
      List tmp=new ArrayList(remaining);

      List clientOrders=new ArrayList();
      iter=tmp.iterator();
      while(iter.hasNext()){
        MWOrder order=(MWOrder)iter.next();
        if(order==null) continue;

        if(order.isClientOrder()){
          clientOrders.add(order);
          remaining.remove(order);
        }
      }

      if(!CommonUtils.isEmpty(clientOrders)){
        iter=clientOrders.iterator();
        while(iter.hasNext()){
          MWOrder order=(MWOrder)iter.next();
          placeOrder2(order, component);
        }
      }

      if(CommonUtils.isEmpty(remaining)) return;

      // Each remaining order is assigned to the first provider whose primary connection it uses;
      // services without a primary connection are skipped.
      iter=ServiceHome.getProviders().iterator( );
      while(iter.hasNext()){
        ServiceInstance service = (ServiceInstance)iter.next();

        BrokerConnection connection=service.getPrimaryConnection();
        if(connection==null) continue;  // not a brokerage
        List singlePlaceOrders=new ArrayList();
        Iterator orderIter=new ArrayList(remaining).iterator();
        while(orderIter.hasNext()){
          MWOrder order=(MWOrder)orderIter.next();
          // Matching is by reference, so each order goes to the first provider whose primary
          // connection is that exact object.
          if(order.getPrimaryService()==connection){
            singlePlaceOrders.add(order);
            remaining.remove(order);
          }
        }
        // Orders matched to this connection were already taken out of remaining, so when it is
        // disconnected they are skipped and not listed in the unplaced-orders error.
        if(!connection.isConnected()) continue;
        if(CommonUtils.isEmpty(singlePlaceOrders)) continue;

        // if only 1 order then it can be placed synchronously
        if(singlePlaceOrders.size()==1){
          MWOrder order=(MWOrder)singlePlaceOrders.get(0);
          // A declined confirmation ends the whole call: later services are not visited and no
          // error is raised for orders still in remaining.
          if(!confirmOrderImpact(connection, order, component)) return;
          connection.placeOrder(order);

          continue;
        }

        List immedateOrders=new ArrayList();
        List attachedOrders=new ArrayList();
        Iterator orderIter2=singlePlaceOrders.iterator();
        while(orderIter2.hasNext()){
          MWOrder order=(MWOrder)orderIter2.next();
          MWOrder parent=order.getParentOrder();
          // A child whose parent exists and is not yet filled is held back and placed after the
          // immediate orders of the same connection; orders with no parent or a filled parent go
          // first.
          if(parent!=null && !parent.isFilled()){
            attachedOrders.add(order);
          }else{
            immedateOrders.add(order);
          }
        }
        if(immedateOrders.size()==1){
          MWOrder order=(MWOrder)immedateOrders.get(0);
          if(!confirmOrderImpact(connection, order, component)) return;
          connection.placeOrder(order);
        }else{
          // Every order is confirmed before the batch call, so one decline places none of this
          // batch.
          Iterator orderIter3=immedateOrders.iterator();
          while(orderIter3.hasNext()){
            MWOrder order=(MWOrder)orderIter3.next();
            if(!confirmOrderImpact(connection, order, component)) return;
          }
          connection.placeOrders(immedateOrders);
        }

        if(!CommonUtils.isEmpty(attachedOrders)){
          // Without broker support for attached orders, children of non-rejected parents are
          // attached locally as client orders in PRE_SUBMITTED, and the warning is shown at most
          // once per service.
          if(!connection.getDescriptor().supportsAttachedOrders()){
            boolean isAttached=false;
            Iterator attachIter=attachedOrders.iterator();
            while(attachIter.hasNext()){
              MWOrder order=(MWOrder)attachIter.next();
              if(order.getParentOrder()!=null && !order.getParentOrder().isRejected()){
                OrderDirectory.attachClientOrder(order.getParentOrder(), order);
                order.setStatus(OrderStatus.PRE_SUBMITTED);
                order.commitChanges();
                OrderDirectory.orderModified(order.getOrderId());
                isAttached=true;
              }
            }
            if(isAttached){
              ServiceHome.showClientAttachWarning(component);
            }
          }else{
            List filteredAttached=new ArrayList();
            Iterator attachIter=attachedOrders.iterator();
            while(attachIter.hasNext()){
              MWOrder order=(MWOrder)attachIter.next();
              // Children whose parent was rejected are not placed.
              if(order.getParentOrder()!=null && !order.getParentOrder().isRejected()){
                filteredAttached.add(order);
              }
            }
            if(!CommonUtils.isEmpty(filteredAttached)) {
              if(filteredAttached.size()==1){
                MWOrder order=(MWOrder)filteredAttached.get(0);
                connection.placeOrder(order);
              }else{
                connection.placeOrders(filteredAttached);
              }
            }
          }
        }
        
      }

      // Orders that matched no provider's connection end the call with an error listing them.
      if(!CommonUtils.isEmpty(remaining)){
        CommonUtils.log.warning("ServiceHome::placeOrders() unable to place the following orders: ");
        Iterator remainingIter=remaining.iterator();
        while(remainingIter.hasNext()){
          MWOrder order=(MWOrder)remainingIter.next();
          CommonUtils.log.warning(order.toString());
        }

        throw new MWException(ErrorCodes.E_PLACE_ORDERS_NO_BROKER, CommonUtils.join(remaining, " : "));
      }
    } finally {
      iter=updateList.iterator();
      while(iter.hasNext()){
        MWOrder order=(MWOrder)iter.next();
        order.setUpdateInProgress(false);
      }
    }
  }




}
