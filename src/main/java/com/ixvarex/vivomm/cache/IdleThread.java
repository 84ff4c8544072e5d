/*
 * A thread whose run method returns at once, doing no work.
 */
package com.ixvarex.vivomm.cache;

public final class IdleThread extends Thread {

  @Override
  public final void run() { }
}
