/*
 * Exercises NobodyWithoutMe by running commands, joins, quits and timed waits on a Server in a
 * temporary folder, then checking the output lines and config.yml. A master is a player whose UUID
 * is listed under masterplayers. When no master is online, the others are warned, counted down and
 * kicked, and new logins are refused, until a master joins or an override is switched on. Before
 * each test, start joins alice as an op and bob with no permissions, then lets a second pass.
 * restart covers data kept across a new start, and leaveBobWithoutMaster covers bob being left
 * alone.
 */
package com.renriren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** NobodyWithoutMe through the stand-in server: alice is an op, bob is not, carol is a master never seen. */
class NobodyWithoutMeTest {
    @TempDir
    Path dir;
    Server server;

    @BeforeEach
    void start() {
        server = new Server(dir.toFile(), List.of(new File("target/classes")));
        server.run("join alice op");
        server.run("join bob");
        // One second of scheduled time passes, so the checks set off by the two joins have run
        // before any test command.
        server.run("wait 1");
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    /** A new start in the same folder, with alice back online. */
    private void restart() {
        // The old Server stops first so that two servers never work on the same folder; only alice
        // comes back.
        server.stop();
        server = new Server(dir.toFile(), List.of(new File("target/classes")));
        server.run("join alice op");
    }

    /** carol made master, alice leaves: the check starts the countdown for bob. */
    private List<String> leaveBobWithoutMaster() {
        // carol has never joined, so she can never be online; once alice, an op, quits, bob is
        // left with no master.
        server.run("alice /nwm add carol");
        server.run("quit alice");
        // The lines of this one-second wait hold the first warning, which callers may check.
        return server.run("wait 1");
    }

    @Test
    void addDelAndListKeepTheMastersByUuid() throws Exception {
        assertEquals(List.of("[alice] There are no master players."), server.run("alice /nwm list"));
        assertEquals(List.of("[alice] carol is now a master player."), server.run("alice /nwm add carol"));
        server.run("alice /nwm add bob");
        assertEquals(List.of("[alice] bob is already a master player."), server.run("alice /nwm add bob"));
        // An offline player's UUID is derived from the text OfflinePlayer: plus the name, and the
        // config must hold exactly that UUID for carol.
        String carol = UUID.nameUUIDFromBytes("OfflinePlayer:carol".getBytes(StandardCharsets.UTF_8)).toString();
        String config = Files.readString(dir.resolve("plugins/NobodyWithoutMe/config.yml"));
        // The first save also writes the default settings, such as the 30-second kick delay and
        // the enUS language.
        assertTrue(config.contains("- " + carol) && config.contains("kick-delay: 30") && config.contains("language: enUS") && config.contains("refuse-login:"));
        // Masters are listed in the order they were added, and each entry carries the total count.
        assertEquals(List.of("[alice] Master players:", "[alice] - carol (one of 2)", "[alice] - bob (one of 2)", "[alice] End of the master list."),
                server.run("alice /nwm list"));
        assertEquals(List.of("[alice] bob is no longer a master player."), server.run("alice /nwm del bob"));
        assertEquals(List.of("[alice] bob is not a master player."), server.run("alice /nwm del bob"));
        // With only carol left, the header, one entry and the footer make three lines.
        assertEquals(3, server.run("alice /nwm list").size());
        server.run("alice /nwm del carol");
        restart();
        // The list is still empty after a restart, so the last removal was saved to disk.
        assertEquals(List.of("[alice] There are no master players."), server.run("alice /nwm list"));
        // A file holding nothing but a bare UUID is accepted; with no known name, the list shows
        // the UUID itself.
        Files.writeString(dir.resolve("plugins/NobodyWithoutMe/config.yml"), "masterplayers:\n- 0f1e2d3c-4b5a-4697-8877-665544332211\n");
        restart();
        assertEquals("[alice] - 0f1e2d3c-4b5a-4697-8877-665544332211 (one of 1)", server.run("alice /nwm list").get(1));
    }

    @Test
    void withNoMasterOnlineEveryoneIsWarnedCountedDownKickedAndRefused() {
        // Every warning goes both to the players who are left and to the console.
        assertEquals(List.of("[bob] No master players are left online, players will be kicked in 30 seconds!",
                "[console] No master players are left online, players will be kicked in 30 seconds!"), leaveBobWithoutMaster());
        List<String> lines = server.run("wait 20");
        // After 20 of the 30 seconds, the last two lines are the ten-second notice.
        assertEquals(List.of("[bob] 10 seconds to disconnect!", "[console] 10 seconds to disconnect!"), lines.subList(lines.size() - 2, lines.size()));
        lines = server.run("wait 10");
        assertTrue(lines.contains("[bob] 1 second to disconnect!"));
        assertTrue(lines.contains("bob kicked: No master players online, please try later!"));
        // While no master is online, a new player is refused at login.
        assertEquals(List.of("dave could not join: Sorry, but the server is not available at this time!"), server.run("join dave"));
        assertEquals(1, server.run("join alice op").size());
    }

    @Test
    void aMasterJoiningAbortsTheCountdown() {
        leaveBobWithoutMaster();
        server.run("wait 5");
        // carol joins five seconds into the countdown, which must stop it.
        server.run("join carol");
        assertTrue(server.run("wait 1").contains("[bob] Kick aborted!"));
        // Forty silent seconds prove that the aborted countdown never kicks anyone.
        assertTrue(server.run("wait 40").isEmpty());
    }

    @Test
    void overrideTurnsTheCheckOffAndOnAgain() {
        server.run("perm bob nwm.override");
        leaveBobWithoutMaster();
        // Turning the override on also cancels the running countdown.
        assertEquals(List.of("[bob] Override on: nobody is kicked or refused."), server.run("bob /nwm override"));
        assertTrue(server.run("wait 1").contains("[bob] Kick aborted!"));
        assertEquals(List.of("[bob] Override off: the master check runs again."), server.run("bob /nwm override"));
        assertTrue(server.run("wait 1").contains("[bob] No master players are left online, players will be kicked in 30 seconds!"));
        // Thirty-one seconds exceed the 30-second delay, so the restarted countdown ends in a
        // kick.
        assertTrue(server.run("wait 31").contains("bob kicked: No master players online, please try later!"));
        // The console may toggle the override too, and the reply goes back to the console.
        assertEquals(List.of("[console] Override on: nobody is kicked or refused."), server.run("/nwm override"));
        server.run("wait 1");
        // With the override on, dave joins normally at the spawn point.
        assertEquals(List.of("dave joined at world 0.5 64.0 0.5 yaw 0.0 pitch 0.0"), server.run("join dave"));
    }

    @Test
    void reloadHelpAndTabCompletionFollowThePermissions() throws Exception {
        // Without any nwm node, bob is refused even the bare help.
        assertEquals(List.of("[bob] You do not have permission to do that."), server.run("bob /nwm"));
        server.run("perm bob nwm.del");
        // Help shows only the lines for nodes the sender holds.
        assertEquals(List.of("[bob] /nwm del <player> - remove a master player"), server.run("bob /nwm"));
        // Completion filters the subcommands by permission as well as by prefix.
        assertEquals(List.of("completions: del"), server.run("tab bob /nwm d"));
        assertEquals(5, server.run("alice /nwm add").size());
        assertEquals(List.of("completions: override"), server.run("tab alice /nwm o"));
        // Player names are completed from those online that match the prefix.
        assertEquals(List.of("completions: bob"), server.run("tab alice /nwm add b"));
        server.run("alice /nwm add carol");
        // del completes from the stored masters, so carol is offered though she never joined.
        assertEquals(List.of("completions: carol"), server.run("tab alice /nwm del c"));
        // The new file sets a 90-second delay, turns wordy-time off so times print as hh:mm:ss,
        // switches to enGB, and has no masterplayers.
        Files.writeString(dir.resolve("plugins/NobodyWithoutMe/config.yml"), "config:\n  kick-delay: 90\n  wordy-time: false\n"
                + "localization:\n  language: enGB\nmessages:\n  enGB:\n    reloaded: [Reloaded., '&aAll set.']\n    kick-warning: Kicking in %delay%\n");
        // A message stored as a list sends one line per item, and the colour code is turned into
        // colour, so it does not appear in the text.
        assertEquals(List.of("[alice] Reloaded.", "[alice] All set."), server.run("alice /nwm reload"));
        // enGB defines no list messages, and missing codes send nothing, so list is silent.
        assertTrue(server.run("alice /nwm list").isEmpty());
        // The file lacks config.consider-ops-masters, which counts as true: alice, an op, is a master until she leaves.
        server.run("join dave");
        assertTrue(server.run("wait 1").isEmpty());
        server.run("quit alice");
        // Both remaining players get the custom warning, with %delay% replaced by 90 seconds
        // written as 00:01:30.
        assertTrue(server.run("wait 1").containsAll(List.of("[bob] Kicking in 00:01:30", "[dave] Kicking in 00:01:30")));
    }
}
