#!/usr/bin/env bash
# Unpacks the AARs that copy-dependencies put in target/aars (their classes into target/classes, those of
# target/test-aars into target/test-classes), then makes
# R.java and the resources apk with aapt from src/main/res and the AARs' res, and writes the file through which
# Robolectric finds them (com/android/tools/test_config.properties).
set -euo pipefail
target=$1
base=$(cd "$target/.." && pwd)
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res=(-S "$base/src/main/res")
packages=()
for aar in "$target"/aars/*.aar; do
  dir="$target/aar/$(basename "$aar" .aar)"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$target/classes"
    done
  fi
  if [ -d "$dir/res" ]; then
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
# ActionBarSherlock declares attributes that appcompat declares too, in other formats: its own declarations of
# those are dropped, its styleables naming appcompat's instead, so that both libraries' screens work in one app.
for values in "$target"/aar/actionbarsherlock-*/res/values/values.xml; do
  [ -f "$values" ] && perl -0pi -e 'BEGIN { local $/; open my $f, "<", shift @ARGV; %c = map { $_ => 1 } (<$f> =~ /<attr\b[^>]*?name="(\w+)"/g) }
    s{(<declare-styleable.*?</declare-styleable>)|<attr name="(\w+)"[^>]*?(?:/>|>.*?</attr>)}{$1
      ? $1 =~ s|<attr name="(\w+)"[^>]*?(?:/>\|>.*?</attr>)|$c{$1} ? qq(<attr name="$1" />) : $&|gsre : $c{$2} ? "" : $&}gse' \
    "$target"/aar/appcompat-v7-*/res/values/values.xml "$values"
done
# Test-scope AARs (androidx.test, brought by Robolectric): their classes go to the tests alone.
for aar in "$target"/test-aars/*.aar; do
  [ -f "$aar" ] && unzip -p "$aar" classes.jar > "$target/test-aar.jar" && unzip -qo "$target/test-aar.jar" -x 'META-INF/*' -d "$target/test-classes"
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
  $( [ -d "$base/src/main/assets" ] && echo -A "$base/src/main/assets" ) -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=nl.prirotor.android.tv
PROPS
