package com.torbenix.coco;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.robolectric.shadows.ShadowLooper;

/**
 * Reads the calls that reached the native stand-in of the game (GAMECOCO_LOG), and waits for
 * what the game and the main looper do.
 */
final class GameLog {
    private static final File FILE = new File(System.getenv("GAMECOCO_LOG"));

    static void clear() {
        FILE.delete();
    }

    static List<String> lines() throws Exception {
        return FILE.exists() ? Files.readAllLines(FILE.toPath(), StandardCharsets.UTF_8)
                : Collections.<String>emptyList();
    }

    interface Condition {
        boolean met() throws Exception;
    }

    /** Waits up to ten seconds for the condition, running the main looper meanwhile. */
    static boolean await(Condition condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (condition.met())
                return true;
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return condition.met();
    }

    /** Waits for a line that starts so. */
    static boolean waitFor(String start) throws Exception {
        return await(() -> lines().stream().anyMatch(line -> line.startsWith(start)));
    }
}
