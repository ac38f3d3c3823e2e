#!/usr/bin/env bash
# Builds the MIDlet and starts it in MicroEmulator at 128x160, with the SMS stand-in before microemu-jsr-120.
# Without a display it runs under xvfb-run. Extra arguments go to MicroEmulator.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q package -DskipTests
M="$HOME/.m2/repository/org/microemu"
EMU="$M/microemulator/2.0.4/microemulator-2.0.4.jar"
SMS="$M/microemu-jsr-120/2.0.3/microemu-jsr-120-2.0.3.jar"
mkdir -p target/stubs
javac -nowarn --release 8 -cp "$EMU:$SMS" -d target/stubs stubs/org/microemu/cldc/sms/Connection.java
RUN=(java -cp "target/stubs:$EMU:$SMS:target/pacmance.jar" org.microemu.app.Main --resizableDevice 128 160 "$@" App --propertiesjad target/pacmance.jad)
if [ -z "${DISPLAY:-}" ]; then
  exec xvfb-run -a -s "-screen 0 400x500x24" "${RUN[@]}"
fi
exec "${RUN[@]}"
