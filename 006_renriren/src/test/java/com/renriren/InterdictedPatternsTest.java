/*
 * Tests InterdictedPatterns, which cancels a banner craft when the banner carries every entry of
 * some blocked design. It is driven through /ipat commands and through crafts, gives, holds,
 * placed blocks and clicks on a Server in a temporary folder. A design is a named set of
 * PATTERN:COLOR entries, where * or a missing colour matches any colour. Before each test, start
 * joins alice as an op and bob with no permissions, and alice runs an /ipat command as alice.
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

/** InterdictedPatterns through the stand-in server as a player types it. */
class InterdictedPatternsTest {
    @TempDir
    Path dir;
    Server server;

    /**
     * A cancelled craft yields exactly these two lines in this order: the player's message, then
     * the server's cancel record.
     */
    static final List<String> CANCELLED = List.of("[alice] Sorry, that cannot be crafted!", "alice's craft of BANNER was cancelled");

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

    private List<String> alice(String command) {
        return server.run("alice /ipat " + command);
    }

    @Test
    void designIsEditedListedAndCleared() {
        // One add may carry several entries.
        assertEquals(List.of("[alice] Design castle has been updated."), alice("castle add CROSS:RED CROSS:BLUE"));
        assertEquals(List.of("[alice] SPIRAL is not a pattern."), alice("castle add SPIRAL"));
        assertEquals(List.of("[alice] PINKISH is not a color."), alice("castle add MOJANG:PINKISH"));
        // Duplicates are found without regard to case, and the reply echoes the text as typed.
        assertEquals(List.of("[alice] cross:red is already in design castle."), alice("castle add cross:red"));
        // CROSS with no colour becomes CROSS:* and, as the later listing shows, replaces both
        // CROSS:RED and CROSS:BLUE.
        alice("castle add CROSS MOJANG:BLACK");
        // CROSS:GREEN is already covered by CROSS:*.
        assertEquals(List.of("[alice] CROSS:GREEN is already in design castle."), alice("castle add CROSS:GREEN"));
        assertEquals(List.of("[alice] Design castle:", "[alice] - CROSS:*", "[alice] - MOJANG:BLACK", "[alice] End of design castle."), alice("castle"));
        assertEquals(List.of("[alice] Patterns removed from design castle."), alice("castle del MOJANG:BLACK"));
        assertEquals(List.of("[alice] MOJANG:BLACK is not in design castle."), alice("castle del MOJANG:BLACK"));
        assertEquals(List.of("[bob] You do not have permission to do that."), server.run("bob /ipat castle clear"));
        assertEquals(List.of("[alice] Design castle has been deleted."), alice("castle clear"));
        // A cleared design still lists its header and footer.
        assertEquals(List.of("[alice] Design castle:", "[alice] End of design castle."), alice("castle"));
    }

    @Test
    void bannerCoveringAnyDesignIsNotCrafted() {
        alice("castle add MOJANG CROSS:RED");
        alice("skull add SKULL:WHITE");
        // MOJANG matches the green one and CROSS:RED is present, so the extra BORDER does not save
        // the banner.
        assertEquals(CANCELLED, server.run("craft alice BANNER MOJANG:GREEN CROSS:RED BORDER:BLACK"));
        // CROSS:BLUE does not match CROSS:RED, so castle is not fully covered and the craft goes
        // through.
        assertEquals(List.of("alice crafted BANNER x1 patterns=[MOJANG:GREEN, CROSS:BLUE]"), server.run("craft alice BANNER MOJANG:GREEN CROSS:BLUE"));
        assertEquals(CANCELLED, server.run("craft alice BANNER SKULL:WHITE"));
        alice("skull del SKULL:WHITE");
        // Once skull has no entries, it blocks nothing.
        assertEquals(List.of("alice crafted BANNER x1 patterns=[SKULL:WHITE]"), server.run("craft alice BANNER SKULL:WHITE"));
    }

