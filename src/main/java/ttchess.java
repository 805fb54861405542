/**
 * Entry point. All board work runs in run() on its own thread.
 */
public class ttchess implements Runnable {
	static boolean debug = false;
	String comport = "COM1";

	/**
	 * Main method, starts ttchess in a new thread.
	 *
	 * @param argv[0] COM-port, if not set COM1 is used as default
	 */
	public static void main(String argv[]) {
		if (argv.length > 0)
			new ttchess(argv[0]);
		else
			new ttchess();
	}

	/**
	 * Standard constructor using COM1 port
	 */
	public ttchess() {
		Thread t = new Thread(this);
		t.start();
	}

	/**
	 * Constructor with COM-port parameter
	 */
	public ttchess(String comport) {
		this.comport = comport;
		Thread t = new Thread(this);
		t.start();
	}

	/**
	 * Destructor, disconnects MySQL connection
	 */
	public void finalize() {
		ttchess_mysql.disconnect();
	}

	/**
	 * Runs in separate thread
	 * Starts board scanner, and then continuously polls all boards
	 */
	public void run() {
		ttchess_controller c = new ttchess_controller();
		// If the port cannot be opened, the thread ends and nothing else runs.
		if (c.connect(comport) == false) return;
		System.out.println(ttchess_mysql.connect());

		int loops = 0;
		for (;;) {
			// scan boards once every 15th poll
			if (loops != 0 && c.db.count_alive() != 0)
				try { Thread.sleep(1000); } catch (Throwable e) { }
			else {
				// Spins without a delay of its own, but each find_all_boards round sleeps about
				// 1.4 s.
				while (c.find_all_boards() == 0) { /* Loop forever until boards found */ }
				c.dump_all_active_boards();
				// Sets the counter so that a rescan happens after 15 polls.
				loops = 15;
			}

			c.poll_all_active_boards();
			loops--;
		}
	}


}
