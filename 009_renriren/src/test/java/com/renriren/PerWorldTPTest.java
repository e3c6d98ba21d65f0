/*
 * Drives the PerWorldTP plugin through the test Server. It covers world groups managed with /wg,
 * /tp limited to the sender's world group unless a permission lifts that limit, /tpa requests with
 * their answers and cancellations, and message text set through /tpmsg. Setup joins alice as an
 * operator plus bob and carol, and each test grants the other permissions it needs. One test
 * restarts the server on the same folder to show that groups are saved and read back.
 */
package com.renriren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** PerWorldTP through the stand-in server as a player types it. */
class PerWorldTPTest {
    @TempDir
    Path dir;
    Server server;

    @BeforeEach
    void start() {
        server = new Server(dir.toFile(), List.of(new File("target/classes")));
        server.run("join alice op");
        server.run("join bob");
        server.run("join carol");
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    /**
     * Shorthand for server.run, so the tests read as typed lines.
     */
    private List<String> run(String line) {
        return server.run(line);
    }

    @Test
    void wgMakesListsAndSavesGroups() {
        // Group names are stored in lower case, so Survival is reported as survival.
        assertEquals("[alice] World group survival has been made.", run("alice /wg add Survival").get(0));
        run("alice /wg survival add world");
        run("alice /wg survival add world_the_end");
        // World names match regardless of case and are reported in lower case.
        assertEquals("[alice] World world_the_end has been removed from survival.", run("alice /wg survival del World_the_end").get(0));
        run("alice /wg survival add World_Nether");
        run("alice /wg add creative");
        run("alice /wg del creative");
        assertEquals(7, run("alice /wg ?").size());
        // Restart on the same folder so the groups must come back from the saved file.
        server.stop();
        server = new Server(dir.toFile(), List.of(new File("target/classes")));
        run("join alice op");
        assertEquals(List.of("[alice] survival: 2 world(s)"), run("alice /wg").subList(1, 2));
        // Three lines means only survival is left; creative was deleted before the restart.
        assertEquals(3, run("alice /wg").size());
        // Group names match regardless of case here too.
        assertEquals(List.of("[alice] - world", "[alice] - world_nether"), run("alice /wg SURVIVAL").subList(1, 3));
    }

    @Test
    void wgSaysWhatItCannotDo() {
        run("alice /wg add survival");
        assertEquals("[alice] World group survival already exists.", run("alice /wg add survival").get(0));
        // An action other than add or del gets the usage hint.
        assertEquals("[alice] Type /wg survival add <world> or /wg survival del <world>.", run("alice /wg survival move world").get(0));
        assertEquals("[alice] There is no such world group. Type /wg to list them.", run("alice /wg creative").get(0));
        assertEquals("[alice] There is no world group creative.", run("alice /wg del creative").get(0));
        assertEquals("[alice] World group survival has been removed.", run("alice /wg del survival").get(0));
        // Once the last group is removed, the list says how to make one.
        assertEquals("[alice] There are no world groups. Type /wg add <group> to make one.", run("alice /wg").get(0));
    }

    @Test
    void tpGoesToAPlayerOnlyWithinAGroupOrToCoordinates() {
        run("alice /wg add survival");
        run("alice /wg survival add world");
        run("alice /wg survival add world_nether");
        run("perm bob pwtp.tp");
        // carol moves to the nether, which shares the survival group with bob's world.
        run("tp carol world_nether 20 64 20");
        assertEquals(List.of("bob teleported to world_nether 20.0 64.0 20.0 yaw 0.0 pitch 0.0"), run("bob /tp carol"));
        run("tp carol world_the_end 5 64 5");
        // The end is in no group with bob's world, so /tp is refused.
        assertEquals(List.of("[bob] That player is in a world outside your world group."), run("bob /tp carol"));
        // pwtp.tp-any-world lifts the group limit.
        run("perm bob pwtp.tp-any-world");
        assertEquals(List.of("bob teleported to world_the_end 5.0 64.0 5.0 yaw 0.0 pitch 0.0"), run("bob /tp carol"));
        // Coordinates teleport bob within the world he is now in, the end.
        assertEquals(List.of("bob teleported to world_the_end 1.0 70.0 -3.0 yaw 0.0 pitch 0.0"), run("bob /tp 1 70 -3"));
        // Two coordinates are not enough.
        assertEquals(List.of("[bob] Give all three coordinates: /tp <x> <y> <z>"), run("bob /tp 1 70"));
    }

    @Test
    void tpaIsAskedListedAnsweredAndCancelled() {
        run("join dave");
        run("perm dave pwtp.tpa");
        run("op bob");
        run("op carol");
        // No groups exist in this test, so dave is refused even though carol stands in the same
        // world; bob, an operator, gets through below.
        assertEquals(List.of("[dave] carol is in a world outside your world group."), run("dave /tpa carol"));
        run("perm dave pwtp.tp-any-world");
        assertEquals(List.of("[carol] bob asks to teleport to you. Type /tpyes bob to accept or /tpno bob to deny.", "[bob] Teleport request sent to carol."),
                run("bob /tpa carol"));
        // With just one request waiting, /tpyes needs no name.
        assertEquals(List.of("bob teleported to world 0.5 64.0 0.5 yaw 0.0 pitch 0.0"), run("carol /tpyes"));
        run("bob /tpa carol");
        // The player name matches regardless of case.
        run("dave /tpa Carol");
        run("carol /tpa alice");
        // The list shows both the requests made to carol and the ones she has sent.
        assertEquals(List.of("[carol] Players asking to teleport to you:", "[carol] - bob", "[carol] - dave", "[carol] Type /tpyes <player> or /tpno <player> to answer.",
                "[carol] You have asked to teleport to:", "[carol] - alice", "[carol] Type /tpcancel <player> to cancel a request."), run("carol /tpalist"));
        // With more than one request waiting, a name is required.
        assertEquals(List.of("[carol] Several players have asked to teleport to you. Type /tpno <player>."), run("carol /tpno"));
        assertEquals(List.of("bob teleported to world 0.5 64.0 0.5 yaw 0.0 pitch 0.0"), run("carol /tpyes bob"));
        run("bob /tpa carol");
        assertEquals(List.of("[dave] carol has denied your teleport request."), run("carol /tpno dave"));
        // Once dave's request is denied, only bob's is left, so /tpno with no name answers it and
        // tells both sides.
        assertEquals(List.of("[bob] carol has denied your teleport request.", "[carol] Teleport request denied."), run("carol /tpno"));
        run("bob /tpa carol");
        run("bob /tpa alice");
        // The same rule applies to cancelling: with several outgoing requests, the target must be
        // named.
        assertEquals(List.of("[bob] You have asked several players. Type /tpcancel <player>."), run("bob /tpcancel"));
        assertEquals(List.of("[bob] Your teleport request to alice has been cancelled."), run("bob /tpcancel Alice"));
        // After alice's request is cancelled, only carol's is left, so no name is needed.
        assertEquals(List.of("[bob] Your teleport request to carol has been cancelled."), run("bob /tpcancel"));
    }

    @Test
    void aRequestFromAPlayerWhoLeftIsDropped() {
        run("op bob");
        run("op carol");
        run("bob /tpa carol");
        run("quit bob");
        // A request from a player who has left is refused when answered, and it is removed from
        // the list.
        assertEquals(List.of("[carol] That player is no longer online."), run("carol /tpyes"));
        assertEquals("[carol] No one has asked to teleport to you.", run("carol /tpalist").get(0));
    }

    @Test
    void tpmsgListsShowsAndSetsMessages() {
        // Without arguments, the command lists each message code with its current text, beginning
        // with the console message.
        assertEquals("[alice] console: Only players can use PerWorldTP commands.", run("alice /tpmsg").get(0));
        assertEquals(5, run("alice /tpmsg ?").size());
        assertEquals(List.of("[alice] That is not a message code. Type /tpmsg list to see them all."), run("alice /tpmsg nothing"));
        // %t stands for the target player and is filled in when the message is sent.
        assertEquals(List.of("[alice] The message for tpa-request_sent has been set."), run("alice /tpmsg tpa-request_sent Asked %t to let you come."));
        // Message codes match regardless of case.
        assertEquals(List.of("[alice] The message for tpa-request_sent is now:", "[alice] Asked %t to let you come."), run("alice /tpmsg TPA-request_sent"));
        run("alice /tpmsg tpa-request /d");
        // After /d is set for tpa-request, bob gets no request message, so only alice's sent
        // message shows, with %t filled by bob.
        assertEquals(List.of("[alice] Asked bob to let you come."), run("alice /tpa bob"));
    }

    @Test
    void theConsoleAndPlayersWithoutPermissionAreTurnedAway() {
        // The console is refused with the plugin's own prefix.
        assertEquals(List.of("[PerWorldTP] Only players can use PerWorldTP commands."), run("/tpa bob"));
        // Every PerWorldTP command refuses bob, who has no permissions.
        for (String command : List.of("wg", "tp", "tpa", "tpyes", "tpno", "tpcancel", "tpmsg", "tpalist")) {
            assertTrue(run("bob /" + command).get(0).startsWith("[bob] You do not have permission to "));
        }
    }
}
