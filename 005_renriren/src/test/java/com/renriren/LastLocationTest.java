/*
 * Tests LastLocation, which remembers where each player last stood in each world and sends them
 * back there on their next entry into that world. Commands and teleports run on a Server in a
 * temporary folder. at builds the exact teleport line for alice, and trip sets up a known history
 * of world at 10 64 20, then 8 70 -4 in the nether. Before each test, start joins alice as an op
 * and bob with no permissions.
 */
package com.renriren;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** LastLocation through the stand-in server as a player types it. Every message line ends in a space. */
class LastLocationTest {
    @TempDir
    Path dir;
    Server server;

    @BeforeEach
    void start() {
        server = new Server(dir.toFile(), List.of(new File("target/classes")));
        server.run("join alice op");
        server.run("join bob");
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    private String at(String world, String xyz) {
        return "alice teleported to " + world + " " + xyz + " yaw 0.0 pitch 0.0";
    }

    /** Goes to world 10 64 20, then into the nether (its spawn) and on to 8 70 -4 there. */
    private void trip() {
        server.run("tp alice world 10 64 20");
        // With no stored nether place, the cross-world teleport is redirected to that world's
        // spawn at 0.5 64.0 0.5, not to 7 70 -3.
        assertEquals(List.of(at("world_nether", "0.5 64.0 0.5")), server.run("tp alice world_nether 7 70 -3"));
        // A move inside the same world is not redirected, and it becomes her nether place when she
        // leaves.
        server.run("tp alice world_nether 8 70 -4");
    }

    @Test
    void crossingWorldsReturnsToWhereTheyLeftEvenAfterARestart() {
        trip();
        // Coming back to world lands alice at her stored 10 64 20 instead of 0 64 0.
        assertEquals(List.of(at("world", "10.0 64.0 20.0")), server.run("tp alice world 0 64 0"));
        server.stop();
        server = new Server(dir.toFile(), List.of(new File("target/classes")));
        server.run("join alice");
        // alice rejoins after a restart, this time without op, and is still sent to 8 70 -4, so
        // places are kept on disk.
        assertEquals(List.of(at("world_nether", "8.0 70.0 -4.0")), server.run("tp alice world_nether 0 64 0"));
    }

    @Test
    void enableAndDisableForAWorldOrForEveryone() {
        trip();
        assertEquals(List.of("[alice] Last location is now off for you in world. "), server.run("alice /ll disable world"));
        // With world off for alice, the teleport goes exactly where it was aimed.
        assertEquals(List.of(at("world", "3.0 64.0 3.0")), server.run("tp alice world 3 64 3"));
        server.run("alice /ll enable world");
        server.run("perm bob lastlocation.disable");
        // The * form needs more than lastlocation.disable, so bob is refused.
        assertEquals(List.of("[bob] You do not have permission to do that. "), server.run("bob /ll disable *"));
        assertEquals(List.of("[alice] Last locations are now off for everyone. "), server.run("alice /ll disable *"));
        // With places off for everyone, the nether teleport is not redirected.
        assertEquals(List.of(at("world_nether", "1.0 64.0 1.0")), server.run("tp alice world_nether 1 64 1"));
        assertEquals(List.of("[console] Last locations are now on for everyone. "), server.run("/ll enable *"));
        // Turning places back on restores the stored 10 64 20 in world.
        assertEquals(List.of(at("world", "10.0 64.0 20.0")), server.run("tp alice world 5 64 5"));
    }

    @Test
    void statusAndShowListTheWorldsTheSenderMaySee() {
        trip();
        server.run("alice /ll disable world_the_end");
        assertEquals(List.of("[alice] Last location status: ", "[alice] world: on ", "[alice] world_nether: on ",
                "[alice] world_the_end: off ", "[alice] End of the status. "), server.run("alice /ll status"));
        // show prints coordinates as whole numbers in the configured format; worlds without a
        // place say so.
        assertEquals(List.of("[alice] Your last locations: ", "[alice] [world]: 10 / 64 / 20 ",
                "[alice] world_nether: no last location ", "[alice] world_the_end: no last location ", "[alice] End of the locations. "),
                server.run("alice /ll show *"));
        server.run("perm bob lastlocation.show");
        server.run("perm bob lastlocation.show.world_nether");
        assertEquals(List.of("[bob] world_nether: no last location "), server.run("bob /ll show world_nether"));
        // bob holds only the nether node, so asking for world leaves him nothing to see.
        assertEquals(List.of("[bob] There is no world you may see. "), server.run("bob /ll show world"));
    }

    @Test
    void tpResetReloadHelpAndTabCompletion() throws Exception {
        trip();
        assertEquals(List.of(at("world", "10.0 64.0 20.0"), "[alice] Teleported to your last location in world. "), server.run("alice /ll tp world"));
        // tp without a world answers with its own help line.
        assertEquals(List.of("[alice] /ll tp <world> - go to your last location in that world "), server.run("alice /ll tp"));
        assertEquals(List.of("[alice] Your last location in world has been forgotten. "), server.run("alice /ll reset world"));
        // After reset, tp falls back to the world's spawn.
        assertEquals(List.of(at("world", "0.5 64.0 0.5"), "[alice] Teleported to your last location in world. "), server.run("alice /ll tp world"));
        Path config = dir.resolve("plugins/LastLocation/config.yml");
        // Changing the show format in the file and reloading makes the next show use it.
        Files.writeString(config, Files.readString(config).replace("'[%world%]: %x% / %y% / %z%'", "'%world% at %x% %y% %z%'"));
        assertEquals(List.of("[alice] LastLocation configuration reloaded. "), server.run("alice /ll reload"));
        assertEquals(List.of("[alice] world_nether at 8 70 -4 "), server.run("alice /ll show world_nether"));
        // alice, an op, sees all twelve help lines.
        assertEquals(12, server.run("alice /ll").size());
        assertEquals(List.of("completions: reload, reset"), server.run("tab alice /ll re"));
        assertEquals(List.of("completions: world, world_nether, world_the_end"), server.run("tab alice /ll tp w"));
    }

    @Test
    void helpShowsTheGlobalLineOnTheGlobalNode() {
        server.run("perm bob lastlocation.enable");
        // The _global node adds the * line to bob's help.
        server.run("perm bob lastlocation.enable._global");
        assertEquals(List.of("[bob] /ll enable <world> - bring you back to your last location in that world ",
                "[bob] /ll enable * - turn last locations on for everyone "), server.run("bob /ll"));
        server.run("perm alice lastlocation.disable._global false");
        // Denying alice the global disable node drops one line from her help.
        assertEquals(11, server.run("alice /ll").size());
        server.run("perm bob lastlocation.enable false");
        // Revoking lastlocation.enable hides the * line too, even though enable._global is still
        // granted.
        assertEquals(List.of("[bob] You do not have permission to do that. "), server.run("bob /ll"));
    }

    @Test
    void deniedAndBadRequests() {
        assertEquals(List.of("[console] Only players can use this command. "), server.run("/ll tp world"));
        // Enabling or disabling a single world needs a player, so the console is refused.
        assertEquals(List.of("[console] Only players can use this command. "), server.run("/ll disable world"));
        server.run("perm bob lastlocation.tp");
        // lastlocation.tp alone is not enough; bob has no node for world.
        assertEquals(List.of("[bob] You may not teleport to your last location in world. "), server.run("bob /ll tp world"));
        // An unknown world gets the usage line, which alone has no trailing space.
        assertEquals(List.of("[alice] /ll [enable|disable|status|show|tp|reset|reload] [world|*]"), server.run("alice /ll tp nowhere"));
    }
}
