package com.i2.explore.jaguar.common.tool;

import java.security.SecureRandom;

/**
 * Makes the identifiers of sessions: positive numbers drawn at random, so that the
 * identifiers made by different clients don't collide.
 */
public class SessionIDGenerator
{
  private SessionIDGenerator()
  {
  }

  /**
   * Returns a new session identifier, a positive number.
   */
  public static synchronized long generateSessionID()
  {
    long id;
    do {
      id = _random.nextLong() & Long.MAX_VALUE;
    } while (id == 0);
    return id;
  }

  private static final SecureRandom _random = new SecureRandom();
}
