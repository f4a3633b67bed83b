/*
 * Runs the owning SoftwareFileFetchScenario's execute() off the calling thread through
 * BackgroundTask, then, once it completes, clears the scenario's started flag and logs an error
 * when the result is false or when execute() threw.
 */
package com.nokia.em.bts.coreasset.scenario.softwaremanagement;

import com.nokia.em.bts.rp.master.tool.BackgroundTask;

import java.util.concurrent.ExecutionException;

class ExecuteTask extends BackgroundTask {
  final SoftwareFileFetchScenario outer;
  ExecuteTask(SoftwareFileFetchScenario outer) {
    super();
    this.outer = outer;
  }

  @Override
  protected Object doInBackground() {
    return outer.execute();
  }

  /**
   * Clears started first, before looking at the result, so the scenario is marked not running on
   * every outcome.
   */
  @Override
  protected void done() {
    outer.started = false;

    try {
      // get() yields the Object returned by doInBackground, which is execute()'s value, unboxed
      // here as a Boolean.
      boolean result = (Boolean) get();

      if (!result) {
        outer.logger.error(ExecuteTask.messages[0]);
      }

    } catch (ExecutionException e) {
      // The exception thrown inside execute() arrives wrapped in ExecutionException, so its cause
      // is what gets appended to the logged text.
      Throwable exception = e.getCause();
      outer.logger.error(new StringBuilder(
          ExecuteTask.messages[1]).append(exception)
          .toString());
    }
  }
  /**
   * Filled once at class load by the static block below; index 0 is logged for a false result and
   * index 1 for a failed execution.
   */
  private static final String[] messages;
  static {
    String[] encoded = { "", "" };
    String[] decoded = new String[encoded.length];
    for (int off = 0; off < encoded.length; off++) {
      char[] data = encoded[off].toCharArray();
      int n2 = 0;
      // XOR every character with a five-value rotating key
      while (n2 < data.length) {
        char c = data[n2];
        int m;
        switch (n2 % 5) {
        case 0:
          m = 4;
          break;
        case 1:
          m = 101;
          break;
        case 2:
          m = 22;
          break;
        case 3:
          m = 83;
          break;
        default:
          m = 57;
        }
        data[n2] = (char) (c ^ m);
        ++n2;
      }
      decoded[off] = new String(data).intern();
    }
    messages = decoded;
  }
}
