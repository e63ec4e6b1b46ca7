/*
 * Background task that reads the connector process's error stream line by line and logs every
 * line. The control lines READY and EXITING become wakeups for the threads waiting in the
 * handler's start() and stop(), through its ready flag and its startSync and stopSync monitors.
 */
package oec;

import com.melsanex.common.CommonUtils;

import task.AbstractTask;

final class InputReaderTask extends AbstractTask
{
  private OecProcessHandler handler;
  
  InputReaderTask(OecProcessHandler h)
  {
    this.handler = h;
  }
  
  @Override
  public final void execute() {
    try {
      OecProcessHandler handle = this.handler;
      String CONST_CONNECTED = "READY";
      String CONST_EXITING = "EXITING";
      
      CommonUtils.AppLogger.info("OECProcessHandler::readInput() reading input");
      
      String line = handle.errorReader.readLine();
      // Ends when readLine returns null at end of stream. An IOException, such as one from a
      // closed reader, is printed and ends the task.
      while (line != null) {
        CommonUtils.AppLogger.info(line);
        // The flag is set before notifying, so start() still sees success if it checks after its
        // wait has already returned.
        if (CommonUtils.isEqual((Object)line, (Object)CONST_CONNECTED)) { handle.ready = true;
          synchronized (handle.startSync) {
            handle.startSync.notifyAll();
          }
        } else if (CommonUtils.isEqual((Object)line, (Object)CONST_EXITING)) {
          synchronized (handle.stopSync) {
            handle.stopSync.notifyAll();
          }
        }
        
        line = handle.errorReader.readLine();
      }
    } catch (Exception ioe) {
      ioe.printStackTrace();
    }
  }
}
