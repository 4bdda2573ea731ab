/*
 * Runs DateUtils.format from four threads at once with one pattern and checks that each thread
 * keeps getting its own timestamp's text, so the formatter cannot be leaking state between
 * threads.
 */
package com.brilaro.android.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class DateUtilsTest {

    @Test
    public void threadsFormattingWithTheSamePatternEachGetTheirOwnDate() throws Exception {
        String pattern = "yyyy-MM-dd HH:mm:ss";
        ExecutorService pool = Executors.newFixedThreadPool(4);
        List<Future<String>> wrong = new ArrayList<>();
        for (int t = 0; t < 4; t++) {
            // Each thread's time is 400 days plus 1h 1m 1s further on, so every field differs; for
            // example, t = 1 gives 1500000000000 + 34563661000.
            long timestamp = 1500000000000L + t * 400L * 24 * 3600 * 1000 + t * 3661000L;
            // The expected text comes from a SimpleDateFormat private to this setup, not from the
            // code under test.
            String expected = new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timestamp));
            wrong.add(pool.submit(() -> {
                for (int i = 0; i < 20000; i++) {
                    String formatted = DateUtils.format(timestamp, pattern);
                    if (!expected.equals(formatted)) {
                        // Returns the first mismatch, so the failure message shows both strings.
                        return formatted + " instead of " + expected;
                    }
                }
                return null;
            }));
        }
        for (Future<String> result : wrong) {
            // A null result means all 20000 calls on that thread matched.
            assertEquals(null, result.get());
        }
        pool.shutdown();
    }
}
