#!/bin/bash
# Unpacks the support library AARs, puts their classes on the class path and makes, in one aapt call,
# the R classes of the app and of every AAR together with the resource APK that Robolectric reads.
set -euo pipefail
target="$1"; base="$(cd "$(dirname "$0")/.." && pwd)"
aar="$target/aar"; gen="$target/generated-sources/r"
rm -rf "$gen" "$aar/x"; mkdir -p "$gen" "$target/classes" "$target/test-classes"
packages="com.jaltalor.platform:com.lannezo.dooba:com.lannezo.resources:com.obribex.view.banner:com.dalvirio.view:com.ms.square.android.expandabletextview"
res=()
unpack() { # AAR file, folder its classes go to
  local d="$aar/x/$(basename "$1" .aar)"; mkdir -p "$d"; (cd "$d" && jar xf "$1")
  for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && (cd "$2" && jar xf "$j"); done
  rm -rf "$2/META-INF"
  if [ -s "$d/R.txt" ]; then
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
  [ -d "$d/res" ] && res+=(-S "$d/res")
  return 0
}
for f in "$aar"/main/*.aar; do unpack "$f" "$target/classes"; done
for f in "$aar"/test/*.aar; do unpack "$f" "$target/test-classes"; done
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$base/src/main/res" "${res[@]}" "${assets[@]}" \
  -J "$gen" -F "$target/resources.ap_" --extra-packages "$packages"
