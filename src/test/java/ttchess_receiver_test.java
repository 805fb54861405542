/*
 * Tests ttchess_receiver, which gathers raw serial reads into bus messages and hands them to an
 * interpreter over a database. message() builds frames like a board's, with the bus codes taken
 * from ttchess_common.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Bus messages as the serial port hands them to the receiver: type, length and address as two
 * 7-bit bytes, data, checksum.
 */
public class ttchess_receiver_test extends ttchess_common {
	ttchess_database db = new ttchess_database();
	ttchess_receiver rec = new ttchess_receiver(new ttchess_interpreter(db));

	static int[] message(int type, int address, int... data) {
		// Bytes 1 and 3 (the high halves of length and address) stay 0, so lengths and addresses
		// here must be under 128.
		int m[] = new int[6 + data.length];
		m[0] = type;
		m[2] = m.length;
		m[4] = address;
		System.arraycopy(data, 0, m, 5, data.length);
		for (int i = 0; i < m.length - 1; i++)
			m[m.length - 1] = m[m.length - 1] + m[i] & 0x7f;
		return m;
	}

	@Test
	public void a_message_split_over_two_reads_is_put_together_and_the_rest_starts_the_next() {
		int one[] = message(DGT_BUS_PING, 5);
		int two[] = message(DGT_BUS_PING, 6);
		// Only three bytes arrive first. The second read finishes the first message and carries
		// the whole second one, and both boards must come alive.
		rec.receive(new int[] { one[0], one[1], one[2] });
		rec.receive(new int[] { one[3], one[4], one[5], two[0], two[1], two[2], two[3], two[4], two[5] });
		assertEquals(2, db.count_alive());
	}

	@Test
	public void a_message_with_a_bad_checksum_is_dropped() {
		int m[] = message(DGT_BUS_PING, 5);
		m[5] = m[5] + 1 & 0x7f;
		rec.receive(m);
		// A dropped message does not even create its board.
		assertEquals(0, db.get_boardcount());
	}

	@Test
	public void an_update_sets_its_fields_and_empty_board_clears_them() {
		ttchess_chessboard b = db.get_board(5);
		// Each field is 0x40 | piece code followed by a square from a8 = 0. Square 60 is e1 and
		// square 4 is e8.
		rec.receive(message(DGT_BUS_UPDATE, 5, 0x40 | WKING, 60, 0x40 | BKING, 4));
		assertTrue(b.get_updated());
		assertEquals("4k3/8/8/8/8/8/8/4K3", ttchess_mysql.snapshot2fen(b.get_snapshot()));
		rec.receive(message(DGT_BUS_UPDATE, 5, EE_EMPTYBOARD));
		assertEquals("8/8/8/8/8/8/8/8", ttchess_mysql.snapshot2fen(b.get_snapshot()));
	}

	@Test
	public void an_update_with_unknown_data_is_not_taken_as_an_answer() {
		ttchess_chessboard b = db.get_board(5);
		b.set_updated(false);
		// The data byte 0x30 is neither a 0x40-flagged field code nor EE_EMPTYBOARD.
		rec.receive(message(DGT_BUS_UPDATE, 5, 0x30));
		assertFalse(b.get_updated());
	}
}
