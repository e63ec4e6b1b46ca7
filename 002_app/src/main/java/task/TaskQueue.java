package task;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.Text;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <pre>
 * A TaskQueue creates a set of TaskThreads and executes tasks asynchronously and in parallel.
 * 
 * </pre>
 */
public final class TaskQueue implements Runnable {

  /**
   * All size threads start at once, but nothing is dispatched until run() executes on a thread of
   * its own.
   */
  public TaskQueue(int size) {
    this(Thread.NORM_PRIORITY, size, null);
  }

  public TaskQueue(int priority, int size) {
    this(priority, size, null);
  }

  private TaskQueue(int priority, int size, Text textStyle) {
    // Distinct String objects, so neither lock is shared with an interned string or with another
    // queue.
    allDoneLock = new String("QUIT_MONITOR" + System.currentTimeMillis());
    queueLock = new String("TQ_SYNC: " + System.currentTimeMillis());
    this.textStyle = textStyle;

    for (int i = 1; i <= size; i++) {
      // Threads are named when built, so setThreadNamePrefix afterwards only changes the log
      // messages.
      TaskThread thread = new TaskThread(threadNamePrefix + i, this, this.textStyle);
      thread.setPriority(priority);
      thread.start();
      availableThreads.add(thread);
      allThreads.add(thread);
    }
  }

  @Override
  public final void run() {
    running = true;
    while (running) {
      try {
        // If no pending tasks or no available threads, wait on queueLock. Checked again under the
        // lock, so a task or thread added just before is not missed.
        if (pending.size() == 0 || availableThreads.size() == 0) {
          synchronized (queueLock) {
            if (pending.size() == 0 || availableThreads.size() == 0) queueLock.wait();
          }
          continue;
        }

        // Above 500 pending tasks a warning is logged on every pass. The full task list and
        // diagnostics are logged at most every 120 s, and lastWarningTime is static, so all queues
        // share that interval.
        if (pending.size() > 500) {
          CommonUtils.log.warning("TaskQueue::run() " + threadNamePrefix + " queue size: " + pending.size() + " availThreads: "
              + availableThreads.size() + " all threads: " + allThreads.size());
          long now = System.currentTimeMillis();
          if (now - lastWarningTime > 120000) {
            CommonUtils.log.warning("TaskQueue::run() last queue size: " + pending.size());
            CommonUtils.log.warning(CommonUtils.join(new ArrayList<Task>(pending), ","));
            CommonUtils.logDiagnostics();
            lastWarningTime = System.currentTimeMillis();
          }
        }

        // Get an available thread.
        TaskThread thread = (TaskThread) availableThreads.remove(0);

        // Get the first task in our queue.
        Task task = (Task) pending.remove(0);
        // A Throwable thrown here is logged below and the loop keeps running, so a single failure
        // does not stop dispatch.
        thread.assignTask(task);
      } catch (Throwable t) {
        // Log the error...
        CommonUtils.log.severe("TaskQueue::run() " + CommonUtils.stackTrace(t));
      }
    }
  }

  /**
   * Schedules a Task to be run by the task queue. A task can be scheduled with the queue at any time, even if none of the tasks
   * have started executing. If a task is scheduled multiple times, it will only be run once. If a task that is already executing is
   * rescheduled, it can be run again. If the queue is shutdown or shutting down, the task will not be scheduled.
   *
   * @param task the task to schedule with the queue.
   */
  public final void schedule2(Task task) {
    if (task == null) return;

    // running starts out true, so tasks can be queued before run() is ever called.
    if (!running) {
      CommonUtils.log.warning("TaskQueue::schedule() queue is not running!");
      return;
    }

    // Don't duplicate tasks in the queue.
    if (pending.contains(task)) return;

    pending.add(task);

    synchronized (queueLock) {
      queueLock.notify();
    }
  }

  /** The other names callers queue a task by. */
  public final void submit(Task task) { schedule2(task); }
  public final void submitTask(Task task) { schedule2(task); }
  public final void add(Task task) { schedule2(task); }
  public final void addTask(Task task) { schedule2(task); }
  public final void enqueue(Task task) { schedule2(task); }
  public final void execute(Task task) { schedule2(task); }

  public final void setNamePrefix(String s) { setThreadNamePrefix(s); }

  public final int getThreadCount() {
    return allThreads.size();
  }

  public final void setThreadNamePrefix(String s) {
    this.threadNamePrefix = s;
  }

  /** @return the number of pending tasks. */
  public final int getPendingCount() {
    return pending.size();
  }

  public final int getBusyThreadCount() {
    return allThreads.size() - availableThreads.size();
  }

  public final int getAvailableThreadCount() {
    return availableThreads.size();
  }

  /**
   * Used by threads to return themselves back to the thread pool in the TaskQueue.
   */
  final void returnThread2(TaskThread t) {
    // Adding a thread twice would let the dispatcher give it two tasks, and the second would
    // overwrite the first.
    if (availableThreads.contains(t)) {
      CommonUtils.log.warning("TaskQueue::returnThread() thread is already available! " + t.getName());
    } else {
      availableThreads.add(0, t);
    }
    if (pending.size() > 0) {
      synchronized (queueLock) {
        queueLock.notify();
      }
    } else {
      // All threads are idle and nothing is pending
      if (allThreads.size() == availableThreads.size() && pending.size() == 0) {
        synchronized (allDoneLock) {
          allDoneLock.notify();
        }
      }
    }
  }

  @Override
  protected final void finalize() {
    try {
      super.finalize();
    } catch (Throwable t) {
      t.printStackTrace();
    }
    // Shuts down every worker, idle or busy, when the queue is finalized.
    for (TaskThread t : (List<TaskThread>) allThreads) {
      t.shutdown();
    }
  }

  public final void dumpThreads(Writer out) {
    for (TaskThread t : (List<TaskThread>) allThreads) {
      // Only busy threads are written out, each in a thread-dump style format.
      if (availableThreads.contains(t)) continue;
      try {
        out.write("\"" + t.getName() + "\" " + (t.isDaemon() ? "daemon" : "") + " prio=" + t.getPriority() + " Thread id="
            + t.getId() + " " + t.getState() + "\r\n");
        for (StackTraceElement s : t.getStackTrace()) {
          out.write("\t" + s + "\r\n");
        }
        out.write(" \r\n");
      } catch (IOException e) {
        // ignore
      }
    }
  }

  private boolean running = true;

  private List pending = Collections.synchronizedList(new ArrayList<>());

  /**
   * Notified when all threads are idle and nothing is pending.
   */
  private Object allDoneLock;

  private Object queueLock;
  private List availableThreads = Collections.synchronizedList(new ArrayList<>());
  private List allThreads = Collections.synchronizedList(new ArrayList<>());

  private Text textStyle = null;
  private String threadNamePrefix = "TaskThread-";
  private static long lastWarningTime = 0;
}
