package com.um.launcher;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts what start.before names (the server stand-in), then the app under Robolectric (see
 * StartRun); exits 0 on success, 1 on failure.
 */
public class Start {
  public static void main(String[] args) {
    int code = 1;
    try {
      String before = System.getProperty("start.before", "");
      if (!before.isEmpty()) {
        Class.forName(before).getMethod("start").invoke(null);
      }
      Result r = new JUnitCore().run(StartRun.class);
      for (Failure f : r.getFailures()) {
        System.err.println("START FAILED: " + f.getDescription());
        System.err.println(f.getTrace());
      }
      code = r.wasSuccessful() && r.getRunCount() > 0 ? 0 : 1;
    } catch (Throwable t) {
      t.printStackTrace();
    }
    System.exit(code);
  }
}
