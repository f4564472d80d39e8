/*
 * Reads and writes per-player statistics rows over SQL for the plugin. Each getter asks
 * BowBash.plugin.stats.getBooleanMethod whether a row keyed by the uuid exists. If it does, the
 * getter reads one column through getIntMethod; if not, it inserts a fresh row through
 * createPlayer and returns 0. setAllMethod and getRank build statements with
 * BowBash.plugin.mysql.prepare, bind parameters and close each statement with MySQLStats.close.
 * Fixed table names, column names and SQL text come from decrypt, which decodes a token once and
 * keeps it by slot index in the shared static decodedStrings cache.
 */
package me.devcode.BowBash;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

public class MySQLMethods {
	
	public void createPlayer(String uuid) {
		// Inserts only when the existence check is false, so calling this for a uuid that already
		// has a row does nothing.
		if (!BowBash.plugin.stats.getBooleanMethod(decrypt("\u2429\u5d5f\u241e\u5d70\u240e\u5d47\u2405", constant0()), decrypt("\u5d64\u243f\u5d7a\u242c", constant1()), uuid)) {
			final PreparedStatement pS = BowBash.plugin.mysql.prepare(decrypt("\u2422\u5d7e\u243a\u5d77\u243d\u5d60\u244d\u5d7f\u242d\u5d6c\u242e\u5d1a\u2425\u5d53\u2412\u5d7c\u241a\u5d53\u2411\u5d0a\u242a\u5d71\u2434\u5d62\u245f\u5d08\u243a\u5d63\u243b\u5d60\u2426\u5d02\u246b\u5d54\u240c\u5d53\u241b\u5d5c\u241e\u5d3a\u2463\u5d5b\u240e\u5d53\u2409\u5d4f\u2469\u5d3e\u2408\u5d69\u243c\u5d65\u243a\u5d28\u247d\u5d55\u2403\u5d41\u2414\u5d46\u2412\u5d25\u2475\u5d58\u246a\u5d3c\u247c\u5d37\u247c\u5d54\u2405\u5d49\u240f\u5d58\u241e\u5d56\u2407\u5d43\u2409\u5d5e\u2404\u5d4c\u2419\u5d5d\u2413\u5d44\u2402\u5d4f\u2408", constant2()));
			try {
				// Binds six parameters in order: 1 is the uuid, 4 is 100 (constant100), and 2, 3,
				// 5 and 6 are 0.
				pS.setString(constant1(), uuid);
				pS.setInt(constant2(), constant0());
				pS.setInt(constant3(), constant0());
				pS.setInt(constant4(), constant100());
				pS.setInt(constant5(), constant0());
				pS.setInt(constant6(), constant0());
				pS.executeUpdate();
			} catch (SQLException e) {
				// A failed insert is printed and swallowed, so callers get no signal; the finally
				// block still closes the statement.
				e.printStackTrace();
			} finally {
				MySQLStats.close(pS);
			}
		}
	}
	
