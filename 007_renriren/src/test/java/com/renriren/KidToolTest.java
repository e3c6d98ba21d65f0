/*
 * Drives the KidTool plugin end to end. Each test builds a Server on a JUnit temporary folder with
 * the built classes from target/classes, sends it text lines the way a player or the console would
 * type them, and compares the lines the server reports. Setup joins alice before every test and
 * teardown stops the server. A test that edits the config or changes the bukkit.version property
 * stops the server first, then builds a new one on the same folder so the plugin loads its files
 * again. The expected strings fix the exact reply text, inventory layout, order of effects and
 * spawn positions.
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

/** KidTool through the stand-in server as a player types it. */
class KidToolTest {
    /**
     * The wand's inventory line up to the end of its lore, with no closing bracket, so each test
     * can append what follows it: on newer versions the enchantments and data tag, and before 1.14
     * one more lore entry.
     */
    static final String WAND = "slot 0: BLAZE_ROD x1 name=Magic Wand lore=[Right-click to make a sunny morning, and call up some farm animals.";
    /**
     * A new folder for each test. The plugin's config is written under it at
     * plugins/KidTool/config.yml, which some tests edit.
     */
    @TempDir
    Path dir;
    /**
     * Replaced rather than reused whenever a test needs the plugin to load again.
     */
    Server server;

