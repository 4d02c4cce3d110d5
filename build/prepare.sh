#!/usr/bin/env bash
# Unpacks the AARs' classes into target/classes, links the app's and the AARs' resources with
# Debian's aapt2 (R classes, resources apk, Robolectric's test_config.properties) and copies the
# sources, less the excluded ones named in the pom, into target/build-src.
set -euo pipefail
excluded=${1:-}
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/aar-res $T/flat $T/generated-sources/r $T/test-classes/com/android/tools
packages=()
flats=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  unzip -qo "$aar" classes.jar -d $T/aar-res/$name 2>/dev/null && unzip -qo $T/aar-res/$name/classes.jar -d $T/classes -x 'META-INF/*' >/dev/null 
  unzip -qo "$aar" 'libs/*.jar' -d $T/aar-res/$name 2>/dev/null && for j in $T/aar-res/$name/libs/*.jar; do unzip -qo "$j" -d $T/classes -x 'META-INF/*' >/dev/null;  done
  unzip -qo "$aar" AndroidManifest.xml -d $T/aar-res/$name
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $T/aar-res/$name/AndroidManifest.xml | head -1)")
  if unzip -qo "$aar" 'res/*' -d $T/aar-res/$name 2>/dev/null; then
    rm -rf $T/aar-res/$name/res/*-v3[1-9]* $T/aar-res/$name/res/*-v[4-9][0-9]*
    [ -f $T/flat/$name.zip ] || aapt2 compile --legacy --dir $T/aar-res/$name/res -o $T/flat/$name.zip
    flats+=("-R" "$T/flat/$name.zip")
  fi
done
rm -f $T/flat/app.zip
aapt2 compile --dir src/main/res -o $T/flat/app.zip
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -v '^org.velrolia.meteor$' | paste -sd:)
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt2 link -I $FW --manifest src/main/AndroidManifest.xml --auto-add-overlay "${flats[@]}" -R $T/flat/app.zip "${assets[@]}" \
  --stable-ids build/stable-ids.txt --java $T/generated-sources/r --extra-packages "$extra" \
  -o $T/resources.ap_ --no-version-vectors
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=org.velrolia.meteor
PROPS
rm -rf $T/build-src
cp -r src/main/java $T/build-src
for f in $excluded; do rm -f "$T/build-src/$f"; done
