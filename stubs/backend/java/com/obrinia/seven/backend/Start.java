/*
 * Runs the app once outside the test suite: it starts the local Backend, points the seven.server
 * property at it, runs the nested Robolectric test that launches the package's launcher activity
 * and prints its tab titles, then exits with status 0 on success or 1 on failure.
 */
package com.obrinia.seven.backend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.CommonTabLayout;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android would, under its host Robolectric, against the backend stand-in on this machine:
 * Robolectric creates the manifest's application, the manifest's launcher activity is resolved through the
 * PackageManager and launched, and the tabs its first screen shows are printed.
 * {@code mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.obrinia.seven.backend.Start}
 */
public class Start {

    public static void main(String[] args) throws Exception {
        Backend backend = new Backend();
        System.setProperty("seven.server", backend.start(Integer.getInteger("seven.backend.port", 0)));
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(Launch.class);
        for (Failure f : result.getFailures()) {
            System.out.println("start failed: " + f.getTrace());
        }
        backend.shutdown();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The start under Robolectric (a nested class, so the test run does not pick it up). */
    @RunWith(RobolectricTestRunner.class)
    public static class Launch {

        @Test
        public void launch() throws Exception {
            Context app = RuntimeEnvironment.getApplication();
            System.out.println("start: application " + app.getClass().getName());
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            String name = intent.getComponent().getClassName();
            System.out.println("start: launcher " + name);
            Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
                    .setup().get();
            CommonTabLayout tabs;
            for (int waited = 0; (tabs = find(activity.getWindow().getDecorView())) == null
                    || tabs.getTabCount() == 0; waited += 10) {
                if (waited > 15_000) {
                    throw new AssertionError("the first screen shows no tabs");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            StringBuilder titles = new StringBuilder();
            for (int i = 0; i < tabs.getTabCount(); i++) {
                titles.append(i == 0 ? "" : " | ").append(tabs.getTitleView(i).getText());
            }
            System.out.println("start: tabs " + titles);
        }

        private static CommonTabLayout find(View view) {
            if (view instanceof CommonTabLayout) {
                return (CommonTabLayout) view;
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    CommonTabLayout found = find(((ViewGroup) view).getChildAt(i));
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }
    }
}
