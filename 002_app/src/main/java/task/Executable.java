/*
 * Declares the single execute operation, which can fail with an MWException.
 */
package task;

import com.melsanex.common.MWException;

public interface Executable {
  void execute() throws MWException;
}
