/*
 * Checks that UploadCrashLogTask sends each crash log path it receives to the test server and
 * calls onSuccess once per sent file, passing that file's path. Three paths go in and one of them
 * never exists, so exactly two successes and two server logs are expected. They must arrive in
 * argument order, with the UTF-8 text kept intact on the server and keyed by file name.
 */
package com.telnenex.onionnews.asyncTask;

import static org.junit.Assert.assertEquals;

import com.telnenex.common.ECB;
import com.telnenex.onionnews.TestServer;
import com.telnenex.stubserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UploadCrashLogTaskTest {

    @Before
    public void setUp() {
        TestServer.start();
        TestServer.reset();
    }

    @Test
    public void postsEachLogFileAndReportsOnlyTheSentOnes() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crash");
        dir.mkdirs();
        File first = new File(dir, "crash-1.log");
        File second = new File(dir, "crash-2.log");
        Files.write(first.toPath(), "NullPointerException at A".getBytes(StandardCharsets.UTF_8));
        Files.write(second.toPath(), "日志 two".getBytes(StandardCharsets.UTF_8));
        // Never created, so the task has to skip it without dropping the file that follows.
        String missing = new File(dir, "gone.log").getPath();

        // Synchronized because onSuccess may run off the test thread while waitFor reads the size.
        final List<Object> sent = Collections.synchronizedList(new ArrayList<>());
        new UploadCrashLogTask(new ECB() {
            @Override
            public void onSuccess(Object result) {
                sent.add(result);
            }

            @Override
            public void onFailed(Object result) {
            }
        }).execute(first.getPath(), missing, second.getPath());
        // Waits on both the callbacks and the server side, since either may finish first.
        TestServer.waitFor(() -> sent.size() == 2 && NewsServer.logs().size() == 2);

        assertEquals(Arrays.asList(first.getPath(), second.getPath()), sent);
        Map<String, String> logs = NewsServer.logs();
        assertEquals("NullPointerException at A", logs.get("crash-1.log"));
        assertEquals("日志 two", logs.get("crash-2.log"));
    }
}
