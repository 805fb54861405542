// Stand-in for DGT chessboards on a DGT bus, for trying ttchess without boards; not part of the program.
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Answers as DGT boards do on one end of a pty pair made by socat; the program opens the other end.
 *
 * Usage: java stubs/dgt_boards.java PTY ADDRESS FILE [ADDRESS FILE ...]
 * Each FILE holds one FEN piece placement per line, the first line is the position at start. Each
 * DGT_BUS_SEND_CHANGES takes the next line, if there is one.
 */
class dgt_boards {
	// Codes as in ttchess_common
	static int DGT_BUS_SEND_BRD				= 0x82;
	static int DGT_BUS_SEND_CHANGES			= 0x83;
	static int DGT_BUS_REPEAT_CHANGES		= 0x84;
	static int DGT_BUS_PING					= 0x87;
	static int DGT_BUS_IGNORE_NEXT_BUS_PING	= 0x8A;
	static int DGT_BUS_BRD_DUMP				= 0x83;
	static int DGT_BUS_UPDATE				= 0x85;
	static int EE_EMPTYBOARD				= 0x6d;
	// Index is the piece code: 0 empty, 1-6 white P R N B K Q, 7-12 black p r n b k q
	static String pieces = ".PRNBKQprnbkq";

	int address;
	ArrayList<String> lines = new ArrayList<String>();
	int line = 0;
	int squares[];
	int last_update[] = new int[0];
	boolean ignore_ping = false;

	public dgt_boards(int address, String file) throws IOException {
		this.address = address;
		for (String l : Files.readAllLines(Paths.get(file))) {
			if (l.trim().length() > 0)
				lines.add(l.trim());
		}
		squares = fen2squares(lines.get(0));
	}

	/**
	 * Piece codes of a FEN piece placement, square 0 = a8 to 63 = h1.
	 */
	static int[] fen2squares(String fen) {
		int s[] = new int[64];
		int k = 0;
		for (int j = 0; j < fen.length() && k < 64; j++) {
			char c = fen.charAt(j);
			if (c >= '1' && c <= '8')
				k += c - '0';
			else if (pieces.indexOf(c) > 0)
				s[k++] = pieces.indexOf(c);
		}
		return s;
	}

	/**
	 * A bus message: type, length and address as two 7-bit bytes each, data, checksum. The length
	 * counts the whole message.
	 */
	byte[] message(int type, int data[]) {
		int len = 6 + data.length;
		byte m[] = new byte[len];
		m[0] = (byte)type;
		m[1] = (byte)(len >> 7 & 127);
		m[2] = (byte)(len & 127);
		m[3] = (byte)(address >> 7 & 127);
		m[4] = (byte)(address & 127);
		int sum = m[0] + m[1] + m[2] + m[3] + m[4];
		for (int i = 0; i < data.length; i++) {
			m[5 + i] = (byte)data[i];
			sum += data[i];
		}
		m[len - 1] = (byte)(sum & 127);
		return m;
	}

	/**
	 * Takes the next line and returns the field updates to it: first the squares that became
	 * empty, then those that got a piece. The empty board gives EE_EMPTYBOARD.
	 */
	int[] next_changes() {
		if (line + 1 >= lines.size())
			return new int[0];
		line++;
		int next[] = fen2squares(lines.get(line));
		int u[] = new int[128];
		int n = 0;
		boolean empty = true;
		for (int pass = 0; pass < 2; pass++) {
			for (int i = 0; i < 64; i++) {
				if (next[i] != 0)
					empty = false;
				if (next[i] != squares[i] && (next[i] == 0) == (pass == 0)) {
					u[n++] = 0x40 | next[i];
					u[n++] = i;
				}
			}
		}
		squares = next;
		if (empty)
			return new int[] { EE_EMPTYBOARD };
		int r[] = new int[n];
		System.arraycopy(u, 0, r, 0, n);
		return r;
	}

	/**
	 * The answer to a command for this board, or null for none.
	 */
	byte[] answer(int type) {
		if (type == DGT_BUS_SEND_BRD)
			return message(DGT_BUS_BRD_DUMP, squares);
		if (type == DGT_BUS_SEND_CHANGES)
			last_update = next_changes();
		if (type == DGT_BUS_SEND_CHANGES || type == DGT_BUS_REPEAT_CHANGES)
			return message(DGT_BUS_UPDATE, last_update);
		if (type == DGT_BUS_IGNORE_NEXT_BUS_PING)
			ignore_ping = true;
		return null;
	}

	public static void main(String argv[]) throws IOException {
		LinkedHashMap<Integer, dgt_boards> boards = new LinkedHashMap<Integer, dgt_boards>();
		for (int i = 1; i + 1 < argv.length; i += 2) {
			dgt_boards b = new dgt_boards(Integer.parseInt(argv[i]), argv[i + 1]);
			boards.put(b.address, b);
		}
		InputStream in = new FileInputStream(argv[0]);
		OutputStream out = new FileOutputStream(argv[0]);
		try {
			serve(boards, in, out);
		}
		catch (IOException e) {
			// The other end of the pty went away.
		}
	}

	static void serve(LinkedHashMap<Integer, dgt_boards> boards, InputStream in, OutputStream out) throws IOException {
		// A command is 4 bytes: type (high bit set), address as two 7-bit bytes, checksum.
		int cmd[] = new int[4];
		int n = 0;
		for (int c; (c = in.read()) >= 0;) {
			if ((c & 0x80) != 0)
				n = 0;
			else if (n == 0)
				continue;
			cmd[n++] = c;
			if (n < 4)
				continue;
			n = 0;
			if ((cmd[0] + cmd[1] + cmd[2] & 127) != cmd[3])
				continue;
			int address = cmd[1] * 128 + cmd[2];
			if (cmd[0] == DGT_BUS_PING && address == 0) {
				for (dgt_boards b : boards.values()) {
					if (!b.ignore_ping)
						out.write(b.message(DGT_BUS_PING, new int[0]));
					b.ignore_ping = false;
				}
			}
			else if (boards.containsKey(address)) {
				byte m[] = boards.get(address).answer(cmd[0]);
				if (m != null)
					out.write(m);
			}
			out.flush();
		}
	}
}
