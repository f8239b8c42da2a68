#!/usr/bin/env bash
# Run by Maven in generate-sources: puts each AAR's classes on the class path (target/classes for
# runtime AARs, target/test-classes for test-only ones), makes R and target/resources.ap_ with
# Debian's aapt, and writes the test config that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
t=target
rm -rf $t/aar $t/generated-sources/aapt
mkdir -p $t/aar $t/generated-sources/aapt $t/classes $t/test-classes/com/android/tools
res=(-S src/main/res)
pkgs=()
for f in $t/aars/test/*.aar; do
    n=$(basename "$f" .aar)
    d=$t/aar/$n
    unzip -q -o "$f" -d "$d"
    out=$t/test-classes
    if [ -f $t/aars/runtime/$n.aar ]; then
        out=$t/classes
        if [ -d "$d/res" ]; then
            # aapt 1 does not know the <id name="x"/> shorthand
            { grep -rl '<id name=' "$d/res" || true; } | xargs -r sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g'
            res+=(-S "$d/res")
        fi
        if [ -s "$d/R.txt" ]; then
            pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
        fi
    fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -q -o "$j" -d "$out"; fi
    done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $t/generated-sources/aapt -F $t/resources.ap_ \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=mx.oblenex.player.hd1
PROPS
