/*
 * Base Task that stores a name, a completion flag, a monitor object and the last exception in
 * fields, so that a subclass only has to implement execute.
 */
package task;

public abstract class AbstractTask implements Task {

  public AbstractTask() {
    iComplete=false;
  }

  public AbstractTask(String iName) {
    this.iName=iName;
    iComplete=false;
  }

  @Override
  public void terminate() {
    // Only sets the protected iTerminated flag. A running execute has to check that flag itself in
    // order to stop early.
    iTerminated=true;
  }

  @Override
  public String getName() {
    // Falls back to toString when no name was given.
    return (iName==null?toString():iName);
  }

  @Override
  public void setComplete(boolean iComplete) {
    this.iComplete=iComplete;
  }

  @Override
  public boolean isComplete() {
    return iComplete;
  }

  @Override
  public Object getMonitor() {
    return iMonitor;
  }

  @Override
  public void setMonitor(Object iMonitor) {
    this.iMonitor=iMonitor;
  }

  @Override
  public void setException(Exception iException) {
    this.iException=iException;
  }

  @Override
  public Exception getException() {
    return iException;
  }

  @Override
  public boolean exceptionOccurred() {
    if (iException!=null) return true;
    return false;
  }

  protected boolean iTerminated=false;
  private boolean iComplete=false;
  private Object iMonitor;
  private String iName;
  private Exception iException;
}
