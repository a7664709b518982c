#!/bin/sh
# Starts the app under Robolectric: prints the launcher activity's views and writes target/screen.png.
# Optional: START_BEFORE=<class with static start()> to start a stand-in server first.
cd "$(dirname "$0")/.." && exec mvn -B -q -DskipTests -Dstart.before="${START_BEFORE:-}" test-compile exec:exec@start
