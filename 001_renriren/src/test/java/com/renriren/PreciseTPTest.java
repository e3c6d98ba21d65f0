/*
 * Drives the PreciseTP warp plugin by typing commands into a Server built over a temporary folder,
 * then compares the returned output lines, and sometimes the saved config.yml, with what is
 * expected. Before each test, start builds a fresh Server, joins alice as an op and joins bob with
 * no permissions. After each test, stop shuts the Server down. Tests that change warps by hand
 * write config.yml on disk and then run /ptreload, so the plugin reads the edited file before the
 * next command. The cases cover creating, listing, using and deleting warps, and the replies to
 * missing rights or bad data.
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

/** PreciseTP, the later version, through the stand-in server as a player types it. */
class PreciseTPTest {
    /**
     * JUnit gives each test a new empty folder, so warps saved by one test never reach another.
     */
    @TempDir
    Path dir;
    Server server;

    @BeforeEach
    void start() {
        // The plugin is loaded from the compiled classes in target/classes, so the main code must
        // be built before these tests run.
        server = new Server(dir.toFile(), List.of(new File("target/classes")));
        // As an op, alice passes every permission check below without any node being granted.
        server.run("join alice op");
        // bob starts with no nodes, and each test grants only the ones it needs through perm.
        server.run("join bob");
    }

    @AfterEach
    void stop() {
        // AfterEach runs even when an assertion has failed, so a Server is never left running into
        // the next test.
        server.stop();
    }

    private String config() throws Exception {
        // The file is read afresh on each call, so an assertion sees it as the last command left
        // it.
        return Files.readString(dir.resolve("plugins/PreciseTP/config.yml"));
    }

    @Test
    void setwarpStoresTheExactPlaceAndThePublicMark() throws Exception {
        // Fractional coordinates, with yaw 90 and pitch 15, show that every field is saved with
        // its decimals kept.
        server.run("tp alice world_nether 10.5 70 -3.25 90 15");
        // The warp name is lower-cased, so Home is saved and reported as home.
        assertEquals(List.of("[alice] Warp home has been created!"), server.run("alice /setwarp Home"));
        assertEquals(List.of("[alice] Warp market has been created with no permission restriction!"), server.run("alice /setwarp market public"));
        // The newline straight after 15.0 proves that home was saved without the /p mark that the
        // public market carries.
        assertTrue(config().contains("location: world_nether/10.5/70.0/-3.25/90.0/15.0\n"));
        assertTrue(config().contains("location: world_nether/10.5/70.0/-3.25/90.0/15.0/p"));
        assertEquals(List.of("[alice] You need to give me the name of the warp."), server.run("alice /setwarp"));
        assertEquals(List.of("[bob] Permission denied."), server.run("bob /setwarp mine"));
        server.run("perm bob precisetp.setwarp");
        // Even with precisetp.setwarp, bob may not set home, which alice saved without the public
        // mark, yet he may set market, which carries it.
        assertEquals(List.of("[bob] Permission denied."), server.run("bob /setwarp home"));
        assertEquals(List.of("[bob] Warp market has been created!"), server.run("bob /setwarp market"));
    }

    @Test
    void warpListsOnlyWhatThePlayerMayUse() {
        server.run("alice /setwarp home");
        // The short form p marks a warp as public just as the word public does.
        server.run("alice /setwarp market p");
        server.run("alice /setwarp vault");
        assertEquals(List.of("[alice] Available warp(s):", "[alice] home", "[alice] market", "[alice] vault"), server.run("alice /warp"));
        server.run("perm bob precisetp.warp");
        // precisetp.warp alone lets bob warp by name but not list, so a bare /warp asks for a
        // destination.
        assertEquals(List.of("[bob] You need to tell me to where you wish to warp."), server.run("bob /warp"));
        server.run("perm bob precisetp.listwarps");
        server.run("perm bob precisetp.warp.vault");
        // bob sees the public market with no extra node and vault through precisetp.warp.vault,
        // but not home.
        assertEquals(List.of("[bob] Available warp(s):", "[bob] market", "[bob] vault"), server.run("bob /warp"));
        server.run("perm bob precisetp.warp.*");
        // The wildcard node opens every warp: the header plus three names make four lines.
        assertEquals(4, server.run("bob /warp").size());
    }

    @Test
    void warpTeleportsOrSaysWhyNot() throws Exception {
        server.run("tp alice world_the_end 100 50 100");
        server.run("alice /setwarp end");
        server.run("perm bob precisetp.warp");
        // The warp exists, but bob lacks precisetp.warp.end, so he is refused before any teleport.
        assertEquals(List.of("[bob] I'm sorry, but you do not have permission to that destination."), server.run("bob /warp end"));
        assertEquals(List.of("[bob] That warp does not exist"), server.run("bob /warp nowhere"));
        server.run("perm bob precisetp.warp.end");
        // END finds end, because names are matched without regard to case; the teleport line comes
        // before the reply.
        assertEquals(List.of("bob teleported to world_the_end 100.0 50.0 100.0 yaw 0.0 pitch 0.0", "[bob] Warping to end"), server.run("bob /warp END"));
        // end is left with only two coordinates, and atlantis names a world the server does not
        // have; both must be answered with the bad-data message.
        Files.writeString(dir.resolve("plugins/PreciseTP/config.yml"), "warps:\n  end:\n    location: world_the_end/1/2\n"
                + "  atlantis:\n    location: atlantis/1/2/3/0/0/p\n");
        server.run("alice /ptreload");
        assertEquals(List.of("[bob] Sorry, there is something wrong with the warp's data in the config file."), server.run("bob /warp end"));
        assertEquals(List.of("[bob] Sorry, there is something wrong with the warp's data in the config file."), server.run("bob /warp atlantis"));
    }

    @Test
    void delwarpRemovesAndSaves() throws Exception {
        server.run("alice /setwarp home");
        server.run("alice /setwarp market p");
        server.run("perm bob precisetp.delwarp");
        // precisetp.delwarp lets bob remove only the public market, so home is refused.
        assertEquals(List.of("[bob] Permission denied."), server.run("bob /delwarp home"));
        assertEquals(List.of("[bob] Warp market has been removed!"), server.run("bob /delwarp market"));
        assertEquals(List.of("[bob] I cannot delete what does not exist!"), server.run("bob /delwarp market"));
        assertEquals(List.of("[bob] You need to give me the name of the warp to remove."), server.run("bob /delwarp"));
        // The deletion is written to the file at once: market is gone and home remains.
        assertTrue(!config().contains("market") && config().contains("home"));
    }

    @Test
    void ptreloadTakesAnEditedWarpAndPttestAnswersNothing() throws Exception {
        server.run("alice /setwarp home");
        // alice never moved, so home was saved at her join point, world/0.5/64.0/0.5; that text is
        // swapped for new coordinates directly in the file.
        Files.writeString(dir.resolve("plugins/PreciseTP/config.yml"), config().replace("world/0.5/64.0/0.5", "world/7.0/80.0/-2.0"));
        assertEquals(List.of("[alice] Reloading PreciseTP configuration"), server.run("alice /ptreload"));
        // The teleport uses the edited place, so /ptreload really reread the file.
        assertEquals("alice teleported to world 7.0 80.0 -2.0 yaw 0.0 pitch 0.0", server.run("alice /warp home").get(0));
        // /pttest produces no output line at all.
        assertEquals(List.of(), server.run("alice /pttest"));
    }
}
