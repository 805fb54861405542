/*
 * Opens a named serial port through the RXTX gnu.io API at 9600 baud, 8 data bits, 1 stop bit and
 * no parity, and registers itself as that port's event listener. When data arrives, it drains the
 * input stream and passes each chunk to the receiver as unsigned values. write sends raw bytes to
 * the same port, so open must have succeeded before write is called.
 */
import gnu.io.CommPortIdentifier;
import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

class ttchess_serialport implements SerialPortEventListener {
	static CommPortIdentifier  portid;
	
	SerialPort serialPort;
	InputStream  inStream;
	OutputStream outStream;
	ttchess_receiver receiver;
	
	public ttchess_serialport(ttchess_receiver newreceiver) {
		receiver = newreceiver;
	}
	
	public boolean open(String port) {
		CommPortIdentifier portid = null;
		Enumeration enm = CommPortIdentifier.getPortIdentifiers();
		System.out.println(enm.toString());
		// A non-matching port resets portid to null, so after the loop it is non-null only when
		// the loop ended on the requested serial port.
		while (enm.hasMoreElements()) {
			portid = (CommPortIdentifier)enm.nextElement();
			if ((portid.getPortType() == CommPortIdentifier.PORT_SERIAL) ){
				System.out.println("Ports: " +portid.getName());
				if (portid.getName().equals(port))
					break; // example: "COM1"
			}
			portid=null;
		}
		if (portid == null)
			return false;
	
		try {
			// Asks for ownership under the name "ttchess" and waits up to 2000 ms if another
			// application holds the port; any failure in this block makes open return false.
			serialPort = (SerialPort) portid.open("ttchess", 2000);
			inStream = serialPort.getInputStream();
			outStream = serialPort.getOutputStream();
			serialPort.addEventListener(this);
			serialPort.notifyOnDataAvailable(true);
			serialPort.setSerialPortParams(9600, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
			serialPort.setDTR(false);
			serialPort.setRTS(false);
		}
		catch (Exception e) { 
			return false; 
		}
		return true;
	}
		
	/**
	 * Returns false if the stream throws an IOException.
	 */
	public boolean write(byte e[]) {
		try {
			outStream.write(e);
		}
		catch (IOException ex) {
			return false; }
		return true;
	}
	
	public void serialEvent(SerialPortEvent event) {
		int datavalue[];
        switch(event.getEventType()) {
           // Line-status and control-signal events are ignored; only incoming data is handled.
           case SerialPortEvent.BI:
           case SerialPortEvent.OE:
           case SerialPortEvent.FE:
           case SerialPortEvent.PE:
           case SerialPortEvent.CD:
           case SerialPortEvent.CTS:
           case SerialPortEvent.DSR:
           case SerialPortEvent.RI:
           case SerialPortEvent.OUTPUT_BUFFER_EMPTY:
                 break;
           case SerialPortEvent.DATA_AVAILABLE:
                 byte[] readBuffer = new byte[2000];
                 try {
                     // Keeps reading until no bytes remain, so one event can deliver several
                     // chunks to the receiver.
                     while (inStream.available() > 0) {
                         int numBytes = inStream.read(readBuffer);
                         if (numBytes > 0) {
                        	 datavalue=new int[numBytes];
                        	 for (int i=0; i<numBytes; i++) {
                        		 int t = readBuffer[i];
                        		 // Java bytes are signed, so 0xFF arrives as -1 and is turned into
                        		 // 255.
                        		 if (t<0)
                        			 t=256+t;
                        		 datavalue[i]=t;
                        	 }
                        	 // The array is exactly numBytes long, so leftover bytes from earlier
                        	 // reads in readBuffer are never passed on.
                        	 receiver.receive(datavalue);
                         }
                     }
                 } catch (IOException e) { }
                 break;
        }
    }
}