	/**
	 * Gives the 1-based position of uuid among the rows returned by a query built around
	 * playerData. i counts every row read, so a uuid on the third row returns 3.
	 */
	public int getRank(String playerData, String column, String uuid, String descOrAsc) {
		
			int i = constant0();
			if(BowBash.getInstance().stats.getBooleanMethod(playerData,column, uuid)) {
				PreparedStatement preparedStatement = null;
				ResultSet resultSet = null;
				try {
					// playerData is joined straight into the SQL text between two decoded pieces
					// rather than bound as a parameter, and the row order comes from that decoded
					// text.
					preparedStatement = BowBash.plugin.mysql.prepare(decrypt("\u5d62\u242f\u5d7f\u242d\u5d76\u243a\u5d17\u2446\u5d19\u2424\u5d69\u242f\u5d70\u2446", constant3()) + playerData + decrypt("\u5d11\u2425\u5d61\u242c\u5d70\u243c\u5d17\u242e\u5d60\u2442\u5d68\u2409\u5d58\u2401\u5d5a\u2444\u5d65\u243f\u5d70\u243b", constant4()));
					resultSet = preparedStatement.executeQuery();
					while (resultSet.next()) {
												
							i++;
							String uuidString = resultSet.getString(decrypt("\u5d64\u243f\u5d7a\u242c", constant5()));
							// UUID.fromString throws IllegalArgumentException on a malformed
							// value, which the SQLException catch does not handle, so it leaves
							// the method.
							UUID uuids = UUID.fromString(uuidString);
							
							// Compares the lowercase canonical form of the parsed UUID with the
							// argument, so an uppercase uuid string never matches and the loop
							// runs to the end.
							if(uuids.toString().equals(uuid)) {
								// Returning here still runs the finally block that closes the
								// statement.
								return i;
							}
					
					}
				} catch (SQLException e) {
					e.printStackTrace();
					return constant0();
				} finally {
					MySQLStats.close(preparedStatement);
				}
			}
			// Returns 0 when the player has no row or the query fails, and the total number of rows
			// read when the uuid is never found.
			return i;
	}
	
	/**
	 * On a missing row it inserts one and returns 0 without re-reading the stored value, so the
	 * first call for a new player reports 0 whatever createPlayer bound.
	 */
	public Integer getPoints(String uuid) {
		if (BowBash.plugin.stats.getBooleanMethod(decrypt("\u2429\u5d5f\u241e\u5d70\u240e\u5d47\u2405", constant6()), decrypt("\u5d64\u243f\u5d7a\u242c", constant7()), uuid)) {
			return BowBash.plugin.stats.getIntMethod(decrypt("\u2429\u5d5f\u241e\u5d70\u240e\u5d47\u2405", constant8()), decrypt("\u5d64\u243f\u5d7a\u242c", constant9()), uuid, decrypt("\u2428\u5d7f\u2420\u5d7c\u243c", constant10()));
		}else {
			createPlayer(uuid);
		}
		return constant0();
	}
	
	/**
	 * Same flow as getPoints with a different decoded column; each getter uses its own cache slots
	 * for its tokens.
	 */
	public Integer getSpiele(String uuid) {
		if (BowBash.plugin.stats.getBooleanMethod(decrypt("\u2429\u5d5f\u241e\u5d70\u240e\u5d47\u2405", constant11()), decrypt("\u5d64\u243f\u5d7a\u242c", constant12()), uuid)) {
			return BowBash.plugin.stats.getIntMethod(decrypt("\u2429\u5d5f\u241e\u5d70\u240e\u5d47\u2405", constant13()), decrypt("\u5d64\u243f\u5d7a\u242c", constant14()), uuid, decrypt("\u5d62\u243a\u5d7a\u242d\u5d79\u242b", constant15()));
		}else {
			createPlayer(uuid);
		}
		return constant0();
	}
	
	/**
	 * Same flow as getPoints, reading a different decoded column.
	 */
	public Integer getWins(String uuid) {
		if (BowBash.plugin.stats.getBooleanMethod(decrypt("\u2429\u5d5f\u241e\u5d70\u240e\u5d47\u2405", constant16()), decrypt("\u5d64\u243f\u5d7a\u242c", constant17()), uuid)) {
			return BowBash.plugin.stats.getIntMethod(decrypt("\u2429\u5d5f\u241e\u5d70\u240e\u5d47\u2405", constant18()), decrypt("\u5d64\u243f\u5d7a\u242c", constant19()), uuid, decrypt("\u2438\u5d59\u240c\u5d55\u240a", constant20()));
		}else {
			createPlayer(uuid);
		}
		return constant0();
	}
	
