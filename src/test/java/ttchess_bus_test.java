/*
 * Drives a ttchess_controller against a separate Java process that answers DGT bus commands on the
 * other end of a socat pty pair. start() writes one file per board (addresses 1 and 2), each
 * holding a start position and one later position. It links the two ptys under bus/, launches the
 * answering process and connects. The tests share the static controller, its database and the
 * processes, and rely on running in name order: find, dump, poll, check the pages, then stop
 * answering.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The controller on one end of a socat pty pair, the stand-in for the boards (stubs/dgt_boards.java)
 * on the other. The steps run in name order, as ttchess.run takes them.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ttchess_bus_test {
	static String one[] = { "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR",
			"rnbqkbnr/pppppppp/8/8/4P3/8/PPPP1PPP/RNBQKBNR" };
	static String two[] = { "rnbqkbnr/ppp1pppp/8/3p4/3P4/8/PPP1PPPP/RNBQKBNR",
			"rnbqkbnr/ppp1pppp/8/3p4/2PP4/8/PP2PPPP/RNBQKBNR" };
	static Process socat, boards;
	static ttchess_controller c = new ttchess_controller();

	@BeforeClass
	public static void start() throws Exception {
		File dir = new File("bus").getAbsoluteFile();
		dir.mkdirs();
		Files.write(Paths.get(dir + "/one.txt"), String.join("\n", one).getBytes());
		Files.write(Paths.get(dir + "/two.txt"), String.join("\n", two).getBytes());
		socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + dir + "/ttchess",
				"pty,raw,echo=0,link=" + dir + "/boards").inheritIO().start();
		// Waits at most 50 × 100 ms for socat to create both links. If they never appear, the
		// connect assertion below fails instead.
		for (int i = 0; i < 50 && !(new File(dir, "ttchess").exists() && new File(dir, "boards").exists()); i++)
			Thread.sleep(100);
		boards = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				System.getProperty("basedir") + "/stubs/dgt_boards.java", dir + "/boards",
				"1", dir + "/one.txt", "2", dir + "/two.txt").inheritIO().start();
		// Gives RXTX the pty link as a serial port name, so the controller can open a path outside
		// its default port list.
		System.setProperty("gnu.io.rxtx.SerialPorts", dir + "/ttchess");
		assertTrue(c.connect(dir + "/ttchess"));
	}

	@AfterClass
	public static void stop() {
		boards.destroy();
		socat.destroy();
	}

	static String fen(int address) {
		return ttchess_mysql.snapshot2fen(c.db.get_board(address).get_snapshot());
	}

	static String page(String name) throws Exception {
		return new String(Files.readAllBytes(Paths.get(name)));
	}

	// One row of a board page, the first square's colour given
	static String row(int colour, String... names) {
		String s = "<tr>";
		for (String n : names) {
			s += "<td><img src=\"images/" + n + colour + ".gif\">";
			colour = 3 - colour;
		}
		return s + "</tr>";
	}

	@Test(timeout = 60000)
	public void a_find_all_boards_finds_both_boards() {
		int found;
		// As in ttchess.run: the stand-in may still be starting.
		while ((found = c.find_all_boards()) == 0) { }
		assertEquals(2, found);
	}

	@Test
	public void b_dump_reads_each_boards_position() {
		c.dump_all_active_boards();
		assertEquals(one[0], fen(1));
		assertEquals(two[0], fen(2));
	}

	@Test
	public void c_poll_applies_each_boards_move_to_that_board() {
		// Each board answers the poll with the field changes from its first line to its second. So
		// after the poll, each snapshot must equal that board's second position.
		c.poll_all_active_boards();
		assertEquals(one[1], fen(1));
		assertEquals(two[1], fen(2));
		assertEquals(2, c.db.count_alive());
	}

	@Test
	public void d_the_pages_show_the_board_online_its_position_and_history() throws Exception {
		String e4 = row(1, "empty", "empty", "empty", "empty", "w_pawn", "empty", "empty", "empty");
		String e2 = row(1, "w_pawn", "w_pawn", "w_pawn", "w_pawn", "w_pawn", "w_pawn", "w_pawn", "w_pawn");
		// The controller writes these pages into the working directory.
		assertTrue(page("board_index.html").contains("1\n<td>Online"));
		assertTrue(page("boardsnapshot_1.html").contains(e4));
		String history = page("boardhistory_1.html");
		// The history must hold the full rank-2 pawn row of the start position before the rank-4
		// row with the pawn on e4.
		assertTrue(history.indexOf(e2) >= 0 && history.indexOf(e2) < history.indexOf(e4));
	}

	@Test
	public void e_a_board_that_stops_answering_is_marked_not_alive() throws Exception {
		boards.destroy();
		// Waits for the process to be gone, so the poll gets no answer and board 1 is marked not
		// alive.
		boards.waitFor();
		c.poll_all_active_boards();
		assertFalse(c.db.get_board(1).get_alive());
	}
}
