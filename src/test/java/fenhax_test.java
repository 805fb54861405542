/*
 * Checks the move text built from positions fed to a board. moves() dumps a starting FEN into a
 * board at address 90 of a fresh ttchess_database, plays steps through ttchess_testboard and reads
 * getMoves(true, false). older() feeds whole FENs to ttchess_fenhax and reads getMoveList. The
 * expected strings show both notations: "1. e4 " from the board's builder and "1.e2-e4 " from the
 * older one, each move followed by a space.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * Move lists built from positions as a board reports them, the piece lifted, then placed, or a
 * whole position in one dump; and by the older builder, ttchess_fenhax.
 */
public class fenhax_test {
	static String start = "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR";

	static String moves(String fen, String... steps) {
		// A database is made on each call rather than shared across tests.
		ttchess_chessboard b = new ttchess_database().get_board(90);
		// The dump sets the position the list starts from and adds no move. In
		// a_move_that_comes_in_one_dump, only the second position produces "1. e4 ".
		ttchess_testboard.dump(b, fen);
		ttchess_testboard.play(b, steps);
		return b.myFenhax.getMoves(true, false);
	}

	// The older move builder, ttchess_fenhax, fed whole positions
	static String older(String... fens) {
		ttchess_fenhax f = new ttchess_fenhax();
		for (String fen : fens)
			f.add(fen);
		return f.getMoveList();
	}

	@Test
	public void two_boards_fed_interleaved_each_get_their_own_moves() {
		ttchess_database db = new ttchess_database();
		ttchess_chessboard b1 = db.get_board(1);
		ttchess_chessboard b2 = db.get_board(2);
		ttchess_testboard.dump(b1, start);
		ttchess_testboard.dump(b2, start);
		String one[] = { "e2e4", "e7e5", "g1f3" };
		String two[] = { "d2d4", "d7d5", "c2c4" };
		for (int i = 0; i < one.length; i++) {
			ttchess_testboard.play(b1, one[i]);
			ttchess_testboard.play(b2, two[i]);
		}
		assertEquals("1. e4 e5 2. Nf3 ", b1.myFenhax.getMoves(true, false));
		assertEquals("1. d4 d5 2. c4 ", b2.myFenhax.getMoves(true, false));
	}

	@Test
	public void a_move_that_comes_in_one_dump() {
		assertEquals("1. e4 ", moves(start, "rnbqkbnr/pppppppp/8/8/4P3/8/PPPP1PPP/RNBQKBNR"));
	}

	@Test
	public void a_capture() {
		assertEquals("1. e4 d5 2. exd5 ", moves(start, "e2e4", "d7d5", "e4d5"));
	}

	@Test
	public void castling_on_both_sides() {
		// Each side castles as two lifts and places: king first, then rook. The pair comes out as
		// one "O-O" or "O-O-O".
		assertEquals("1. O-O O-O-O ", moves("r3k2r/pppppppp/8/8/8/8/PPPPPPPP/R3K2R", "e1g1", "h1f1", "e8c8", "a8d8"));
	}

	@Test
	public void en_passant() {
		// "e5d6" places the capturing pawn on the empty d6, then "d5" lifts the captured pawn.
		// Only after that is the move written as "exd6 ep.".
		assertEquals("1. e4 a6 2. e5 d5 3. exd6 ep. ", moves(start, "e2e4", "a7a6", "e4e5", "d7d5", "e5d6", "d5"));
	}

	@Test
	public void a_promotion() {
		// "b7" lifts the pawn and "a8Q" places a queen over the rook on a8. This gives a capture
		// with promotion and check, written with the queen's case as placed ("=q" for black).
		assertEquals("1. bxa8=Q+ ", moves("r3k3/1P6/8/8/8/8/PP6/4K3", "b7", "a8Q"));
		assertEquals("1. ... b1=q+ ", moves(start, "4k3/8/8/8/8/8/1p6/4K3", "b2b1", "b1", "b1q"));
		// The same promotion reported as one whole position gives the same text.
		assertEquals("1. bxa8=Q+ ", moves("r3k3/1P6/8/8/8/8/PP6/4K3", "Q3k3/8/8/8/8/8/PP6/4K3"));
	}

	@Test
	public void a_list_beginning_with_black_counts_its_first_move() {
		// The first position already has e4 played, so black moves first and the list opens with
		// "1. ...".
		assertEquals("1. ... d5 2. exd5 Qxd5 ",
				moves("rnbqkbnr/pppppppp/8/8/4P3/8/PPPP1PPP/RNBQKBNR", "d7d5", "e4d5", "d8d5"));
	}

	@Test
	public void a_check() {
		assertEquals("1. e4 e5 2. Qh5 Nc6 3. Bc4 Nf6 4. Qxf7+ ",
				moves(start, "e2e4", "e7e5", "d1h5", "b8c6", "f1c4", "g8f6", "h5f7"));
	}

	@Test
	public void a_fen_with_an_unknown_letter_is_refused() {
		assertFalse(new fenhax().add("8/8/8/8/8/8/8/7x"));
		// Once an unknown letter is fed, the older builder returns an empty list even though a
		// valid start came first.
		assertEquals("", older(start, "8/8/8/8/8/8/8/7x"));
	}

	@Test
	public void the_older_builder_starts_a_new_game_on_a_start_fen_with_its_fields() {
		// The full start FEN with side, castling and counters resets the game. The e4 fed before
		// it is dropped and only d4 remains.
		assertEquals("1.d2-d4 ", older(start, "rnbqkbnr/pppppppp/8/8/4P3/8/PPPP1PPP/RNBQKBNR",
				start + " w KQkq - 0 1", "rnbqkbnr/pppppppp/8/8/3P4/8/PPP1PPPP/RNBQKBNR"));
	}

	@Test
	public void the_older_builder_takes_en_passant_and_a_captured_piece_lifted_first() {
		String e5d5[] = { start, "rnbqkbnr/pppppppp/8/8/4P3/8/PPPP1PPP/RNBQKBNR",
				"rnbqkbnr/1ppppppp/p7/8/4P3/8/PPPP1PPP/RNBQKBNR", "rnbqkbnr/1ppppppp/p7/4P3/8/8/PPPP1PPP/RNBQKBNR",
				"rnbqkbnr/1pp1pppp/p7/3pP3/8/8/PPPP1PPP/RNBQKBNR" };
		assertEquals("1.e2-e4 a7-a6 2.e4-e5 d7-d5 3.e5-d6 ep ", older(e5d5[0], e5d5[1], e5d5[2], e5d5[3], e5d5[4],
				"rnbqkbnr/1pp1pppp/p2P4/3p4/8/8/PPPP1PPP/RNBQKBNR", "rnbqkbnr/1pp1pppp/p2P4/8/8/8/PPPP1PPP/RNBQKBNR"));
		// The captured pawn lifted before the capturing pawn is placed; these must not throw.
		older(e5d5[0], e5d5[1], e5d5[2], e5d5[3], e5d5[4],
				"rnbqkbnr/1pp1pppp/p7/3p4/8/8/PPPP1PPP/RNBQKBNR", "rnbqkbnr/1pp1pppp/p7/8/8/8/PPPP1PPP/RNBQKBNR");
		older(start, "rnbqkbnr/pppppppp/8/8/4P3/8/PPPP1PPP/RNBQKBNR", "rnbqkbnr/ppp1pppp/8/3p4/4P3/8/PPPP1PPP/RNBQKBNR",
				"rnbqkbnr/ppp1pppp/8/8/4P3/8/PPPP1PPP/RNBQKBNR");
	}
}
