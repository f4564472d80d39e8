/*
 * Handles a stats command that sends a player either their own statistics or those of a player
 * named in the first argument. Senders that are not players get one message back and nothing else.
 * Own stats and stats of an online target are read by UUID string through the plugin instance's
 * mysqlUtils. An offline target is first checked through stats.getBooleanMethod and then read
 * through methods, with only the rank still coming from mysqlUtils. Every branch sends the same
 * block, framed by empty lines, that appends name, kills, deaths, a rounded kill/death ratio,
 * coins, wins, losses and rank to texts that dx decodes once and caches under a fixed index per
 * call site.
 */
package me.devcode.BowBash.Commands;

import java.text.DecimalFormat;

import me.devcode.BowBash.BowBash;
import me.devcode.BowBash.MySQLMethods;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/*
 * Diese Klasse ist notwendig, um die Stats eines anderen Spielers oder die
 * eigenen Stats abzufragen.
 */
public class Stats implements CommandExecutor {
    /**
     * Returns true on every path, so Bukkit never falls back to the command's usage text; any
     * argument after the first is ignored.
     */
    public boolean onCommand(CommandSender cs, Command command, String s, String[] args) {
        // The no-argument branch casts cs to Player to get the UUID, so non-player senders must be
        // turned away before that cast.
        if (!(cs instanceof Player)) {
            cs.sendMessage(dx("\u5d75\u241f\u5d13\u2405\u5d40\u241d\u5d44\u2418\u5d19\u2407\u5d52\u240e\u5d1d\u2435\u5d4f\u240d\u5d44\u2416\u5d46\u240a\u5d05\u240d\u5d42\u2415\u5d47\u245c", 0));
            return true;
        } else {
            if (args.length == 0) {
                Player p = (Player) cs;
                // Each value is a separate lookup keyed by the UUID as a string, so one command
                // makes five reads here plus the rank lookup further down.
                int kills = BowBash.getInstance().mysqlUtils.getKillsByPlayer(p.getUniqueId().toString());
                int deaths = BowBash.getInstance().mysqlUtils.getDeathsByPlayer(p.getUniqueId().toString());
                int coins = BowBash.getInstance().mysqlUtils.getCoinsByPlayer(p.getUniqueId().toString());
                int wins = BowBash.getInstance().mysqlUtils.getWinsByPlayer(p.getUniqueId().toString());
                int spiele = BowBash.getInstance().mysqlUtils.getSpieleByPlayer(p.getUniqueId().toString()); //Zeigt Anzahl der spiele und wie oft man verloren hat.

                // Bei 0 Deaths wird die K/D gleich der Anzahl der Kills gesetzt.
                double kd = (double) kills / deaths;
                // The division has already run by this point: with 0 deaths it yields Infinity, or
                // NaN when kills is also 0, and this overwrite replaces either with the kill
                // count, so 5 kills and 0 deaths show as 5.
                if (deaths == 0) {
                    kd = kills;
                }

                // The format pattern is resolved through dx like every message text, so it is held
                // in the decoded-string cache.
                DecimalFormat f = new DecimalFormat(dx("\u2448\u5d00\u2447\u5d02\u245f", 1));
                double toFormat = Math.round(kd * 100.0) / 100.0; // Rundet auf zwei Nachkommastellen.
                // The value handed to the format has at most two decimals: 7 kills and 3 deaths
                // give 2.333..., Math.round(233.33) is 233, and 233 / 100.0 is 2.33.
                String formatted = f.format(toFormat);

                cs.sendMessage("");
                // Each line is a decoded prefix with the raw value appended by string
                // concatenation; in this branch the name is the sender's own.
                cs.sendMessage(dx("\u5d96\u245c\u5d60\u241c\u5d54\u241a\u5d44\u244c\u5d9e\u245a\u78f4\u2440\u5d9a\u2451\u5d6c\u2414\u5d48\u241f\u5d4f\u241d\u5d57\u245e\u5d80\u2444\u5d92\u2452\u5d8c\u2415", 2) + cs.getName());
                cs.sendMessage(dx("\u5d96\u245c\u5d60\u241c\u5d54\u241a\u5d44\u244c\u5d9e\u245a\u78f4\u2440\u5d9a\u2451\u5d74\u240d\u5d4d\u2416\u5d50\u2458\u5d82\u2446\u5d9c\u245c\u5d8e\u2417", 3) + kills);
                cs.sendMessage(dx("\u24cc\u5d06\u243a\u5d46\u240e\u5d40\u241e\u5d16\u24c4\u5d00\u01ae\u5d1a\u24c0\u5d0b\u2421\u5d5b\u241a\u5d54\u2411\u5d51\u245f\u5d83\u2445\u5d9d\u2453\u5d8f\u2414", 4) + deaths);
                // The formatted ratio goes through two replace calls whose search and replacement
                // texts all come from dx, so the text shown can differ from the plain
                // DecimalFormat output.
                cs.sendMessage(dx("\u5d96\u245c\u5d60\u241c\u5d54\u241a\u5d44\u244c\u5d9e\u245a\u78f4\u2440\u5d9a\u2451\u5d74\u244b\u5d65\u245a\u5d84\u2440\u5d9e\u245e\u5d80\u2419", 5) + formatted.replace(dx("\u2425\u5d51\u2427", 6), dx("\u245b", 7)).replace(dx("\u5d78\u2404\u5d55\u2401\u5d5b\u2407\u5d43\u2415", 8), dx("\u245b", 9)));
                cs.sendMessage(dx("\u24cc\u5d06\u243a\u5d46\u240e\u5d40\u241e\u5d16\u24c4\u5d00\u01ae\u5d1a\u24c0\u5d0b\u2435\u5d4b\u2415\u5d4b\u240d\u5d47\u245f\u5d83\u2445\u5d9d\u2453\u5d8f\u2414", 10) + coins);
                cs.sendMessage(dx("\u24cc\u5d06\u243a\u5d46\u240e\u5d40\u241e\u5d16\u24c4\u5d00\u01ae\u5d1a\u24c0\u5d0b\u2432\u5d57\u2415\u5d53\u2459\u5d85\u2447\u5d9f\u245d\u5d81\u2416", 11) + wins);
                // Losses are shown only when at least one game is recorded: 10 games and 4 wins
                // print 6, while 0 games print a fixed line instead of a subtraction.
                if (spiele > 0) {
                    cs.sendMessage(dx("\u5d96\u245c\u5d60\u241c\u5d54\u241a\u5d44\u244c\u5d9e\u245a\u78f4\u2440\u5d9a\u2451\u5d71\u240d\u5d44\u241e\u5d46\u240a\u5d49\u241f\u5d40\u2419\u5d47\u2452\u5d8c\u2448\u5d96\u2456\u5d88\u2411", 13) + (spiele - wins)); // "Spiele" - "wins" -> "losses".
                } else {
                    cs.sendMessage(dx("\u24cc\u5d06\u243a\u5d46\u240e\u5d40\u241e\u5d16\u24c4\u5d00\u01ae\u5d1a\u24c0\u5d0b\u242b\u5d57\u241e\u5d44\u241c\u5d50\u2413\u5d45\u241a\u5d43\u241d\u5d08\u24d6\u5d12\u24cc\u5d0c\u24d2\u5d4b\u247b", 12));
                }
                // The rank is one more mysqlUtils lookup, made while sending rather than read
                // together with the other values.
                cs.sendMessage(dx("\u24cc\u5d06\u243a\u5d46\u240e\u5d40\u241e\u5d16\u24c4\u5d00\u01ae\u5d1a\u24c0\u5d0b\u2437\u5d5f\u2415\u5d47\u2459\u5d85\u2447\u5d9f\u245d\u5d81\u2416", 14) + BowBash.getInstance().mysqlUtils.getRankByPlayer(p.getUniqueId().toString()));
                cs.sendMessage("");
                return true;
            } else {
                // A name that matches no online player is handled as offline;
                // Bukkit.getOfflinePlayer hands back an object for any name, so the
                // getBooleanMethod check below decides whether stats are shown.
                if (Bukkit.getPlayer(args[0]) == null) {
                    OfflinePlayer p = Bukkit.getOfflinePlayer(args[0]);
                    // Only when this lookup, given two decoded arguments and the target's UUID
                    // string, returns true are the stats read; otherwise one message is sent and
                    // the command ends.
                    if (BowBash.getInstance().stats.getBooleanMethod(dx("\u2429\u5d5f\u241e\u5d70\u240e\u5d47\u2405", 29), dx("\u5d64\u243f\u5d7a\u242c", 30), p.getUniqueId().toString())) {
                        // The offline path reads through methods instead of mysqlUtils, and the
                        // coins value comes from getPoints.
                        int kills = BowBash.getInstance().methods.getKills(p.getUniqueId().toString());
                        int deaths = BowBash.getInstance().methods.getDeaths(p.getUniqueId().toString());
                        int coins = BowBash.getInstance().methods.getPoints(p.getUniqueId().toString());
                        int wins = BowBash.getInstance().methods.getWins(p.getUniqueId().toString());
                        int spiele = BowBash.getInstance().methods.getSpiele(p.getUniqueId().toString());

                        double kd = (double) kills / deaths;
                        // Same zero-death handling as the own-stats branch: the division result is
                        // replaced by the kill count.
                        if (deaths == 0) {
                            kd = kills;
                        }

                        DecimalFormat f = new DecimalFormat(dx("\u2448\u5d00\u2447\u5d02\u245f", 32));
                        double toFormat = Math.round(kd * 100.0) / 100.0;
                        String formatted = f.format(toFormat);

                        cs.sendMessage("");
                        // The header uses the name stored on the OfflinePlayer, not the argument
                        // as typed.
                        cs.sendMessage(dx("\u5d96\u245c\u5d60\u241c\u5d54\u241a\u5d44\u244c\u5d9e\u245a\u78f4\u2440\u5d9a\u2451\u5d6c\u2414\u5d48\u241f\u5d4f\u241d\u5d57\u245e\u5d80\u2444\u5d92\u2452\u5d8c\u2415", 33) + p.getName());
                        cs.sendMessage(dx("\u5d96\u245c\u5d60\u241c\u5d54\u241a\u5d44\u244c\u5d9e\u245a\u78f4\u2440\u5d9a\u2451\u5d74\u240d\u5d4d\u2416\u5d50\u2458\u5d82\u2446\u5d9c\u245c\u5d8e\u2417", 34) + kills);
                        cs.sendMessage(dx("\u24cc\u5d06\u243a\u5d46\u240e\u5d40\u241e\u5d16\u24c4\u5d00\u01ae\u5d1a\u24c0\u5d0b\u2421\u5d5b\u241a\u5d54\u2411\u5d51\u245f\u5d83\u2445\u5d9d\u2453\u5d8f\u2414", 35) + deaths);
                        cs.sendMessage(dx("\u5d96\u245c\u5d60\u241c\u5d54\u241a\u5d44\u244c\u5d9e\u245a\u78f4\u2440\u5d9a\u2451\u5d74\u244b\u5d65\u245a\u5d84\u2440\u5d9e\u245e\u5d80\u2419", 36) + formatted.replace(dx("\u2425\u5d51\u2427", 37), dx("\u245b", 38)).replace(dx("\u5d78\u2404\u5d55\u2401\u5d5b\u2407\u5d43\u2415", 39), dx("\u245b", 40)));
                        cs.sendMessage(dx("\u24cc\u5d06\u243a\u5d46\u240e\u5d40\u241e\u5d16\u24c4\u5d00\u01ae\u5d1a\u24c0\u5d0b\u2435\u5d4b\u2415\u5d4b\u240d\u5d47\u245f\u5d83\u2445\u5d9d\u2453\u5d8f\u2414", 41) + coins);
                        cs.sendMessage(dx("\u24cc\u5d06\u243a\u5d46\u240e\u5d40\u241e\u5d16\u24c4\u5d00\u01ae\u5d1a\u24c0\u5d0b\u2432\u5d57\u2415\u5d53\u2459\u5d85\u2447\u5d9f\u245d\u5d81\u2416", 42) + wins);
                        // Same loss rule as above: games minus wins when games is above 0,
                        // otherwise the fixed line.
                        if (spiele > 0) {
                            cs.sendMessage(dx("\u5d96\u245c\u5d60\u241c\u5d54\u241a\u5d44\u244c\u5d9e\u245a\u78f4\u2440\u5d9a\u2451\u5d71\u240d\u5d44\u241e\u5d46\u240a\u5d49\u241f\u5d40\u2419\u5d47\u2452\u5d8c\u2448\u5d96\u2456\u5d88\u2411", 44) + (spiele - wins));
                        } else {
                            cs.sendMessage(dx("\u24cc\u5d06\u243a\u5d46\u240e\u5d40\u241e\u5d16\u24c4\u5d00\u01ae\u5d1a\u24c0\u5d0b\u242b\u5d57\u241e\u5d44\u241c\u5d50\u2413\u5d45\u241a\u5d43\u241d\u5d08\u24d6\u5d12\u24cc\u5d0c\u24d2\u5d4b\u247b", 43));
                        }
                        // Rank is still read through mysqlUtils, although every other value in
                        // this branch comes from methods.
                        cs.sendMessage(dx("\u24cc\u5d06\u243a\u5d46\u240e\u5d40\u241e\u5d16\u24c4\u5d00\u01ae\u5d1a\u24c0\u5d0b\u2437\u5d5f\u2415\u5d47\u2459\u5d85\u2447\u5d9f\u245d\u5d81\u2416", 45) + BowBash.getInstance().mysqlUtils.getRankByPlayer(p.getUniqueId().toString()));
                        cs.sendMessage("");
                        return true;
                    } else {
                        cs.sendMessage(dx("\u24cc\u5d53\u242d\u5d5b\u240a\u5d47\u2408\u5d44\u2443\u5d6b\u2411\u5d53\u2402\u5d50\u2400\u5d4c\u245b\u5d48\u2418\u5d56\u245f\u5d4a\u2412\u5d45\u241b\u5d08\u241f\u5d43\u2412\u5d0c\u2412\u5d4b\u2438\u5d60\u2420\u5d77\u2423\u5d60\u2463", 31));
                        return true;
                    }

                }
                // Reached only with an online target, since both outcomes of the offline branch
                // return, so p is not null here.
                Player p = Bukkit.getPlayer(args[0]);
                // These are the same mysqlUtils lookups as for the sender's own stats, made for
                // the target's UUID; wins is read before deaths, but the output order matches the
                // other branches.
                int kills = BowBash.getInstance().mysqlUtils.getKillsByPlayer(p.getUniqueId().toString());
                int wins = BowBash.getInstance().mysqlUtils.getWinsByPlayer(p.getUniqueId().toString());
                int deaths = BowBash.getInstance().mysqlUtils.getDeathsByPlayer(p.getUniqueId().toString());
                int coins = BowBash.getInstance().mysqlUtils.getCoinsByPlayer(p.getUniqueId().toString());
                int spiele = BowBash.getInstance().mysqlUtils.getSpieleByPlayer(p.getUniqueId().toString());

                double kd = (double) kills / deaths;
                // Zero deaths again replace the Infinity or NaN quotient with the kill count.
                if (deaths == 0) {
                    kd = kills;
                }

                DecimalFormat f = new DecimalFormat(dx("\u2448\u5d00\u2447\u5d02\u245f", 15));
                double toFormat = Math.round(kd * 100.0) / 100.0;
                String formatted = f.format(toFormat);

                cs.sendMessage("");
                // The name shown is the online target's, not the sender's.
                cs.sendMessage(dx("\u5d96\u245c\u5d60\u241c\u5d54\u241a\u5d44\u244c\u5d9e\u245a\u78f4\u2440\u5d9a\u2451\u5d6c\u2414\u5d48\u241f\u5d4f\u241d\u5d57\u245e\u5d80\u2444\u5d92\u2452\u5d8c\u2415", 16) + p.getName());
                cs.sendMessage(dx("\u5d96\u245c\u5d60\u241c\u5d54\u241a\u5d44\u244c\u5d9e\u245a\u78f4\u2440\u5d9a\u2451\u5d74\u240d\u5d4d\u2416\u5d50\u2458\u5d82\u2446\u5d9c\u245c\u5d8e\u2417", 17) + kills);
                cs.sendMessage(dx("\u24cc\u5d06\u243a\u5d46\u240e\u5d40\u241e\u5d16\u24c4\u5d00\u01ae\u5d1a\u24c0\u5d0b\u2421\u5d5b\u241a\u5d54\u2411\u5d51\u245f\u5d83\u2445\u5d9d\u2453\u5d8f\u2414", 18) + deaths);
                cs.sendMessage(dx("\u5d96\u245c\u5d60\u241c\u5d54\u241a\u5d44\u244c\u5d9e\u245a\u78f4\u2440\u5d9a\u2451\u5d74\u244b\u5d65\u245a\u5d84\u2440\u5d9e\u245e\u5d80\u2419", 19) + formatted.replace(dx("\u2425\u5d51\u2427", 20), dx("\u245b", 21)).replace(dx("\u5d78\u2404\u5d55\u2401\u5d5b\u2407\u5d43\u2415", 22), dx("\u245b", 23)));
                cs.sendMessage(dx("\u24cc\u5d06\u243a\u5d46\u240e\u5d40\u241e\u5d16\u24c4\u5d00\u01ae\u5d1a\u24c0\u5d0b\u2435\u5d4b\u2415\u5d4b\u240d\u5d47\u245f\u5d83\u2445\u5d9d\u2453\u5d8f\u2414", 24) + coins);
                cs.sendMessage(dx("\u24cc\u5d06\u243a\u5d46\u240e\u5d40\u241e\u5d16\u24c4\u5d00\u01ae\u5d1a\u24c0\u5d0b\u2432\u5d57\u2415\u5d53\u2459\u5d85\u2447\u5d9f\u245d\u5d81\u2416", 25) + wins);
                // Losses follow the same rule: games minus wins when at least one game is
                // recorded.
                if (spiele > 0) {
                    cs.sendMessage(dx("\u5d96\u245c\u5d60\u241c\u5d54\u241a\u5d44\u244c\u5d9e\u245a\u78f4\u2440\u5d9a\u2451\u5d71\u240d\u5d44\u241e\u5d46\u240a\u5d49\u241f\u5d40\u2419\u5d47\u2452\u5d8c\u2448\u5d96\u2456\u5d88\u2411", 27) + (spiele - wins));
                } else {
                    cs.sendMessage(dx("\u24cc\u5d06\u243a\u5d46\u240e\u5d40\u241e\u5d16\u24c4\u5d00\u01ae\u5d1a\u24c0\u5d0b\u242b\u5d57\u241e\u5d44\u241c\u5d50\u2413\u5d45\u241a\u5d43\u241d\u5d08\u24d6\u5d12\u24cc\u5d0c\u24d2\u5d4b\u247b", 26));
                }
                cs.sendMessage(dx("\u24cc\u5d06\u243a\u5d46\u240e\u5d40\u241e\u5d16\u24c4\u5d00\u01ae\u5d1a\u24c0\u5d0b\u2437\u5d5f\u2415\u5d47\u2459\u5d85\u2447\u5d9f\u245d\u5d81\u2416", 28) + BowBash.getInstance().mysqlUtils.getRankByPlayer(p.getUniqueId().toString()));
                cs.sendMessage("");

                return true;
            }
        }
    }
    /**
     * Cache of decoded texts indexed by the number passed to dx; it stays null until the first dx
     * call and then holds one slot for each index from 0 to 45 used in onCommand.
     */
    private static String[] decodedStrings;

    // Entschluesselt einen String und merkt ihn sich im Cache unter dem angegebenen Index.
    private static String dx(String str, int index) {
        // On the first call the array is allocated and control falls through to decoding; later
        // calls return the stored entry when its slot is filled.
        if (decodedStrings != null) {
            String ret;
            // A null slot means that index has not been decoded yet; identical texts under
            // different indices are decoded and stored separately.
            if ((ret = decodedStrings[index]) != null) {
                return ret;
            }
        } else {
            // The size has to exceed the highest index any call site passes, or the store below
            // throws ArrayIndexOutOfBoundsException.
            decodedStrings = new String[46];
        }

        // Decoding is delegated to MySQLMethods.decode, and its result is stored before being
        // returned, so each index is decoded once while its slot holds a value.
        String ret = MySQLMethods.decode(str);
        decodedStrings[index] = ret;
        return ret;
    }
}
