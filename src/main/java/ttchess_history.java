import java.util.Enumeration;
import java.util.Vector;

/**
 * Class for storing the historical positions on a chessboard.
 **/



class ttchess_history {


   // The actual historical data.
   Vector history = new Vector();
   
   // Variable to prevent adding the same value twice in a row.
   ttchess_snapshot lastadded = null;
   
   /**
    * Pending position for _experiment_append, held until a later snapshot shows it was stable.
    */
   ttchess_snapshot last = null;

   // Pointer back to the board object that this history object belongs to
   // so that this history can update the html.
   ttchess_chessboard board;


   public ttchess_history(ttchess_chessboard board) {
      this.board = board;
   }


   /**
    * The first call always adds. After that, only a position differing from the last stored one is
    * added, and only then is the page regenerated.
    */
   void append(ttchess_snapshot sn) {
      if (history.size() == 0) {
         // This is the first position to "history", just add it.
         history.addElement(sn.copy());
         board.update_html();
         return;
      }
      ttchess_snapshot lastp = (ttchess_snapshot) history.lastElement();
      if (sn.sameas(lastp)) {
         // Position has been unchanged, do nothing.
         return;
      }
      else {
         // Add the new snapshot to the history
         history.addElement(sn.copy());
         board.update_html();
      }
   }


   // Experimental variant of append that tries to reject
   // intermediate positions.
   void _experiment_append(ttchess_snapshot nsn) {

      if (last == null) {
         if (lastadded == null) {
            // This is the first position. Set it as "last", but do not
            // add it to "history".
            last = nsn.copy();
            return;
         }
         else {
            if (lastadded.sameas(nsn)) {
               // Do nothing. Identical positions should not be added twice in a row.
               return;
            }
            else {
               // Save this position as "last"
               last = nsn.copy();
               return;
            }
         }
      }

      
      // There has been a snapshot before.

      if (nsn.time.getTime() - last.time.getTime() < 2000L) {
         // The previous snapshot is too recent to be reliable. Just set last=nsn
         last = nsn.copy();
         // A newer snapshot less than 2000 apart in getTime() replaces the pending one unstored,
         // so quickly changing positions never reach the history.
         return;
      }
      else {
         if (lastadded != null && lastadded.sameas(last)) {
            // last was equal to lastadded, thus duplicate.
            // Do not save it, and wait for nsn instead.
            last = nsn.copy();
            return;
         }
         // 'last' has been stable long enough, so add it to the history.
         history.addElement(last);
         lastadded = last;
         
         // Save this new position as "last". It might turn out it is unreliable
         // if it was caught too early during a move. (Dragging pieces)
         last = nsn.copy();
         board.update_html();
         return;
      }
   }


   void debugprint() {
      System.out.println("======= History for board: " + board.address.toString());
      Enumeration e = history.elements();
      while (e.hasMoreElements()) {
         ((ttchess_snapshot) e.nextElement()).debugprint();
      }
   }

}
