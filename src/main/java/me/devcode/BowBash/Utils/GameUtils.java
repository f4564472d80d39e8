/*
 * Holds the state of one match and the actions on it: who is playing, the two team lists blau and
 * red, each team's lives, per-player kills and deaths, and each player's choice between stand and
 * leicht. Joining players go into players, and addRandomTeam later splits them into the two teams
 * from that join order. Lives go down through setBlauesLeben and setRotesLeben, which call setWin;
 * setWin rewards the winning team and then calls the countdown handler's onEnd. updateScoreboard
 * shows the lives and one player's statistics. All display text and config keys come from
 * decodeString.
 */
package me.devcode.BowBash.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import me.devcode.BowBash.BowBash;
import me.devcode.BowBash.Listeners.DeathListener;
import me.devcode.CoinAPI.CoinAPI;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public class GameUtils {
	
	/**
	 * Counts are keyed by the Player object, and removePlayer does not clear them, so a player's
	 * kills and deaths stay after they leave.
	 */
	private HashMap<Player, Integer> kills;
	private HashMap<Player, Integer> deaths;
	/**
	 * Players in join order; addRandomTeam indexes into this list by position, so it expects at
	 * least as many entries as there are online players.
	 */
	private ArrayList<Player> players;
	/**
	 * blau and red are meant to be disjoint: addBlau and addRed each take the player out of the
	 * other list first.
	 */
	private ArrayList<Player> blau;
	private ArrayList<Player> red;
	/**
	 * stand and leicht are also kept disjoint by setStand(Player) and setLeicht(Player), and a
	 * player may be in neither of them.
	 */
	public  ArrayList<Player> stand;
	public  ArrayList<Player> leicht;
	
	/**
	 * Both teams start at 8 lives; the setters add a signed amount and end the game once the total
	 * reaches zero or less.
	 */
	public int blauesleben;
	public int rotesleben;
	public GameUtils(){
		kills = new HashMap<>();
		deaths = new HashMap<>();
		this.players = new ArrayList<>();
		this.blau = new ArrayList<>();
		this.red = new ArrayList<>();
		this.stand = new ArrayList<>();
		this.leicht = new ArrayList<>();
		blauesleben = 8;
		rotesleben = 8;
	}
	
	/**
	 * Fills four fixed hotbar slots (0, 1, 4 and 8) and overwrites whatever was in them; other
	 * slots are left as they are.
	 */
	public void addItemToPlayer(Player p){
		ItemStack bow = new ItemStack(Material.BOW);
		// Infinity and Punch are normal bow enchantments, so addEnchantment accepts them.
		bow.addEnchantment(Enchantment.ARROW_INFINITE, 1);
		bow.addEnchantment(Enchantment.ARROW_KNOCKBACK, 2);
		// Knockback is not normally valid on a bow, and addEnchantment would throw for it, so it
		// is added through addUnsafeEnchantment.
		bow.addUnsafeEnchantment(Enchantment.KNOCKBACK, 2);
		ItemMeta bowM = bow.getItemMeta();
		bowM.setDisplayName(decodeString("\u53ae\u5369\u5349\u5365\u536a\u5369\u5361", 0));
		bowM.spigot().setUnbreakable(true);
		bow.setItemMeta(bowM);
		
		ItemStack blazeRod = new ItemStack(Material.BLAZE_ROD, 3);
		ItemMeta blazeRodM = blazeRod.getItemMeta();
		blazeRodM.setDisplayName(decodeString("\u53ae\u5369\u5359\u536f\u5379\u5378\u537a\u5360\u5366", 1));
		blazeRod.setItemMeta(blazeRodM);
		
		ItemStack chest = new ItemStack(Material.CHEST);
		ItemMeta chestM = chest.getItemMeta();
		chestM.setDisplayName(decodeString("\u53ae\u5369\u5358\u5362\u5362\u537c", 2));
		chest.setItemMeta(chestM);
		
		
		p.getInventory().setItem(0, bow);
		p.getInventory().setItem(1, blazeRod);
		p.getInventory().setItem(4, chest);
		// A single arrow is enough because Infinity needs only one arrow in the inventory to fire.
		p.getInventory().setItem(8, new ItemStack(Material.ARROW));
	}
	
	/**
	 * Clears both choices, so the player gets neither the setLeicht nor the setStand effects. A
	 * player with no choice only gets a message.
	 */
	public void setStandart(Player p){
		// A player can be in at most one of the two lists, so removing from both clears their
		// choice.
		if(stand.contains(p) || leicht.contains(p)){
			stand.remove(p);
			leicht.remove(p);
			p.sendMessage(BowBash.getInstance().prefix + decodeString("\u53ae\u533f\u534f\u537f\u532d\u5364\u536e\u537d\u5375\u5320\u5350\u5376\u5364\u536a\u5363\u5367\u536b\u536c\u533b\u537b\u5368\u536f\u5378\u537b\u5366\u53f4\u537b\u537e\u5361\u533a", 3));
			return;
		}
		p.sendMessage(BowBash.getInstance().prefix + decodeString("\u53ae\u536b\u534f\u537f\u532d\u5364\u536e\u537d\u5375\u5320\u5350\u5376\u5364\u536a\u5363\u5367\u536b\u536c\u533b\u5378\u5378\u536e\u537a\u5377\u5365\u5363\u5333\u5373\u5360\u5367\u5370\u5373\u535e\u53cc\u5343\u5346\u5359\u5302", 4));
	
	}
	
	/**
	 * Selecting stand takes the player out of leicht first, so the two choices stay exclusive; if
	 * the player already chose stand, only a message is sent.
	 */
	public void setStand(Player p){
		if(!stand.contains(p)){
			leicht.remove(p);
			stand.add(p);
			p.sendMessage(BowBash.getInstance().prefix + decodeString("\u53ae\u533f\u534f\u537f\u532d\u5364\u536e\u537d\u5375\u5320\u5350\u5361\u536d\u5373\u5362\u5374\u5339\u5379\u536e\u5369\u537a\u5379\u5368\u53fa\u5379\u537c\u5367\u533c", 6));
		}else {
			p.sendMessage(BowBash.getInstance().prefix + decodeString("\u53ae\u536b\u534f\u537f\u532d\u5364\u536e\u537d\u5375\u5320\u5350\u5361\u536d\u5373\u5362\u5374\u5339\u537a\u537e\u5368\u5378\u5375\u536b\u536d\u5331\u5371\u5366\u5361\u5372\u5371\u5360\u53f2\u5341\u5344\u535f\u5304", 5));
		}
	}
	
	/**
	 * Mirrors setStand(Player): the player leaves stand and joins leicht, or gets only a message
	 * if already in leicht.
	 */
	public void setLeicht(Player p){
		if(!leicht.contains(p)){
			
			stand.remove(p);	
			leicht.add(p);
			p.sendMessage(BowBash.getInstance().prefix + decodeString("\u53ae\u533f\u534f\u537f\u532d\u5364\u536e\u537d\u5375\u5320\u534f\u5367\u536c\u5367\u536f\u5372\u5339\u5379\u536e\u5369\u537a\u5379\u5368\u53fa\u5379\u537c\u5367\u533c", 8));
		}else {
			p.sendMessage(BowBash.getInstance().prefix + decodeString("\u53ae\u536b\u534f\u537f\u532d\u5364\u536e\u537d\u5375\u5320\u534f\u5367\u536c\u5367\u536f\u5372\u5339\u537a\u537e\u5368\u5378\u5375\u536b\u536d\u5331\u5371\u5366\u5361\u5372\u5371\u5360\u53f2\u5341\u5344\u535f\u5304", 7));
		}
	}
	
	/**
	 * Applies the leicht effects to every player in the list; the no-argument overloads only act
	 * on the stored choices and do not change the lists.
	 */
	public void setLeicht(){
		for(Player all : leicht){
			
		
			// 0.3 is above Bukkit's default walk speed of 0.2.
			all.setWalkSpeed(0.3f);
			// Amplifier 1 gives jump boost level 2; the duration of 999999999 ticks makes it last
			// for the rest of the match.
			all.addPotionEffect(new PotionEffect(PotionEffectType.JUMP, 999999999, 1));
		}	
	}
	
	/**
	 * 0.15 is below the default walk speed of 0.2, so stand players move more slowly than players
	 * who chose nothing.
	 */
	public void setStand(){
		for(Player all : stand){
			all.setWalkSpeed(0.15f);
		}
	}
	/**
	 * Splits players into red and blau from the teams already set up, with four cases: both teams
	 * filled, only red, neither team, or only blau. In a full split, the first online-count / 2
	 * entries of players go to red and the rest go to blau; for example, 5 online gives half 2, so
	 * players 0 and 1 go to red and players 2 to 4 go to blau.
	 */
	public void addRandomTeam(){	
		if(!red.isEmpty()){
			if(!blau.isEmpty()){
				for(Player player : Bukkit.getOnlinePlayers()){
					if(red.contains(player)){
						continue;
					}
					if(blau.contains(player)){
						continue;
					}
					// With both teams filled, each online player who is in neither team joins the
					// smaller side when the teams are 2 to 1.
					if(blau.size() == 2 && red.size() == 1){
						addRed(player);
						continue;
					}
					if(blau.size() == 1 && red.size() == 2){
						addBlau(player);
						continue;
					}
					// At 1 to 1, the first entry of players that is in neither team joins red, and
					// onAdd then puts everyone still without a team into blau.
					if(blau.size() == 1 && red.size() == 1){
						for(int i = 0; i < Bukkit.getOnlinePlayers().size(); i++){
							if(blau.contains(players.get(i))){
								continue;
							}
							if(red.contains(players.get(i))){
								continue;
							}
							this.addRed(players.get(i));
							this.onAdd();
							
							return;
						}
					}
				}
				
				return;
			}
			// Only red is filled here; integer division puts the extra player on blau when the
			// count is odd.
			int half = Bukkit.getOnlinePlayers().size() / 2;
			
			// With exactly two online, red is rebuilt as players 0 and 1 goes to blau, whatever
			// red held before.
			if(Bukkit.getOnlinePlayers().size() == 2){
				this.red.clear();
				this.addRed(players.get(0));
				this.addBlau(players.get(1));
				return;
			}
			if(half == 1){
				if(this.red.size() == 2){
					for(Player all : Bukkit.getOnlinePlayers()){
						if(red.contains(all)){
							continue;
						}
						this.addBlau(all);
					}
					return ;
				}
			}
			// If red already holds two players and others are online, red is kept and all the
			// others go to blau.
			if(Bukkit.getOnlinePlayers().size() - red.size() > 0){
				if(red.size() == 2){
					for(Player all : Bukkit.getOnlinePlayers()){
						if(red.contains(all)){
							continue;
						}
						this.addBlau(all);
					}
					return ;
				}
			}
			// Otherwise the existing red is dropped and the split is done from scratch in join
			// order.
			this.red.clear();
			for(int i = 0; i < half; i ++){
				this.addRed(players.get(i));
			}
			for(int i = half; i < Bukkit.getOnlinePlayers().size(); i++){
				this.addBlau(players.get(i));
			}
				
			return;
	
		}
		
		// Neither team is filled yet, so a plain split is done; the nested two-player case gives
		// the same result as the loops.
		if(this.blau.isEmpty()){
			int half = Bukkit.getOnlinePlayers().size() / 2;
			if(half == 1){
				if(Bukkit.getOnlinePlayers().size() == 2){
					this.addRed(players.get(0));
					this.addBlau(players.get(1));
					return;
				}	
			}	
			
			for(int i = 0; i < half; i ++){
				this.addRed(players.get(i));
			}
			for(int i = half; i < Bukkit.getOnlinePlayers().size(); i++){
				this.addBlau(players.get(i));
			}
			return;
		}
		
		// From here only blau is filled, and the steps mirror the red-only case with the two teams
		// swapped.
		int half = Bukkit.getOnlinePlayers().size() / 2;
		
		
		if(Bukkit.getOnlinePlayers().size() == 2){
			this.red.clear();
			this.addRed(players.get(0));
			this.addBlau(players.get(1));
			return;
		}
		if(half == 1){
			if(this.blau.size() == 2){
				for(Player all : Bukkit.getOnlinePlayers()){
					if(blau.contains(all)){
						continue;
					}
					this.addRed(all);
				}
				return ;
			}
		}
		if(Bukkit.getOnlinePlayers().size() - blau.size() > 0){
			if(blau.size() == 2){
				for(Player all : Bukkit.getOnlinePlayers()){
					if(blau.contains(all)){
						continue;
					}
					this.addRed(all);
				}
				return ;
			}
		}
			// addRed also takes players out of blau, so after clearing blau the two loops give the
			// same half split.
			this.blau.clear();
			for(int i = 0; i < half; i ++){
				this.addRed(players.get(i));
			}
			for(int i = half; i < Bukkit.getOnlinePlayers().size(); i++){
				this.addBlau(players.get(i));
			}
		
	}
	
	/**
	 * Puts every online player who has no team into blau.
	 */
	public void onAdd(){
		 for(Player player : Bukkit.getOnlinePlayers()){
			 if(blau.contains(player)){
				 continue;
			 }
			 if(red.contains(player)){
				 continue;
			 }
			 this.addBlau(player);
		 }
	}
	
	
	/**
	 * Pass a negative lv to take lives away; for example, eight calls with -1 bring 8 down to 0
	 * and trigger setWin.
	 */
	public void setBlauesLeben(int lv){
		blauesleben = blauesleben + lv;
		if(blauesleben <= 0 ){
			setWin();
			
		}
	}
	
	public void setRotesLeben(int lv){
		rotesleben = rotesleben + lv;
		if(rotesleben <= 0){
			setWin();

		}
	}
	/**
	 * Both getters box the int field; a null is never returned.
	 */
	public Integer getBlaueleben(){
		return blauesleben;
	}
	
	public Integer getRoteLeben(){
		return rotesleben;
	}
	
	
	/**
	 * Taking the player out of red first keeps the teams disjoint, and the early return stops a
	 * duplicate entry; the display name is only rewritten when the player is newly added.
	 */
	public void addBlau(Player p){
		if(red.contains(p)){
			removeRed(p);
		}
		if(blau.contains(p)){
			return;
		}
		p.setDisplayName(decodeString("\u53ae\u5339", 9) + p.getName());
		this.blau.add(p);
	}
	
	public void addRed(Player p){
		if(blau.contains(p)){
			removeBlau(p);
			
		}
		if(red.contains(p)){
			return;
		}
		p.setDisplayName(decodeString("\u53ae\u536b", 10) + p.getName());
		this.red.add(p);
	}
	
	/**
	 * The contains check makes removing a player who is not in blau a no-op.
	 */
	public void removeBlau(Player p){
		if(!blau.contains(p)){
			return;
		}
		blau.remove(p);
	}
	
	/**
	 * Returns the live list, not a copy, so callers change this object's state directly.
	 */
	public ArrayList<Player> getPlayers(){
		return this.players;
	}
	
	/**
	 * Does nothing unless BowBash.game is set. Checks are made in order: an empty blau team, an
	 * empty red team, red out of lives, then blau out of lives. The first case that matches
	 * rewards the other team and calls onEnd; if none match, nothing happens.
	 */
	public void setWin(){
		if(!BowBash.game){
			return;
		}
		// An emptied team loses even if it still has lives; red wins here.
		if(blau.size() == 0){
			for(Player all : Bukkit.getOnlinePlayers()){
				all.sendMessage(BowBash.getInstance().prefix + decodeString("\u53ae\u533f\u534f\u536b\u537e\u532c\u53a8\u536d\u5373\u536f\u5377\u5367\u5325\u53a3\u5330\u5352\u537c\u5379\u5376\u533a\u5375\u537d\u536b\u533e\u5376\u5375\u5364\u537d\u537b\u537a\u5372\u5378\u5308", 11));
				
			}
			
			for(Player all : red){
				all.sendMessage(decodeString("\u53ae\u5369\u534f\u537f\u532d\u5364\u536e\u537d\u5375\u5320\u5364\u5367\u5372\u536b\u5369\u5368\u537c\u5376\u533a", 12));
				// Each winner gets 50 coins and one win through mysqlUtils, plus 15 coins from
				// CoinAPI, or 20 coins if they hold a particular permission.
				BowBash.getInstance().mysqlUtils.addCoinsByPlayer(all.getUniqueId().toString(), 50);
				BowBash.getInstance().mysqlUtils.addWinsByPlayer(all.getUniqueId().toString());
				if(!all.hasPermission(decodeString("\u536b\u5367\u537c\u5368\u536c\u537f\u5367\u5320\u5371\u5372\u5366\u536f\u536c\u5371\u536a", 13))){
					CoinAPI.plugin.utils.addCoins(all.getUniqueId().toString(), 15);
					continue;
				}
				CoinAPI.plugin.utils.addCoins(all.getUniqueId().toString(), 20);
			}
			BowBash.getInstance().countdownhandler.onEnd();
			return;
		}
		if(red.size() == 0 ){
			for(Player all : Bukkit.getOnlinePlayers()){
				all.sendMessage(BowBash.getInstance().prefix + decodeString("\u53ae\u533f\u534f\u536b\u537e\u532c\u53a8\u533f\u5363\u536c\u5362\u5377\u5360\u5324\u53a0\u5331\u534d\u537d\u537a\u5377\u533d\u5374\u537e\u536a\u5331\u5377\u5376\u5365\u537a\u537a\u5379\u5373\u5347\u5309", 14));
				
			}
			
			for(Player all : blau){
				all.sendMessage(BowBash.getInstance().prefix  + decodeString("\u53ae\u5369\u534f\u537f\u532d\u5364\u536e\u537d\u5375\u5320\u5364\u5367\u5372\u536b\u5369\u5368\u537c\u5376\u533a", 15));
				BowBash.getInstance().mysqlUtils.addCoinsByPlayer(all.getUniqueId().toString(), 50);
				BowBash.getInstance().mysqlUtils.addWinsByPlayer(all.getUniqueId().toString());
				if(!all.hasPermission(decodeString("\u536b\u5367\u537c\u5368\u536c\u537f\u5367\u5320\u5371\u5372\u5366\u536f\u536c\u5371\u536a", 16))){
					CoinAPI.plugin.utils.addCoins(all.getUniqueId().toString(), 15);
					continue;
				}
				CoinAPI.plugin.utils.addCoins(all.getUniqueId().toString(), 20);
			
			}
			BowBash.getInstance().countdownhandler.onEnd();
		
			return;
		}
		
		// With both teams still holding players, lives decide the result: red at zero or below
		// means blau wins.
		if(rotesleben <= 0){
			for(Player all : Bukkit.getOnlinePlayers()){
				all.sendMessage(BowBash.getInstance().prefix + decodeString("\u53ae\u533f\u534f\u536b\u537e\u532c\u53a8\u533f\u5363\u536c\u5362\u5377\u5360\u5324\u53a0\u5331\u534d\u537d\u537a\u5377\u533d\u5374\u537e\u536a\u5331\u5377\u5376\u5365\u537a\u537a\u5379\u5373\u5347\u5309", 17));
			}
			
			

			for(Player all : blau){
				all.sendMessage(BowBash.getInstance().prefix + decodeString("\u53ae\u5369\u534f\u537f\u532d\u5364\u536e\u537d\u5375\u5320\u5364\u5367\u5372\u536b\u5369\u5368\u537c\u5376\u533a", 18));
				BowBash.getInstance().mysqlUtils.addCoinsByPlayer(all.getUniqueId().toString(), 50);
				BowBash.getInstance().mysqlUtils.addWinsByPlayer(all.getUniqueId().toString());
				if(!all.hasPermission(decodeString("\u536b\u5367\u537c\u5368\u536c\u537f\u5367\u5320\u5371\u5372\u5366\u536f\u536c\u5371\u536a", 19))){
					CoinAPI.plugin.utils.addCoins(all.getUniqueId().toString(), 15);
					continue;
				}
				CoinAPI.plugin.utils.addCoins(all.getUniqueId().toString(), 20);
				
			}
			BowBash.getInstance().countdownhandler.onEnd();
			return;
		}
		if(blauesleben <= 0){
			for(Player all : Bukkit.getOnlinePlayers()){
				all.sendMessage(BowBash.getInstance().prefix + decodeString("\u53ae\u533f\u534f\u536b\u537e\u532c\u53a8\u536d\u5373\u536f\u5377\u5367\u5325\u53a3\u5330\u5352\u537c\u5379\u5376\u533a\u5375\u537d\u536b\u533e\u5376\u5375\u5364\u537d\u537b\u537a\u5372\u5378\u5308", 20));
			
			}
			
			for(Player all : red){
				System.out.println(red.toString());
				all.sendMessage(BowBash.getInstance().prefix + decodeString("\u53ae\u5369\u534f\u537f\u532d\u5364\u536e\u537d\u5375\u5320\u5364\u5367\u5372\u536b\u5369\u5368\u537c\u5376\u533a", 21));
				BowBash.getInstance().mysqlUtils.addCoinsByPlayer(all.getUniqueId().toString(), 50);
				BowBash.getInstance().mysqlUtils.addWinsByPlayer(all.getUniqueId().toString());
				if(!all.hasPermission(decodeString("\u536b\u5367\u537c\u5368\u536c\u537f\u5367\u5320\u5371\u5372\u5366\u536f\u536c\u5371\u536a", 22))){
					CoinAPI.plugin.utils.addCoins(all.getUniqueId().toString(), 15);
					continue;
				}
				CoinAPI.plugin.utils.addCoins(all.getUniqueId().toString(), 20);
			
			}
			BowBash.getInstance().countdownhandler.onEnd();
			return;
		}
	
	}
	public void removeRed(Player p){
		if(!red.contains(p)){
			return;
		}
		red.remove(p);
	}
	
	/**
	 * Removes the player from both teams and from the join list, but keeps their kills, deaths and
	 * stand or leicht choice.
	 */
	public void removePlayer(Player p){
		removeBlau(p);
		removeRed(p);
		players.remove(p);
	}
	
	public ArrayList<Player> getBlau(){
		return this.blau;
		
	}
	
	public ArrayList<Player> getRed(){
		return this.red;
		
	}
	
	/**
	 * Adds the player without a duplicate check, so calling it twice gives the player two
	 * positions in the join order.
	 */
	public void addPlayer(Player p){
		players.add(p);
	}
	
	/**
	 * Teleports only if the world-name key is set in the config; the coordinate keys are then read
	 * with getDouble, which gives 0 for a missing key.
	 */
	public void teleportPlayer(Player p){
		if(BowBash.getInstance().getConfig().getString(decodeString("\u534b\u5367\u537c\u5348\u536c\u537f\u5367\u5320\u5356\u536f\u5371\u536e\u5361", 23)) != null){
			World world = Bukkit.getWorld(BowBash.getInstance().getConfig().getString(decodeString("\u534b\u5367\u537c\u5348\u536c\u537f\u5367\u5320\u5356\u536f\u5371\u536e\u5361", 24)));
			double x = BowBash.getInstance().getConfig().getDouble(decodeString("\u534b\u5367\u537c\u5348\u536c\u537f\u5367\u5320\u5359", 25));
			double y = BowBash.getInstance().getConfig().getDouble(decodeString("\u534b\u5367\u537c\u5348\u536c\u537f\u5367\u5320\u5358", 26));
			double z = BowBash.getInstance().getConfig().getDouble(decodeString("\u534b\u5367\u537c\u5348\u536c\u537f\u5367\u5320\u535b", 27));
			double yaw = BowBash.getInstance().getConfig().getDouble(decodeString("\u534b\u5367\u537c\u5348\u536c\u537f\u5367\u5320\u5358\u5361\u5374", 28));
			double pitch = BowBash.getInstance().getConfig().getDouble(decodeString("\u534b\u5367\u537c\u5348\u536c\u537f\u5367\u5320\u5351\u5369\u5377\u5361\u536d", 29));
			// Yaw and pitch are stored as doubles but Location takes floats, so they are cast.
			p.teleport(new Location(world, x, y, z, (float)yaw, (float)pitch));
		}
	}
	/**
	 * Same as teleportPlayer but with the red spawn config keys.
	 */
	public void teleportRed(Player p){
		if(BowBash.getInstance().getConfig().getString(decodeString("\u534b\u5367\u537c\u5348\u536c\u537f\u5367\u5320\u5373\u536f\u5377\u532c\u5352\u536b\u5375\u536a\u537d", 30)) != null){
			World world = Bukkit.getWorld(BowBash.getInstance().getConfig().getString(decodeString("\u534b\u5367\u537c\u5348\u536c\u537f\u5367\u5320\u5373\u536f\u5377\u532c\u5352\u536b\u5375\u536a\u537d", 31)));
			double x = BowBash.getInstance().getConfig().getDouble(decodeString("\u534b\u5367\u537c\u5348\u536c\u537f\u5367\u5320\u5373\u536f\u5377\u532c\u535d", 32));
			double y = BowBash.getInstance().getConfig().getDouble(decodeString("\u534b\u5367\u537c\u5348\u536c\u537f\u5367\u5320\u5373\u536f\u5377\u532c\u535c", 33));
			double z = BowBash.getInstance().getConfig().getDouble(decodeString("\u534b\u5367\u537c\u5348\u536c\u537f\u5367\u5320\u5373\u536f\u5377\u532c\u535f", 34));
			double yaw = BowBash.getInstance().getConfig().getDouble(decodeString("\u534b\u5367\u537c\u5348\u536c\u537f\u5367\u5320\u5373\u536f\u5377\u532c\u535c\u5365\u5370", 35));
			double pitch = BowBash.getInstance().getConfig().getDouble(decodeString("\u534b\u5367\u537c\u5348\u536c\u537f\u5367\u5320\u5373\u536f\u5377\u532c\u5355\u536d\u5373\u5365\u5371", 36));
			p.teleport(new Location(world, x, y, z, (float)yaw, (float)pitch));
		}
	}
	
	/**
	 * Same as teleportPlayer but with the blau spawn config keys.
	 */
	public void teleportBlau(Player p){
		if(BowBash.getInstance().getConfig().getString(decodeString("\u534b\u5367\u537c\u5348\u536c\u537f\u5367\u5320\u5363\u536c\u5362\u5377\u532b\u5353\u5368\u5374\u5375\u537c", 37)) != null){
			World world = Bukkit.getWorld(BowBash.getInstance().getConfig().getString(decodeString("\u534b\u5367\u537c\u5348\u536c\u537f\u5367\u5320\u5363\u536c\u5362\u5377\u532b\u5353\u5368\u5374\u5375\u537c", 38)));
			double x = BowBash.getInstance().getConfig().getDouble(decodeString("\u534b\u5367\u537c\u5348\u536c\u537f\u5367\u5320\u5363\u536c\u5362\u5377\u532b\u535c", 39));
			double y = BowBash.getInstance().getConfig().getDouble(decodeString("\u534b\u5367\u537c\u5348\u536c\u537f\u5367\u5320\u5363\u536c\u5362\u5377\u532b\u535d", 40));
			double z = BowBash.getInstance().getConfig().getDouble(decodeString("\u534b\u5367\u537c\u5348\u536c\u537f\u5367\u5320\u5363\u536c\u5362\u5377\u532b\u535e", 41));
			double yaw = BowBash.getInstance().getConfig().getDouble(decodeString("\u534b\u5367\u537c\u5348\u536c\u537f\u5367\u5320\u5363\u536c\u5362\u5377\u532b\u535d\u5366\u5371", 42));
			double pitch = BowBash.getInstance().getConfig().getDouble(decodeString("\u534b\u5367\u537c\u5348\u536c\u537f\u5367\u5320\u5363\u536c\u5362\u5377\u532b\u5354\u536e\u5372\u537a\u5370", 43));
			p.teleport(new Location(world, x, y, z, (float)yaw, (float)pitch));
		}
	}
	
	/**
	 * The first death stores 1; later deaths add 1 to the stored count.
	 */
	public void addDeaths(Player p){
		if(deaths.containsKey(p)){
			deaths.put(p, deaths.get(p) + 1);
			return;
		}
		deaths.put(p, 1);
	}
	
	public void setDeaths(Player p){
		deaths.put(p, 0);
	}
	
	/**
	 * On a miss the getter also stores 0, so reading a count creates the entry.
	 */
	public Integer getDeaths(Player p){
		if(deaths.containsKey(p)){
			return deaths.get(p);
		}
		deaths.put(p, 0);
		return 0;
	}
	
	public void addKills(Player p){
		if(kills.containsKey(p)){
			kills.put(p, kills.get(p) + 1);
			return;
		}
		kills.put(p, 1);
	}
	
	public void setKills(Player p){
		kills.put(p, 0);
	}
	
	public Integer getKills(Player p){
		if(kills.containsKey(p)){
			return kills.get(p);
		}
		kills.put(p, 0);
		return 0;
	}
	
	/**
	 * Builds a fresh scoreboard for viewer p: every entry of players is put on a red or blau
	 * scoreboard team with friendly fire off, and the sidebar shows both teams' lives and p's own
	 * kills, deaths and DeathListener.getPunkte value. If players is empty, p's scoreboard is left
	 * unchanged.
	 */
	public void updateScoreboard(Player p){
		Scoreboard board = Bukkit.getScoreboardManager().getNewScoreboard();		
			// The team setup and the whole sidebar are redone on every pass, and the same board is
			// set on p each time; only the final state of the board matters.
			for(Player all : players){
				Team team;
				
				
				if(red.contains(all)){
					
					// The team is registered on first use and then fetched, so the assignment
					// below always works on the board's team.
					if(board.getTeam(decodeString("\u537b\u5367\u537f", 44)) == null){
						team  = board.registerNewTeam(decodeString("\u537b\u5367\u537f", 45));
					}
					
					team = board.getTeam(decodeString("\u537b\u5367\u537f", 46));
					
					team.addPlayer(all);
					
					team.setPrefix(decodeString("\u53ae\u536b", 47));
					team.setAllowFriendlyFire(false);
					
					
				}
				if(blau.contains(all)){
					Team team1;
					if(board.getTeam(decodeString("\u536b\u5364\u536a\u537f", 48)) == null){
						team1 = board.registerNewTeam(decodeString("\u536b\u5364\u536a\u537f", 49));
					}
					
					team1 = board.getTeam(decodeString("\u536b\u5364\u536a\u537f", 50));
					
					team1.addPlayer(all);
					
					team1.setPrefix(decodeString("\u53ae\u5339", 51));
					team1.setAllowFriendlyFire(false);
					
					
				}
				
				
				
				// Unregistering an existing objective before registering it again clears the lines
				// from earlier passes; registering the same name twice would throw.
				Objective o = board.getObjective(decodeString("\u5368\u5369\u536a", 52));
				if(board.getObjective(decodeString("\u5368\u5369\u536a", 53)) != null){
					board.getObjective(decodeString("\u5368\u5369\u536a", 56)).unregister();
					o = board.registerNewObjective(decodeString("\u5368\u5369\u536a", 57), decodeString("\u536b\u536a\u5369", 58));		
				}else { 	
					o = board.registerNewObjective(decodeString("\u5368\u5369\u536a", 54), decodeString("\u536b\u536a\u5369", 55));

				}
				
				
				o.setDisplayName(decodeString("\u53ae\u5330\u53b0\u532a\u53aa\u5369\u534d\u5361\u5376\u5353\u5373\u536e\u5364\u5377\u536f", 59));
				o.setDisplaySlot(DisplaySlot.SIDEBAR);
				
				// Scores 7 down to 0 fix the sidebar order from top to bottom; the lines with no
				// value are fixed labels.
				o.getScore(decodeString("\u53ae\u5369\u535f\u536f\u536c\u5361\u5322\u5342\u5364\u5362\u5366\u536c\u533f", 60))
				.setScore(7);		
				
				o.getScore(decodeString("\u53ae\u533f\u53ac\u5332\u53aa\u5361\u5322\u5323\u532c\u532d\u532e\u532f\u5328\u5329\u532a\u532b", 61))
				.setScore(6);
				
				o.getScore(decodeString("\u53ae\u536b\u5359\u5365\u5379\u532c\u53a8\u5336\u53ba\u5320\u5323\u5322\u5325\u5324\u53a0\u5363", 62) + rotesleben)
				.setScore(5);
	
				o.getScore(decodeString("\u53ae\u5339\u5349\u5366\u536c\u5379\u532f\u53a9\u5339\u53bb\u5323\u5322\u5325\u5324\u53a0\u5363", 63) + blauesleben)
				.setScore(4);
				
				o.getScore(decodeString("\u53ae\u5330\u53ac\u5367\u5320\u5321\u5322\u5323\u532c\u532d\u532e\u532f\u5328\u5329", 64))
				.setScore(3);
				
				// Kills, deaths and points come from p, the viewer, not from the player of the
				// current pass.
				o.getScore(decodeString("\u53ae\u533f\u5340\u5363\u5361\u5360\u537c\u5334\u5321\u53a7\u5366", 65) + BowBash.getInstance().gameUtils.getKills(p))
				.setScore(2);
				
				o.getScore(decodeString("\u53ae\u533f\u534f\u536f\u536c\u5378\u5367\u537d\u533b\u5320\u53a4\u5367", 66) + BowBash.getInstance().gameUtils.getDeaths(p))
				.setScore(1);		
				
				o.getScore(decodeString("\u53ae\u533f\u535b\u537f\u5363\u5367\u537b\u536b\u533b\u5320\u53a4\u5367", 67) + DeathListener.getPunkte(p))
				.setScore(0);	
				
				p.setScoreboard(board);
			
		}
	}
	
	/**
	 * Lazily created cache with one slot per decodeString index, shared by all instances.
	 */
	private static String[] decodedStrings;

	// Decodes an obfuscated string once and caches the result by its index.
	private static String decodeString(String encoded, int index) {
		// Decodes each index once through MySQLUtils.decipher and returns the cached text after
		// that; index must be below 68, and a call's result depends only on its index, not on the
		// text passed.
		if(decodedStrings != null) {
			String decString = decodedStrings[index];

			if (decString == null) {
				return decodedStrings[index] = MySQLUtils.decipher(encoded);
			}

			return decString;
		}else {
			decodedStrings = new String[68];
			return decodedStrings[index] = MySQLUtils.decipher(encoded);
		}
	}

}
