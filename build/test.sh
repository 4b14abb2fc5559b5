#!/usr/bin/env bash
# Builds the stand-ins in stubs/ and the app, and runs all tests. Installs aapt and the framework resources
# that the build's resource step needs, where the machine lacks them.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res
fi
mvn -B -q -f stubs/pom.xml install -DskipTests
mvn -B test
