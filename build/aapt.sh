#!/bin/bash
# Unpacks the AARs' classes and generates R (master.acefile.manager.R, the libraries' R classes, us.syvitro.R and its
# constant twin us.syvitro.R2) and the resource apk that Robolectric loads, with Debian's aapt.
set -e
build=$(realpath -m "${1:-target}")
out=$build/generated-sources/r
mkdir -p "$out" $build/classes $build/test-classes
for aar in $build/aar/*.aar; do
  dir=${aar%.aar}; [ -d "$dir" ] || (mkdir -p "$dir" && cd "$dir" && jar xf "../$(basename "$aar")")
done
# The AARs' classes join the build's own, so that javac and the tests find them.
for jar in $build/aar/*/classes.jar; do (cd $build/classes && jar xf "$jar"); done
(cd $build/test-classes && jar xf $build/aar/monitor/classes.jar)
res=(-S src/main/res)
packages=us.syvitro
for dir in $build/aar/*/; do
  [ "$dir" = "$build/aar/monitor/" ] && continue
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$package" ] && packages="$packages:$package"
done
aapt package -f -m --auto-add-overlay -J "$out" -M src/main/AndroidManifest.xml -A src/main/assets "${res[@]}" \
  --extra-packages "$packages" -I /usr/share/android-framework-res/framework-res.apk \
  -F $build/resources.ap_
sed 's/public final class R {/public final class R2 {/' "$out/us/syvitro/R.java" > "$out/us/syvitro/R2.java"
# Robolectric finds the resource apk and the manifest through this file.
mkdir -p $build/test-classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=master.acefile.manager\n' \
  "$build/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $build/test-classes/com/android/tools/test_config.properties
