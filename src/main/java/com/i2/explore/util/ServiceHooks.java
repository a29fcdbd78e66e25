package com.i2.explore.util;

import java.io.PrintStream;

/**
 * Hooks through which the utility classes report what they can't handle:
 * the log hook is the standard error stream.
 */
public class ServiceHooks {
  public static PrintStream getLogHook() {
    return System.err;
  }
}
