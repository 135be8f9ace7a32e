#!/usr/bin/env bash
# Unpacks the support library aars that Maven copied to target/aars, puts their classes on the
# classpath (androidx.test's, which Robolectric needs, on the test classpath only), and compiles
# src/main/res with theirs through Debian's aapt: R.java for the app and each library, and the
# resource apk that Robolectric reads through test_config.properties.
set -euo pipefail
target=$1
project=$(dirname "$target")
res=(-S "$project/src/main/res")
packages=()
mkdir -p "$target/classes" "$target/generated-sources/r"
for aar in "$target"/aars/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    case $(basename "$aar") in
        monitor-*|espresso-*) unzip -qo "$dir/classes.jar" -d "$target/test-classes"; continue ;;
    esac
    unzip -qo "$dir/classes.jar" -d "$target/classes"
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$target/generated-sources/r" -M "$project/src/main/AndroidManifest.xml" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"
mkdir -p "$target/test-classes/com/android/tools"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$target/resources.ap_" \
    "$project/src/main/AndroidManifest.xml" > "$target/test-classes/com/android/tools/test_config.properties"
