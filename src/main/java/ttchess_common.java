/**
 * DGT bus protocol codes, piece codes and event codes shared by subclasses. Command and response
 * codes overlap in value, for example DGT_BUS_VERSION and DGT_BUS_RESET are both 0x89. Only
 * direction tells them apart.
 */
class ttchess_common {
	// Program mode (to board)
	static int DGT_TO_BUSMODE				= 0x4a;				// Switch on receive mode
	// Commands (to board)
	static int DGT_BUS_SEND_CLK				= 0x81;				// Send only time and check one board
	static int DGT_BUS_SEND_BRD				= 0x82;				// Send only board and check one board
	static int DGT_BUS_SEND_CHANGES			= 0x83;				// Send only changed squares and check one board
	static int DGT_BUS_REPEAT_CHANGES		= 0x84;				// Send only changed squares and check one board (repeat sending last info)
	static int DGT_BUS_SET_START_GAME 		= 0x85;				// Save 32 4-bit fields in internal EEPROM
	static int DGT_BUS_SEND_FROM_START		= 0x86;				// Send start position to pc
	static int DGT_BUS_PING					= 0x87;				// Allow the board will start to communicate
	static int DGT_BUS_END_BUSMODE			= 0x88;				// Switch on send mode
	static int DGT_BUS_RESET				= 0x89;				// Reset a board to default start position. No end Busmode needed
	static int DGT_BUS_IGNORE_NEXT_BUS_PING	= 0x8A;				// If another board is added then resend BUS_PING
	static int DGT_BUS_SEND_VERSION			= 0x8B;

	// Version number (to pc)
	static int DGT_BUS_VERSION				= 0x89;
	// Responses (from board)
	static int DGT_BUS_BRD_DUMP				= 0x83;				// Send only board
	static int DGT_BUS_BWTIME				= 0x84;				// Send only time
	static int DGT_BUS_UPDATE				= 0x85;				// Send only the changed square
	static int DGT_BUS_FROM_START			= 0x86;				// Send only start position
	static int DGT_BUS_START_GAME_WRITTEN	= 0x88;

	/**
	 * Also accepts the ping code, so a ping reply counts as a bus message.
	 */
	static boolean is_busmessage(int i) {
		return ((i == DGT_BUS_BRD_DUMP) || (i == DGT_BUS_BWTIME) ||
			(i == DGT_BUS_UPDATE) || (i == DGT_BUS_FROM_START) ||
			(i == DGT_BUS_PING) || (i == DGT_BUS_START_GAME_WRITTEN) ||
			(i == DGT_BUS_VERSION));
	}

	/**
	 * Each black piece code equals the white code plus 6. Valid codes run from 0 to 12.
	 */
	final static int EMPTY=0;
	final static int WPAWN=1;
	final static int WROOK=2;
	final static int WKNIGHT=3;
	final static int WBISHOP=4;
	final static int WKING=5;
	final static int WQUEEN=6;
	final static int BPAWN=7;
	final static int BROOK=8;
	final static int BKNIGHT=9;
	final static int BBISHOP=10;
	final static int BKING=11;
	final static int BQUEEN=12;

	/**
	 * EMPTY counts as a piece, so any value from 0 to 12 passes.
	 */
	boolean is_piece(int i) {
		return ((i >= EMPTY) && (i <= BQUEEN));
	}

	// Events (to pc)
	static int EE_POWERUP					= 0x6a;				// Reset of the board
	static int EE_EOF						= 0x6b;				// End of a part of dump
	static int EE_FOURROWS					= 0x6c;				// At least four rows empty - make sure not to move pieces
	static int EE_EMPTYBOARD				= 0x6d;				// Board is empty
	static int EE_DOWNLOADED				= 0x6e;
	static int EE_BEGINPOS					= 0x6f;				// Board just has beginposition
	static int EE_BEGINPOS_ROT				= 0x7a;
	static int EE_START_TAG					= 0x7b;
	static int EE_WATCHDOG_ACTION			= 0x7c;
	static int EE_NOP						= 0x7f;
}
