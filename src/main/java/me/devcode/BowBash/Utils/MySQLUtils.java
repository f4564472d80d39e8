/*
 * Keeps per-player kills, deaths, coins, wins, games and rank in memory, keyed by the player's
 * UUID string. setMapValues loads them from the inherited database getters, the add methods change
 * them in memory, and updateStatsForPlayer writes them back through setAllMethod. Every getter
 * returns 0 for a key that has not been loaded, so increments work even before loading. Table and
 * column names are held as encoded strings, which decipher decodes once each into a static cache
 * slot chosen by index.
 */
package me.devcode.BowBash.Utils;

import java.util.HashMap;

import me.devcode.BowBash.MySQLMethods;

import org.bukkit.entity.Player;

public class MySQLUtils extends MySQLMethods {
	
	/**
	 * Each map is keyed by the UUID string, and a missing key reads as 0 through the matching
	 * getter.
	 */
	private HashMap<String, Integer> kills = new HashMap<>();
	private HashMap<String, Integer> deaths = new HashMap<>();
	private HashMap<String, Integer> coins = new HashMap<>();
	private HashMap<String, Integer> wins = new HashMap<>();
	private HashMap<String, Integer> spiele = new HashMap<>();
	private HashMap<String, Integer> rank = new HashMap<>();
	
	public MySQLUtils() {
		super();
	}
	
	/**
	 * Lädt alle Stats des Spielers aus der Datenbank in die HashMaps.
	 * @param player der Spieler
	 */
	public void setMapValues(final Player player) {
		// Every put overwrites the cached value with a fresh database read, so increments not yet
		// saved by updateStatsForPlayer are lost if this runs again first.
		kills.put(player.getUniqueId().toString(), getKills(player.getUniqueId().toString()));
		deaths.put(player.getUniqueId().toString(), getDeaths(player.getUniqueId().toString()));
		coins.put(player.getUniqueId().toString(), getPoints(player.getUniqueId().toString()));
		wins.put(player.getUniqueId().toString(), getWins(player.getUniqueId().toString()));
		spiele.put(player.getUniqueId().toString(), getSpiele(player.getUniqueId().toString()));
		// Rank comes from a generic getter whose three name arguments are decoded strings cached
		// in slots 2, 3 and 4.
		rank.put(player.getUniqueId().toString(), getRank(cachedString("\u534b\u5367\u537c\u5348\u536c\u537f\u5367", 
				two()), cachedString("\u535c\u535d\u5342\u534e", three()), player.getUniqueId().toString(), cachedString("\u535a\u5361\u536e\u536d\u5368", four())));
	}
	
	public void addKillsByPlayer(String player) {
		// Reading through the getter means the first kill of an unloaded player stores 0 + 1 = 1
		// instead of failing.
		kills.put(player, getKillsByPlayer(player) + one());
	}
	
	public void addDeathsByPlayer(String player) {
		deaths.put(player, getDeathsByPlayer(player) + one());
	}
	
	public void addCoinsByPlayer(String player, Integer value) {
		// A null value throws NullPointerException when it is unboxed for the addition.
		coins.put(player, getCoinsByPlayer(player) + value);
	}
	
	public void addWinsByPlayer(String player) {
		wins.put(player, getWinsByPlayer(player) + one());
	}
	
	public void addSpieleByPlayer(String player, Integer value) {
		spiele.put(player, getSpieleByPlayer(player) + value);
	}
	
	/**
	 * Gibt den zwischengespeicherten Rang des Spielers zurück.
	 * Der Rang wird nie in die Datenbank geschrieben.
	 * @param player die UUID des Spielers
	 * @return der Rang, oder 0 wenn keiner geladen ist
	 */
	public Integer getRankByPlayer(String player) {
		if (!rank.containsKey(player)) {
			return 0;
		}
		return rank.get(player);
	}
	
	public Integer getWinsByPlayer(String player) {
		if (!wins.containsKey(player)) {
			return zero();
		}
		return wins.get(player);
	}
	
	public Integer getSpieleByPlayer(String player) {
		if (!spiele.containsKey(player)) {
			return zero();
		}
		return spiele.get(player);
	}
	
	public Integer getKillsByPlayer(String player) {
		if (!kills.containsKey(player)) {
			return zero();
		}
		return kills.get(player);
	}
	
	public Integer getDeathsByPlayer(String player) {
		if (!deaths.containsKey(player)) {
			return zero();
		}
		return deaths.get(player);
	}
	
