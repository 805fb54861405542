/*
 * Tests ttchess_mysql against the MySQL server whose address, database and credentials it holds in
 * static fields. db() opens its own JDBC connection to read the games table directly, by board
 * number. After each test, the program's connection is closed and cleared so the next test starts
 * without one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.After;
import org.junit.Test;

/**
 * Needs the database that the ttchess.mysql.* system properties name, with the table games.
 */
public class ttchess_mysql_test {
	static Connection db() throws SQLException {
		return DriverManager.getConnection("jdbc:mysql://" + ttchess_mysql.server + "/" + ttchess_mysql.dbase,
				ttchess_mysql.user, ttchess_mysql.pass);
	}

	static String column(String name, int board) throws SQLException {
		try (Connection c = db()) {
			// Only column names written in this test are concatenated into the query; the board
			// number is bound as a parameter.
			PreparedStatement ps = c.prepareStatement("SELECT " + name + " FROM games WHERE dgt_board = ?");
			ps.setInt(1, board);
			ResultSet r = ps.executeQuery();
			return r.next() ? r.getString(1) : null;
		}
	}

	static int rows() throws SQLException {
		try (Connection c = db()) {
			ResultSet r = c.createStatement().executeQuery("SELECT COUNT(*) FROM games");
			r.next();
			return r.getInt(1);
		}
	}

	@After
	public void disconnect() {
		ttchess_mysql.disconnect();
		ttchess_mysql.conn = null;
	}

	@Test
	public void a_boards_positions_and_moves_are_written_to_its_row() throws SQLException {
		// connect returns an empty string on success.
		assertEquals("", ttchess_mysql.connect());
		try (Connection c = db()) {
			// Removes any row left for board 101 by an earlier run, so the checks read what this
			// run writes.
			PreparedStatement ps = c.prepareStatement("DELETE FROM games WHERE dgt_board = ?");
			ps.setInt(1, 101);
			ps.executeUpdate();
		}
		ttchess_chessboard b = new ttchess_database().get_board(101);
		ttchess_testboard.dump(b, "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR");
		ttchess_testboard.play(b, "e2e4");
		// Nothing here calls ttchess_mysql directly; the row is written as a side effect of the
		// dump and move on the board.
		assertEquals("rnbqkbnr/pppppppp/8/8/4P3/8/PPPP1PPP/RNBQKBNR", column("fen", 101));
		assertEquals("1. e4 ", column("moves", 101));
	}

	@Test
	public void without_a_server_connect_returns_the_sql_state_and_nothing_is_written() throws SQLException {
		String server = ttchess_mysql.server;
		// Nothing listens on port 1, so the connection fails with SQL state 08S01, the JDBC
		// communication-link failure.
		ttchess_mysql.server = "localhost:1";
		try {
			assertEquals("08S01", ttchess_mysql.connect());
		}
		finally {
			// Restored in finally so rows() and later tests reach the real server.
			ttchess_mysql.server = server;
		}
		int before = rows();
		// With no connection, update_snapshot must leave the games table's row count unchanged.
		ttchess_mysql.update_snapshot(new ttchess_database().get_board(102).get_snapshot());
		assertEquals(before, rows());
	}

	@Test
	public void the_controller_refuses_a_port_that_does_not_exist() {
		assertFalse(new ttchess_controller().connect("NOSUCHPORT"));
	}
}
