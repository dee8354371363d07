#!/usr/bin/env bash
# Turns the AARs copied by maven-dependency-plugin into target/aar/ into what javac and Robolectric need:
#   - every AAR's classes.jar (and libs/*.jar) extracted into target/classes (=> compile + test class path)
#   - R.java for the app and for every library package (aapt v1 --extra-packages) in target/generated-sources/r
#   - target/resources.ap_ (compiled resources + binary manifest) for Robolectric's binary resources mode
#   - target/test-classes/com/android/tools/test_config.properties pointing Robolectric at them
set -euo pipefail
cd "$(dirname "$0")"
APP_PKG=${APP_PKG:-rc.lifebee}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
T=${1:-target} A=${1:-target}/aar

mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
for f in $A/*.aar; do
  rm -rf "${f%.aar}"; unzip -qo "$f" -d "${f%.aar}"
done
for j in $A/*/classes.jar $A/*/libs/*.jar; do
  [ -f "$j" ] && unzip -qo "$j" -d $T/classes
done

S=() P=()
for d in $A/*/; do
  [ -d "$d/res" ] && S+=(-S "$d/res")
  if [ -d "$d/res" ] || [ -s "$d/R.txt" ]; then
    P+=("$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK_RES" \
  --extra-packages "$(printf '%s\n' "${P[@]}" | sort -u | paste -sd:)" \
  -J $T/generated-sources/r -F $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$(cd $T && pwd)/resources.ap_
android_custom_package=$APP_PKG
PROPS
