#!/usr/bin/env bash
# Maven puts no AAR on a class path: this unpacks the AARs that the build copied, puts their classes
# into the class folders, and links the app's resources with theirs through aapt, which writes R and
# resources.ap_ (read by Robolectric through test_config.properties).
set -euo pipefail
build=$1
rm -rf "$build/aar"
mkdir -p "$build/aar" "$build/classes" "$build/test-classes" "$build/generated-sources/r"
res=()
packages=()
for aar in "$build"/aars/*.aar "$build"/test-aars/*.aar; do
  [ -e "$aar" ] || continue
  dir=$build/aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  classes=$build/classes
  case $aar in "$build"/test-aars/*) classes=$build/test-classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -e "$jar" ]; then unzip -qo "$jar" -d "$classes"; fi
  done
  case $aar in "$build"/test-aars/*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$dir/res")
  fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res[@]}" "${assets[@]}" \
  -J "$build/generated-sources/r" --extra-packages "$extra" -F "$build/resources.ap_"
