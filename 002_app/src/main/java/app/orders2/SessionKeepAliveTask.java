/*
 * Keeps the owner's session alive by sending a request every five minutes. The first run is
 * scheduled as soon as the task is built. Each run sends a GET with the owner's session cookie to
 * the keep-alive URL, then schedules itself again. It stops once the owner's sessionId is null,
 * and cancel drops any pending run.
 */
package app.orders2;

import com.melsanex.common.MWException;
import task.AbstractTask;

final class SessionKeepAliveTask extends AbstractTask {
  /** Handle of the scheduled keep-alive run (5 minutes ahead) */
  private Object timeoutHandle = com.melsanex.common.Context.getLogWriter().scheduleAt(this, System.currentTimeMillis()+300000);  
  private TdaService2 owner;
  
  SessionKeepAliveTask(TdaService2 o_) {
    owner = o_;
  }
  
  @Override public final void execute() {
    // A null session ends the cycle without rescheduling, and clearing the handle makes a later
    // cancel do nothing.
    if(owner.sessionId == null) {
      timeoutHandle = null;
      return;
    }
    try {
      String reply;
      // An "InvalidSession" reply throws, but the catch below only prints it, so the task still
      // reschedules.
      if(com.melsanex.common.CommonUtils.isEqual(com.melsanex.common.CommonUtils.parseResponse(reply=com.melsanex.common.HttpUtil.getWithCookie(TdaService2.keepAliveUrl(owner), null, owner.getSessionCookie(), TdaService2.timeoutMillis)), "InvalidSession"))
        throw new MWException(com.melsanex.platform.common.ErrorCodes.E_TDA_INVALID_SESSION);
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
    // 5*(1*60*1000) = 300000 ms, the same delay used for the first run.
    timeoutHandle = com.melsanex.common.Context.getLogWriter().scheduleAt(this, System.currentTimeMillis()+(5*(1*60*1000))); // Reschedule for 5 more minutes
  }

  final void cancel() {
    if(timeoutHandle != null) {
      com.melsanex.common.Context.getLogWriter().cancel(timeoutHandle);
      timeoutHandle = null;
    }
  }
}