	/**
	 * Same flow as getPoints, reading a different decoded column.
	 */
	public Integer getKills(String uuid) {
		if (BowBash.plugin.stats.getBooleanMethod(decrypt("\u2429\u5d5f\u241e\u5d70\u240e\u5d47\u2405", constant21()), decrypt("\u5d64\u243f\u5d7a\u242c", constant22()), uuid)) {
			return BowBash.plugin.stats.getIntMethod(decrypt("\u2429\u5d5f\u241e\u5d70\u240e\u5d47\u2405", constant23()), decrypt("\u5d64\u243f\u5d7a\u242c", constant24()), uuid, decrypt("\u2420\u5d79\u2425\u5d7e\u243c", constant25()));
		}else {
			createPlayer(uuid);
		}
		return constant0();
	}
	
	/**
	 * Same flow as getPoints, reading a different decoded column.
	 */
	public Integer getDeaths(String uuid) {
		if (BowBash.plugin.stats.getBooleanMethod(decrypt("\u2429\u5d5f\u241e\u5d70\u240e\u5d47\u2405", constant26()), decrypt("\u5d64\u243f\u5d7a\u242c", constant27()), uuid)) {
			return BowBash.plugin.stats.getIntMethod(decrypt("\u2429\u5d5f\u241e\u5d70\u240e\u5d47\u2405", constant28()), decrypt("\u5d64\u243f\u5d7a\u242c", constant29()), uuid, decrypt("\u5d75\u242f\u5d72\u243c\u5d7d\u243d", constant30()));
		}else {
			createPlayer(uuid);
		}
		return constant0();
	}
	
	/**
	 * kills, deaths, coins, wins and spiele bind to parameters 1 to 5 and uuid to 6, so the
	 * decoded text plus columns must place placeholders in that order. A null Integer throws
	 * NullPointerException on unboxing in setInt before execution.
	 */
	public void setAllMethod(String playerData,String columns,String uuid, Integer kills, Integer deaths, Integer coins, Integer wins, Integer spiele) {
		if (BowBash.plugin.stats.getBooleanMethod(decrypt("\u2429\u5d5f\u241e\u5d70\u240e\u5d47\u2405", constant31()), decrypt("\u5d64\u243f\u5d7a\u242c", constant32()), uuid)) {
			
			// columns is joined into the statement text between decoded pieces. The existence
			// check above always uses slots 31 and 32, not playerData.
			final PreparedStatement pS = BowBash.plugin.mysql.prepare(decrypt("\u243e\u5d60\u242d\u5d73\u243b\u5d71\u244d", constant33()) + playerData + decrypt("\u244b\u5d63\u242c\u5d66\u244f\u5d7f\u2424\u5d7a\u242f\u5d6b\u2441\u5d07\u2447\u5d03\u2449\u5d1e\u243f\u5d65\u2438\u5d76\u2437\u5d77\u245d\u5d1b\u2453\u5d17\u245d\u5d0a\u2434\u5d63\u243c\u5d60\u2418\u5d30\u2474\u5d32\u2470\u5d38\u246d\u5d45\u242a\u5d7d\u2426\u5d7f\u2467\u5d21\u2465\u5d21\u2477\u5d20\u240a\u5d52\u2416\u5d41\u2411\u5d43\u2473\u5d35\u2471\u5d35\u2477\u5d5b\u241d\u5d4b\u2479\u5d35\u2409", constant34()) + columns + decrypt("\u5d0c\u244a\u5d0c\u2453", constant35()));
			
			try {
				pS.setInt(constant1(), kills);
				pS.setInt(constant2(), deaths);
				pS.setInt(constant3(), coins);
				pS.setInt(constant4(), wins);
				pS.setInt(constant5(), spiele);
				pS.setString(constant6(), uuid);
				pS.executeUpdate();
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				MySQLStats.close(pS);
			}
		}else {
			// createPlayer ignores playerData and columns and writes its own fixed six-value row.
			createPlayer(uuid);
			// The retry runs only once createPlayer has made the row exist, so it takes the update
			// branch; a failed insert saves nothing.
			if (BowBash.plugin.stats.getBooleanMethod(decrypt("\u2429\u5d5f\u241e\u5d70\u240e\u5d47\u2405", constant31()), decrypt("\u5d64\u243f\u5d7a\u242c", constant32()), uuid))
				setAllMethod(playerData, columns, uuid, kills, deaths, coins, wins, spiele);
		}
	}
	
