package com.renriren;

import com.iridium.iridiumcolorapi.IridiumColorAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;

/**
 * The plugin's messages, read from the config: localization.language picks the language, and
 * messages.<language>.<code> holds a text or a list of lines.
 */
public class Messaging
{
    /**
     * Shared and static; reload clears and refills it in place.
     */
    private static Map<String, List<String>> messages = new HashMap<>();

    /**
     * Writes the default config file first, so the config read here is the whole file and a later
     * save keeps every setting and message.
     */
    public static void Init()
    {
        Utils.plugin.saveDefaultConfig();
        reload();
    }

    /**
     * Reads every message of the chosen language afresh, so it follows a reloaded config.
     */
    public static void reload()
    {
        // Cleared first so codes dropped from the config, or from a switched language, do not
        // linger.
        messages.clear();

        String language=Utils.plugin.getConfig().getString(Utils.LOCALIZATION_PATH+"."+Utils.LOCALIZATION_LANGUAGE_PATH, Utils.LOCALIZATION_DEFAULT_LANGUAGE);
        ConfigurationSection section=Utils.plugin.getConfig().getConfigurationSection("messages."+language);
        // An unknown language leaves the map empty, so every send is silent instead of failing.
        if(section==null)
            return;

        for( String code : section.getKeys(false) )
        {
            List<String> lines=new ArrayList<>();
            Object value=section.get(code);
            // A YAML list gives several lines; any other non-null value becomes one line through
            // toString.
            if(value instanceof List)
                lines.addAll(section.getStringList(code));
            else if(value!=null)
                lines.add(value.toString());
            messages.put(code, lines);
        }
    }

    /**
     * The lines of a message, empty when the code is missing.
     */
    public static List<String> getMessage(String msgCode)
    {
        // A copy, so callers may change it without touching the stored lines.
        return new ArrayList<>(messages.getOrDefault(msgCode, new ArrayList<>()));
    }

    public static void send(String msgCode, CommandSender sender)
    {
        send(msgCode, sender, new HashMap<>());
    }

    /**
     * Sends each line of the message with every key of data replaced by its value, then coloured.
     * A missing code sends nothing.
     */
    public static void send(String msgCode, CommandSender sender, Map<String, String> data)
    {
        for( String line : getMessage(msgCode) )
        {
            for( Map.Entry<String, String> entry : data.entrySet() )
                line=line.replace(entry.getKey(), entry.getValue());

            // Colour is processed after the substitution, so colour codes inside substituted
            // values take effect too.
            sender.sendMessage(IridiumColorAPI.process(line));
        }
    }
}
