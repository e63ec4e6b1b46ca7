/*
 * Runs a TaskScheduler on its own thread and checks that it fires a task after a delay, one at a
 * clock time, and never one cancelled by its key.
 */
package scheduler;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class TaskSchedulerTest {
  @Test
  void runsDelaysAndClockTimesAndSkipsCancelledTasks() throws Exception {
    TaskScheduler scheduler = new TaskScheduler(1);
    // The scheduler runs as a Runnable on a daemon thread, so it does not keep the JVM alive after
    // the test.
    Thread th = new Thread(scheduler);
    th.setDaemon(true);
    th.start();

    CountDownLatch byDelay = new CountDownLatch(1), byTime = new CountDownLatch(1), cancelled = new CountDownLatch(1);
    long start = System.currentTimeMillis();
    // A small value is a delay from now, a large one a clock time.
    scheduler.schedule(byDelay::countDown, 100L);
    scheduler.schedule(byTime::countDown, System.currentTimeMillis() + 150);
    Object key = scheduler.scheduleOnce(cancelled::countDown, 100L);
    // The key returned by scheduleOnce is what cancelTask takes.
    scheduler.cancelTask(key);

    assertTrue(byDelay.await(60, TimeUnit.SECONDS));
    // 90 rather than 100 leaves slack for clock granularity while still proving the task waited.
    assertTrue(System.currentTimeMillis() - start >= 90);
    assertTrue(byTime.await(60, TimeUnit.SECONDS));
    // 400 ms is well past the 100 ms due time, so a cancelled task that still ran would have
    // counted down by then.
    assertFalse(cancelled.await(400, TimeUnit.MILLISECONDS));
  }
}
