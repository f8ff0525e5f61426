package com.vellalia;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The start: runs the real app from its launcher on Robolectric against the replacement servers,
 * prints each screen, then walks the steps given in -Dsteps, separated by ';':
 * {@code tap:<id name or text>}, {@code type:<id name>=<text>}, {@code back}.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class Phone {
    @BeforeClass
    public static void servers() {
        stubs.server.Servers.ensureStarted();
    }

    @Test
    public void run() {
        AppRun.device();
        AppRun phone = new AppRun().start().print();
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            if (step.equals("back")) {
                phone.back();
            } else if (step.startsWith("tap:")) {
                phone.tap(step.substring(4));
            } else if (step.startsWith("type:") && step.contains("=")) {
                phone.type(step.substring(5, step.indexOf('=')), step.substring(step.indexOf('=') + 1));
            } else {
                throw new IllegalArgumentException("unknown step: " + step);
            }
            phone.print();
        }
    }
}