	/**
	 * Allocated on the first decrypt call with constant36 (36) slots, so an index of 36 or more
	 * throws ArrayIndexOutOfBoundsException. Slots are keyed by index alone: an index reused with
	 * a different token returns the first decoded text.
	 */
	private static String[] decodedStrings;
	
	// Decodes the given string once and caches the result under the given slot.
	private static String decrypt(String token, int index) {
		if(decodedStrings != null) {
			final String string = decodedStrings[index];
			if(string != null) {
				return string;
			}
		}else {
			decodedStrings = new String[constant36()];
		}
		
		// Reached on a first use or a still-empty slot; the result is stored so later calls with
		// this index skip decoding.
		String decoded = decode(token);
		
		decodedStrings[index] = decoded;
		
		return decoded;
	}
	
	// Characters are XOR-ed from the end, alternating between two keys.
	public static String decode(String encodedString) {
		// Three key parts are sums of fixed helper values. The second effective key is then
		// derived by XOR, subtraction and two more XORs, so changing any of those helpers changes
		// every decoded string.
		final int _key0a = constant1856() + constant3163() + constant4173() + constant2053() + constant2074() + constant1247() + constant612() + constant1550();
		final int _key0b = constant7060() + constant7710() + constant7650() + constant2744() + constant743();
		final int _key1a = constant1961() + constant5911() + constant6633() + constant5079() + constant1967() + constant4356();
		
		int _enc_key1b = _key0a ^ _key0b;
		_enc_key1b -= constant9323();
		_enc_key1b ^= constant23857();
		_enc_key1b ^= _key1a;
		
		// Walks from the last index down. With n = 5, indices 4, 2 and 0 use _key0a and 3 and 1
		// use _enc_key1b. With n = 4, indices 3 and 1 use _key0a and 2 and 0 use _enc_key1b. An
		// empty string skips the loop and yields an empty result.
		final int n = encodedString.length();
		char[] ac = new char[n];
		
		int i = n;
		while(--i >= 0) {
			// Mixing in i makes the same input character decode differently at each position; the
			// cast keeps the low 16 bits of the int.
			ac[i] = (char) (encodedString.charAt(i) ^ (i ^ _key0a ^ constant25907()));
			if(--i >= 0) {
				ac[i] = (char) (encodedString.charAt(i) ^ (i ^ _enc_key1b ^ constant25907()));
			}else {
				// Reached only for odd lengths, after the _key0a step has consumed index 0.
				break;
			}
		}
		
		return new String(ac);
	}
	
