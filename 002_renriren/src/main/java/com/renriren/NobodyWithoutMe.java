package com.renriren;

import com.renriren.commands.Cmd_NWM;
import com.renriren.events.PlayerLogin;
import com.renriren.events.PlayerQuit;

import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class NobodyWithoutMe extends JavaPlugin
{

    @Override
    public void onEnable()
    {
        // Utils keeps this instance statically, so it must be set before any Utils call below, and
        // before events or commands can fire.
        Utils.plugin=this;

        // initialize messaging system
        Messaging.Init();

        // generate default configuration file
        saveDefaultConfig();

        // register events
        PluginManager pm = getServer().getPluginManager();
        // Listeners are registered before the master list is loaded, so an event arriving in
        // between sees an empty list, which counts as a master being online.
        pm.registerEvents(new PlayerQuit(this), this);
        pm.registerEvents(new PlayerLogin(this), this);

        // register commands
        getCommand("nwm").setExecutor(new Cmd_NWM(this));

        // load all master players
        Utils.loadMasterPlayers();

        // perform initial check of current online players
        Utils.performCheck();
    }
}