	public Integer getCoinsByPlayer(String player) {
		if (!coins.containsKey(player)) {
			return zero();
		}
		return coins.get(player);
	}
	
	public void updateStatsForPlayer(String uuid) {
		// Uses cache slots 0 and 1 for the same two encoded names that setMapValues caches in
		// slots 2 and 3, so each name is decoded twice in total; rank is not among the values
		// written.
		setAllMethod(cachedString("\u534b\u5367\u537c\u5348\u536c\u537f\u5367", 
				zero()), cachedString("\u535c\u535d\u5342\u534e", one()), uuid, getKillsByPlayer(uuid), getDeathsByPlayer(uuid), getCoinsByPlayer(uuid), getWinsByPlayer(uuid), getSpieleByPlayer(uuid));
	}

	// Zwischenspeicher für bereits entschlüsselte Strings
	private static String[] cache;

	/**
	 * Decodes at most once per slot, and index must lie in 0 to 4 because the array has five
	 * slots. A slot must never be reused for a different string, because the first decoded value
	 * is returned from then on.
	 */
	private static String cachedString(String string, int index) {
		if(cache == null) {
			cache = new String[five()];
			cache[index] = decipher(string);
		} else if (cache[index] == null) {
			cache[index] = decipher(string);
		}
		return cache[index];
	}

	/*
	 * Entschlüsselt einen verschleierten String von hinten nach vorne,
	 * jedes Zeichen wird mit dem Schlüssel und seiner Position verknüpft.
	 */
	public static String decipher(String tobeDecrypted) {
		// The six parts are summed in int arithmetic, which wraps on overflow.
		int key = keyPart1() + keyPart2() + keyPart3() + keyPart4() + keyPart5() + keyPart6();
		int length = tobeDecrypted.length();
		// Allocates the full output length, then length becomes the last index, where the walk
		// starts.
		char[] result = new char[length--];

		int previous = length;
		int index = length;
		while (true) {
			index--;
			int position = index;
			char c;
			if (index >= 0) {
				index++;
				c = tobeDecrypted.charAt(index);
			} else {
				// For an empty input this charAt throws StringIndexOutOfBoundsException.
				c = tobeDecrypted.charAt(zero());
			}

			int saved = position ^ c ^ (previous - one());
			position--;
			int datas = saved ^ position;

			// Three intermediate values map to fixed constants instead of the key-based mix.
			switch ((char) saved) {
				case 'a':
					datas = valueA();
					break;
				case 'k':
					datas = valueK();
					break;
				case 't':
					datas = valueT();
					break;
				default:
					datas ^= (position ^ (key ^ mixValue()));
					break;
			}

			// The walk runs from the end toward the front and returns the result once position
			// drops below -2.
			if(minusTwo() <= position) {
				if (position < minusOne()) {
					saved = index;
					index = one();
				}
				result[position++ + two()] = (char) (datas ^ index);
				if (position < 0) {
					index = saved;
				}
				if (previous > index--) {
					result[position + one()] = (char) (index ^ position ^ result[previous]);
				}
				previous = position;
			} else {
				return new String(result);
			}
		}
	}

	/**
	 * These constant helpers stand in for literals used as cache indices, array size and loop
	 * arithmetic.
	 */
	private static int zero(){
		return 0;
	}
	private static int one(){
		return 1;
	}
	private static int two(){
		return 2;
	}
	
	private static int three(){
		return 3;
	}
	
	private static int four(){
		return 4;
	}

	private static int five(){
		return 5;
	}

	/**
	 * The six key parts are used only as their sum in decipher.
	 */
	private static int keyPart1() {
		return 145553672;
	}

	private static int keyPart2() {
		return 417498153;
	}

	private static int keyPart3() {
		return 24317673;
	}

	private static int keyPart4() {
		return 309080928;
	}

	private static int keyPart5() {
		return 191680044;
	}

	private static int keyPart6() {
		return 190050773;
	}

	/**
	 * valueT, valueK and valueA are the replacements chosen in decipher's switch, and mixValue is
	 * XORed with the key in its default branch.
	 */
	private static int valueT() {
		return 21373;
	}

	private static int minusOne() {
		return -1;
	}

	private static int valueK() {
		return 21346;
	}

	private static int valueA() {
		return 21352;
	}

	private static int mixValue() {
		return 1278159986;
	}

	private static int minusTwo() {
		return -2;
	}
}
