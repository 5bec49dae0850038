#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): puts the unpacked AARs' classes on the class
# paths, links the app's and the AARs' resources with Debian's aapt, writes R.java for the app and
# each library package, and tells Robolectric where the linked resources are.
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
gen=$target/generated-sources/aapt
res=$target/aar-res
mkdir -p "$gen" "$res" "$target/classes" "$target/test-classes/com/android/tools"

for aar in "$target"/aar/*.aar "$target"/aar-test/*.aar; do
    dir=${aar%.aar}
    [ "$dir" -nt "$aar" ] || { rm -rf "$dir"; unzip -qo "$aar" -d "$dir"; }
done
for jar in "$target"/aar/*/classes.jar; do
    unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*' 2>/dev/null || true
done
for jar in "$target"/aar-test/*/classes.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$target/test-classes" -x 'META-INF/*' 2>/dev/null || true
done

args=()
packages=()
for dir in "$target"/aar/*/; do
    name=$(basename "$dir")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    packages+=("$pkg")
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        rm -rf "${res:?}/$name"
        cp -r "$dir/res" "$res/$name"
        # aapt v1 refuses <id name="x"/> in values files
        { grep -rl '<id name=' "$res/$name" || true; } | xargs -r sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g'
        args+=(-S "$res/$name")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
mkdir -p "$base/src/main/assets"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${args[@]}" \
    -A "$base/src/main/assets" \
    -I "$framework" -J "$gen" -F "$target/app.ap_" --extra-packages "$extra"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/app.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.mycompany.app.soulbrowses
PROPS
