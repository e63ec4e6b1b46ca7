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
  private static long connectTimeout = 30000L;
  private static long startTimeout = 10000L;//10 sec
  private boolean stopping = false;
  private boolean ready = false;
  private boolean started = false;
  private Process process;
  private BufferedReader errorReader;
  private BufferedReader outputReader;
  private PrintWriter commandWriter;
  private int errorCode = 0;
  private String errorMessage = null;
  private DataListener listener;
  private String startSync = new String("START_SYNC:" + System.currentTimeMillis());
  private String stopSync = new String("STOP_SYNC:" + System.currentTimeMillis());
  private String connSync = new String("CONN_SYNC:" + System.currentTimeMillis());
  
  public EldeRioProcess(DataListener paramDataListener)
  {
    listener = paramDataListener;
  }
  
  @SneakyThrows
  public final void start3()
  {
    stopping = false;
    ready = false;
    started = false;
    
    File localFile1 = ChartDefaults.getInstallDir();
    File localFile2 = new File(localFile1, "EldeRio.exe");
    try
    {
      String str1 = localFile2.getCanonicalPath();
      if (!localFile2.exists())
      {
        CommonUtils.AppLogger.warning("MSProcessHandler::start() connector not found: " + str1);
        throw new MWException(ErrorCodes.E_MS_CONNECTOR_NOT_FOUND);
      }
      CommonUtils.AppLogger.warning("MSProcessHandler::start() launching cmd line: " + str1);
      
      File localFile3 = new File(ChartDefaults.getOutputDir(), "EldeRio");
      if (!localFile3.exists()) {
        localFile3.mkdirs();
      }
      ProcessBuilder localProcessBuilder = new ProcessBuilder(new String[] { "cmd.exe", "/C ", "\"" + str1 + "\"", "\"" + localFile3.getCanonicalPath() + "\"" });
      localProcessBuilder.directory(ChartDefaults.getConfigDir());
      localProcessBuilder.redirectErrorStream();
      process = localProcessBuilder.start();
      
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
            String str2 = errorReader.readLine();
            if (str2 == null) {
              break;
            }
            CommonUtils.AppLogger.info(str2);
            if (CommonUtils.isSameText(str2, "READY"))
            {
              ready = true;
              synchronized (startSync)
              {
                startSync.notifyAll();
              }
            }
            else if (CommonUtils.isSameText(str2, "EXITING")) {
              synchronized (stopSync)
              {
                stopSync.notifyAll();
              }
            }
          }
        }
        catch (Exception localx)
        {
          localx.printStackTrace();
        }
      });
      // the output stream carries the data records
      Context.submitTask(() -> 
      {
        try
        {
          for (String str2 = outputReader.readLine(); (str2 != null) && (!stopping); str2 = outputReader.readLine())
          {
            List localList = CommonUtils.parseFields(str2, false);
            if (!CommonUtils.isEmpty(localList))
            {
              String str3 = (String)localList.get(0);
              if (CommonUtils.isSameText(str3, "CONNECT"))
              {
                String str4 = (String)localList.get(1);
                if (CommonUtils.isSameText(str4, "CONNECTED"))
                {
                  errorCode = -1;
                  errorMessage = null;
                  synchronized (connSync)
                  {
                    connSync.notifyAll();
                  }
                }
                else if (CommonUtils.isSameText(str4, "ERROR"))
                {
                  CommonUtils.AppLogger.info(str2);
                  errorCode = CommonUtils.toInt((String)localList.get(2));
                  errorMessage = ((String)localList.get(3));
                  synchronized (connSync)
                  {
                    connSync.notifyAll();
                  }
                }
                else
                {
                  if (!CommonUtils.isSameText(str4, "CLOSED")) {
                    continue;
                  }
                  CommonUtils.AppLogger.info(str2);
                  listener.onData(localList);
                  continue;
                }
              }
              else
              {
                if (CommonUtils.isSameText(str3, "EXCHANGE"))
                {
                  Exchange.get((String)localList.get(2), (String)localList.get(3));
                }
                else
                {
                  if (!CommonUtils.isOneOf(str3, new String[] { "S", "L1", "L2", "D", "CURRENT_TIME", "EXCHANGES_BEGIN", "EXCHANGE_END", "OPTION", "OPTIONS_BEGIN", "OPTIONS_END", "OPTION_DATES", "INSTR" })) {
                    CommonUtils.AppLogger.info(str2);
                  }
                  listener.onData(localList);
                }
              }
            }
          }
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
        }
      });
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
    catch (MWException localMWException)
    {
      throw localMWException;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    if (ready)
    {
      CommonUtils.AppLogger.info("MSProcessHandler::start() started successfully");
    }
    else
    {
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
        stopSync.wait(startTimeout);
      }
      Thread.sleep(500L);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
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
      send("CONNECT");
      
      startTimestamp = System.currentTimeMillis();
      try
      {
        connSync.wait(connectTimeout);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
    if (!CommonUtils.isNullOrEmpty(errorMessage)) {
      throw new MWException(ErrorCodes.E_CONNECTION_FAILED, "Error Code: " + errorCode + " " + errorMessage);
    }
    long endTimestamp = System.currentTimeMillis();
    long chronoTimestamp = endTimestamp - startTimestamp + 1000L;
    if (chronoTimestamp >= connectTimeout) {
      throw new MWException(ErrorCodes.E_CONNECTION_TIMEOUT);
    }
  }
  
  public final void send(String paramString)
  {
    commandWriter.println(paramString);
    commandWriter.flush();
  }
}
