#!/usr/bin/env bash
# Links the app's resources with those of its AAR libraries: R classes for every package, a resource apk for Robolectric.
set -euo pipefail
cd "$(dirname "$0")"
t=$PWD/target
mkdir -p $t/classes $t/generated-sources/r $t/generated-test-resources/com/android/tools $t/aar-x
res=(-S src/main/res)
pkgs=()
for f in $t/aar/*.aar; do
  d=$t/aar-x/$(basename "$f" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && (cd "$d" && unzip -qo "$f" 'classes.jar' 'res/*' 'AndroidManifest.xml' 2>/dev/null || true)
    [ -f "$d/classes.jar" ] && (cd $t/classes && unzip -qo "$d/classes.jar" -x 'META-INF/*')
  fi
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
extra=$(IFS=:; echo "${pkgs[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages "$extra" -F $t/resources.ap_
cat > $t/generated-test-resources/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=info.evvidor
P
