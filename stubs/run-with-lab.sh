#!/usr/bin/env bash
# Starts the lab server stand-in (stubs/server) on this machine, then EPT LAB pointed at it.
# Usage: bash stubs/run-with-lab.sh [port]   (from the project folder; demo logins in README.md)
set -e
cd "$(dirname "$0")/.."
PORT=${1:-8443}
mvn -B -q compile dependency:build-classpath -Dmdep.includeScope=runtime -Dmdep.outputFile=target/classpath.txt
CP=target/classes:$(cat target/classpath.txt)
TRUST="-Djavax.net.ssl.trustStore=stubs/server/lab-trust.p12 -Djavax.net.ssl.trustStorePassword=eptlab"
java -cp "$CP" server.LabServer "$PORT" &
LAB=$!
trap 'kill $LAB' EXIT
sleep 1
ALSA_CONFIG_PATH="$PWD/stubs/alsa-null.conf" java -cp "$CP" $TRUST -DURL_BASE="https://localhost:$PORT/online_test/" \
	-Dglass.platform=Monocle -Dmonocle.platform=Headless -Dprism.order=sw drasatra.MainEntryPoint
