#!/usr/bin/env bash
# Starts ttchess on the stand-in for DGT boards (stubs/dgt_boards.java), which is not part of the
# program: socat makes a pty pair, the stand-in answers on one end, the program opens the other.
# Run from the project's root after `mvn package`, so that the pages find images/.
# Usage: bash stubs/dgt_boards.sh [-D... for the program] ADDRESS FILE [ADDRESS FILE ...]
set -u
stubs=$(cd "$(dirname "$0")" && pwd)
opts=()
while [ $# -gt 0 ] && [ "${1#-}" != "$1" ]; do opts+=("$1"); shift; done
dir=$(mktemp -d)
socat pty,raw,echo=0,link="$dir/ttchess" pty,raw,echo=0,link="$dir/boards" &
socat_pid=$!
for i in $(seq 50); do [ -e "$dir/ttchess" ] && [ -e "$dir/boards" ] && break; sleep 0.1; done
java "$stubs/dgt_boards.java" "$dir/boards" "$@" &
boards_pid=$!
trap 'kill $boards_pid $socat_pid 2>/dev/null; rm -rf "$dir"' EXIT
java "${opts[@]}" -Dgnu.io.rxtx.SerialPorts="$dir/ttchess" -jar "$stubs/../target/ttchess.jar" "$dir/ttchess"
