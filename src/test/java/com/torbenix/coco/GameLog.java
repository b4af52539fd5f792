package com.torbenix.coco;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.robolectric.shadows.ShadowLooper;

/**
 * Reads the calls that reached the native stand-in of the game (GAMECOCO_LOG).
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

    /** Waits up to ten seconds for a line that starts so, running the main looper meanwhile. */
    static boolean waitFor(String start) throws Exception {
        for (int i = 0; i < 200; i++) {
            for (String line : lines())
                if (line.startsWith(start))
                    return true;
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return false;
    }
}
