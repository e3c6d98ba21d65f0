/*
 * Tests RaidGlow by running commands, teleports, raids and PlaceholderAPI parses on a Server in a
 * temporary folder. Three switches are checked: the plugin as a whole, glowing in every raid, and
 * a per-player personal switch that lights raids near that player. All three are kept across
 * restarts. restart stops any running Server, starts a new one on the same folder with the given
 * plugin class folders, and joins alice as an op and bob with no permissions. says builds the
 * exact lines one sender receives, and glows runs a raid and reports whether its output lacks the
 * no-glow line.
 */
package com.renriren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** RaidGlow, with PlaceholderAPI's stand-in beside it, through the stand-in server as a player types it. */
class RaidGlowTest {
    /**
     * This path is resolved from the working directory, one level above this module.
     */
    static final File PAPI = new File("../stubs/placeholderapi/target/classes");
    static final File RAIDGLOW = new File("target/classes");
    @TempDir
    Path dir;
    Server server;

    @BeforeEach
    void start() {
        // Every test begins with both plugins loaded.
        restart(PAPI, RAIDGLOW);
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    private void restart(File... plugins) {
        // server is null only on the first call, which comes from start.
        if (server != null) {
            server.stop();
        }
        server = new Server(dir.toFile(), List.of(plugins));
        server.run("join alice op");
        server.run("join bob");
    }

    /** What one sender receives: RaidGlow ends each message line with a space. */
    private static List<String> says(String who, String... texts) {
        List<String> lines = new ArrayList<>();
        for (String t : texts) {
            // The trailing space that RaidGlow adds to every line is appended, since assertEquals
            // compares lines exactly.
            lines.add("[" + who + "] " + t + " ");
        }
        return lines;
    }

    private boolean glows(String raid) {
        // List.contains matches whole lines, so this is true unless one output line is exactly 'no
        // raider glows'.
        return !server.run(raid).contains("no raider glows");
    }

    @Test
    void toggleFlipsEachStateForThoseAllowed() {
        assertEquals(says("alice", "RaidGlow is now disabled."), server.run("alice /raidglow toggle plugin"));
        // The target name is matched without regard to case, so PLUGIN turns the plugin back on.
        assertEquals(says("alice", "RaidGlow is now enabled."), server.run("alice /raidglow toggle PLUGIN"));
        assertEquals(says("console", "Raiders in every raid now glow."), server.run("/raidglow toggle global"));
        // personal belongs to a player, so the console is refused.
        assertEquals(says("console", "Only a player can do that."), server.run("/raidglow toggle personal"));
        assertEquals(says("bob", "You do not have permission to do that."), server.run("bob /raidglow toggle personal"));
        server.run("perm bob raidglow.toggle.personal");
        // Each call flips only bob's own personal switch.
        assertEquals(says("bob", "Raids near you now make their raiders glow."), server.run("bob /raidglow toggle personal"));
        assertEquals(says("bob", "Raids near you no longer make their raiders glow."), server.run("bob /raidglow toggle personal"));
    }

    @Test
    void toggleWithoutOrWithAnUnknownTargetShowsHelp() {
        server.run("perm bob raidglow.status.global");
        // Without a target, the help shows only the lines for nodes bob holds: here, the one for
        // global status.
        assertEquals(says("bob", "/raidglow status - see whether every raid glows"), server.run("bob /raidglow toggle"));
        // An unknown target gives alice, who holds everything, six help lines.
        assertEquals(6, server.run("alice /raidglow toggle nothing").size());
    }

    @Test
    void statusHelpAndTabShowOnlyWhatTheSenderMay() {
        server.run("alice /raidglow toggle global");
        assertEquals(says("alice", "RaidGlow: enabled", "Glowing in every raid: enabled", "Glowing in raids near you: disabled"),
                server.run("alice /raidglow status"));
        // The console has no personal switch, so its status has no personal line.
        assertEquals(says("console", "RaidGlow: enabled", "Glowing in every raid: enabled"), server.run("/raidglow status"));
        assertEquals(says("bob", "You do not have permission to do that."), server.run("bob /raidglow status"));
        assertEquals(says("bob", "You do not have permission to do that."), server.run("bob /raidglow"));
        server.run("perm bob raidglow.status");
        server.run("perm bob raidglow.status.plugin");
        // raidglow.status together with raidglow.status.plugin shows the plugin line alone.
        assertEquals(says("bob", "RaidGlow: enabled"), server.run("bob /raidglow status"));
        assertEquals(says("bob", "/raidglow status - see whether RaidGlow is on"), server.run("bob /raidglow"));
        // Both plugin and personal match the p prefix; global does not.
        assertEquals(List.of("completions: plugin, personal"), server.run("tab alice /raidglow toggle p"));
        assertEquals(List.of("completions: status"), server.run("tab bob /raidglow s"));
        // bob holds no toggle node, so nothing is completed.
        assertEquals(List.of("completions: (none)"), server.run("tab bob /raidglow toggle p"));
    }

    @Test
    void raidersGlowNearAPersonalGlowerOrEverywhereWhenGlobal() {
        server.run("tp alice world 100 64 100");
        // alice stands at 100 64 100, and the raid is 40 off on x and z, which is inside the
        // default range of 50 but does not glow while no switch is on.
        assertFalse(glows("raid world 140 64 140"));
        server.run("alice /raidglow toggle personal");
        assertTrue(glows("raid world 140 64 140"));
        // At 160 the raid is 60 off on x, which is outside the range of 50.
        assertFalse(glows("raid world 160 64 100"));
        server.run("alice /raidglow toggle global");
        // With global on, distance no longer matters.
        assertTrue(glows("raid world 160 64 100"));
        server.run("alice /raidglow toggle plugin");
        // Turning the plugin off stops all glowing, even with global and personal on.
        assertFalse(glows("raid world 140 64 140"));
    }

    @Test
    void theRangesComeFromTheConfig() throws Exception {
        // The Server is stopped before the edit, so the next start reads the new ranges.
        server.stop();
        Path config = dir.resolve("plugins/RaidGlow/config.yml");
        // x widens to 70 and y narrows to 5: a raid 60 off on x now glows, but one 6 blocks above
        // bob does not.
        Files.writeString(config, Files.readString(config).replace("x: 50", "x: 70").replace("y: 50", "y: 5"));
        restart(PAPI, RAIDGLOW);
        server.run("tp bob world 100 64 100");
        server.run("perm bob raidglow.toggle.personal");
        server.run("bob /raidglow toggle personal");
        assertTrue(glows("raid world 160 64 100"));
        assertFalse(glows("raid world 100 70 100"));
    }

    @Test
    void theStatesSurviveARestart() {
        server.run("alice /raidglow toggle plugin");
        server.run("alice /raidglow toggle global");
        server.run("alice /raidglow toggle personal");
        restart(PAPI, RAIDGLOW);
        // All three flipped states, including alice's personal switch, come back after the
        // restart.
        assertEquals(says("alice", "RaidGlow: disabled", "Glowing in every raid: enabled", "Glowing in raids near you: enabled"),
                server.run("alice /raidglow status"));
    }

    @Test
    void placeholdersGiveTheStatesAndRaidGlowStartsWithoutPlaceholderAPI() {
        server.run("alice /raidglow toggle personal");
        // Placeholder names are matched without regard to case, and an unknown one is left as
        // written; global is still off at this point.
        assertEquals(List.of("[console] enabled disabled enabled %raidglow_other%"),
                server.run("/papi parse alice %raidglow_active% %RaidGlow_global% %raidglow_personal% %raidglow_other%"));
        // bob never toggled, so his personal switch reads disabled.
        assertEquals(List.of("[console] disabled"), server.run("/papi parse bob %raidglow_personal%"));
        restart(RAIDGLOW);
        // Without PlaceholderAPI, RaidGlow still starts and reports the saved states.
        assertEquals(says("console", "RaidGlow: enabled", "Glowing in every raid: disabled"), server.run("/raidglow status"));
    }
}
