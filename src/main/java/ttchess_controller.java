import java.util.Enumeration;

/**
 * Fields are built in declaration order. Each component needs the one above it, so reordering them
 * would pass null.
 */
class ttchess_controller extends ttchess_common {
	ttchess_database db = new ttchess_database();
	ttchess_interpreter ipr = new ttchess_interpreter(db);
	ttchess_receiver rec = new ttchess_receiver(ipr);
	ttchess_serialport ser = new ttchess_serialport(rec);
	ttchess_sender snd = new ttchess_sender(ser);

	public ttchess_controller() {
	}

	/**
	 * Opens COM-port Returns true on success
	 *
	 * @param comport A string representation of a COM-port, e.g. "COM1"
	 * @return boolean True on success, false on error
	 */
	boolean connect(String comport) {
		if (ser.open(comport) == false) {
			System.out.println("Could not open " + comport);
			return false;
		}
		else {
			System.out.println("COM port opened: "+comport);
			return true;
		}
	}

	/**
	 * Scans for boards until no new boards answer
	 * @return int Number of boards found alive
	 */
	int find_all_boards() {
		// Marks every board as not alive, then pings until a round finds no new boards. Returns 0
		// if nobody answers the first ping.
		System.out.println("\nScanning for boards...");
		db.unalive_all();
		int update = 0;

		for (;;) {							// Continue scan until no new boards found
			// first ping, then send ignore-once, then ping again
			// until no new boards are found
			try { Thread.sleep(300); } catch (Throwable e) { }
			snd.send(DGT_BUS_PING, 0);
			// Waits for answers before counting.
			try { Thread.sleep(1100); } catch (Throwable e) { }		// poll for response

			// Compares with the previous round. An unchanged count ends the scan.
			int update_new = db.count_alive();
			if (update_new == update) {
				System.out.println("Scanning completed, found "+ Integer.toString(update) + " boards.\n");
				return update;
			} else
				update = update_new;

			// Ping all found boards with "ignore next ping" message
			Enumeration ee = db.get_boards();
			while (ee.hasMoreElements()) {
				ttchess_chessboard b = (ttchess_chessboard)ee.nextElement();
				if (b.get_alive())
					snd.send(DGT_BUS_IGNORE_NEXT_BUS_PING,b.get_address());
			}
		}
	}

	/**
	 * Dumps all active boards
	 * Tries 3 times, sets alive flag to false if board does not answer
	 *
	 * @see #find_all_boards()
	 */
	void dump_all_active_boards() {
		// Asks each live board for a dump up to 3 times, 200 ms apart. A silent board costs about
		// 600 ms before it is marked not alive.
		for (Enumeration e = db.get_boards(); e.hasMoreElements() ;) {
			ttchess_chessboard b = (ttchess_chessboard)e.nextElement();
			if (b.get_alive() == false) continue;

			b.set_dumped(false);
			for (int i=0;i<3;i++)  {
				if (b.get_dumped() == true) break;			// leave this loop if board already dumped
				snd.send(DGT_BUS_SEND_BRD,b.get_address());
				try { Thread.sleep(200); } catch (Throwable ex) { }
			}
			if (b.get_dumped()) continue;

			System.out.println("Board " + Integer.toString(b.get_address()) + " does not reply to dump_board.");
			b.set_alive(false);
		}
	}

	/**
	 * Polls all active boards,
	 * 1. inquires of changed squares (DGT_BUS_SEND_CHANGES)
	 * 2. if no answer repeats (DGT_BUS_REPEAT_CHANGES), up to 2 times
	 * Boards that don't answer being set to alive = false
	 *
	 * @see #find_all_boards()
	 */
	void poll_all_active_boards() {
		int DELAY=100;
		for (Enumeration e = db.get_boards(); e.hasMoreElements() ;) {
			ttchess_chessboard b = (ttchess_chessboard)e.nextElement();
			if (b.get_alive() == false) continue;
			// Cleared before asking, so a reply from an earlier poll does not count.
			b.set_updated(false);

			snd.send(DGT_BUS_SEND_CHANGES,b.get_address());
			try { Thread.sleep(DELAY); } catch (Throwable ex) { }
			// One request plus up to two repeats, each followed by 100 ms. A board has about 300
			// ms to answer.
			for (int i=0;i<2;i++)  {
				if (b.get_updated() == true) break;			// leave this loop if board already answered
				snd.send(DGT_BUS_REPEAT_CHANGES,b.get_address());
				try { Thread.sleep(DELAY); } catch (Throwable ex) { }
			}
			if (b.get_updated()) continue;

			System.out.println("Board " + Integer.toString(b.get_address()) + " does not reply anymore.");
			b.set_alive(false);
		}
	}

}
