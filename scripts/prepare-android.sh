#!/bin/bash
# Unpacks the AARs that Maven copied into target/aar-files (classes into target/classes, resources
# beside them) and runs Debian's aapt to make R for the app and each library package.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar" "$T/generated-sources/r" "$T/aapt"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/aapt"
res_args=()
packages=()
for aar in "$T"/aar-files/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aar/$name"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        # unzip answers 11 when the META-INF exclusion matches nothing.
        [ -f "$jar" ] && { unzip -q -o "$jar" -d "$T/classes" -x 'META-INF/*' || [ $? -eq 11 ]; }
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
rm -rf "$T/aar-files"
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res_args[@]}" \
    --extra-packages "$extra" \
    -J "$T/generated-sources/r" -F "$T/aapt/resources.ap_"
