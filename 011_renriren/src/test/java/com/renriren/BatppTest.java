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

/** batpp through the stand-in server as a player types it. */
class BatppTest {
    /**
     * These are the two help lines batpp sends after a bare /tpps or after an error message; each
     * arrives as its own console line prefixed with the sender in brackets.
     */
    private static final String HELP1 = "Usage: /tpps <x> <z> [world] lands on the top block,";
    private static final String HELP2 = "/tpps <x> <y> <z> [world] at that height.";

    @TempDir
    Path dir;
    Server server;

    @BeforeEach
    void start() {
        // target/classes must already hold the compiled plugin and its plugin.yml, because the
        // server reads plugin.yml from that folder to find the main class.
        server = new Server(dir.toFile(), List.of(new File("target/classes")));
        server.run("join alice op");
        server.run("join bob");
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    @Test
    void tppsTeleportsInEachForm() {
        server.run("setblock world 5 80 7 STONE");
        // The stone at height 80 is the top block, so the two-number form lands one above it at
        // 81.0. The block coordinates x 5 and z 7 become the block centres 5.5 and 7.5.
        assertEquals(List.of("alice teleported to world 5.5 81.0 7.5 yaw 0.0 pitch 0.0"), server.run("alice /tpps 5 7"));
        assertEquals(List.of("alice teleported to world 10.5 70.0 20.5 yaw 0.0 pitch 0.0"), server.run("alice /tpps 10 70 20"));
        assertEquals(List.of("alice teleported to world_nether 10.5 64.0 20.5 yaw 0.0 pitch 0.0"), server.run("alice /tpps 10 20 world_nether"));
        assertEquals(List.of("alice teleported to world_the_end 3.5 90.0 4.5 yaw 0.0 pitch 0.0"), server.run("alice /tpps 3 90 4 world_the_end"));
    }

    @Test
    void badInputGetsItsMessageThenHelp() {
        assertTrue(Files.exists(dir.resolve("plugins/batpp/config.yml")));
        assertEquals(List.of("[alice] " + HELP1, "[alice] " + HELP2), server.run("alice /tpps"));
        assertEquals(List.of("[alice] Coordinates must be whole numbers, 0 or more.", "[alice] " + HELP1, "[alice] " + HELP2), server.run("alice /tpps -10 20"));
        assertEquals("[alice] Coordinates must be whole numbers, 0 or more.", server.run("alice /tpps 10 y 20").get(0));
        assertEquals(List.of("[alice] There is no world of that name.", "[alice] " + HELP1, "[alice] " + HELP2), server.run("alice /tpps 10 20 mars"));
        assertEquals("[alice] There is no world of that name.", server.run("alice /tpps 10 70 20 mars").get(0));
    }

    @Test
    void theBorderHoldsUnlessOverridden() {
        server.run("perm bob batpp.tpps");
        server.run("border world 100");
        // Only the world border of world was narrowed to 100. So x 60 is refused there, yet it is
        // accepted in world_nether, and in world too once bob also holds batpp.override.
        assertEquals(List.of("[bob] That place is outside the world border."), server.run("bob /tpps 60 0"));
        assertEquals(List.of("bob teleported to world_nether 60.5 64.0 0.5 yaw 0.0 pitch 0.0"), server.run("bob /tpps 60 0 world_nether"));
        server.run("perm bob batpp.override");
        assertEquals(List.of("bob teleported to world 60.5 64.0 0.5 yaw 0.0 pitch 0.0"), server.run("bob /tpps 60 0 world"));
    }

    @Test
    void onlyPlayersWithTppsMayUseIt() {
        assertEquals(List.of("[bob] You do not have permission to use /tpps."), server.run("bob /tpps 10 20"));
        assertEquals(List.of("[console] You need to be logged in as a player to use this command."), server.run("/tpps 10 20"));
    }
}
