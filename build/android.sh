#!/usr/bin/env bash
# Puts the AARs' classes on the class path and makes R and the resource apk with Debian's aapt.
# Called by the pom: "main" in generate-sources, "test" in generate-test-sources.
set -euo pipefail
T=target
# a jar's classes into a folder; unzip's 11 is a jar with nothing but META-INF
jar() {
    [ -f "$1" ] || return 0
    unzip -o -q "$1" -x 'META-INF/*' -d "$2" 2>/dev/null || [ $? -eq 11 ]
}
if [ "$1" = test ]; then
    mkdir -p $T/test-classes
    for a in $T/aar-test-files/*.aar; do
        d=$T/aar-test/$(basename "$a" .aar); mkdir -p "$d"; unzip -o -q "$a" -d "$d"
        jar "$d/classes.jar" $T/test-classes
    done
    exit 0
fi
mkdir -p $T/classes $T/generated-sources/r
res=(-S src/main/res); pkgs=()
for a in $T/aar-files/*.aar; do
    d=$T/aar/$(basename "$a" .aar); mkdir -p "$d"; unzip -o -q "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        jar "$j" $T/classes
    done
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
    --extra-packages "$extra" -F $T/xiu-res.apk
