#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes into target/classes or target/test-classes, first in Maven
# order winning) and runs Debian's aapt to make the R classes and the resources package that
# Robolectric loads. Run by Maven in generate-sources; it reads the lists that dependency:build-classpath wrote.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p "$t/classes" "$t/test-classes" "$t/aars" "$t/generated-sources/r"
framework=/usr/share/android-framework-res/framework-res.apk
{ tr ':' '\n' < "$t/aars-main.txt"; echo; } > "$t/aars-main.lst"
{ tr ':' '\n' < "$t/aars-test.txt"; echo; } > "$t/aars-test.lst"

res=(-S src/main/res)
packages=()
declare -A seen
unpack() { # aar, classes folder
  local dir="$t/aars/$(echo "${1#$HOME/.m2/repository/}" | tr '/' '_')"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$1" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && { unzip -q -n "$jar" -d "$2" || [ $? -le 1 ]; }
    done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    local sum
    sum=$(cd "$dir/res" && find . -type f | sort | xargs sha1sum | sha1sum | cut -c1-40)
    [ -z "${seen[$sum]:-}" ] && res+=(-S "$dir/res") && seen[$sum]=1
  fi
  local pkg
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && packages+=("$pkg")
}
while read -r aar; do [ -n "$aar" ] && unpack "$aar" "$t/classes"; done < "$t/aars-main.lst"
while read -r aar; do
  [ -n "$aar" ] && ! grep -qxF "$aar" "$t/aars-main.lst" && unpack "$aar" "$t/test-classes"
done < "$t/aars-test.lst"

extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -vx com.sipl.shreeseva | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" "${res[@]}" \
  -J "$t/generated-sources/r" --extra-packages "$extra" --output-text-symbols "$t" -F "$t/resources.ap_"
