/*
 * Keeps the shared static state and logic for keeping ordinary players off the server while no
 * master player is online. The master list of UUIDs is read from the "masterplayers" config key,
 * and every add or remove writes it straight back. performCheck schedules a one-off check that
 * either clears the refusal flag or starts a countdown that runs once a second, broadcasts
 * warnings, stops if a master returns, and finally kicks everyone and sets the refusal flag.
 * isInRefusalState then turns that flag into a login-refusal message. The plugin field must be
 * assigned before any method that touches the server or config is called.
 */
package com.renriren;

import com.iridium.iridiumcolorapi.IridiumColorAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class Utils
{
    /**
     * Must be set before any other method here runs, since nearly all of them reach the server,
     * config or scheduler through it.
     */
    public static NobodyWithoutMe plugin;

    /**
     * Outcome of add/remove calls: ALREADYDONE means the list was already in the requested state,
     * and INVALID means the name gave no UUID.
     */
    public static enum Result
    {
        SUCCESSFUL,
        ALREADYDONE,
        INVALID;
    }

    /**
     * Duplicates are kept out by loadMasterPlayers and addMasterPlayer. An empty list makes
     * isMasterPlayerOnline always true, so nobody is refused or kicked.
     */
    public static List<UUID> masterPlayers = new ArrayList<>();
    /**
     * While true, isMasterPlayerOnline reports a master as present regardless of who is online.
     */
    public static boolean inOverride=false;
    /**
     * Set by the countdown, by kickPlayers or when the server empties without a master; cleared
     * only by performCheck finding a master online.
     */
    public static boolean inRefusalState=false;
    public static final String LOCALIZATION_PATH                = "localization";
    public static final String LOCALIZATION_LANGUAGE_PATH       = "language";
    public static final String LOCALIZATION_DEFAULT_LANGUAGE    = "enUS";
    public static final String LOCALIZATION_DATEFORMAT_PATH     = "date-format";
    public static final String LOCALIZATION_DATEFORMAT          = "yyyy-MM-dd";
    public static final String LOCALIZATION_TIMEFORMAT_PATH     = "time-format";
    public static final String LOCALIZATION_TIMEFORMAT          = "HH:mm:ss";

    /**
     * Tries an exact online name match first, then the server's offline-player lookup; null comes
     * back only if both give nothing.
     */
    public static UUID getUUID(String playerName)
    {
        Player p=plugin.getServer().getPlayerExact( playerName );
        if(p!=null)
            return p.getUniqueId();

        OfflinePlayer op=plugin.getServer().getOfflinePlayer( playerName );
        if(op!=null)
            return op.getUniqueId();

        return null;
    }

    /**
     * Names are resolved live from the server. A UUID with no known name is listed as its UUID
     * string, so the result has one entry per master.
     */
    public static List<String> getMasterPlayers()
    {
        List<String> ret=new ArrayList<>();
        for( UUID uuid : masterPlayers )
        {
            Player p=plugin.getServer().getPlayer( uuid );
            if(p!=null)
            {
                ret.add( p.getName() );
            }
            else
            {
                OfflinePlayer op=plugin.getServer().getOfflinePlayer( uuid );
                if(op!=null && op.getName()!=null)
                    ret.add( op.getName() );
                else
                    ret.add( uuid.toString() );
            }
        }
        return ret;
    }

    /**
     * An empty string means the player may join. Masters, and ops when counted as masters, always
     * get "".
     */
    public static String isInRefusalState(Player p)
    {
        if(isMasterPlayer( p ))
            return "";

        return inRefusalState ? Utils.getMsg( "refuse-login" , "Sorry, but the server is not available at this time!" ):"";
    }

    public static void performCheck()
    {
        new BukkitRunnable()
        {

            @Override
            public void run()
            {
                if(isMasterPlayerOnline())
                    inRefusalState=false;
                else
                    performKickCountdown();
            }

        }.runTaskLater(plugin, 20);        // one second delay
    }

    /**
     * Config values are read once per countdown, so edits take effect only on the next countdown.
     * A kick-delay of 0 kicks at once, with no warning.
     */
    public static void performKickCountdown()
    {
        final String kickabort = getMsg("kick-aborted", "&aKick aborted!");
        final boolean wordy = plugin.getConfig().getBoolean("config.wordy-time", true);
        final int kickdelay = plugin.getConfig().getInt("config.kick-delay");
        final int countdownstarts = plugin.getConfig().getInt("config.kick-countdown-starting");

        if(plugin.getServer().getOnlinePlayers().size()==0)
        {
            // no players are online so the server is already in the refuse state!
            inRefusalState=true;
            return;
        }

        if(kickdelay==0)
        {
            kickPlayers();
            return;
        }

        // An empty configured message disables this broadcast.
        String warning = getMsg("kick-warning", "&cNo master players are left online, players will be kicked in %delay%!");
        if(!warning.equals(""))
        {
            warning=warning.replace("%delay%" , getTimeDisplay(kickdelay*1000, wordy));
            plugin.getServer().broadcastMessage(warning);
        }

        // Runs immediately and then every 20 ticks, counting seconds in duration. Example with
        // kick-delay 10 and countdown-starting 5: runs at duration 5 to 9 announce 5 down to 1
        // seconds, and the run at duration 10 (about ten seconds in) kicks.
        new BukkitRunnable()
        {
            int duration=0;

            @Override
            public void run()
            {
                // Checked first on each run so a returning master or an override stops the kick
                // even on the final second.
                if(isMasterPlayerOnline())
                {
                    plugin.getServer().broadcastMessage(kickabort);
                    cancel();
                    return;
                }

                if(plugin.getServer().getOnlinePlayers().size()==0)
                {
                    // everybody has disconnected so the server goes from waiting-kick state to the refuse state
                    inRefusalState=true;
                    cancel();
                    return;
                }

                if(duration==kickdelay)
                {
                    kickPlayers();
                    inRefusalState=true;
                    cancel();
                    return;
                }

                if(kickdelay-duration<=countdownstarts)
                {
                    String warning = getMsg("kick-countdown", "&c%delay% to disconnect!");
                    if(!warning.equals(""))
                    {
                        warning=warning.replace("%delay%" , getTimeDisplay((kickdelay-duration)*1000, wordy));
                        plugin.getServer().broadcastMessage(warning);
                    }
                }
                duration++;
            }
        }.runTaskTimer(plugin, 0, 20);        // 20 ticks to a second

    }

    /**
     * Wordy example: 3725000 ms gives secs 3725, that is 0 days, 1 hour, 2 minutes and 5 seconds,
     * so "1 hour, 2 minutes, 5 seconds". Zero parts are skipped, so 0 ms yields "". The short form
     * gives "01:02:05", and hours are not wrapped at 24.
     */
    public static String getTimeDisplay(long ms, boolean wordy)
    {

        if(wordy)
        {
            // the best way to describe a time in english
            long secs=ms/1000L;
            long days = (secs)  / 86400;
            long hours = (secs % 86400) / 3600;
            long mins =  ((secs % 86400) % 3600) / 60;
            secs = ((secs % 86400) % 3600) % 60;

            String timeString="";

            timeString+=days  >0L ? pluralize("!# day!s", days) : "";
            timeString+=hours >0L ? (timeString.equals("") ? "":", ") + pluralize("!# hour!s", hours) : "";
            timeString+=mins  >0L ? (timeString.equals("") ? "":", ") + pluralize("!# minute!s", mins) : "";
            timeString+=secs  >0L ? (timeString.equals("") ? "":", ") + pluralize("!# second!s", secs) : "";

            return timeString;
        }
        else
        {
            // standard time format ... short and to the point
            return String.format("%02d:%02d:%02d",
                                 TimeUnit.MILLISECONDS.toHours(ms),
                                 TimeUnit.MILLISECONDS.toMinutes(ms) % TimeUnit.HOURS.toMinutes(1),
                                 TimeUnit.MILLISECONDS.toSeconds(ms) % TimeUnit.MINUTES.toSeconds(1));
        }
    }

    /**
     * Every online player is kicked, masters included, with the same message.
     */
    public static void kickPlayers()
    {
        String kickmsg=getMsg("kick-message", "No master players online, please try later!");
        for( Player p : plugin.getServer().getOnlinePlayers() )
        {
            p.kickPlayer(kickmsg);
        }
        inRefusalState=true;  // make sure it's set
    }

    /**
     * Each configured line is colour-processed and followed by a newline, so a multi-line message
     * ends with "\n". Only when no lines are configured is the default used.
     */
    public static String getMsg(String msgCode, String defaultMessage)
    {
        String msg="";
        List<String> msgs=Messaging.getMessage(msgCode);
        if(msgs.size()==0)
            return IridiumColorAPI.process(defaultMessage);

        for(String tmp : msgs)
            msg+=IridiumColorAPI.process(tmp)+"\n";

        return msg;
    }


    /**
     * Returns the new override state.
     */
    public static boolean toggleOverride()
    {
        inOverride=!inOverride;
        // Either way the check runs again: turning the override on lifts a refusal, turning it off
        // may start a kick countdown.
        performCheck();

        return inOverride;
    }

    /**
     * The op shortcut is on by default when the config key is absent; otherwise only the UUID list
     * decides.
     */
    public static boolean isMasterPlayer(Player p)
    {
        if(plugin.getConfig().getBoolean("config.consider-ops-masters", true))
        {
            if(p.isOp())
                return true;
        }

        return isMasterPlayer(p.getUniqueId());
    }

    public static boolean isMasterPlayer(UUID u)
    {
        return masterPlayers.contains(u);
    }

    /**
     * True in three cases: the master list is empty, the override is on, or at least one
     * qualifying player is online. The emptiness check comes first, so config and online players
     * are not consulted then.
     */
    public static boolean isMasterPlayerOnline()
    {
        if(masterPlayers.size()==0)
            return true;

        if(inOverride)
            return true;

        // Ops count as masters here as in isMasterPlayer, with the same default when the key is
        // missing.
        if(plugin.getConfig().getBoolean("config.consider-ops-masters", true))
        {
            if(plugin.getServer().getOnlinePlayers().stream().anyMatch(x -> x.isOp() == true))
                return true;
        }

        return plugin.getServer().getOnlinePlayers().stream().anyMatch(x -> masterPlayers.contains(x.getUniqueId()));
    }

    /**
     * The name-based overloads return INVALID only when getUUID gives null; otherwise the UUID
     * overload decides.
     */
    public static Result addMasterPlayer(String playerName)
    {
        UUID u=getUUID(playerName);
        if(u==null)
            return Result.INVALID;
        else
            return addMasterPlayer(u);
    }
    public static Result addMasterPlayer(Player p)
    {
        return addMasterPlayer(p.getUniqueId());
    }

    /**
     * Each successful add saves the whole list to the config file straight away.
     */
    public static Result addMasterPlayer(UUID u)
    {
        if(masterPlayers.contains(u))
            return Result.ALREADYDONE;

        masterPlayers.add(u);
        saveMasterPlayers();
        return Result.SUCCESSFUL;
    }

    public static Result delMasterPlayer(String playerName)
    {
        UUID u=getUUID(playerName);
        if(u==null)
            return Result.INVALID;
        else
            return delMasterPlayer(u);
    }

    public static Result delMasterPlayer(Player p)
    {
        return delMasterPlayer(p.getUniqueId());
    }

    /**
     * A UUID that is not in the list yields ALREADYDONE and leaves the file untouched.
     */
    public static Result delMasterPlayer(UUID u)
    {
        if(!masterPlayers.contains(u))
            return Result.ALREADYDONE;

        masterPlayers.remove(u);
        saveMasterPlayers();
        return Result.SUCCESSFUL;
    }

    /**
     * Clears first so a repeated call replaces the list rather than appending to it.
     */
    public static void loadMasterPlayers()
    {
        // just in case a reload is issued and the changed list is in the config
        masterPlayers.clear();

        // load up the masterplayers from the config
        for( String uuidstr : plugin.getConfig().getStringList("masterplayers"))
        {
            try
            {
                UUID u=UUID.fromString(uuidstr);
                if(!masterPlayers.contains(u))   // don't put duplicates in the list
                    masterPlayers.add(u);
            }
            catch(Exception ex)
            {
                // A bad entry is logged and skipped; the remaining entries still load.
                plugin.getLogger().warning("Invalid format UUID in masterplayers list!  ["+uuidstr+"]");
            }
        }
    }


    /**
     * Writes the UUIDs as strings under "masterplayers" and persists the whole config file, so
     * other in-memory config changes are saved too.
     */
    public static void saveMasterPlayers()
    {
        plugin.getConfig().set("masterplayers", masterPlayers.stream().map( p -> p.toString() ).collect(Collectors.toList()));
        plugin.saveConfig();
    }

    /**
     * Example: pluralize("!# day!s", 1) gives "1 day", and with 3 gives "3 days". Each token is a
     * regex pattern, replaced everywhere in the message.
     */
    public static String pluralize(String message, long value)
    {
        // The tokens are regex patterns replaced in this order. "!s" runs before "!es", "!is" and
        // "!us", so it takes their leading "!s" first. "!oo" runs before "!o", and "!o" skips "!on".
        String ret=message.replaceAll("!#", String.valueOf(value));
        ret=ret.replaceAll("!s", value==1 ? "" : "s");
        ret=ret.replaceAll("!es", value==1 ? "" : "es");
        ret=ret.replaceAll("!ies", value==1 ? "y" : "ies");
        ret=ret.replaceAll("!oo", value==1 ? "oo" : "ee");
        ret=ret.replaceAll("!an", value==1 ? "an" : "en");
        ret=ret.replaceAll("!us", value==1 ? "us" : "i");
        ret=ret.replaceAll("!is", value==1 ? "is" : "es");
        ret=ret.replaceAll("!o(?!n)", value==1 ? "o" : "oes");
        ret=ret.replaceAll("!on", value==1 ? "on" : "a");
        ret=ret.replaceAll("!lf", value==1 ? "lf" : "lves");
        ret=ret.replaceAll("!ia", value==1 ? "is" : "are");
        ret=ret.replaceAll("!ww", value==1 ? "was" : "were");

        return ret;
    }

    public static String join(List<String> list, String delimiter) {
        return join(list.toArray(new String[0]), delimiter);
    }

    public static String join(String[] array, String delimiter) {
        if(array == null) {
            return "";
        } else {
            return join(array, delimiter, 0, array.length);
        }
    }

    public static String join(List<String> list, String delimiter, int startIndex) {
        return join(list.toArray(new String[0]), delimiter, startIndex);
    }

    public static String join(String[] array, String delimiter, int startIndex) {
        if(array == null) {
            return "";
        } else {
            return join(array, delimiter, startIndex, array.length);
        }
    }

    public static String join(List<String> list, String delimiter, int startIndex, int endIndex) {
        return join(list.toArray(new String[0]), delimiter, startIndex, endIndex);
    }

    /**
     * endIndex is exclusive, and an empty or reversed range gives "". Null elements appear as
     * "null". Example: ["a","b","c"] with "," from index 1 gives "b,c".
     */
    public static String join(String[] array, String delimiter, int startIndex, int endIndex) {
        if(array == null) {
            return "";
        } else {
            if(endIndex - startIndex <= 0) {
                return "";
            } else {
                StringJoiner joiner = new StringJoiner(delimiter);

                for(int i = startIndex; i < endIndex; ++i) {
                    joiner.add(String.valueOf(array[i]));
                }

                return joiner.toString();
            }
        }
    }

    /**
     * Accepts only values in the int range, so "3.5" or "99999999999" give false. A null value
     * also gives false, because the parse throws NumberFormatException for it.
     */
    public static boolean isNumeric(String value)
    {
        try
        {
            Integer.valueOf(value);
            return true;
        }
        catch (NumberFormatException ex)
        {
            return false;
        }
    }

}
