#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AAR dependencies that
# maven-dependency-plugin copied, puts their classes where javac and surefire see them,
# and runs Debian's aapt to make R (the app's and each AAR package's) and the resource
# package that Robolectric reads in its binary resource mode.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/generated-sources/r" "$T/classes" "$T/test-classes"
res=()
pkgs=()
for a in "$T"/aar-files/*.aar; do
  name=$(basename "$a" .aar)
  d=$T/aar/$name
  mkdir -p "$d"
  (cd "$d" && jar xf "$a")
  out=$T/classes
  case $name in androidx.test*) out=$T/test-classes ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then (cd "$out" && jar xf "$j"); fi
  done
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
rm -rf "$T/classes/META-INF"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  -S src/main/res "${res[@]}" --extra-packages "$extra"
# The committed Manifest.java is the app's own; the generated copy must not reach javac.
rm -f "$T/generated-sources/r/com/jalvador/xinbandaijiaclient/Manifest.java"
