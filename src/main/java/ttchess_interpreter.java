/**
 * Helps the database class interpret messages from the DGT bus.
 **/




class ttchess_interpreter extends ttchess_common {

   // Database
   ttchess_database db;


   public ttchess_interpreter(ttchess_database db) {
      this.db = db;
   }





   // Process a message. Returns false on checksum or format errors, else true.



   public boolean interpret(int[] msg) {

      // msg[0] is the type, msg[1..2] the length and msg[3..4] the address, each as two 7-bit
      // values with the high part times 128. The payload starts at index 5 and the last element is
      // the checksum. Example: 0 and 70 give 70, the size of a board dump. msg must hold at least
      // five elements, since these are read before any check.
      int adr = msg[3]*128 + msg[4];

      // The checksum is checked before the type, so a corrupt message of any type is rejected.
      if (!check_checksum(msg)) {
         return false;
      }

      // Check type of message.
      if (msg[0] == DGT_BUS_PING) {
         // Six is five header elements plus the checksum, with no payload.
         if (msg.length != 6) {
            System.out.println("Illegal: Got a BUS_PING with wrong size");
            return false;
         }
         // We have a ping from board adr.
         ttchess_chessboard b = db.get_board(adr);
         b.set_alive(true);
         return true;
      }


      else if (msg[0] == DGT_BUS_BRD_DUMP) {
         if (msg.length != (5 + 64 + 1)) {
            System.out.println("Illegal: Got a BUS_BRD_DUMP with wrong size");
            return false;
         }

         // This is a message with data about the pieces on the board.
         ttchess_chessboard b = db.get_board(adr);

         // The 64 square codes start right after the header, at index 5.
         b.set_boarddump(msg, 5);

         return true;
      }


      else if (msg[0] == DGT_BUS_BWTIME) {
      }


      else if (msg[0] == DGT_BUS_FROM_START) {
      }


      else if (msg[0] == DGT_BUS_START_GAME_WRITTEN) {
      }


      else if (msg[0] == DGT_BUS_VERSION) {
      }

      else if (msg[0] == DGT_BUS_UPDATE) {
         // This is an update-message.
         ttchess_chessboard b = db.get_board(adr);
         // Walks the payload only, stopping before the checksum. Items differ in length, so i must
         // also step past each item's data bytes.
         for (int i=5; i < msg.length-1; i++) {
            if (msg[i] == EE_POWERUP) {
            }
            else if (msg[i] == EE_EOF) {
            }
            else if (msg[i] == EE_FOURROWS) {
            }
            else if (msg[i] == EE_EMPTYBOARD) {
               b.set_emptyboard();
            }
            else if (msg[i] == EE_DOWNLOADED) {
            }
            else if (msg[i] == EE_BEGINPOS) {
            }
            else if (msg[i] == EE_BEGINPOS_ROT) {
            }
            else if (msg[i] == EE_START_TAG) {
            }
            else if (msg[i] == EE_WATCHDOG_ACTION) {
            }
            else if (msg[i] == EE_NOP) {
            }
            else if (msg[i] >= 0x40 && msg[i] <= 0x5f) {
               // This is a fieldupdate. Set the fields.

               b.set_fieldupdate(msg[i] & 0xf, msg[i+1]);

               // Only the low four bits of the code are passed on, so 0x4a and 0x5a both give 10.
               // The next element is the item's data byte, skipped here.
               i++;
            }
            else if (msg[i] >= 0x60 && msg[i] <= 0x69) {
               // Unused
               i++;
               // Codes 0x60-0x69 and 0x70-0x79 carry two data bytes, both skipped.
               i++;
            }
            else if (msg[i] >= 0x70 && msg[i] <= 0x79) {
               i++;
               i++;
            }
            else {
               // Field updates earlier in this message stay applied, but set_updated is not
               // called.
               System.out.println("Unknown data in DGT_BUS_UPDATE command.");
               // Can not continue here.
               return false;
            }
         }
         b.set_updated(true);
         return true;
      }

      // Unknown types, like the empty branches above, still return true; only checksum and size
      // errors return false.
      System.err.println("Unknown message (checksum was ok).");

      return true;
   }


   /**
    * The sum of all elements but the last, modulo 128, must equal the last. Masking after each
    * addition gives the same result as masking once at the end: 100 + 100 = 200 gives 72.
    */
   boolean check_checksum(int[] msg) {
      int s = 0;
      for (int i=0; i < msg.length - 1; i++) {
         // Do bitand after each addition to keep the sum within 7 bits.
         s = s + msg[i];
         s = s & 0x7f;
      }
      if (s == msg[msg.length-1]) {
         return true;
      }
      else {
         return false;
      }
   }

}
