#!/bin/sh
# Called by maven-antrun-plugin (generate-sources): android-res.sh <target dir>
# Needs target/aar/*.aar (copied there by maven-dependency-plugin:copy-dependencies).
set -eu
T=$1
FW=/usr/share/android-framework-res/framework-res.apk
# 0. Debian tools, installed only when missing (CI runs as root)
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f "$FW" ]; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip >/dev/null
fi
# 1. every AAR: classes.jar (+ libs/*.jar) into target/classes, res/ kept for aapt
S=""; P=""
for a in "$T"/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -x 'META-INF/MANIFEST.MF' -d "$T/classes"; fi
  done
  if [ -d "$d/res" ]; then
    # aapt 1 (Android 10) reads neither aapt2's <id name=".."/> nor the API 31 attr android:lStar
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)" ?/>#<item type="id" name="\1"/>#g' -e '/android:lStar/d' {} +
    S="$S -S $d/res"
    P="$P $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
  fi
done
# stand-in resources (stubs/res) belong to the stand-in ui.maps package
S="$S -S stubs/res"; P="$P com.mapbox.navigation.ui.maps"
# 2. one resource apk (app res first = highest priority) + an R class for each library package.
#    The app package's own R is hand-written, so aapt's main R goes to the first library package instead.
set -- $(echo $P | tr ' ' '\n' | sort -u)
CUSTOM=$1; shift; EXTRA=$(echo "$@" | tr ' ' ':')
rm -rf "$T/generated-sources/aapt"; mkdir -p "$T/generated-sources/aapt"
aapt package -f -m --auto-add-overlay --custom-package "$CUSTOM" ${EXTRA:+--extra-packages "$EXTRA"} \
  -M src/main/AndroidManifest.xml -S src/main/res $S -I "$FW" \
  -F "$T/resources.ap_" -J "$T/generated-sources/aapt"
