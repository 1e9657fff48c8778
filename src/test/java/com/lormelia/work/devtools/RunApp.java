package com.lormelia.work.devtools;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command (not a test): runs the app under Robolectric as a device starts it and writes a
 * screenshot and a view-tree dump. Arguments: output folder, then optionally an activity class name to
 * start by an explicit intent instead of the manifest's launcher activity,
 * then optionally the comma-separated id names of views to press where a screen waits for a person.
 */
public class RunApp {

    public static void main(String[] args) {
        System.setProperty("runapp.out", args.length > 0 ? args[0] : "target/run-app");
        System.setProperty("runapp.activity", args.length > 1 ? args[1] : "");
        System.setProperty("runapp.click", args.length > 2 ? args[2] : "mdroid_base_dialog_ok");
        Result result = new JUnitCore().run(LaunchLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