    @BeforeEach
    void start() {
        server = new Server(dir.toFile(), List.of(new File("target/classes")));
        // Every test starts with this one online player.
        server.run("join alice");
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    @Test
    void gameModeSubcommands() {
        // gmtoggle flips from whatever the current mode is, so two toggles in a row go from
        // CREATIVE to SURVIVAL and back again.
        assertEquals(List.of("alice game mode CREATIVE"), server.run("alice /kt gmc"));
        assertEquals(List.of("alice game mode SURVIVAL"), server.run("alice /kt gmtoggle"));
        assertEquals(List.of("alice game mode CREATIVE"), server.run("alice /kt gmtoggle"));
        assertEquals(List.of("alice game mode SURVIVAL"), server.run("alice /kt gms"));
    }

    @Test
    void itemIsGivenWithItsFieldsAndTaggedWithItsCode() {
        // The listing below puts the wand in slot 0 and this STONE in slot 1, so the order of
        // these gives is part of what is checked.
        server.run("give alice STONE");
        server.run("alice /kt item wand");
        server.run("alice /kt item kit");
        // Each given item carries kidtool:customitemtag in its data. One kit code yields two
        // items, tagged by position as kit.0 and kit.1.
        assertEquals(List.of("alice holds slot 0", WAND + "] enchantments=[DURABILITY 3] data={kidtool:customitemtag=wand}",
                "slot 1: STONE x1", "slot 2: IRON_SWORD x1 name=Practice Sword data={kidtool:customitemtag=kit.0}",
                "slot 3: BREAD x8 data={kidtool:customitemtag=kit.1}"), server.run("inv alice"));
        // A code that matches no item gets this reply, and nothing is given.
        assertEquals(List.of("[alice] There is no item called wnd. "), server.run("alice /kt item wnd"));
    }

    @Test
    void usingTheItemRunsItsFunctionsThenCoolsDown() {
        server.run("alice /kt item wand");
        // A left click does nothing with the wand; only the right click below sets off its
        // functions.
        assertEquals(List.of(), server.run("click alice LEFT_CLICK_AIR"));
        // The spawn picks any of four animals at random, so their names are all turned into MOB
        // before comparing.
        String out = String.join("\n", server.run("click alice RIGHT_CLICK_AIR")).replaceAll("COW|PIG|SHEEP|CHICKEN", "MOB");
        // The order shows the functions run one after another: broadcast, chat as alice, time set
        // to 1000, two spawns, clear weather, and last the click is cancelled.
        assertEquals(String.join("\n", "[alice] [Server] alice waved the magic wand", "[console] [Server] alice waved the magic wand",
                "[alice] [alice] Abracadabra!", "[console] [alice] Abracadabra!", "time in world set to 1000",
                "spawned MOB at world 0.0 68.0 50.0 yaw 0.0 pitch 0.0", "spawned MOB at world 0.0 68.0 50.0 yaw 0.0 pitch 0.0",
                "weather in world: clear", "alice's click was cancelled"), out);
        // Using the wand again straight away hits the cooldown. The pattern accepts 29 or 30
        // seconds because the remaining time can fall on either side of a second boundary.
        assertTrue(server.run("click alice RIGHT_CLICK_BLOCK 0 63 3").get(0)
                .matches("\\[alice\\] Please wait 00:00:(29|30) \\((29|30) seconds\\) before using that again. "));
    }

    @Test
    void beforeOneFourteenTheTagIsAHiddenLoreLine() {
        // Stop first, so the next server loads the plugin under the older version string.
        server.stop();
        System.setProperty("bukkit.version", "1.12.2-R0.1-SNAPSHOT");
        try {
            server = new Server(dir.toFile(), List.of(new File("target/classes")));
            server.run("join alice");
            server.run("alice /kt item wand");
            // Below 1.14 the item code is stored as one more lore entry instead of a data entry,
            // and there is no data field.
            assertEquals(WAND + ", *ic:wand] enchantments=[DURABILITY 3]", server.run("inv alice").get(1));
            // The click still finds the wand through that lore entry and runs it.
            assertTrue(server.run("click alice RIGHT_CLICK_AIR").contains("alice's click was cancelled"));
        } finally {
            // Cleared in finally so that later tests get the default version even when an
            // assertion here fails.
            System.clearProperty("bukkit.version");
        }
    }

    @Test
    void weatherAndTimeForOneWorldOrAll() {
        // With no world named, the weather and time commands act on the sender's world.
        assertEquals(List.of("weather in world: storm"), server.run("alice /kt storm"));
        assertEquals(List.of("weather in world_nether: storm"), server.run("alice /kt weathertoggle world_nether"));
        // * applies the command to every world. Each world toggles from its own state: the two
        // stormy worlds clear, and the end, which was still clear, turns to storm.
        assertEquals(List.of("weather in world: clear", "weather in world_nether: clear", "weather in world_the_end: storm"),
                server.run("alice /kt weathertoggle *"));
        assertEquals(List.of("weather in world: clear", "weather in world_nether: clear", "weather in world_the_end: clear"),
                server.run("alice /kt sun *"));
        assertEquals(List.of("time in world set to 18000"), server.run("alice /kt night"));
        assertEquals(List.of("time in world_the_end set to 6000"), server.run("alice /kt day world_the_end"));
        // Each world swaps between 6000 and 18000 from its own current time, so world goes from
        // night to day while the end goes from day to night.
        assertEquals(List.of("time in world set to 6000", "time in world_nether set to 18000", "time in world_the_end set to 18000"),
                server.run("alice /kt timetoggle *"));
    }

    @Test
    void setspawnThenSpawn() {
        server.run("join bob");
        // Fractional coordinates and a yaw of 90, to show how setspawn reports them and how spawn
        // restores them.
        server.run("tp alice world_nether 10.5 70 -3.5 90 0");
        // With no name, setspawn applies to everyone. The reply floors to block coordinates, so
        // 10.5 becomes 10 and -3.5 becomes -4, while the spawn teleport further down keeps the
        // exact position.
        assertEquals(List.of("[alice] Spawn for everyone set by alice to 10 70 -4 (yaw 90.0, pitch 0.0) in world_nether. "),
                server.run("alice /kt setspawn"));
        server.run("tp alice world 5 64 5");
        // A spawn set for a named player wins over the one for everyone, as bob's spawn below
        // shows.
        assertEquals(List.of("[alice] Spawn for bob set by alice to 5 64 5 (yaw 0.0, pitch 0.0) in world. "), server.run("alice /kt setspawn bob"));
        assertEquals(List.of("[alice] carol is not online. "), server.run("alice /kt setspawn carol"));
        assertEquals(List.of("bob teleported to world 5.0 64.0 5.0 yaw 0.0 pitch 0.0"), server.run("bob /kt spawn"));
        assertEquals(List.of("alice teleported to world_nether 10.5 70.0 -3.5 yaw 90.0 pitch 0.0"), server.run("alice /kt spawn"));
    }

    @Test
    void clearMobCooldownUntilQuitAndTheConsoleIsRefused() {
        server.run("alice /kt item kit");
        assertEquals(List.of("[alice] Your inventory has been cleared. "), server.run("alice /kt clear"));
        // Only the held-slot header is left after clear.
        assertEquals(List.of("alice holds slot 0"), server.run("inv alice"));
        assertEquals(List.of("spawned ZOMBIE at world 0.0 66.0 50.0 yaw 0.0 pitch 0.0"), server.run("alice /kt mob zombie"));
        // The mob cooldown covers all mob names, so a cow right after the zombie is refused.
        assertTrue(server.run("alice /kt mob cow").get(0).startsWith("[alice] Please wait 00:00:"));
        // Quitting and joining again ends the cooldown, so the farm group spawns at once.
        server.run("quit alice");
        server.run("join alice");
        assertTrue(server.run("alice /kt mob farm").get(0).matches("spawned (COW|PIG|SHEEP|CHICKEN) at world .*"));
        // A line with no player name is typed by the console, and /kt refuses it.
        assertEquals(List.of("[console] Only players can use this command. "), server.run("/kt gmc"));
    }

    @Test
    void spawnGroupNamedWithCapitalsOrLeftEmpty() throws Exception {
        server.stop();
        Path cfg = dir.resolve("plugins/KidTool/config.yml");
        // Writes the group key with a capital letter; the command typed as Farm still finds the
        // group.
        Files.writeString(cfg, Files.readString(cfg).replace("    farm:", "    Farm:"));
        server = new Server(dir.toFile(), List.of(new File("target/classes")));
        server.run("join alice");
        assertTrue(server.run("alice /kt mob Farm").get(0).matches("spawned (COW|PIG|SHEEP|CHICKEN) at world .*"));
        server.stop();
        // Turns each animal name into an unknown one, such as cows, so the group holds no mob that
        // can spawn.
        Files.writeString(cfg, Files.readString(cfg).replaceAll("- (cow|pig|sheep|chicken)", "- $1s"));
        server = new Server(dir.toFile(), List.of(new File("target/classes")));
        server.run("join alice");
        server.run("alice /kt item wand");
        List<String> out = server.run("click alice RIGHT_CLICK_AIR");
        // The whole output is passed as the failure message so that a mismatch shows what came
        // back.
        assertTrue(out.contains("[alice] That item tried to spawn an unknown mob or spawn group. "), String.join("\n", out));
        // Even when the spawn fails, the click is still cancelled.
        assertTrue(out.contains("alice's click was cancelled"));
    }

    @Test
    void reloadTurnsOnPermissions() throws Exception {
        Path cfg = dir.resolve("plugins/KidTool/config.yml");
        // The file is edited while the server runs; only /kt reload applies the change.
        Files.writeString(cfg, Files.readString(cfg).replace("use-permissions: false", "use-permissions: true"));
        assertEquals(List.of("[alice] KidTool configuration reloaded. "), server.run("alice /kt reload"));
        assertEquals(List.of("[alice] You do not have permission to do that. "), server.run("alice /kt gmc"));
        server.run("perm alice kidtool.use.gmc");
        // kidtool.use.gmc alone is not enough for gmc once permissions are turned on.
        assertEquals(List.of("[alice] You do not have permission to do that. "), server.run("alice /kt gmc"));
        server.run("perm alice kidtool.creative");
        // kidtool.creative is the node that lets gmc through.
        assertEquals(List.of("alice game mode CREATIVE"), server.run("alice /kt gmc"));
    }

    @Test
    void badInputGetsItsReply() {
        // A bare /kt and an item with no code each get their own reply.
        assertEquals(List.of("[alice] Invalid usage"), server.run("alice /kt"));
        assertEquals(List.of("[alice] Pass item code after item!"), server.run("alice /kt item"));
    }
}
