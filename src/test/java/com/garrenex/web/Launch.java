package com.garrenex.web;

import android.view.KeyEvent;
import android.view.View;

import com.obnetia.framework.utilsweb.H5JsPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Method;

/**
 * The start command (see README): the stand-in server on this machine and TSActivityWeb under
 * Robolectric, run as far as the app goes by itself. Each result the SDK sends to the page is
 * printed, and a PNG of every window on screen is saved under target/screens after each step.
 * Robolectric runs no page script, so the launcher does what the placeholder game page's script
 * does once it has loaded: it calls the bridge's login(). Further steps, the taps a player would
 * make, come from -Dsteps, comma-separated: tap:ID, type:ID=TEXT, page:METHOD[:ARG], back, wait:MS.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        AppHarness app = new AppHarness();
        PageRecorder.print = true;
        app.start();
        report("00-splash");
        app.launch();
        app.runFor(1000);
        report("00-start");
        app.bridge().login();
        app.runFor(3000);
        report("01-page-login");
        String steps = System.getProperty("steps", "");
        int n = 2;
        for (String step : steps.split(",")) {
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("STEP " + step);
            perform(app, step);
            app.runFor(step.startsWith("wait:") ? Long.parseLong(step.substring(5)) : 2000);
            report(String.format("%02d-%s", n++, step.replaceAll("[^A-Za-z0-9_]+", "_")));
        }
        AppHarness.stopServer();
    }

    private static void perform(AppHarness app, String step) throws Exception {
        if (step.startsWith("tap:")) {
            app.tap(step.substring(4));
        } else if (step.startsWith("type:")) {
            String[] kv = step.substring(5).split("=", 2);
            app.type(kv[0], kv[1]);
        } else if (step.startsWith("page:")) {
            String[] parts = step.substring(5).split(":", 2);
            H5JsPlugin bridge = app.bridge();
            for (Method m : H5JsPlugin.class.getMethods()) {
                if (m.getName().equals(parts[0]) && m.getParameterCount() == (parts.length - 1)) {
                    if (parts.length == 1) {
                        m.invoke(bridge);
                    } else if (m.getParameterTypes()[0] == int.class) {
                        m.invoke(bridge, Integer.parseInt(parts[1]));
                    } else if (m.getParameterTypes()[0] == boolean.class) {
                        m.invoke(bridge, Boolean.parseBoolean(parts[1]));
                    } else {
                        m.invoke(bridge, parts[1]);
                    }
                }
            }
        } else if (step.equals("back")) {
            app.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
    }

    private static void report(String label) {
        for (java.io.File f : AppHarness.shoot(label)) {
            System.out.println("SCREEN " + f.getPath());
        }
        for (View root : AppHarness.windows()) {
            Object owner = AppHarness.owner(root);
            System.out.println("WINDOW " + (owner == null ? root : owner.getClass().getName()));
        }
    }
}
