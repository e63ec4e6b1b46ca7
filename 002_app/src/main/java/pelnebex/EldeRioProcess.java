/*
 * Runs an external connector program and talks to it over its standard streams. start3 launches it
 * through cmd.exe and starts two pooled reader tasks: one watches the error stream for status
 * lines, and the other parses output lines, answers CONNECT records and forwards data records to
 * the DataListener. start3, connect and stop each block on their own monitor object until a reader
 * wakes them or a timeout passes. start3 must run first, since send, connect and stop use the
 * process and writer it creates.
 */
package pelnebex;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.databean.Exchange;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.commons.io.IOUtils;

public final class EldeRioProcess
{
  /**
   * connect gives up after 30 seconds; startTimeout bounds both the start wait and the stop wait.
   */
  private static long connectTimeout = 30000L;
  private static long startTimeout = 10000L;//10 sec
  /**
   * Set by stop so that the output reader drops the lines it reads afterwards.
   */
  private boolean stopping = false;
  private boolean ready = false;
  private boolean started = false;
  private Process process;
  private BufferedReader errorReader;
  private BufferedReader outputReader;
  private PrintWriter commandWriter;
  /**
   * Written by the output reader from a CONNECT record and read by connect after its wait.
   */
  private int errorCode = 0;
  private String errorMessage = null;
  private DataListener listener;
  /**
   * Each instance gets its own three String objects, used only as monitors for start, stop and
   * connect.
   */
  private String startSync = new String("START_SYNC:" + System.currentTimeMillis());
  private String stopSync = new String("STOP_SYNC:" + System.currentTimeMillis());
  private String connSync = new String("CONN_SYNC:" + System.currentTimeMillis());
  
  public EldeRioProcess(DataListener listener)
  {
    this.listener = listener;
  }
  
