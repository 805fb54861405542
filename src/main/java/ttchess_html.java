/*
 * Writes HTML pages for the boards: an index of every board in the database, one history page per
 * board and one snapshot page per board. Each page is built in a StringBuffer and passed to
 * writefile, which writes it to a file in the working directory. Page file names are a prefix, the
 * board address and the extension, and the index links use the same names as print_snapshot and
 * print_history. boardview builds the 8x8 grid of images that both the history and snapshot pages
 * embed.
 */
import java.io.FileWriter;
import java.util.Enumeration;

/**
 * Class with static functions to write html files for the database and the chessboards.
 **/



class ttchess_html extends ttchess_common {

   /**
    * File names join a prefix, the board address and this extension; for example, board 5 gets
    * "boardsnapshot_5.html" and "boardhistory_5.html". The index links are built from the same
    * fields, so the links and the written files always match.
    */
   static String extension = ".html";
   static String indexfilename = "board_index";
   static String historyprefix = "boardhistory_";
   static String snapshotprefix = "boardsnapshot_";


   /*************************************************************
    * Functions to write index and history html.
    **************************************************************/

   static void print_index(ttchess_database db) {
      StringBuffer sb = new StringBuffer(2000);
      // The refresh tag makes a browser reload the index every 3 seconds, so board status and move
      // times update without user action.
      sb.append("<html>\n<head>\n  <meta http-equiv=refresh content=3>\n</head>\n");
      sb.append("<body><h1>Chessboards</h1>\n");
      sb.append("<table border=1 cellspacing=0 cellpadding=10>\n");
      sb.append("<tr><th>Board id<th>Status<th>Time of last move<th>Snapshot<th>History\n");
      Enumeration e = db.get_boards();
      while (e.hasMoreElements()) {
         ttchess_chessboard b = (ttchess_chessboard) e.nextElement();
         sb.append("<tr>\n<td valign=top>");
         sb.append(Integer.toString(b.get_address()));
         sb.append("\n<td>");
         // One table row per board from db.get_boards(), with the alive flag shown as Online or
         // Offline.
         if (b.get_alive())
            sb.append("Online");
         else
            sb.append("Offline");
         sb.append("<td>");
         sb.append(b.get_snapshot().get_time().toString());
         sb.append("\n<td><a href=\"");
         sb.append(snapshotprefix);
         sb.append(Integer.toString(b.get_address()));
         sb.append(extension);
         sb.append("\">Link</a><td><a href=\"");
         sb.append(historyprefix);
         sb.append(Integer.toString(b.get_address()));
         sb.append(extension);
         sb.append("\">Link</a>\n");
      }
      sb.append("</table>\n</body>\n</html>\n");

      // A failed write only prints an error and returns; no exception reaches the caller and the
      // previous file may remain on disk.
      if (!writefile(indexfilename + extension, sb.toString())) {
         System.err.println("Error: Failed to write indexfile.");
         return;
      }
   }


   static void print_history(ttchess_history history) {
      StringBuffer sb = new StringBuffer(2000);
      sb.append("<html>\n<head></head>\n");
      sb.append("<body><h1>History for Chessboard: ");
      sb.append(Integer.toString(history.board.get_address()));
      sb.append("</h1>\n");

      // Snapshots are numbered from 1 in the order the Vector holds them, so the first stored
      // position is labelled "Move: 1".
      int nr = 0;
      Enumeration e = history.history.elements();
      while (e.hasMoreElements()) {
         ttchess_snapshot sn = (ttchess_snapshot) e.nextElement();
         nr++;
         sb.append("<p><hr size=1><p><h3>Move: ");
         sb.append(Integer.toString(nr));
         sb.append(" &nbsp; &nbsp;");
         sb.append(sn.get_time().toString());
         sb.append(boardview(sn));
         sb.append("\n");
      }

      sb.append("</body>\n</html>\n");
      if (!writefile(historyprefix + Integer.toString(history.board.get_address()) + extension, sb.toString())) {
         System.err.println("Error: Failed to write historyfile.");
         return;
      }
   }



   /************************************************************
    * Functions to write snapshot html
    *************************************************************/

