/*
 * Drives the GIC plugin, which binds commands to an item type and runs them when the item is
 * clicked, through the test Server. Setup joins alice as an operator and bob, gives alice a
 * DIAMOND and a STICK, and selects slot 0. Because of that, alice's /ic commands act on the
 * DIAMOND unless a test switches the held slot. Lines with no player name are typed by the
 * console, which must name the item itself. The tests cover binding and editing, clicks that run
 * the commands, the checks that can block a click, help text, and refusals.
 */
package com.renriren;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** GIC through the stand-in server as a player or the console types it. */
class GICTest {
    @TempDir
    Path dir;
    Server server;

    @BeforeEach
    void start() {
        server = new Server(dir.toFile(), List.of(new File("target/classes")));
        server.run("join alice op");
        server.run("join bob");
        server.run("give alice DIAMOND");
        server.run("give alice STICK");
        server.run("hold alice 0");
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    /**
     * Returns only the final reply line. Many replies start with a blank spacer line, so the last
     * line is the one that carries the message.
     */
    private String last(String line) {
        List<String> out = server.run(line);
        return out.get(out.size() - 1);
    }

    @Test
    void addBindsTheHeldItemAndTheOtherCommandsEditIt() throws Exception {
        // add takes comma-separated commands with underscores in place of spaces, then p for
        // commands run as the player. The reply is a blank line, the echoed mode, and then the
        // confirmation.
        assertEquals(List.of("[alice] ", "[alice] p", "[alice] The commands are bound to the item."), server.run("alice /ic add say_hello,say_bye p"));
        // The underscore turns into a space, so the name needed is Magic Wand.
        server.run("alice /ic reqname Magic_Wand");
        server.run("alice /ic reqperm gic.a,gic.b");
        // The two activations listed here are the default clicks: right-clicking air and
        // right-clicking a block.
        assertEquals(List.of("[alice] ", "[alice] ", "[alice] Commands, run as player:", "[alice] - say hello", "[alice] - say bye",
                "[alice] ", "[alice] Permissions needed:", "[alice] - gic.a", "[alice] - gic.b", "[alice] ", "[alice] Name needed: Magic Wand",
                "[alice] ", "[alice] Commands run when:", "[alice] - Air is right clicked", "[alice] - A block is right clicked"), server.run("alice /ic info"));
        // The console switches the item off for one player named by name.
        assertEquals("The item is switched off.", last("/ic toggle bob DIAMOND"));
        // The name-based UUID made from this string. The ! prefix below picks the player by UUID
        // rather than by name, and the lower-case diamond shows item names match regardless of
        // case.
        UUID bob = UUID.nameUUIDFromBytes("OfflinePlayer:bob".getBytes());
        assertEquals("The item is switched on again.", last("/ic toggle !" + bob + " diamond"));
        assertEquals("[alice] The commands of the item are removed.", last("alice /ic clear"));
        assertEquals("That item has no commands.", last("/ic info DIAMOND"));
        Path config = dir.resolve("plugins/GIC/config.yml");
        // Binds STICK directly in the file with a console type, to show that reload reads items
        // from the config.
        Files.writeString(config, Files.readString(config).replace("items: {}", "items:\n  STICK:\n    commands: [say rod]\n    type: console"));
        assertEquals("[alice] GIC configuration reloaded.", last("alice /ic reload"));
        assertEquals("- say rod", server.run("/ic info STICK").get(3));
    }

    @Test
    void clickingWithAnActivationRunsTheCommands() {
        server.run("alice /ic add say_hello,say_bye p");
        // Slot 1 is the STICK, so the next add binds to it instead of to the DIAMOND.
        server.run("hold alice 1");
        server.run("alice /ic add say_from_console c");
        // Console commands speak as [Server], and alice, bob and the console each see the line.
        assertEquals(List.of("[alice] [Server] from console", "[bob] [Server] from console", "[console] [Server] from console"), server.run("click alice RIGHT_CLICK_AIR"));
        server.run("hold alice 0");
        // Player commands run in the order they were bound, each speaking as alice.
        assertEquals(List.of("[alice] [alice] hello", "[bob] [alice] hello", "[console] [alice] hello",
                "[alice] [alice] bye", "[bob] [alice] bye", "[console] [alice] bye"), server.run("click alice RIGHT_CLICK_BLOCK 0 63 0"));
        assertEquals(List.of(), server.run("click alice LEFT_CLICK_AIR"));
        assertEquals("[alice] activation <key,key|?> - the clicks that run commands; ? lists the keys", last("alice /ic cfg ?"));
        // Valid keys are kept and bad ones are reported, so only LCA, left-clicking air, remains
        // and right clicks stop working.
        assertEquals(List.of("[alice] ", "[alice] zzz is not an activation key; /ic cfg activation ? lists them.", "[alice] Commands now run when:", "[alice] - Air is left clicked"),
                server.run("alice /ic cfg activation LCA,zzz"));
        assertEquals(List.of(), server.run("click alice RIGHT_CLICK_AIR"));
        server.run("alice /ic cfg debug");
        // Debug adds an Action fired line ahead of the command output.
        assertEquals(List.of("Action fired: LEFT_CLICK_AIR", "[alice] [alice] hello"), server.run("click alice LEFT_CLICK_AIR").subList(0, 2));
    }

    @Test
    void nameUsePermissionsAndToggleGateTheCommands() {
        server.run("alice /ic add say_hi p");
        server.run("give bob DIAMOND");
        server.run("hold bob 0");
        server.run("perm bob gic.use");
        server.run("alice /ic reqname Magic_Wand");
        // bob holds a DIAMOND without the needed name, so nothing runs.
        assertEquals(List.of(), server.run("click bob RIGHT_CLICK_AIR"));
        // The name matches regardless of case: magic wand passes for Magic Wand.
        server.run("rename bob magic wand");
        // Three lines means the command ran and alice, bob and the console each saw it.
        assertEquals(3, server.run("click bob RIGHT_CLICK_AIR").size());
        server.run("alice /ic reqperm gic.wand");
        assertEquals(List.of(), server.run("click bob RIGHT_CLICK_AIR"));
        server.run("perm bob gic.wand");
        server.run("/ic toggle bob DIAMOND");
        // Switched off for bob, the item does nothing even though every other check passes.
        assertEquals(List.of(), server.run("click bob RIGHT_CLICK_AIR"));
        server.run("/ic toggle bob DIAMOND");
        // Setting gic.use to false blocks the item even with everything else in place.
        server.run("perm bob gic.use false");
        assertEquals(List.of(), server.run("click bob RIGHT_CLICK_AIR"));
        server.run("perm bob gic.use");
        assertEquals("[console] [bob] hi", last("click bob RIGHT_CLICK_AIR"));
    }

    @Test
    void icAloneShowsTheHelpTheSenderMayUseAndTheConsoleNamesTheItem() {
        // With no permissions, bob's help is only a refusal; with gic.info it lists just the one
        // command he may use.
        assertEquals(List.of("[bob] ", "[bob] You do not have permission to do that."), server.run("bob /ic"));
        server.run("perm bob gic.info");
        assertEquals(List.of("[bob] ", "[bob] /ic info - show what the held item does"), server.run("bob /ic"));
        List<String> help = server.run("/ic");
        // The console sees the full help, nine lines, with the toggle line at index 5.
        assertEquals(List.of(9, "/ic toggle <player|!uuid> <item> - switch the item off or on for a player"), List.of(help.size(), help.get(5)));
        assertEquals(List.of("", help.get(1)), server.run("/ic add say_hi c"));
        assertEquals(List.of("", "/ic clear <item> - remove the commands of an item", "[console] /ic add|clear|reqname|reqperm|toggle|info|reload|cfg"), server.run("/ic clear"));
        // With the item named, in lower case, the console's add works.
        assertEquals(List.of("", "The commands are bound to the item."), server.run("/ic add say_hi c stick"));
        assertEquals("Commands, run as console:", server.run("/ic info STICK").get(2));
    }

    @Test
    void refusalsAndResets() {
        server.run("perm bob gic.add");
        // gic.add alone does not let bob bind commands run as the console.
        assertEquals("[bob] You may not bind commands run as the console.", last("bob /ic add say_x c"));
        // bob's main hand is empty here.
        assertEquals("[bob] Hold the item in your main hand.", last("bob /ic add say_x p"));
        server.run("give bob FEATHER");
        // The full word player is accepted as well as p.
        server.run("bob /ic add say_x player");
        assertEquals("Commands, run as player:", server.run("/ic info FEATHER").get(2));
        // Setting a name needs the item to have commands already.
        assertEquals("[alice] That item has no commands.", last("alice /ic reqname Rod"));
        assertEquals("That player is not online.", last("/ic toggle carol DIAMOND"));
        server.run("alice /ic add say_x p");
        server.run("alice /ic reqname Rod");
        server.run("alice /ic reqperm gic.a");
        // A second add replaces the bound commands and drops the name and permission needs: info
        // is eight lines, two blanks, the header, one command, a blank, the activation header and
        // two activations.
        server.run("alice /ic add say_y p");
        assertEquals(8, server.run("alice /ic info").size());
        server.run("alice /ic reqperm gic.a");
        // none anywhere in the list clears every needed permission, so info is back to the same
        // eight lines.
        assertEquals("[alice] The item no longer needs permissions.", last("alice /ic reqperm gic.b,none"));
        assertEquals(8, server.run("alice /ic info").size());
    }
}
