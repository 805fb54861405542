-- The table that ttchess_mysql writes: one row per DGT board.
-- update_snapshot updates the board's row, then inserts it; with dgt_board as the key the
-- insert only takes for a board that has no row yet.
CREATE TABLE IF NOT EXISTS games (
  dgt_board  INT NOT NULL PRIMARY KEY,
  dgt_active VARCHAR(64) NOT NULL DEFAULT '',
  fen        VARCHAR(100),
  moves      TEXT
);