    @Test
    void listsPatternsColorsAndDesigns() {
        assertEquals(List.of("[alice] There are no blocked designs."), alice("list designs"));
        alice("castle add CROSS");
        // d is accepted as short for designs.
        assertEquals(List.of("[alice] Blocked designs:", "[alice] - castle", "[alice] End of designs."), alice("list d"));
        List<String> patterns = alice("list patterns");
        // Patterns are listed starting from BASE.
        assertEquals(List.of("[alice] Patterns:", "[alice] - BASE"), patterns.subList(0, 2));
        assertTrue(patterns.contains("[alice] - MOJANG") && patterns.get(patterns.size() - 1).equals("[alice] End of patterns."));
        assertTrue(alice("list colors").containsAll(List.of("[alice] Colors:", "[alice] - RED", "[alice] End of colors. * stands for any color.")));
        // list with no kind given shows the usage line.
        assertEquals(List.of("[alice] Usage: /ipat list patterns|colors|designs"), alice("list"));
    }

    @Test
    void msgListsShowsAndSetsMessages() {
        List<String> codes = alice("msg");
        // The bare msg command returns 34 lines, such as 'code - description'.
        assertEquals(34, codes.size());
        assertTrue(codes.contains("[alice] toggleoff - Blocking was switched off"));
        assertEquals(List.of("[alice] toggleoff is currently: Banner blocking is now off."), alice("msg toggleoff"));
        assertEquals(List.of("[alice] toggleoff has been set!"), alice("msg toggleoff Blocking is paused."));
        // A message that was just set is used at once by toggle.
        assertEquals(List.of("[alice] Blocking is paused."), alice("toggle"));
        assertEquals(List.of("[alice] There is no message with that code."), alice("msg nosuch"));
    }

    @Test
    void toggleSwitchesBlockingAndReloadReadsTheFile() throws Exception {
        alice("castle add CROSS:RED");
        assertEquals(List.of("[alice] Banner blocking is now off."), alice("toggle"));
        assertEquals(List.of("alice crafted BANNER x1 patterns=[CROSS:RED]"), server.run("craft alice BANNER CROSS:RED"));
        assertEquals(List.of("[alice] Banner blocking is now on."), alice("toggle"));
        assertEquals(CANCELLED, server.run("craft alice BANNER CROSS:RED"));
        Path config = dir.resolve("plugins/InterdictedPatterns/config.yml");
        // The blocked entry is changed in the file, and after reload BORDER is blocked in any
        // colour.
        Files.writeString(config, Files.readString(config).replace("CROSS:RED", "BORDER:*"));
        assertEquals(List.of("[alice] Reloading the InterdictedPatterns config."), alice("reload"));
        assertEquals(CANCELLED, server.run("craft alice BANNER BORDER:LIME"));
    }

    @Test
    void examineShowsBannersInEachMode() {
        // examine with no argument chooses craft mode for alice.
        assertEquals(List.of("[alice] Examining banners in craft mode."), alice("examine"));
        // In craft mode, the patterns are printed when the banner is crafted; only the first line
        // is checked.
        assertEquals("[alice] Pattern CREEPER, color LIME", server.run("craft alice BANNER CREEPER:LIME").get(0));
        alice("examine hand");
        server.run("give alice BANNER SKULL:WHITE GLOBE:BLUE");
        // In hand mode, holding the banner lists each pattern in order.
        assertEquals(List.of("[alice] Pattern SKULL, color WHITE", "[alice] Pattern GLOBE, color BLUE"), server.run("hold alice 1").subList(0, 2));
        alice("examine punch");
        server.run("setblock world 3 64 3 STANDING_BANNER FLOWER:PINK");
        // In punch mode, left-clicking a placed banner lists its patterns.
        assertEquals(List.of("[alice] Pattern FLOWER, color PINK"), server.run("click alice LEFT_CLICK_BLOCK 3 64 3"));
        // Naming the current mode again switches examining off, and later clicks print nothing.
        assertEquals(List.of("[alice] No longer examining banners."), alice("examine punch"));
        assertEquals(List.of(), server.run("click alice LEFT_CLICK_BLOCK 3 64 3"));
        assertEquals(List.of("[bob] You do not have permission to do that."), server.run("bob /ipat examine"));
        server.run("perm bob ipat.examine");
        server.run("perm bob ipat.examine.hand");
        // With only the hand node, bob's bare examine gives him hand mode.
        assertEquals(List.of("[bob] Examining banners in hand mode."), server.run("bob /ipat examine"));
    }

    @Test
    void testAnswersTheSampleCheck() {
        // The test subcommand answers with one line, Valid build.
        assertEquals(List.of("[alice] Valid build."), alice("test"));
    }
}
