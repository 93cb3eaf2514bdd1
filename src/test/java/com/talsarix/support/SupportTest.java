/*
 * Checks the support helpers: copying a folder tree, measuring elapsed milliseconds, running a
 * shell command while its error stream floods, and NameRegistry not handing out saved names a
 * second time.
 */
package com.talsarix.support;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class SupportTest {

    @Test
    public void copiesAFolderTree() throws Exception {
        File from = Files.createTempDirectory("from").toFile();
        // The target folder copy does not exist yet, so copyDirectory must create it along with
        // the nested folders.
        File to = new File(Files.createTempDirectory("to").toFile(), "copy");
        new File(from, "sub/deeper").mkdirs();
        Files.writeString(new File(from, "top.txt").toPath(), "one\ntwo\n");
        Files.writeString(new File(from, "sub/deeper/leaf.txt").toPath(), "leaf");

        FileUtils.copyDirectory(from, to);
        assertEquals("one\ntwo\n", FileUtils.readFile(new File(to, "top.txt")));
        assertEquals("leaf", FileUtils.readFile(new File(to, "sub/deeper/leaf.txt")));
    }

    @Test
    public void millisSinceCountsMilliseconds() throws Exception {
        long start = Stopwatch.now();
        Thread.sleep(50);
        long elapsed = Stopwatch.millisSince(start);
        // The wide bounds allow for sleep overshoot and slow machines.
        assertTrue("elapsed " + elapsed, elapsed >= 40 && elapsed < 2000);
    }

    @Test(timeout = 20000)
    public void commandOutputIsReadWhileItsErrorsFlood() throws Exception {
        File script = File.createTempFile("flood", ".sh");
        // The script writes 300000 bytes to standard error before printing done. If that stream
        // were left unread, its pipe would fill and the command would block, and the timeout would
        // turn that into a failure.
        Files.writeString(script.toPath(), "head -c 300000 /dev/zero >&2\necho done\n");
        assertEquals("done\n", FileUtils.execCommand("sh " + script.getPath()));
    }

    @Test
    public void namesHandedOutBeforeASaveAreNotHandedOutAgain() {
        NameRegistry registry = new NameRegistry();
        registry.loadPreferences();
        // The name is unique to this run, so names saved by earlier runs cannot collide with it.
        String name = "Saved" + System.nanoTime();
        Set given = new HashSet();
        for (int i = 0; i < 3; i++)
            given.add(registry.assignName(name));
        registry.savePreferences();
        for (int i = 0; i < 3; i++)
            assertTrue(given.add(registry.assignName(name)));
    }
}
