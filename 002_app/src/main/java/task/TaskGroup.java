package task;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;

import java.util.ArrayList;
import java.util.List;

public final class TaskGroup {
  public TaskGroup() {
    this(Context.getTaskQueue(), "");
  }

  public TaskGroup(TaskQueue taskQueue, String name) {
    this.queue = taskQueue;
    // A new String object rather than a literal, so this lock is never shared with an interned
    // string.
    this.monitor = new String("TASK MONITOR: " + System.currentTimeMillis());
    this.name = name;
  }

  /** Adds a task to the group and schedules it on the queue. */
  public final void addTask(Task t) {
    // The monitor must be set before scheduling so the thread that finishes the task notifies this
    // group.
    t.setMonitor(monitor);
    tasks.add(t);
    // If the queue is not running the task is dropped, never completes, and join2 waits out its
    // full timeout.
    queue.schedule2(t);
  }

  public final boolean hasFailed() {
    for (Task t : tasks) {
      if (t.exceptionOccurred()) return true;
    }
    return false;
  }

  public final Exception getFirstException() {
    for (Task t : tasks) {
      if (t.getException() != null) return t.getException();
    }
    return null;
  }

  /** Same as join2. */
  public final void join(long millis) {
    join2(millis);
  }

  /**
   * Waits up to millis for every task to report complete and logs the unfinished ones on timeout.
   * It returns the same way in both cases, so call hasFailed() afterwards.
   */
  public final void join2(long millis) {
    long start = System.currentTimeMillis();
    long maxEnd = start + millis;

    /** Note there is the potential that a task can be scheduled and has terminated before we are notified... handle this */
    while (true) {
      try {
        // Completion is checked while holding the monitor, so a task finishing between the check
        // and wait() still wakes this thread.
        synchronized (monitor) {
          boolean done = true;
          for (Task t : tasks) {
            if (!t.isComplete()) {
              done = false;
              break;
            }
          }
          if (done) return;
          // Remaining time, for example millis=1000 with 400 ms elapsed gives a 600 ms wait.
          long dur = maxEnd - System.currentTimeMillis();
          if (dur <= 0) {
            CommonUtils.log.warning("TaskGroup::join() " + CommonUtils.formatName(name) + " tasks did not complete!!!!");
            for (Task t : tasks) {
              if (!t.isComplete()) {
                CommonUtils.log.warning("task: " + t.getName());
              }
            }
            break;
          }
          monitor.wait(dur);
        }
      }
      catch(Exception ex) {
        // Any exception, including interruption, ends the wait without logging which tasks remain.
        ex.printStackTrace();
        if (ex instanceof InterruptedException) Thread.currentThread().interrupt();
        break;
      }
      // Wait a bit longer than supposed to catch slow tasks. continue if not the case
      long curTime = System.currentTimeMillis();
      if (curTime-start > millis + 10) {
        CommonUtils.log.warning("TaskGroup::join() " + CommonUtils.formatName(name) + " tasks did not complete!!!!");
        for (Task t : tasks) {
          if (!t.isComplete()) {
            CommonUtils.log.warning("task: " + t.getName());
          }
        }
        break;
      }
    }
  }

  private List<Task> tasks=new ArrayList<>();
  private Object monitor;
  private String name;
  private TaskQueue queue;
}
