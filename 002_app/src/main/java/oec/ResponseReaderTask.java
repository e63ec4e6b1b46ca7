/*
 * Background task that reads the connector's standard output line by line, splits each line into
 * tokens and routes it by its first token. Logon replies fill the handler's errorCode and
 * errorMessage, then wake the thread blocked in connect() on connSync. EXCHANGE lines are passed
 * to Exchange.get, and every other line goes to the handler's DataListener.
 */
package oec;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.Exchange;

import task.AbstractTask;

import java.util.Collection;
import java.util.List;

final class ResponseReaderTask extends AbstractTask
{
  private OecProcessHandler handler;
  
  ResponseReaderTask(OecProcessHandler h)
  {
    this.handler = h;
  }
  
  @Override
  public final void execute() {
    try {
      OecProcessHandler handle = this.handler;
      String CONST_LOGON_COMPLETE = "LOGON_COMPLETE";
      String CONST_LOGON_DENY = "LOGON_DENY";
      String CONST_EXCHANGE = "EXCHANGE";
      
      // frequent messages that are passed on without being logged
      String[] IGNORED_MSGS = { "U", "L2", "T", "D", 
        "HIST", "POS_UPDATE", "SUMMARY_CHANGED", "CONTRACT", 
        "LOOKUP_BEGIN", "LOOKUP_END", "TRADE_START", "TRADE_END", 
        "EXCHANGE_START", "EXCHANGE_END", "OPTION", "OPTIONS_BEGIN" };
      
      String line = handle.inputReader.readLine();
      // stopping is checked once per line, so after stop() at most the line already read is
      // handled.
      while ((line != null) && (!handle.stopping))
      {
        List tokens = CommonUtils.tokenize(line, false);
        // Lines with no tokens are skipped.
        if (!CommonUtils.isEmpty((Collection)tokens))
        {
          String cmd = (String)tokens.get(0);
          if (CommonUtils.isEqual((Object)cmd, (Object)CONST_LOGON_COMPLETE)) {
            // On success the fields are cleared, so connect() finds no message and decides by
            // elapsed time alone.
            handle.errorCode = -1;
            handle.errorMessage = null;
            synchronized (handle.connSync) {
              handle.connSync.notifyAll();
            }
          } else if (CommonUtils.isEqual((Object)cmd, (Object)CONST_LOGON_DENY)) {
            CommonUtils.AppLogger.info(line);
            // The fields are written before notifyAll so the woken connect() reads them. A deny
            // line must carry at least three tokens: the command, a code and a message.
            handle.errorCode = CommonUtils.toInt((String)tokens.get(1));
            handle.errorMessage = ((String)tokens.get(2));
            synchronized (handle.connSync) {
              handle.connSync.notifyAll();
            }
          } else if (CommonUtils.isEqual((Object)cmd, (Object)CONST_EXCHANGE)) {
            Exchange.get((String)tokens.get(1));
          } else if (!CommonUtils.matchesAny(cmd, IGNORED_MSGS)) {
            CommonUtils.AppLogger.info(line);
            
            handle.listener.onData(tokens);
          } else {
            handle.listener.onData(tokens);
          }
        }
        line = handle.inputReader.readLine();
      }
    } catch (Exception ioe) {
      ioe.printStackTrace();
    }
  }
}
