class ttchess_chessboard {
	Integer address;
	/**
	 * Field initializers run before the constructor body, so history and snapshot receive this
	 * while address and db are still null.
	 */
	ttchess_history history = new ttchess_history(this);
	ttchess_snapshot snapshot = new ttchess_snapshot(this);
	fenhax myFenhax = new fenhax();

	boolean alive;
	boolean dumped;
	boolean updated;

	ttchess_database db;

	public ttchess_chessboard(Integer a, ttchess_database db) {
		address = a;
		this.db = db;
		alive = true;
		dumped = false;
		updated = false;
		// The first snapshot is published as soon as the board is created.
		update_html();
	}

	ttchess_snapshot get_snapshot() {
		return snapshot;
	}

	/**
	 * Returns DGT address of this board
	 *
	 * @return DGT address of this board
	 */
	int get_address() {
		return address.intValue();
	}

	/**
	 * Sets "alive" flag for this board
	 *
	 * @param isalive Boolean indicating whether board is alive or not
	 */
	void set_alive(boolean isalive) {
		// Each change of alive also rewrites the board's database rows.
		alive = isalive;
		update_html();
	}

	/**
	 * Sets "dumped" flag for this board
	 *
	 * @param isdumped Boolean indicating whether board is dumped or not
	 */
	void set_dumped(boolean isdumped) {
		dumped = isdumped;
	}

	/**
	 * Sets "updated" flag for this board
	 *
	 * @param isupdated Boolean indicating whether board is updated or not
	 */
	void set_updated(boolean isupdated) {
		// Appends to history even when the flag is cleared. Every poll clears it, so each poll
		// adds an entry.
		updated = isupdated;
		history.append(this.snapshot);
	}

	/**
	 * Gets "alive" flag for this board
	 *
	 * @return Boolean indicating whether board is alive or not
	 */
	boolean get_alive() {
		return alive;
	}

	/**
	 * Gets "dumped" flag for this board
	 *
	 * @return Boolean indicating whether board is dumped or not
	 */
	boolean get_dumped() {
		return dumped;
	}

	/**
	 * Gets "updated" flag for this board
	 *
	 * @return Boolean indicating whether board is updated or not
	 */
	boolean get_updated() {
		return updated;
	}

	/**
	 * Updates HTML info for this board
	 */
	void update_html() {
		ttchess_mysql.update_snapshot(snapshot);
		myFenhax.add(ttchess_mysql.snapshot2fen(snapshot));
		ttchess_mysql.update_moves(myFenhax.getMoves(true, false), myFenhax.getMoves(true, true), address.intValue());
		ttchess_html.print_snapshot(snapshot);
		ttchess_html.print_history(history);
		ttchess_html.print_index(db);
	}

	/**
	 * Play an "empty board" move
	 */
	void set_emptyboard() {
		// Unlike a field update, this does not set the updated flag.
		snapshot.set_emptyboard();
		history.append(this.snapshot);
	}

	/**
	 * Play a "dump" move: Used to dump entire board status to DB
	 * Sets "dumped" flag
	 *
	 * @param row Array containing the squares of the dumped rows
	 * @param count Number of values in row
	 */
	void set_boarddump(int row[], int count) {
		snapshot.set_boarddump(row, count);
		// The dump loop in the controller watches this flag to stop resending.
		dumped = true;
		history.append(this.snapshot);
	}

	/**
	 * Play a normal move, one single square changed
	 * Sets "updated" flag
	 *
	 * @param piece New piece that now sits on the field
	 * @param squareno Address of field that was changed
	 */
	void set_fieldupdate(int piece, int squareno) {
		snapshot.set_fieldupdate(piece, squareno);
		updated = true;
		history.append(this.snapshot);
	}
}
