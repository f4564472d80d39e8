/*
 * Runs MySQL statements off the server's main thread through a thread pool, and hands query
 * results back to the main thread through the Bukkit scheduler. The nested MySQL class owns a
 * single JDBC connection and reopens it before each statement if it is missing, closed or fails a
 * validity check. AsyncMySQL wraps that class and submits each update or query to the pool. Log
 * messages and connection details are kept as encoded strings, decoded on first use and cached by
 * index in an array in each class. update and query depend on the pool and connection that the
 * constructor creates.
 */
package me.devcode.BowBash;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class AsyncMySQL {

	/**
	 * Cached pool: idle threads are reused and new ones are created when all are busy, so the
	 * number of concurrent statements is not capped.
	 */
	private ExecutorService executor;
	/**
	 * Used only as the owner of the tasks that carry query results back to the main thread.
	 */
	private Plugin plugin;
	private MySQL sql;
	
	/**
	 * Starts a Asynchronous Connection to a MySQL Database
	 * 
	 * @param plugin
	 * @param host
	 * @param port
	 * @param user
	 * @param password
	 * @param database
	 */
	public AsyncMySQL(Plugin plugin, String host, int port, String user, String password, String database) {
		// The MySQL constructor opens the connection immediately, so an unreachable database
		// throws here before the pool is created.
		try {
			sql = new MySQL(host, port, user, password, database);
			executor = Executors.newCachedThreadPool();
			this.plugin = plugin;
			
			// Logged through the root logger. number0() evaluates to 0 (97 - 125 + 28), so this
			// message takes cache slot 0.
			Logger.getLogger("").info(decrypt("\u0bab\u142a\u0bb7\u1400\u0bae\u1477\u0bde\u1475\u0bad\u1434\u0b82\u1437\u0b8f\u143c\u0b9c\u1438\u0b92\u146d", number0()));
		} catch(Exception e) {
			// Any failure while connecting logs two messages, in cache slots 1 and 2, and then
			// shuts the whole server down.
			Logger.getLogger("").info(decrypt("\u0ba3\u1421\u0b96\u143e\u0b90\u1479\u0bc0\u1416\u0b81\u142e\u0b80\u143d\u0b84\u142b\u0bc8\u143e\u0b99\u142d\u0b9a\u1424\u0b91\u1433\u0bd0\u1431\u0b91\u146b\u0b85\u1426\u0b8f\u143d\u0bd8\u1400\u0bbf\u1420\u0b95\u143d\u0bef\u1433\u0b82\u145b", number1()));
			Logger.getLogger("").info(decrypt("\u0ba2\u1436\u0b96\u1471\u0bb1\u1432\u0b92\u1423\u0b8b\u1429\u0bcc\u142a\u0b9e\u1430\u0b98\u142d\u0b82\u1463\u0b9a\u1434\u0b9c\u1469", number2()));
			Bukkit.shutdown();
		}
	}
	
	/**
	 * Execute update Query Asynchronously
	 * 
	 * @param statement
	 */
	public void update(PreparedStatement statement) {
		// The statement runs on a pool thread and the caller returns at once without a result.
		// queryUpdate closes the statement afterwards, so it cannot be reused.
		executor.execute(() -> {
			sql.queryUpdate(statement);
		});
	}
	
	/**
	 * Execute update Query Asynchronously
	 * 
	 * @param statement
	 */
	public void update(String statement) {
		executor.execute(() -> {
			sql.queryUpdate(statement);
		});
	}
	
	/**
	 * Executes an Query Asynchronously
	 * 
	 * @param statement
	 * @param consumer
	 */
	public void query(PreparedStatement statement, Consumer<ResultSet> consumer) {
		// The query executes on a pool thread, but runTask schedules the consumer on the main
		// server thread, where Bukkit API calls are allowed. The result is null if the query
		// failed, so the consumer must handle null.
		executor.execute(() -> {
			ResultSet result = sql.query(statement);
			Bukkit.getScheduler().runTask(plugin, () -> {
				consumer.accept(result);
			});
		});
	}
	
	/**
	 * Executes an Query Asynchronously
	 * 
	 * @param statement
	 * @param consumer
	 */
	public void query(String statement, Consumer<ResultSet> consumer) {
		executor.execute(() -> {
			ResultSet result = sql.query(statement);
			Bukkit.getScheduler().runTask(plugin, () -> {
				consumer.accept(result);
			});
		});
	}
	
	/**
	 * Creates a PreparedStatement
	 * 
	 * @param query
	 * @return the statement, or null if it could not be created
	 */
	public PreparedStatement prepare(String query) {
		// Unlike update and query, this runs on the calling thread, including any reconnect that
		// checkConnection performs.
		try {
			// The connection is checked first, so the statement is bound to a live one.
			sql.checkConnection();
			return sql.getConnection().prepareStatement(query);
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * @return the asynchronous MySQL Connection
	 */
	public MySQL getMySQL() {
		return sql;
	}
	
	// Decoded strings are cached by index
	private static String[] stringCache;
	
	/**
	 * Returns the cached string for an index if one exists, and otherwise decodes it with
	 * MySQL.decode and stores it. The array is created lazily with number3() = 3 slots (119 - 86 -
	 * 30), which covers indices 0 to 2 used by the constructor.
	 */
	private static String decrypt(String s, int num) {
		if(stringCache != null) {
			String ret = stringCache[num];
			if(ret != null) {
				return ret;
			}
		} else {
			stringCache = new String[number3()];
		}

		return stringCache[num] = MySQL.decode(s);
	}
	
	private static int number0() {
		return 97 - 125 + 28;
	}
	
	private static int number1() {
		return 51 - 110 + 60;
	}
	
	private static int number2() {
		return 119 - 64 + 29 - 82;
	}
	
	private static int number3() {
		return 119 - 86 - 30;
	}
	
	/**
	 * Keeps the credentials so openConnection can rebuild the connection at any time. conn is
	 * shared by every statement and is replaced in place on reconnect.
	 */
	public static class MySQL {

		private String host;
		private String user;
		private String password;
		private String database;
		private int port;
		private Connection conn;
		
		public MySQL(String host, int port, String user, String password, String database) throws Exception {
			this.host = host;
			this.port = port;
			this.user = user;
			this.password = password;
			this.database = database;
			openConnection();
		}
		
		/**
		 * Prepares the string on the current connection and delegates to the PreparedStatement
		 * overload. Errors from preparing or executing are printed, not thrown.
		 */
		public void queryUpdate(String query) {
			checkConnection();
			try(PreparedStatement statement = conn.prepareStatement(query)) {
				queryUpdate(statement);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * The finally block closes the statement whether executeUpdate succeeds or fails.
		 */
		public void queryUpdate(PreparedStatement statement) {
			checkConnection();
			
			try {
				statement.executeUpdate();
			} catch(Exception e) {
				e.printStackTrace();
			} finally {
				try {
					statement.close();
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		/**
		 * This method does not close the statement it prepares, because closing a statement also
		 * closes its ResultSet.
		 */
		public ResultSet query(String query) {
			checkConnection();
			
			try {
				return query(conn.prepareStatement(query));
			} catch(Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		
		/**
		 * Any SQL error is printed, so the caller receives either a live ResultSet or null.
		 */
		public ResultSet query(PreparedStatement statement) {
			checkConnection();
			
			try {
				return statement.executeQuery();
			} catch(Exception e) {
				e.printStackTrace();
			}
			
			return null;
		}
		
		public Connection getConnection() {
			return conn;
		}
		
		/**
		 * Synchronized so that two pool threads that find a dead connection do not both reopen it
		 * at once. isValid gets number10() = 10 seconds as its timeout (83 - 77 + 64 - 60). If
		 * reopening throws, the error is printed and conn keeps its old value.
		 */
		public synchronized void checkConnection() {
			try {
				if(conn == null || !conn.isValid(number10()) || conn.isClosed()) {
					openConnection();
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Loads the driver class by its decoded name (slot 0), then builds the connection URL. A
		 * prefix (slot 1), a separator before the port (slot 2), one before the database (slot 3)
		 * and trailing text (slot 4) surround the host, port and database. The new connection
		 * replaces conn.
		 */
		public Connection openConnection() throws Exception {
			Class.forName(decrypt("\u1431\u0b88\u143d\u0bcb\u143b\u0b9a\u1427\u0b90\u1436\u0bc1\u1432\u0b89\u143c\u0b88\u1472\u0bad\u1430\u0b9e\u1436\u0b90\u1434", number0()));
			conn = DriverManager.getConnection(new StringBuilder(decrypt("\u1438\u0b83\u1432\u0b86\u146c\u0b8e\u142d\u0b92\u142b\u0b83\u1462\u0bc2\u1471", number1())).append(host).append(decrypt("\u1468", number2())).append(port).append(decrypt("\u147d", number3())).append(database).append(decrypt("\u146d\u0b86\u1425\u0b91\u1439\u0bb1\u1431\u0b82\u1435\u0b81\u1436\u0b88\u143d\u0b9f\u1461\u0b9d\u1430\u0b82\u1425", number4())).toString(), user, password);
			
			return conn;
		}
		
		/**
		 * conn is set to null even if close fails, so the next checkConnection opens a fresh
		 * connection.
		 */
		public void closeConnection() {
			try {
				conn.close();
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				conn = null;
			}
		}
		
		// Decoded strings are cached by index
		private static String[] stringCache;
		
		/**
		 * Works like the outer class's cache, with number5() = 5 slots (56 - 7 - 44) for indices 0
		 * to 4 used by openConnection.
		 */
		private static String decrypt(String s, int num) {
			if(stringCache != null) {
				String ret = stringCache[num];
				if(ret != null) {
					return ret;
				}
			} else {
				stringCache = new String[number5()];
			}

			return stringCache[num] = decode(s);
		}

		/**
		 * Decodes an obfuscated string, using two alternating keys from the last character backwards
		 */
		public static String decode(String s) {
			// p1, p2 and p3 are fixed sums of constant helpers. key3 is derived from them by XOR
			// with further constants, and p1 serves directly as the second key.
			int p1 = number348() + number4985() + number847() + number1433() + number2853() + number3045() + number2739() + number1262() + number3227() + number368(),
					p2 = number186() + number2090() + number2247() + number255() + number67() + number2177() + number5136() + number4407() + number1388(),
					p3 = number238() + number491() + number4987() + number3004() + number5410() + number1858() + number1965();

			int p4 = p2, key = (p1 ^ p4) - number5202(), key2 = key ^ number3046(), key3 = key2 ^ p3;

			char[] chars = new char[s.length()];

			// Walks from the last character to the first in steps of number1() = 1. Each character
			// is XORed with its own index, a key and number17953(). Keys alternate: the last
			// character uses p1, the one before it uses key3, and so on. For a three-character
			// input, indices 2 and 0 use p1 and index 1 uses key3. The cast to char keeps the low
			// 16 bits.
			int i = chars.length - 1;
			while(true) {
				chars[i] = (char) (s.charAt(i) ^ (i ^ p1 ^ number17953()));
				if((i -= number1()) < 0) {
					break;
				}
				chars[i] = (char) (s.charAt(i) ^ (i ^ key3 ^ number17953()));
				if((i -= number1()) < 0) {
					break;
				}
			}

			return new String(chars);
		}
		
		private static int number10() {
			return 83 - 77 + 64 - 60;
		}
		
		private static int number0() {
			return 113 - 5 + 94 - 202;
		}
		
		private static int number1() {
			return 71 - 36 - 34;
		}
		
		private static int number2() {
			return 20 - 52 + 52 - 70 + 52;
		}
		
		private static int number3() {
			return 24 - 33 + 34 - 94 + 72;
		}
		
		private static int number4() {
			return 88 - 57 + 96 - 105 - 18;
		}
		
		private static int number5() {
			return 56 - 7 - 44;
		}
		
		private static int number348() {
			return 125 - 72 + 312 - 199 + 182;
		}
		
		private static int number4985() {
			return 3555 - 4368 + 3922 - 931 + 2807;
		}
		
		private static int number847() {
			return 202 - 110 + 755;
		}
		
		private static int number1433() {
			return 752 - 1304 + 1985;
		}
		
		private static int number2853() {
			return 1484 - 1108 + 2477;
		}
		
		private static int number3045() {
			return 2818 - 2127 + 2354;
		}
		
		private static int number2739() {
			return 1148 - 288 + 1621 + 258;
		}
		
		private static int number1262() {
			return 755 - 945 + 1452;
		}
		
		private static int number3227() {
			return 759 - 3001 + 1569 + 3900;
		}
		
		private static int number368() {
			return 328 - 159 + 56 - 86 + 229;
		}
		
		private static int number186() {
			return 75 - 132 + 243;
		}
		
		private static int number2090() {
			return 1428 - 376 + 355 - 1527 + 2210;
		}
		
		private static int number2247() {
			return 1787 - 976 + 1436;
		}
		
		private static int number255() {
			return 7 - 11 + 259;
		}
		
		private static int number67() {
			return 55 - 37 + 49;
		}
		
		private static int number2177() {
			return 779 - 60 + 1458;
		}
		
		private static int number5136() {
			return 5070 - 3878 + 4753 - 809;
		}
		
		private static int number4407() {
			return 670 - 408 + 295 + 3850;
		}
		
		private static int number1388() {
			return 1049 - 602 + 941;
		}
		
		private static int number238() {
			return 38 - 215 + 37 - 26 + 404;
		}
		
		private static int number491() {
			return 81 - 482 + 442 - 221 + 671;
		}
		
		private static int number4987() {
			return 2073 - 3882 + 3434 - 696 + 4058;
		}
		
		private static int number3004() {
			return 1518 - 1114 + 1287 - 2733 + 4046;
		}
		
		private static int number5410() {
			return 2151 - 4836 + 8095;
		}
		
		private static int number1858() {
			return 893 - 1830 + 311 - 1219 + 3703;
		}
		
		private static int number1965() {
			return 1080 - 1665 + 1571 - 1359 + 2338;
		}
		
		private static int number5202() {
			return 881 - 4812 + 9133;
		}
		
		private static int number3046() {
			return 1879 - 758 + 2729 - 804;
		}
		
		/**
		 * A mask shared by every character in decode: 16 - 16623 + 10506 + 24054 = 17953, which
		 * fits in a char.
		 */
		private static int number17953() {
			return 16 - 16623 + 10506 + 24054;
		}
	}
}
