/**
 * Reassembles bus messages from byte chunks of any size and passes each complete message to the
 * interpreter. The state field survives between calls, so a message can span chunks. State 0 skips
 * bytes until a message-type byte, states 1 and 2 read two 7-bit length bytes, and state 3 fills
 * data until its full length is reached. The length covers the three header bytes, so msb 0 and
 * lsb 5 give a five-entry array. A header byte with its high bit set, or a length below 5, resets
 * to state 0 and rescans from that byte.
 */
class ttchess_receiver extends ttchess_common {
	int	messagetype, messagelen_msb, messagelen_lsb;
	int	data[], useddata;
	int state=0;
	ttchess_interpreter interpreter;
	
	public ttchess_receiver(ttchess_interpreter newinterpreter) {
		interpreter = newinterpreter;
	}
	
	void receive(int new_data[]) {
		_receive(new_data,0);
	}
	
	void _receive(int new_data[], int pos) {
		if (pos == new_data.length)
			return;
		
		if (state==0) {	
			for (;pos<new_data.length; pos++) {
				if (is_busmessage(new_data[pos])) {
					messagetype = new_data[pos];
					state=1;
					_receive(new_data,pos+1);
					return;
				}
			}
			return;
		}
		if (state==1) {
			if ((new_data[pos] & 0x80) > 0) {
				state=0;
				_receive(new_data,pos);
				return; // confused
			}
	   		messagelen_msb	= new_data[pos];
			pos++;
			state=2;
		}
		
		if (pos == new_data.length)
			return;
	
		if (state==2) {
			if ((new_data[pos] & 0x80) > 0) {
				state=0;
				_receive(new_data,pos);
				return;	// confused
			}
	  	
			messagelen_lsb	= new_data[pos];
			pos++;
			state=3;
			
			int datalen = messagelen_msb*128+messagelen_lsb;
	
			if (datalen < 5) {
				state=0;
				_receive(new_data,pos);
				return;	// confused
			}		   	
			data = new int[datalen];
			data[0] = messagetype;
			data[1] = messagelen_msb;
			data[2] = messagelen_lsb;
			useddata = 3;   	
		}
		
		if (pos == new_data.length)
			return;
		
		if (state==3) {
			while (pos < new_data.length && useddata < data.length) {
				data[useddata]=new_data[pos];
				pos++;
				useddata++;
			}
			if (useddata == data.length) {
				interpreter.interpret(data);
				data=null;
				state=0;
			}
		}
		_receive(new_data,pos);
	}
	
}
