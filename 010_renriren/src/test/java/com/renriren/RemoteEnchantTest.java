/*
 * Drives the RemoteEnchant plugin, where an operator enchants the item another player holds,
 * through the test Server. Setup joins alice as an operator and bob holding a DIAMOND_SWORD in
 * slot 0, and held() reads that slot from bob's inventory listing. Teardown clears bukkit.version,
 * which one test sets without restarting. That test's /renchant reports the new version, so the
 * plugin reads the version at command time, not at load.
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

/** RemoteEnchant through the stand-in server as an admin types it. */
class RemoteEnchantTest {
    @TempDir
    Path dir;
    Server server;

    @BeforeEach
    void start() {
        server = new Server(dir.toFile(), List.of(new File("target/classes")));
        server.run("join alice op");
        server.run("join bob");
        server.run("give bob DIAMOND_SWORD");
    }

    @AfterEach
    void stop() {
        server.stop();
        System.clearProperty("bukkit.version");
    }

    private String held() {
        return server.run("inv bob").get(1);
    }

    @Test
    void renchantShowsVersionListsAndEnchants() {
        // The console with no arguments gets the server version and the usage line; the default
        // version here is 1.16.5.
        assertEquals(List.of("[console] Version: ", "[console] 1.16.5-R0.1-SNAPSHOT", "[console] Usage: RENCHANT playername enchantment level [/u]"),
                server.run("/renchant"));
        List<String> list = server.run("alice /renchant bob");
        assertEquals("[alice] bob is holding: DIAMOND_SWORD", list.get(0));
        // Only enchantments that fit the held item are listed, each with its max level, so the
        // sword shows DAMAGE_ALL but not the bow's ARROW_DAMAGE.
        assertTrue(list.contains("[alice]   DAMAGE_ALL (5)") && !list.contains("[alice]   ARROW_DAMAGE (5)"));
        // Enchantment names match regardless of case.
        assertEquals(List.of("[alice] Enchantment applied."), server.run("alice /renchant bob damage_all 3"));
        assertEquals("slot 0: DIAMOND_SWORD x1 enchantments=[DAMAGE_ALL 3]", held());
    }

    @Test
    void levelsStartAtTheStartLevelAndStopAtTheMaxUnlessUnsafe() {
        // With no level given, the start level of 1 is applied and nothing is printed.
        assertEquals(List.of(), server.run("alice /renchant bob DAMAGE_ALL"));
        assertEquals("slot 0: DIAMOND_SWORD x1 enchantments=[DAMAGE_ALL 1]", held());
        // A level above the max is refused unless /u follows the level.
        assertEquals(List.of("[alice] The enchantment you want to use has a max level of 5.", "[alice] Pass /u switch after level to force unsafe enchantment."),
                server.run("alice /renchant bob damage_all 9"));
        // /U in capitals works as well, and the level goes past the max to 9.
        assertEquals(List.of("[alice] Enchantment applied."), server.run("alice /renchant bob damage_all 9 /U"));
        assertEquals("slot 0: DIAMOND_SWORD x1 enchantments=[DAMAGE_ALL 9]", held());
        assertEquals(List.of("[alice] Invalid level specified.  This enchantment's normal level range is 1 to 5"), server.run("alice /renchant bob damage_all -1"));
        assertEquals(List.of("[alice] Please enter only numbers for level."), server.run("alice /renchant bob damage_all three"));
        // The refused levels leave the earlier enchantment at 9 unchanged.
        assertEquals("slot 0: DIAMOND_SWORD x1 enchantments=[DAMAGE_ALL 9]", held());
    }

    @Test
    void failuresSayWhy() {
        // bob, who is not an operator, is refused.
        assertEquals(List.of("[bob] Access denied!"), server.run("bob /renchant bob"));
        assertEquals(List.of("[alice] Invalid player specified."), server.run("alice /renchant carol damage_all"));
        // An unknown enchantment name is reported, followed by the list of valid ones.
        List<String> unknown = server.run("alice /renchant bob sharpness 2");
        assertEquals("[alice] Invalid enchantment specified.", unknown.get(0));
        assertTrue(unknown.contains("[alice]   DURABILITY (3)"));
        // The STICK goes into slot 1, and bob switches to it.
        server.run("give bob STICK");
        server.run("hold bob 1");
        assertEquals(List.of("[alice] bob is holding: STICK", "[alice] STICK cannot receive enchantments."), server.run("alice /renchant bob"));
        assertEquals(List.of("[alice] bob is holding an item that cannot receive this enchantment (STICK)", "[alice] STICK cannot receive enchantments."),
                server.run("alice /renchant bob damage_all 2"));
        server.run("hold bob 2");
        assertEquals(List.of("[alice] bob is not holding an item."), server.run("alice /renchant bob"));
        assertEquals(List.of("[alice] bob is not holding an item."), server.run("alice /renchant bob damage_all"));
    }

    @Test
    void beforeOneNineTheItemInHandIsEnchanted() {
        // Set after the server has started; the next /renchant already reports it.
        System.setProperty("bukkit.version", "1.8.8-R0.1-SNAPSHOT");
        assertEquals("[console] 1.8.8-R0.1-SNAPSHOT", server.run("/renchant").get(1));
        // Below 1.9 the item in bob's hand is enchanted all the same, as slot 0 shows.
        assertEquals(List.of("[alice] Enchantment applied."), server.run("alice /renchant bob damage_all 4"));
        assertEquals("slot 0: DIAMOND_SWORD x1 enchantments=[DAMAGE_ALL 4]", held());
    }
}
