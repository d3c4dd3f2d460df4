#!/usr/bin/env bash
# Starts the app as Android would, under Robolectric (its host here): the stand-in server of
# stubs/ first, then the launcher activity (AppStartTest), with the JVM's proxy setting pointing
# the app's URLs at the stand-in. Prints what the home screen shows.
set -euo pipefail
cd "$(dirname "$0")/.."
port=${PORT:-8089}
java stubs/StandInServer.java "$port" &
server=$!
trap 'kill $server 2>/dev/null' EXIT
sleep 3
mvn -B -q test -Dtest=AppStartTest -Dstub.proxyHost=127.0.0.1 -Dstub.proxyPort="$port" \
  -Dmaven.test.redirectTestOutputToFile=false 2>&1 | grep -E "MainActivity opened|FAIL|ERROR|Tests run" || true
