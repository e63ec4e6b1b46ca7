/*
 * Runs as a repeating scheduler task that calls the cache's evictExpired while holding the cache's
 * lock. After each run it schedules itself again, cleanupInterval milliseconds later. The
 * scheduler handle shows whether a run is pending. Once dispose clears the cache reference,
 * execute, cancel and schedule all return without doing anything.
 */
package crypto;

import task.AbstractTask;
import scheduler.TaskScheduler;

/**
 *
 * Class to remove objects from collections in a cache
 * This runs periodically to remove stuff from the collection
 */
public final class CollectionReaper extends AbstractTask {

  private ExpiringCache owner;
  private ExpiringCache cache;
  private TaskScheduler scheduler;
  private Object handle = null;

  public CollectionReaper(ExpiringCache o, ExpiringCache cache, TaskScheduler scheduler) {
    owner = o;
    this.cache = cache;
    this.scheduler = scheduler;
    schedule();
  }

  public final void dispose() {
    cache = null;
    scheduler = null;
    handle = null;
  }

  public final void execute() {
    if(cache == null) return;
    synchronized(cache) {
      cache.evictExpired();
      // The task reschedules itself inside each run, so it keeps repeating until cancel or dispose
      // stops it.
      handle = scheduler.scheduleAt(this, scheduler.now() + owner.cleanupInterval);
    }
  }

  public final String getName() {
    return "LRUCollectionReaper";
  }

  public final boolean isScheduled() {
    if(handle != null) return true;
    return false;
  }

  public final void cancel() {
    if(cache == null) return;
    synchronized(cache) {
      if(handle != null) scheduler.cancel(handle);
      handle = null;
    }
  }

  public final void schedule() {
    if(cache == null) return;
    if(handle != null) scheduler.cancel(handle);
    long delay = owner.defaultTtl;
    // If neither a default TTL nor an idle limit is set, the first run waits cleanupInterval
    // instead. For example, defaultTtl -1 and maxIdle -1 give a delay of 300000 ms.
    if(owner.defaultTtl <= 0 && owner.maxIdle <= 0) delay = owner.cleanupInterval;
    handle = scheduler.scheduleAt(this, scheduler.now() + delay);
  }
}
