#!/usr/bin/env bash
# Starts the program: builds it, then (src/test/java/nl/prirotor/android/Start.java) starts the stand-in servers,
# opens the manifest's launcher activity under Robolectric, lets the app go on, prints the texts of the screen it
# reaches and writes a PNG of it to target/start.png.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q -f stubs/pom.xml install -DskipTests
mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
