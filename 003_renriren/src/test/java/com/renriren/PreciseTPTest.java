/*
 * Checks PreciseTP's warp commands through a Server in a temporary folder, where each reply comes
 * back as a line for the player who typed the command. Before each test, start joins alice as an
 * op; bob joins only where a test needs a player without rights. The second test writes a broken
 * config and starts a new Server on the same folder, so the plugin reads that file when it loads.
 */
package com.renriren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** PreciseTP, the earlier version: every reply goes to the player alone. */
class PreciseTPTest {
    @TempDir
    Path dir;
    Server server;

    @BeforeEach
    void start() {
        server = new Server(dir.toFile(), List.of(new File("target/classes")));
        server.run("join alice op");
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    @Test
    void setwarpListAndWarpAnswerThePlayer() throws Exception {
        // A fractional x and a yaw of 180 check that the full position and facing are saved.
        server.run("tp alice world_nether 3.5 70 -8 180 0");
        // Camp is stored and reported in lower case.
        assertEquals(List.of("[alice] Warp camp has been created!"), server.run("alice /setwarp Camp"));
        assertTrue(Files.readString(dir.resolve("plugins/PreciseTP/config.yml")).contains("location: world_nether/3.5/70.0/-8.0/180.0/0.0"));
        // alice moves away first, so the later teleport shows the saved place and not where she
        // stands.
        server.run("tp alice world 0 64 0");
        assertEquals(List.of("[alice] Available warp(s):", "[alice] camp"), server.run("alice /warp"));
        assertEquals(List.of("alice teleported to world_nether 3.5 70.0 -8.0 yaw 180.0 pitch 0.0", "[alice] Warping to camp"),
                server.run("alice /warp camp"));
    }

    @Test
    void mistakesAndDenialsAnswerThePlayerAlone() throws Exception {
        server.run("join bob");
        assertEquals(List.of("[bob] Permission denied."), server.run("bob /setwarp x"));
        server.run("perm bob precisetp.warp");
        // Only the first reply line is checked here.
        assertEquals("[bob] You need to tell me to where you wish to warp.", server.run("bob /warp").get(0));
        assertEquals("[bob] That is not a valid warp destination.", server.run("bob /warp nowhere").get(0));
        assertEquals("[alice] You need to give me the name of the warp.", server.run("alice /setwarp").get(0));
        // The plugin may not have saved yet, so the folder is created first; createDirectories
        // does not fail if it already exists.
        Files.createDirectories(dir.resolve("plugins/PreciseTP"));
        // bad has a non-numeric x, and atlantis names a world the server lacks.
        Files.writeString(dir.resolve("plugins/PreciseTP/config.yml"), "warps:\n  bad:\n    location: world/x/1/2/0/0\n  atlantis:\n    location: atlantis/1/2/3/0/0\n");
        server.stop();
        // A new Server on the same folder makes the plugin load the edited file.
        server = new Server(dir.toFile(), List.of(new File("target/classes")));
        server.run("join alice op");
        assertEquals(List.of("[alice] Sorry, there is something wrong with the warp's data in the config file."), server.run("alice /warp bad"));
        assertEquals(List.of("[alice] Sorry, there is something wrong with the warp's data in the config file."), server.run("alice /warp atlantis"));
    }
}