  @SneakyThrows
  public final void start3()
  {
    stopping = false;
    ready = false;
    started = false;
    
    File installDir = ChartDefaults.getInstallDir();
    File exeFile = new File(installDir, "EldeRio.exe");
    try
    {
      String exePath = exeFile.getCanonicalPath();
      if (!exeFile.exists())
      {
        CommonUtils.AppLogger.warning("MSProcessHandler::start() connector not found: " + exePath);
        throw new MWException(ErrorCodes.E_MS_CONNECTOR_NOT_FOUND);
      }
      CommonUtils.AppLogger.warning("MSProcessHandler::start() launching cmd line: " + exePath);
      
      // The connector gets this output folder, created if absent, as its argument, and it runs in
      // the config folder.
      File outputDir = new File(ChartDefaults.getOutputDir(), "EldeRio");
      if (!outputDir.exists()) {
        outputDir.mkdirs();
      }
      ProcessBuilder builder = new ProcessBuilder(new String[] { "cmd.exe", "/C ", "\"" + exePath + "\"", "\"" + outputDir.getCanonicalPath() + "\"" });
      builder.directory(ChartDefaults.getConfigDir());
      builder.redirectErrorStream();
      process = builder.start();
      
      errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
      outputReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
      commandWriter = new PrintWriter(new OutputStreamWriter(process.getOutputStream()));
      
      // the error stream carries the READY / EXITING status lines
      Context.submitTask(() -> 
      {
        try
        {
          CommonUtils.AppLogger.info("MSProcessHandler::readInput() reading input");
          for (;;)
          {
            String line = errorReader.readLine();
            if (line == null) {
              break;
            }
            CommonUtils.AppLogger.info(line);
            if (CommonUtils.isSameText(line, "READY"))
            {
              ready = true;
              synchronized (startSync)
              {
                startSync.notifyAll();
              }
            }
            else if (CommonUtils.isSameText(line, "EXITING")) {
              synchronized (stopSync)
              {
                stopSync.notifyAll();
              }
            }
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      });
      // the output stream carries the data records
      Context.submitTask(() -> 
      {
        try
        {
          // stopping is checked only after a line arrives, so a blocked read still waits for the
          // next line or for the end of the stream.
          for (String line = outputReader.readLine(); (line != null) && (!stopping); line = outputReader.readLine())
          {
            List fields = CommonUtils.parseFields(line, false);
            if (!CommonUtils.isEmpty(fields))
            {
              String recordType = (String)fields.get(0);
              if (CommonUtils.isSameText(recordType, "CONNECT"))
              {
                String status = (String)fields.get(1);
                // CONNECTED clears the error and wakes connect; ERROR stores the code and text, so
                // CONNECT,ERROR,5,msg sets errorCode 5 and makes connect fail.
                if (CommonUtils.isSameText(status, "CONNECTED"))
                {
                  errorCode = -1;
                  errorMessage = null;
                  synchronized (connSync)
                  {
                    connSync.notifyAll();
                  }
                }
                else if (CommonUtils.isSameText(status, "ERROR"))
                {
                  CommonUtils.AppLogger.info(line);
                  errorCode = CommonUtils.toInt((String)fields.get(2));
                  errorMessage = ((String)fields.get(3));
                  synchronized (connSync)
                  {
                    connSync.notifyAll();
                  }
                }
                else
                {
                  // CLOSED is passed on to the listener; any other CONNECT status is dropped.
                  if (!CommonUtils.isSameText(status, "CLOSED")) {
                    continue;
                  }
                  CommonUtils.AppLogger.info(line);
                  listener.onData(fields);
                  continue;
                }
              }
              else
              {
                if (CommonUtils.isSameText(recordType, "EXCHANGE"))
                {
                  // EXCHANGE records are looked up through Exchange.get with fields 2 and 3 and
                  // are not sent to the listener.
                  Exchange.get((String)fields.get(2), (String)fields.get(3));
                }
                else
                {
                  // All other records go to the listener; only types outside this list of frequent
                  // ones are logged.
                  if (!CommonUtils.isOneOf(recordType, new String[] { "S", "L1", "L2", "D", "CURRENT_TIME", "EXCHANGES_BEGIN", "EXCHANGE_END", "OPTION", "OPTIONS_BEGIN", "OPTIONS_END", "OPTION_DATES", "INSTR" })) {
                    CommonUtils.AppLogger.info(line);
                  }
                  listener.onData(fields);
                }
              }
            }
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      });
      // READY may arrive before this point, and waiting then would sit out the full timeout
      // because its notify has already passed.
      if (ready)
      {
        CommonUtils.AppLogger.info("MSProcessHandler::start() started successfully");
        return;
      }
      synchronized (startSync)
      {
        startSync.wait(startTimeout);
      }
    }
    catch (MWException e)
    {
      // A missing executable is rethrown as is, while other failures fall through to the ready
      // check below.
      throw e;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    if (ready)
    {
      CommonUtils.AppLogger.info("MSProcessHandler::start() started successfully");
    }
    else
    {
      // Without READY within 10 seconds, the streams are closed, the process is destroyed and
      // start fails.
      CommonUtils.AppLogger.warning("MSProcessHandler::start() did not start successfully");
      IOUtils.closeQuietly(errorReader);
      IOUtils.closeQuietly(outputReader);
      IOUtils.closeQuietly(commandWriter);
      if (process != null) {
        process.destroy();
      }
      throw new MWException(ErrorCodes.E_MS_START);
    }
  }
  
  public final void stop()
  {
    stopping = true;
    send("QUIT");
    try
    {
      synchronized (stopSync)
      {
        // Waits up to startTimeout for EXITING, then 500 ms more before the process is destroyed
        // whatever happened.
        stopSync.wait(startTimeout);
      }
      Thread.sleep(500L);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    process.destroy();
    IOUtils.closeQuietly(errorReader);
    IOUtils.closeQuietly(outputReader);
    IOUtils.closeQuietly(commandWriter);
  }
  
  public final void connect()
    throws MWException
  {
    long startTimestamp = 0L;
    errorCode = -1;
    errorMessage = null;
    synchronized (connSync)
    {
      // CONNECT is sent while connSync is held, so the reader cannot notify before wait starts and
      // the reply is not missed.
      send("CONNECT");
      
      startTimestamp = System.currentTimeMillis();
      try
      {
        connSync.wait(connectTimeout);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    if (!CommonUtils.isNullOrEmpty(errorMessage)) {
      throw new MWException(ErrorCodes.E_CONNECTION_FAILED, "Error Code: " + errorCode + " " + errorMessage);
    }
    long endTimestamp = System.currentTimeMillis();
    // The extra second counts replies near the limit as timeouts: a reply after 12,400 ms gives
    // 13,400 and passes, one after 29,200 ms gives 30,200 and fails, and so does no reply at all.
    long chronoTimestamp = endTimestamp - startTimestamp + 1000L;
    if (chronoTimestamp >= connectTimeout) {
      throw new MWException(ErrorCodes.E_CONNECTION_TIMEOUT);
    }
  }
  
  public final void send(String command)
  {
    // Needs the writer created by start3; the flush pushes each command to the process at once.
    commandWriter.println(command);
    commandWriter.flush();
  }
}
