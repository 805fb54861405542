/**
 * Feeds positions to a board as the interpreter does: a dump, or field updates as a board reports
 * a move, the piece lifted, then placed.
 */
class ttchess_testboard extends ttchess_common {
	static String pieces = ".PRNBKQprnbkq";

	static int square(String s) {
		return (8 - (s.charAt(1) - '0')) * 8 + (s.charAt(0) - 'a');
	}

	static void dump(ttchess_chessboard b, String fen) {
		int squares[] = new fenboard(fen).getBoard();
		int codes[] = new int[64];
		for (int i = 0; i < 64; i++)
			codes[i] = pieces.indexOf(squares[i]);
		b.set_boarddump(codes, 0);
	}

	/**
	 * Each step is "e2e4" (lift e2, place its piece on e4), "d5" (lift d5) or "e8Q" (place a
	 * queen on e8), or a position, dumped.
	 */
	static void play(ttchess_chessboard b, String... steps) {
		for (String s : steps) {
			if (s.indexOf('/') >= 0) {
				dump(b, s);
				continue;
			}
			int from = square(s);
			if (s.length() == 2) {
				b.set_fieldupdate(EMPTY, from);
			}
			else if (s.length() == 3) {
				b.set_fieldupdate(pieces.indexOf(s.charAt(2)), from);
			}
			else {
				int piece = b.get_snapshot().pieces[from];
				b.set_fieldupdate(EMPTY, from);
				b.set_fieldupdate(piece, square(s.substring(2)));
			}
		}
	}
}
