/*
 * Worker thread that waits on its own lock for a task handed over by assignTask and runs it. It
 * records completion and any exception on the task and wakes the task's monitor. It then returns
 * itself to its TaskQueue and waits again. shutdown clears running and wakes the lock so the loop
 * can end.
 */
package task;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.Text;
import com.melsanex.common.MWException;

/**
 * <pre>
 * TaskThread execute a Task in a separate thread. This code is used internally by the TaskQueue.
 * </pre>
 */
public final class TaskThread extends Thread {

  public TaskThread(String name, TaskQueue queue, Text textStyle) {
    setName(name);
    this.queue = queue;
    this.textStyle = textStyle;
    // Each thread gets its own String object created with new, so waits and notifies on it reach
    // only this thread.
    lock = new String("TaskThreadSync: " + System.currentTimeMillis());
  }

  public final void shutdown() {
    running = false;
    synchronized (lock) {
      lock.notify();
    }
  }

  public final void assignTask(Task t) {
    // A null task is logged and the thread goes straight back to the pool, so the queue keeps it
    // as an available thread.
    if (t == null) {
      CommonUtils.log.severe("TaskThread::executeTask() task is null! ignoring request...");
      queue.returnThread2(this); // make thread available again
      return;
    }
    synchronized (lock) {
      this.task = t;
      lock.notify();
    }
  }

  @Override
  public final void run() {
    try {
      running = true;
      synchronized (lock) {
        // Waits only when no task was assigned before run started, so a notify from an earlier
        // assignTask is not missed.
        if (task == null) {
          lock.wait();
        }
      }
      while (running) {
        Task current = task;
        if (current != null) {
          try {
            // Completion and exception are reset first, so a task that runs again does not report
            // its previous result.
            current.setComplete(false);
            current.setException(null);
            current.execute();
          } catch (MWException me) {
            current.setException(me);
            CommonUtils.onError();
            CommonUtils.log.severe("TaskThread::run() " + me.getMessage() + "\r\n" + CommonUtils.stackTrace(me));
          } catch (Throwable e) {
            if (e instanceof Exception) current.setException((Exception)e);
            CommonUtils.log.severe("TaskThread::run()\r\n" + CommonUtils.stackTrace(e));
          } finally {
            // This is in finally, so the task is marked complete and its monitor (such as a
            // TaskGroup's) is notified even when execute throws.
            current.setComplete(true);
            Object monitor = current.getMonitor();
            if (monitor != null) {
              synchronized (monitor) {
                monitor.notifyAll();
              }
            }
          }
        }

        // Add this thread back to the thread pool of the queue and wait for more work.
        synchronized (lock) {
          // Clearing the task and returning to the pool both happen under the lock. An assignTask
          // from the queue blocks until wait releases the lock, so a new task can't be overwritten
          // by the null.
          task = null;
          queue.returnThread2(this);

          // Check if we were terminated.
          if (!running) break;

          // Loops so that a spurious wakeup waits again. It leaves only when a task arrives or
          // shutdown clears running.
          while (task == null && running) {
            lock.wait();
          }
        }
      }
    } catch (Throwable t) {
      CommonUtils.log.severe(CommonUtils.stackTrace(t));
    }
  }

  private TaskQueue queue;
  private Task task;
  private boolean running = true;
  private Text textStyle;
  private String lock;
}
