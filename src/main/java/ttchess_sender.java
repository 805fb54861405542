class ttchess_sender extends ttchess_common {
	ttchess_serialport com; 
	
	public ttchess_sender(ttchess_serialport com) {
		this.com = com; 
	}
	  
	void send(int type, int address) {
		// type, address as two 7-bit bytes, 7-bit checksum
		byte buf[] = new byte[4];
		buf[0] = (byte)type;
		buf[1] = (byte)(address >> 7 & 127);
		buf[2] = (byte)(address & 127);
		// Address 255 splits into 1 and 127. The checksum keeps the low 7 bits of the byte sum.
		buf[3] = (byte)(buf[0]+buf[1]+buf[2] & 127);
		
		com.write(buf);
	}
	  
}
