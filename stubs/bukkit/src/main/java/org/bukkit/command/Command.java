// Stand-in for the Bukkit API, written from how the renriren plugins call it; not the real server.
package org.bukkit.command;

import java.util.List;

public class Command {
    private final String name;
    private final String usage;
    private final List<String> aliases;

    protected Command(String name, String usage, List<String> aliases) {
        this.name = name;
        this.usage = usage;
        this.aliases = aliases;
    }

    public String getName() {
        return name;
    }

    public String getUsage() {
        return usage;
    }

    public List<String> getAliases() {
        return aliases;
    }
}
