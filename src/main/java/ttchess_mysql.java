/*
 * Stores chess positions and move lists from electronic boards in a MySQL table over JDBC, with
 * the connection settings read from system properties that have fallback values. connect must
 * succeed before the update methods do anything, because they check the shared static conn. Each
 * execute variant reports its outcome as a string: empty on success, the SQL state on a database
 * error, or "0" on any other exception. Board positions are turned into the piece-placement part
 * of FEN before being written.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

class ttchess_mysql extends ttchess_common {
	static String server = System.getProperty("ttchess.mysql.server", "db.example");
	static String user = System.getProperty("ttchess.mysql.user", "root");
	static String pass = System.getProperty("ttchess.mysql.pass", "PASSWORD");
	static String dbase = System.getProperty("ttchess.mysql.dbase", "elitserien");
	static String update_table = "games";
	/**
	 * Shared by every method and set only by connect; while it is null, update_snapshot and
	 * update_moves return without touching the database.
	 */
	static Connection conn = null;
	static Statement stmt = null;
	
	static String connect() {
		try {
			// Loading the driver class registers it with DriverManager; a missing driver lands in
			// the generic catch and yields "0".
			Class.forName("com.mysql.jdbc.Driver").newInstance();
			conn = DriverManager.getConnection("jdbc:mysql://" +server
					+ "/" +dbase+"?"
					+ "user=" +user
					+ "&password=" +pass);
		}
		catch (SQLException ex) {
			return ex.getSQLState();
		}
		catch (Exception e) {
			return "0";
		}
		return "";
	}
	
	/**
	 * Returns true only when an open connection was closed without error; with no connection it
	 * returns false.
	 */
	static boolean disconnect() {
		if (conn!=null) {
			try {
				conn.close();
			}
			catch (SQLException ex) {
				return false;
			}
			return true;
		}
		return false;
	}

	static String execute(String sql) {
		// Cleared first so the finally block never closes a statement left from an earlier call
		// when createStatement itself fails.
		stmt = null;
		try {
			
			stmt = conn.createStatement();
			stmt.executeUpdate(sql);
		}
		catch (SQLException ex) {
			return ex.getSQLState();
		}
		catch (Exception e) {
			return "0";
		}
		finally {
			if (stmt != null) {
				try {
					stmt.close();
				}
				catch (SQLException ex) {}
			}
		}
		return "";
	}

	private static String execute(String sql, String value) {
		PreparedStatement ps = null;
		try {
			// The single placeholder in sql is filled with value, so the FEN or move text is sent
			// as a bound parameter.
			ps = conn.prepareStatement(sql);
			ps.setString(1, value);
			ps.executeUpdate();
		}
		catch (SQLException ex) {
			return ex.getSQLState();
		}
		catch (Exception e) {
			return "0";
		}
		finally {
			if (ps != null) {
				try {
					ps.close();
				}
				catch (SQLException ex) {}
			}
		}
		return "";
	}
		
	// Piece codes: 0 empty, 1-6 white P R N B K Q, 7-12 black p r n b k q
	static String snapshot2fen(ttchess_snapshot s) {
		StringBuffer sb = new StringBuffer(100);
		int consecutive_emptyfields=0;
		for (int row=0; row<8; row++) {
		    for (int col=0; col<8; col++) {
			    // A run of empty squares is written as its count just before the next piece, so a
			    // row R . . . K . . R becomes R3K2R.
			    if (consecutive_emptyfields!=0 && s.pieces[row*8+col]!=EMPTY) {
			    	sb.append(consecutive_emptyfields);
			    	consecutive_emptyfields=0;
			    }
			    switch (s.pieces[row*8+col]) {
			        case WPAWN:
				        sb.append("P");
				        break;
			        case WROOK:
				        sb.append("R");
				        break;
			        case WKNIGHT:
				        sb.append("N");
				        break;
			        case WBISHOP:
				        sb.append("B");
				        break;
			        case WKING:
				        sb.append("K");
				        break;
			        case WQUEEN:
				        sb.append("Q");
				        break;
			        case BPAWN:
				        sb.append("p");
				        break;
			        case BROOK:
				        sb.append("r");
				        break;
			        case BKNIGHT:
				        sb.append("n");
				        break;
			        case BBISHOP:
				        sb.append("b");
				        break;
			        case BKING:
				        sb.append("k");
				        break;
			        case BQUEEN:
				        sb.append("q");
				        break;
					default:
						// Any code that is not one of the twelve piece constants is counted as an
						// empty square.
						consecutive_emptyfields++;
			    }
			}
		    // Flushes a run that reaches the end of the row; a fully empty row gives 8.
		    if (consecutive_emptyfields!=0) {
		    	sb.append(consecutive_emptyfields);
		    }
		    sb.append("/");
    		consecutive_emptyfields=0;
		}
		// Drops the slash written after the eighth row, so an empty board yields 8/8/8/8/8/8/8/8.
		return sb.toString().substring(0,sb.toString().length()-1);
	}
	
	static void update_snapshot(ttchess_snapshot s) {
		if (conn != null) {
			String fen = snapshot2fen(s);
			// Updates only rows whose dgt_active contains Fen and whose dgt_board equals this
			// board's address.
			String state = execute("UPDATE " + update_table + " SET fen = ?" +
					" WHERE dgt_active like '%Fen%' AND dgt_board = " + s.board.address, fen);
			System.out.println("Board: " + s.board.address + " FEN: " + fen);
			if (!state.equals(""))
				System.out.println("Board: " + s.board.address + " FEN not stored: " + state);
			execute("insert into " + update_table + " set fen=?" +
					", dgt_active='Connected,Fen,Moves', dgt_board=" + s.board.address, fen);
		}
	}
	
	static void update_moves(String moves, String moves_reverse, int address) {
		if (conn != null) {
			int len=0;
			// Logs at most the last 20 characters; for a 35-character list len is 15, and
			// substring(15) keeps the last 20.
			if (moves.length()>20)
				len=moves.length()-20;
			System.out.println("Board: " + address + " Moves: " + moves.substring(len));
			String state = execute("UPDATE games SET moves = ?" +
					" WHERE dgt_active like '%Moves%' AND dgt_board = " + address, moves);
			if (!state.equals(""))
				System.out.println("Board: " + address + " Moves not stored: " + state);
		}
	}
	
}
