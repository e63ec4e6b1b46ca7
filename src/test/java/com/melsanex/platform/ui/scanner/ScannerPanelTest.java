package com.melsanex.platform.ui.scanner;

import static org.junit.jupiter.api.Assertions.*;

import app.chart.BarDataManager;
import app.instrument.TestWorkspace;

import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.ScanInfo;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import task.AbstractTask;
import task.TaskQueue;

class ScannerPanelTest
{
  /** Bar data reported loaded before the scan thread begins to wait still lets that scan go on. */
  @Test
  void dataLoadedBeforeTheScanWaitsIsNotLost() throws Exception
  {
    TestWorkspace.open();
    MWInstrument in = TestWorkspace.stock("SPNL");
    ScannerPanel panel = new ScannerPanel(null);
    panel.scanInfo = new ScanInfo();
    // both bar loaders are kept busy, so the scan's own load reports nothing while the test runs
    CountDownLatch hold = new CountDownLatch(1);
    TaskQueue loaders = BarDataManager.getCalendar();
    for (int k = 0; k < loaders.getThreadCount(); k++)
      loaders.submit(new AbstractTask() { @Override public void execute() { try { hold.await(20, TimeUnit.SECONDS); } catch (InterruptedException e) {} } });
    Thread scan = new Thread(() -> panel.scanTalnetia(in, BarSize.getBarSize(BarSizeType.LINEAR, 1440), 1, 1));
    try
    {
      synchronized (panel.syncLock)
      {
        scan.start();
        // the scan has asked for its bars and stands before its wait
        for (long end = System.currentTimeMillis() + 10000; scan.getState() != Thread.State.BLOCKED && System.currentTimeMillis() < end;) Thread.sleep(5);
        new ScannerPanelDataLoadedNotifier(panel).dataLoaded(true);
      }
      scan.join(5000);
      assertFalse(scan.isAlive());
    }
    finally
    {
      hold.countDown();
      scan.join(10000);
    }
  }
}
