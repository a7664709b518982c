#!/bin/sh
# Starts the app under Robolectric: prints the launcher activity's views and writes target/screen.png.
# The server stand-in (com.um.server.StandInServer) starts first, on youpai.server.port (8765).
cd "$(dirname "$0")/.." && exec mvn -B -q -DskipTests -Dstart.before=com.um.server.StandInServer test-compile exec:exec@start
