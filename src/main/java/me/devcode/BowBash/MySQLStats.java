/*
 * Reads and writes per-player values in database tables through BowBash.plugin.mysql. It finds a
 * row by matching the statsROW column against uuidROW, which is bound as a statement parameter,
 * while table and column names are concatenated into the SQL text. Each query text is assembled
 * from fragments that decrypt decodes once and caches by slot. The int and long getters and
 * setters first call getBooleanMethod to check that a matching row exists. SQL errors are printed
 * and swallowed, so failures surface as default results rather than exceptions.
 */
package me.devcode.BowBash;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class MySQLStats {
	/**
	 * Cache of decoded fragments, created with 46 slots on the first decrypt call. Each slot index
	 * must always be paired with the same encoded input, because a filled slot is returned without
	 * looking at the input.
	 */
	private static String[] decryptedStrings;

	/**
	 * Returns true as soon as the query yields at least one row. It returns false when there is no
	 * row, or when preparing or running the query failed and rs stayed null.
	 */
	public boolean getBooleanMethod(String tableROW, String statsROW, String uuidROW) {
		ResultSet rs = null;
		PreparedStatement statement = null;
		try {
			statement = BowBash.plugin.mysql.prepare(decrypt("\u2756\u2741\u274b\u2743\u2742\u2754\u2723", 0) + statsROW + decrypt("\u2725\u2742\u2755\u2749\u274c\u2720", 1) + tableROW + decrypt("\u2725\u2753\u274f\u2743\u2753\u2745\u2723", 2) + statsROW + decrypt("\u2738\u273b", 3));
			statement.setString(1, uuidROW);
			rs = statement.executeQuery();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		try {
			while (rs != null && rs.next())
				return true;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			// The finally block also runs on the early return inside the loop, so the statement is
			// closed on every path.
			close(statement);
		}
		return false;
	}

	public int getIntMethod(String tableROW, String statsROW, String uuidROW, String intROW) {
		// The existence check runs first, so a read costs two queries, and a missing row yields 0
		// without a second query.
		if(!getBooleanMethod(tableROW, statsROW, uuidROW)) 
			return 0;
		
		ResultSet rs = null;
		PreparedStatement statement = null;
		try {
			statement = BowBash.plugin.mysql.prepare(decrypt("\u2756\u2741\u274b\u2743\u2742\u2754\u2723", 4) + intROW + decrypt("\u2725\u2742\u2755\u2749\u274c\u2720", 5) + tableROW + decrypt("\u2725\u2753\u274f\u2743\u2753\u2745\u2723", 6) + statsROW + decrypt("\u2738\u273b", 7));
			statement.setString(1, uuidROW);
			rs = statement.executeQuery();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		int intmethod = 0;
		try {
			// If several rows match, each one overwrites intmethod, so the last row's value wins.
			// A SQL NULL reads as 0 through getInt.
			while (rs != null && rs.next())
				intmethod = rs.getInt(intROW);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(statement);
		}
		return intmethod;

	}
	
	public long getLongMethod(String tableROW, String statsROW, String uuidROW, String longROW) {
		if(!getBooleanMethod(tableROW, statsROW, uuidROW)) 
			return 0;
		
		ResultSet rs = null;
		PreparedStatement statement = null;
		try {
			statement = BowBash.plugin.mysql.prepare(decrypt("\u2756\u2741\u274b\u2743\u2742\u2754\u2723", 8) + longROW + decrypt("\u2725\u2742\u2755\u2749\u274c\u2720", 9) + tableROW + decrypt("\u2725\u2753\u274f\u2743\u2753\u2745\u2723", 10) + statsROW + decrypt("\u2738\u273b", 11));
			statement.setString(1, uuidROW);
			rs = statement.executeQuery();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Stays 0 when the query fails or finds no row, which is the same result as a missing row.
		long longmethod = 0;
		try {
			while (rs != null && rs.next())
				longmethod = rs.getLong(longROW);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(statement);
		}
		return longmethod;

	}
	
	/**
	 * Unlike the numeric getters, this has no existence check. With no matching row or a failed
	 * query, the result stays the empty string, and a SQL NULL comes back as null from getString.
	 */
	public String getStringMethod(String tableROW, String statsROW, String uuidROW, String stringROW) {
		ResultSet rs = null;
		PreparedStatement statement = null;
		try {
			statement = BowBash.plugin.mysql.prepare(decrypt("\u2756\u2741\u274b\u2743\u2742\u2754\u2723", 12) + stringROW + decrypt("\u2725\u2742\u2755\u2749\u274c\u2720", 13) + tableROW + decrypt("\u2725\u2753\u274f\u2743\u2753\u2745\u2723", 14) + statsROW + decrypt("\u2738\u273b", 15));
			statement.setString(1, uuidROW);
			rs = statement.executeQuery();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		String stringmethod = "";
		try {
			while (rs != null && rs.next())
				stringmethod = rs.getString(stringROW);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(statement);
		}
		return stringmethod;

	}

	/**
	 * Writes only when a matching row already exists; otherwise the call does nothing, so it never
	 * creates a row.
	 */
	public void setIntMethod(String tableROW, String statsROW, String uuidROW, int intROW, String itemROW) {
		if(!(getBooleanMethod(tableROW, statsROW, uuidROW))) 
			return;
		
		update(tableROW, itemROW, statsROW, intROW, uuidROW);
	}
	
	public void setLongMethod(String tableROW, String statsROW, String uuidROW, long longROW, String itemROW) {
		if(!(getBooleanMethod(tableROW, statsROW, uuidROW))) 
			return;
		
		update(tableROW, itemROW, statsROW, longROW, uuidROW);
	}
	
	/**
	 * Reads stringROW the same way as getStringMethod, returning the last matching value or the
	 * empty string.
	 */
	public String getList(String tableROW, String statsROW, String uuidROW, String stringROW) {
		ArrayList<String> files = new ArrayList<String>();
		ResultSet rs = null;
		PreparedStatement statement = null;
		try {
			statement = BowBash.plugin.mysql.prepare(decrypt("\u2756\u2741\u274b\u2743\u2742\u2754\u2723", 28) + stringROW + decrypt("\u2725\u2742\u2755\u2749\u274c\u2720", 29) + tableROW + decrypt("\u2725\u2753\u274f\u2743\u2753\u2745\u2723", 30) + statsROW + decrypt("\u2738\u273b", 31));
			statement.setString(1, uuidROW);
			rs = statement.executeQuery();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		String stringmethod = "";
		try {
			while (rs != null && rs.next())
				stringmethod = rs.getString(stringROW);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(statement);
		}
		return stringmethod;
	}
	
	/**
	 * Collects one decoded column from every row of tableROW, in result order, with no parameter
	 * bound. The list is empty when there are no rows or the query fails.
	 */
	public List<String> getN(String tableROW, String statsROW, String uuidROW){
		List<String> list = new ArrayList<String>();
		ResultSet rs = null;
		PreparedStatement ps = null;
		try {
			ps = BowBash.plugin.mysql.prepare(decrypt("\u2756\u2741\u274b\u2743\u2742\u2754\u2723\u2728\u272d\u274a\u275d\u2741\u2744\u2728", 32) + tableROW);
			rs = ps.executeQuery();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		try {
			while (rs != null && rs.next()) {
				list.add(rs.getString(decrypt("\u274e\u276a\u2768\u2765\u276a\u2762\u2762\u2761\u2766\u274a\u2749\u274f\u275a", 33)));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(ps);
		}
		return list;
	}
	
	/**
	 * Unlike setIntMethod and setLongMethod, this has no existence check, so the update is sent
	 * whether or not a row matches.
	 */
	public void setStringMethod(String tableROW, String statsROW, String uuidROW, String stringROW, String itemROW) {
		update(tableROW, itemROW, statsROW, stringROW, uuidROW);
	}
	
	public void setListMethod(String tableROW, String statsROW, String uuidROW, List<String> list, String itemROW) {
		// String.valueOf stores the list's toString text: a list of "a" and "b" becomes [a, b],
		// and a null list becomes the text null.
		update(tableROW, itemROW, statsROW, String.valueOf(list), uuidROW);
	}
	
	// Sets itemROW to value in the row whose statsROW is uuidROW, both bound as parameters
	private void update(String tableROW, String itemROW, String statsROW, Object value, String uuidROW) {
		try {
			// Parameter 1 takes value and parameter 2 takes uuidROW, so the placeholders in the
			// assembled text must appear in that order. Slots 2 and 3 are shared with the read
			// queries and must hold the same fragments.
			PreparedStatement statement = BowBash.plugin.mysql.prepare(decrypt("\u2750\u2754\u2743\u2747\u2755\u2745\u2723", 16) + tableROW + decrypt("\u2725\u2757\u2742\u2752\u2721", 17) + itemROW + decrypt("\u2738\u273b", 3) + decrypt("\u2725\u2753\u274f\u2743\u2753\u2745\u2723", 2) + statsROW + decrypt("\u2738\u273b", 3));
			// setObject lets this one method carry int, long and String values, leaving the JDBC
			// driver to map the Java type.
			statement.setObject(1, value);
			statement.setString(2, uuidROW);
			BowBash.plugin.mysql.update(statement);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	// Closing a statement also closes its result set
	static void close(Statement statement) {
		try {
			if (statement != null)
				statement.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// Decodes an encoded string once and caches the result in the given slot
	private static String decrypt(String encoded, int index) {
		// On the very first call, the array is created and the input is decoded below without a
		// cache lookup. Later calls return a filled slot directly.
		if (decryptedStrings == null) {
			decryptedStrings = new String[46];
		} else if (decryptedStrings[index] != null) {
			return decryptedStrings[index];
		}
		// Stores and returns the decoded text in one step. The index must be below 46, or an
		// ArrayIndexOutOfBoundsException is thrown.
		return decryptedStrings[index] = LizensSystem.decrypt(encoded);
	}
}
