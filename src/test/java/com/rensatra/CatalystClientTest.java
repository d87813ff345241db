/*
 * Runs the client in a child JVM for each case and matches its whole output against a regex,
 * covering defaults, lazyDfu turned off, reserved cores and rejected values.
 */
package com.rensatra;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CatalystClientTest {
    // Starts the client through the loader in a new JVM with 8 cores; a blank setting takes its default.
    private static void assertStart(String lazyDfu, String reserveCores, String expected) throws Exception {
        // ActiveProcessorCount fixes the core count so the expected pool sizes hold on any
        // machine, and stderr is merged so warnings are matched too.
        String output = new String(new ProcessBuilder("java", "-XX:ActiveProcessorCount=8", "-Dcatalystfx.lazyDfu="
            + lazyDfu, "-Dcatalystfx.reserveCores=" + reserveCores, "-cp", System.getProperty("java.class.path"),
            "net.fabricmc.loader.ClientLauncher").redirectErrorStream(true).start().getInputStream().readAllBytes());
        // The (?s) flag lets .* cross newlines, and matches must cover the entire output.
        assertTrue(output, output.matches("(?s)" + expected));
    }

    @Test
    public void startsWithDefaults() throws Exception {
        assertStart("", "", ".*lazyDfu=true, reserveCores=0\nWorker pool: 8\n"
            + ".*in \\d+ ms; dfuDeferred=true, reserveCores=0\n");
    }

    @Test
    public void runsDfuOptimizationWhenLazyDfuIsOff() throws Exception {
        assertStart("false", "", "Data fixer optimization ran\n.*dfuDeferred=false.*");
    }

    @Test
    public void reservesConfiguredCores() throws Exception {
        // Eight cores minus 3 reserved gives a pool of 5.
        assertStart("", "3", ".*Worker pool: 5\n.*");
    }

    @Test
    public void fallsBackToDefaultsOnBadValues() throws Exception {
        assertStart("sometimes", "65", ".*'sometimes'.*'65'.*lazyDfu=true, reserveCores=0.*");
    }
}
