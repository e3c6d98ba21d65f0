// Stand-in for the Bukkit API, written from how the renriren plugins call it; not the real server.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabExecutor;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin implements TabExecutor {
    private Server server;
    private String name;
    private PluginClassLoader loader;
    private File dataFolder;
    private FileConfiguration config;
    private Logger logger;

    /** Called by the stand-in server once the plugin is loaded. */
    public final void init(Server server, String name, PluginClassLoader loader, File dataFolder) {
        this.server = server;
        this.name = name;
        this.loader = loader;
        this.dataFolder = dataFolder;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        return null;
    }

    public final Server getServer() {
        return server;
    }

    public final String getName() {
        return name;
    }

    public PluginCommand getCommand(String name) {
        PluginCommand cmd = server.getPluginCommand(name);
        return cmd != null && cmd.getPlugin() == this ? cmd : null;
    }

    /** Log lines go to the console as [name] text. */
    public Logger getLogger() {
        if (logger == null) {
            logger = new Logger(name, null) {
            };
            logger.setUseParentHandlers(false);
            logger.addHandler(new Handler() {
                @Override
                public void publish(LogRecord r) {
                    // Prints only the raw message, with no level, no {0} parameter filling and no
                    // attached throwable, unlike Bukkit's plugin logger, which passes the record
                    // on to the server's logger.
                    System.out.println("[" + name + "] " + r.getMessage());
                }

                @Override
                public void flush() {
                }

                @Override
                public void close() {
                }
            });
        }
        return logger;
    }

    /** The plugin's own copy of a file from its jar or classes folder. */
    public InputStream getResource(String file) {
        try {
            URL url = loader.findResource(file);
            return url == null ? null : url.openStream();
        } catch (IOException e) {
            return null;
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    /** Reads config.yml from the data folder, with the plugin's own config.yml as its defaults. */
    public void reloadConfig() {
        config = new FileConfiguration();
        try {
            // If load throws, the defaults below are skipped as well, whereas Bukkit's
            // reloadConfig logs a failed read and still applies the embedded defaults.
            config.load(new File(dataFolder, "config.yml"));
            InputStream defaults = getResource("config.yml");
            if (defaults != null) {
                config.setDefaults(defaults);
            }
        } catch (Exception e) {
            getLogger().severe("Cannot load config.yml: " + e);
        }
    }

    public void saveConfig() {
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException e) {
            getLogger().severe("Could not save config.yml: " + e);
        }
    }

    /** Copies the plugin's own config.yml into the data folder when there is none. */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) {
            return;
        }
        try (InputStream in = getResource("config.yml")) {
            if (in == null) {
                throw new IllegalArgumentException("The embedded resource 'config.yml' cannot be found in " + name);
            }
            dataFolder.mkdirs();
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            getLogger().severe("Could not save config.yml: " + e);
        }
    }
}
