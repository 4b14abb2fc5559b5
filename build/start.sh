#!/usr/bin/env bash
# Starts the program: builds it, then opens the manifest's launcher activity under Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
launcher=nl/prirotor/android/PrirotorSplashScreen
if grep -q "<exclude>$launcher.java</exclude>" pom.xml; then
  echo "The launcher activity ${launcher//\//.} is not in the build yet (README: Not yet in the build)." >&2
  exit 1
fi