   static String boardview(ttchess_snapshot sn) {

      StringBuffer sb = new StringBuffer(1000);

      // The actual chessboard.
      sb.append("<table border=0 cellpadding=0 cellspacing=0>\n");
      int colour = 1; // For the square colour.
      for (int row=0; row<8; row++) {
         sb.append("<tr>");
         for (int col=0; col<8; col++) {
            sb.append("<td><img src=\"images/");
            // Square index is row*8+col, so row 1, column 3 reads pieces[11]; row 0 is the top
            // table row.
            int p = sn.pieces[row*8 + col];
            // A value that matches none of the piece constants appends no name, which gives an
            // image such as "images/1.gif".
            if (p == EMPTY)
               sb.append("empty");
            else if (p == WPAWN)
               sb.append("w_pawn");
            else if (p == WROOK)
               sb.append("w_rook");
            else if (p == WKNIGHT)
               sb.append("w_knight");
            else if (p == WBISHOP)
               sb.append("w_bishop");
            else if (p == WKING)
               sb.append("w_king");
            else if (p == WQUEEN)
               sb.append("w_queen");
            else if (p == BPAWN)
               sb.append("b_pawn");
            else if (p == BROOK)
               sb.append("b_rook");
            else if (p == BKNIGHT)
               sb.append("b_knight");
            else if (p == BBISHOP)
               sb.append("b_bishop");
            else if (p == BKING)
               sb.append("b_king");
            else if (p == BQUEEN)
               sb.append("b_queen");

            // The square colour is written to the GIF name.
            if (colour != 0)
               sb.append("1");
            else
               sb.append("2");
            // Eight toggles per row bring colour back to its starting value, so the extra toggle
            // after each row is what makes row 0 start with suffix 1 and row 1 start with suffix
            // 2.
            colour = (colour == 0) ? 1 : 0;
            // The result is a name such as "images/w_pawn2.gif": piece name, colour digit, then
            // ".gif".
            sb.append(".gif\">");
         }
         // Alternate the first square colour at the start of every row
         // create the checker-board pattern.
         colour = (colour == 0) ? 1 : 0;
         sb.append("</tr>\n");
      }
      sb.append("\n</table>");

      return sb.toString();
   }

   
   
   static void print_snapshot(ttchess_snapshot sn) {
      StringBuffer sb = new StringBuffer(2000);
      // The snapshot page reloads every 4 seconds; the board address comes from the snapshot's own
      // board field.
      sb.append("<html>\n<head>\n  <meta http-equiv=refresh content=4>\n</head>\n");
      sb.append("<body><h1>Snapshot of Chessboard: ");
      sb.append(Integer.toString(sn.board.get_address()));
      sb.append("</h1>\n<h3>");
      sb.append(sn.get_time().toString());
      sb.append("</h3>\n");

      sb.append(boardview(sn));

      sb.append("\n</body>\n</html>\n");

      if (!writefile(snapshotprefix + Integer.toString(sn.board.get_address()) +
               extension, sb.toString())) {
         System.err.println("Error: Failed to write snapshotfile.");
         return;
      }
   }


   /************************************
    * Utility function to write to file.
    *************************************/

   static boolean writefile(String filename, String s) {
      // Try to open the file

      FileWriter fw = null;

      // The constructor for FileWriter might throw IOException. I.e. a file can not be opened
      // for writing. Try 10 times and then abort.
      int i = 0;
      // At most 10 attempts are made; break leaves the loop on the first success. Any Throwable
      // from the constructor counts as a failed attempt, and fw stays null if all ten fail.
      while (i < 10) {
         try {
            fw = new FileWriter(filename);
            break;
         }
         catch (Throwable t) {
            System.err.println("Error opening " + filename + " for writing. Retrying...");
            i++;
            continue;
         }
      }

      if (fw == null) {
         System.out.println("Failed to open file " + filename);
         return false;
      }

      // The file is closed inside the try on success; after a write error it is closed again in
      // the catch, with that second error ignored, so the method returns false instead of
      // throwing.
      try {
         fw.write(s);
         fw.close();
      }
      catch (Exception e) {
         System.out.println("Error writing file " + filename + ". (" + e.toString() + ")");
         try { fw.close(); } catch (Exception c) { }
         return false;
      }
      return true;
   }


   

}
