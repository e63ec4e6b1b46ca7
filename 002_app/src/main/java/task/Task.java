package task;

/**
 * Tasks are executed by TaskThreads. Each TaskThread is monitored by one TaskQueue thread.
 *
 */
public interface Task extends Executable {
  /** Used to signal the task to terminate as soon as possible. */
  default void terminate() {}

  /**
   * With these defaults isComplete() is always false, so a TaskGroup waiting on a bare Task runs
   * to its timeout.
   */
  default String getName() {
    return toString();
  }

  default void setComplete(boolean b) {}

  default boolean isComplete() {
    return false;
  }

  default Object getMonitor() {
    return null;
  }

  default void setMonitor(Object o) {}

  default void setException(Exception e) {}

  default Exception getException() {
    return null;
  }

  default boolean exceptionOccurred() {
    return false;
  }
}
