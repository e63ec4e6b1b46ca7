/*
 * Launches an external connector executable as a child process and exchanges line-based text with
 * it. Commands go to its standard input, and replies come back on its error and output streams.
 * start() spawns the process, submits the two reader tasks that consume those streams, and blocks
 * on startSync until READY arrives or ten seconds pass. stop() sends QUIT and waits on stopSync
 * before destroying the process. connect() sends a CONNECT command and waits on connSync, then
 * reads the errorCode and errorMessage that the response reader fills in. The package-private
 * fields are the state shared with those reader tasks.
 */
package oec;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ErrorCodes;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import pelnebex.DataListener;

import org.apache.commons.io.IOUtils;

public final class OecProcessHandler
{
  private Process process;
  /**
   * Consumed by InputReaderTask, which watches it for the READY and EXITING control lines.
   */
  BufferedReader errorReader;
  /**
   * Consumed by ResponseReaderTask, which reads logon replies and data lines from it.
   */
  BufferedReader inputReader;
  private PrintWriter commandWriter;
  DataListener listener;
  /**
   * Set by stop() so that the response reader leaves its loop after the line it is reading.
   */
  boolean stopping = false;
  boolean ready = false;
  private boolean started = false;
  int errorCode = 0;
  String errorMessage = null;
  // distinct string instances used as wait/notify monitors
  String startSync = new String("START_SYNC:" + System.currentTimeMillis());
  String stopSync = new String("STOP_SYNC:" + System.currentTimeMillis());
  String connSync = new String("CONN_SYNC:" + System.currentTimeMillis());
  
  /**
   * Timeouts in milliseconds: 20 s for a logon reply, and 10 s for the READY and EXITING signals.
   */
  private static long connectTimeout = 20000L;
  private static long syncTimeout = 10000L;
  
  public OecProcessHandler(DataListener listener) {
    this.listener = listener;
  }
  
  public final void start() throws MWException
  {
    this.stopping = false;
    this.ready = false;
    this.started = false;
    File installDir = ChartDefaults.getInstallDir();
    File exec = new File(installDir, "OEC.exe");
    try
    {
      String exePath = exec.getCanonicalPath();
      if (!exec.exists()) {
        CommonUtils.AppLogger.warning("OECProcessHandler::start() connector not found: " + exePath);
        throw new MWException(ErrorCodes.E_OEC_CONNECTOR_NOT_FOUND);
      }
      CommonUtils.AppLogger.warning("OECProcessHandler::start() launching cmd line: " + exePath);
      
      File dir = new File(ChartDefaults.getOutputDir(), "OEC");
      if (!dir.exists()) dir.mkdirs();
      // The executable path and the output directory are each quoted so that paths containing
      // spaces reach the program as single arguments.
      ProcessBuilder pb = new ProcessBuilder("cmd.exe", "/C ", "\"" + exePath + "\"", "\"" + dir.getCanonicalPath() + "\"");
      pb.directory(ChartDefaults.getConfigDir());
      pb.redirectErrorStream();
      this.process = pb.start();
      this.errorReader = new BufferedReader(new InputStreamReader(this.process.getErrorStream()));
      this.inputReader = new BufferedReader(new InputStreamReader(this.process.getInputStream()));
      this.commandWriter = new PrintWriter(new OutputStreamWriter(this.process.getOutputStream()));
      // Both readers must be running before the wait below, otherwise nobody would consume READY
      // and the wait would always time out.
      Context.getTaskQueue().submitTask(new InputReaderTask(this));
      Context.getTaskQueue().submitTask(new ResponseReaderTask(this));
      // The reader may already have seen READY, in which case there is no need to wait.
      if (this.ready) {
        CommonUtils.AppLogger.info("OECProcessHandler::start() started successfully");
        return;
      }
      // wait until the connector reports READY
      synchronized (this.startSync) {
        // The wait ends on notify or after syncTimeout; success is judged afterwards by the ready
        // flag, not by how the wait ended.
        this.startSync.wait(syncTimeout);
      }
    }
    catch (MWException e)
    {
      // Rethrown so that a missing executable is reported as such, rather than falling through to
      // E_OEC_START.
      throw e;
    } catch (Exception e) {
      // Other failures, such as I/O or interruption, fall through to the ready check below.
      e.printStackTrace();
    }
    if (this.ready) {
      CommonUtils.AppLogger.info("OECProcessHandler::start() started successfully");
      return;
    }
    CommonUtils.AppLogger.warning("OECProcessHandler::start() did not start successfully");
    // On failure the streams are closed and the process destroyed before throwing, so a
    // half-started connector is not left running.
    IOUtils.closeQuietly(this.errorReader);
    IOUtils.closeQuietly(this.inputReader);
    IOUtils.closeQuietly(this.commandWriter);
    if (this.process != null) this.process.destroy();
    throw new MWException(ErrorCodes.E_OEC_START);
  }
  
  public final void stop()
  {
    // Set before QUIT is sent, so the response reader stops instead of forwarding shutdown output.
    this.stopping = true;
    send("QUIT");
    try {
      synchronized (this.stopSync) {
        // Waits up to 10 s for EXITING, then pauses another 500 ms; the process is destroyed in
        // either case.
        this.stopSync.wait(syncTimeout);
      }
      Thread.sleep(500L); } catch (Exception e) {
      e.printStackTrace();
    }
    this.process.destroy();
    IOUtils.closeQuietly(this.errorReader);
    IOUtils.closeQuietly(this.inputReader);
    IOUtils.closeQuietly(this.commandWriter);
  }
  
  public final void connect(String user, String password, String server, int port) throws MWException {
    // Reset before sending, so a denial left over from an earlier attempt cannot be read as this
    // attempt's result.
    this.errorCode = -1;
    this.errorMessage = null;
    long start;
    // The command is sent while holding the monitor, so the reply cannot be signalled before
    // this thread waits.
    synchronized (this.connSync) {
      send("CONNECT " + user + " " + password + " " + server + " 9200");
      start = System.currentTimeMillis();
      try {
        this.connSync.wait(connectTimeout);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // an error message is only set when the logon was denied
    if (!CommonUtils.isEmpty(this.errorMessage)) throw new MWException(ErrorCodes.E_CONNECTION_FAILED, "Error Code: " + this.errorCode + " " + this.errorMessage);
    // Timeout is inferred from elapsed time plus a 1000 ms margin: a reply after 3,000 ms gives
    // 4,000 and passes, while a wait that returns after 19,200 ms gives 20,200, which is at least
    // 20,000 and fails.
    long delta = System.currentTimeMillis() - start + 1000L;
    if (delta >= connectTimeout) throw new MWException(ErrorCodes.E_CONNECTION_TIMEOUT);
  }
  
  public final void send(String str)
  {
    // Requires start() to have created the writer. The flush makes the child see the whole line at
    // once.
    this.commandWriter.println(str);
    this.commandWriter.flush();
  }
}
