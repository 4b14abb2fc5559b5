#!/usr/bin/env bash
# Builds the stand-in native libraries of the player SDK (see pom.xml) into $1, with gcc against the jni.h of the
# JDK at $2 (else JAVA_HOME, else the JDK of javac). Host libraries, so the tests run them on Arm and x86 alike.
set -euo pipefail
cd "$(dirname "$0")"
out="$1"
jdk="${2:-${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}}"
mkdir -p "$out"
for lib in lvmediaplayer lvmediametadataretriever downloader platformanalyzer; do
  gcc -shared -fPIC -O2 -Wall -I"$jdk/include" -I"$jdk/include/linux" -o "$out/libdrataza_$lib.so" "$lib.c" -lpthread
done