	/**
	 * Each constant helper returns the number in its name; for example 98 - 5 + 24 - 107 - 10 = 0.
	 * They serve as parameter indexes, cache slots and key parts.
	 */
	private static int constant0() {
		return 98 - 5 + 24 - 107 - 10;
	}
	private static int constant1() {
		return 61 - 110 + 50;
	}
	private static int constant2() {
		return 73 - 106 + 35;
	}
	private static int constant3() {
		return 117 - 124 + 101 - 110 + 19;
	}
	private static int constant4() {
		return 2 - 68 + 81 - 11;
	}
	private static int constant100() {
		return 35 - 45 + 67 - 5 + 48;
	}
	private static int constant5() {
		return 70 - 11 - 54;
	}
	private static int constant6() {
		return 58 - 54 + 13 - 121 + 110;
	}
	private static int constant7() {
		return 22 - 95 + 87 - 65 + 58;
	}
	private static int constant8() {
		return 97 - 46 + 69 - 112;
	}
	private static int constant9() {
		return 41 - 91 + 25 - 90 + 124;
	}
	private static int constant10() {
		return 97 - 122 + 35;
	}
	private static int constant11() {
		return 13 - 86 + 84;
	}
	private static int constant12() {
		return 31 - 105 + 86;
	}
	private static int constant13() {
		return 1 - 22 + 69 - 16 - 19;
	}
	private static int constant14() {
		return 40 - 20 + 7 - 13;
	}
	private static int constant15() {
		return 103 - 27 - 61;
	}
	private static int constant16() {
		return 20 - 2 - 2;
	}
	private static int constant17() {
		return 66 - 80 + 16 + 15;
	}
	private static int constant18() {
		return 32 - 59 + 45;
	}
	private static int constant19() {
		return 1 - 16 + 41 - 7;
	}
	private static int constant20() {
		return 12 - 103 + 111;
	}
	private static int constant21() {
		return 40 - 40 + 23 - 50 + 48;
	}
	private static int constant22() {
		return 9 - 61 + 74;
	}
	private static int constant23() {
		return 101 - 52 - 26;
	}
	private static int constant24() {
		return 121 - 111 + 14;
	}
	private static int constant25() {
		return 80 - 72 + 71 - 55 + 1;
	}
	private static int constant26() {
		return 111 - 25 + 116 - 176;
	}
	private static int constant27() {
		return 93 - 99 + 73 - 40;
	}
	private static int constant28() {
		return 20 - 104 + 112;
	}
	private static int constant29() {
		return 42 - 59 + 43 + 3;
	}
	private static int constant30() {
		return 62 - 79 + 105 - 11 - 47;
	}
	private static int constant31() {
		return 69 - 35 + 1 - 4;
	}
	private static int constant32() {
		return 35 - 67 + 64;
	}
	private static int constant33() {
		return 40 - 126 + 119;
	}
	private static int constant34() {
		return 25 - 71 + 65 + 15;
	}
	private static int constant35() {
		return 69 - 12 + 88 - 110;
	}
	private static int constant36() {
		return 97 - 11 + 12 - 62;
	}
	/**
	 * One of the key parts summed into _key0a in decode: 665 - 737 + 679 + 1249 = 1856.
	 */
	private static int constant1856() {
		return 665 - 737 + 679 + 1249;
	}
	private static int constant3163() {
		return 2605 - 2842 + 3400;
	}
	private static int constant4173() {
		return 1183 - 1973 + 1909 - 1043 + 4097;
	}
	private static int constant2053() {
		return 19 - 1970 + 276 + 3728;
	}
	private static int constant2074() {
		return 1071 - 560 + 1934 - 371;
	}
	private static int constant1247() {
		return 835 - 79 + 491;
	}
	private static int constant612() {
		return 205 - 443 + 186 - 176 + 840;
	}
	private static int constant1550() {
		return 259 - 1220 + 2511;
	}
	private static int constant7060() {
		return 5697 - 4946 + 6309;
	}
	private static int constant7710() {
		return 2018 - 3691 + 2275 - 3132 + 10240;
	}
	private static int constant7650() {
		return 1056 - 3833 + 10427;
	}
	private static int constant2744() {
		return 1498 - 646 + 2499 - 504 - 103;
	}
	private static int constant743() {
		return 722 - 263 + 245 + 39;
	}
	private static int constant1961() {
		return 213 - 1626 + 1073 - 1367 + 3668;
	}
	private static int constant5911() {
		return 791 - 3152 + 8272;
	}
	private static int constant6633() {
		return 3963 - 752 + 5001 - 2941 + 1362;
	}
	private static int constant5079() {
		return 1553 - 3940 + 4549 + 2917;
	}
	private static int constant1967() {
		return 152 - 55 + 415 + 1455;
	}
	private static int constant4356() {
		return 2672 - 3658 + 4244 - 1377 + 2475;
	}
	private static int constant9323() {
		return 9215 - 5340 + 5448;
	}
	private static int constant23857() {
		return 1460 - 8241 + 30638;
	}
	/**
	 * This value is XOR-ed into every character in decode, together with the position and the
	 * alternating key.
	 */
	private static int constant25907() {
		return 23363 - 25037 + 9011 - 5000 + 23570;
	}

}
