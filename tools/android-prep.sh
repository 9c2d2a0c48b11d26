#!/usr/bin/env bash
# Unpacks the Android libraries (AARs) onto the class path and makes R with Debian's aapt.
set -euo pipefail
framework_res=$1
t=target
mkdir -p "$t/aar-x" "$t/classes" "$t/generated-sources/r"
res_args=()
packages=()
for aar in "$t"/aar/*.aar "$t"/aar-classes/*.aar; do
  dir="$t/aar-x/$(basename "$aar" .aar)"
  if [ ! -d "$dir" ]; then
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qq -o "$dir/classes.jar" -d "$t/classes"
  fi
  case "$aar" in "$t"/aar-classes/*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A src/main/assets -I "$framework_res" --extra-packages "$extra" -J "$t/generated-sources/r" -F "$t/resources.ap_"
