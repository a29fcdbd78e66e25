package com.i2.explore.jaguar.common.tool;

import com.i2.explore.jaguar.common.core.ServerLog;

/**
 * Measures the time an operation takes, from the Timer's creation, and logs it
 * when timings are shown (ServerLog._show._timer).
 */
public class Timer
{
  public Timer(String label)
  {
    _label = label;
    _start = System.currentTimeMillis();
  }

  /**
   * Logs the time elapsed since the Timer was created.
   */
  public void report()
  {
    if (ServerLog._show._timer) {
      long elapsed = System.currentTimeMillis() - _start;
      ServerLog.info(_label + ": " + elapsed + " ms");
    }
  }

  private String _label;
  private long _start;
}
