package com.vellalia;

import org.junit.Test;

/**
 * The start: runs the real app from its launcher on Robolectric against the replacement servers,
 * prints each screen, then walks the steps given in -Dsteps, separated by ';':
 * {@code tap:<id name or text>}, {@code type:<id name>=<text>}, {@code back}.
 */
public class Phone extends AppCase {
    @Test
    public void run() {
        phone.start().print();
        for (String step : System.getProperty("steps", "").split(";")) {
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
