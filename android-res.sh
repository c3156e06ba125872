#!/usr/bin/env bash
# Android resource/AAR step, run by Maven (exec-maven-plugin, phase generate-sources), after
# maven-dependency-plugin:copy has put the AARs into target/aars/.
#  (a) AAR classes.jar + libs/*.jar -> target/classes (seen by kotlinc, javac and surefire)
#  (b) app res + every AAR res/     -> target/resources.ap_ (aapt1; res/values/public.xml ids honoured)
#  (c) library R classes (aapt --extra-packages) compiled into target/classes; the app's generated
#      R.java is dropped because the app ships a hand-written one
#  (d) com/android/tools/test_config.properties tells Robolectric where the resource apk is
# Usage: android-res.sh <project.basedir> <java.home> <namespace> <minSdk> <targetSdk>
set -euo pipefail
B=$1; JDK=$2; PKG=$3; MIN=$4; TARGET=$5
T=$B/target; X=$T/aar; GEN=$T/generated-sources/r
rm -rf "$X" "$GEN"; mkdir -p "$X/fw/res/values" "$GEN" "$T/manifest" "$T/classes/com/android/tools"

RES=(); PKGS=()
for aar in "$T"/aars/*.aar; do
  d=$X/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then PKGS+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"); fi
done
rm -rf "$T/classes/module-info.class" "$T/classes/META-INF/versions" "$T/classes/META-INF/MANIFEST.MF"

# aapt1 does not know the <id name="x"/> shorthand used by newer AARs
sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' "$X"/*/res/values*/*.xml

# Debian's framework-res.apk is API 29; androidx.core >= 1.7 uses android:attr/lStar (API 31) and the
# manifest android:localeConfig (API 33): supply them from a second tiny "android" package
# (aapt -x => package id 0x01) at their real public ids.
echo '<manifest package="android"/>' > "$X/fw/AndroidManifest.xml"
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/>'\
'<attr name="localeConfig" format="reference"/><public type="attr" name="localeConfig" id="0x0101065b"/></resources>' \
  > "$X/fw/res/values/attrs.xml"
aapt package -f -x -M "$X/fw/AndroidManifest.xml" -S "$X/fw/res" -F "$X/fw.apk"

# Do what AGP's manifest merger would: package, <uses-sdk>, ${applicationId}, plus the activity that
# ui-test-manifest contributes (createComposeRule()). Robolectric reads components from the copy
# compiled into the apk and targetSdk from the text file (default 24 if <uses-sdk> is missing).
M=$T/manifest/AndroidManifest.xml
sed -e "s|\${applicationId}|$PKG|g" \
    -e 's|</application>|<activity android:name="androidx.activity.ComponentActivity" android:exported="true"/></application>|' \
    "$B/src/main/AndroidManifest.xml" > "$M"
grep -q 'package="' "$M" || sed -i "s|<manifest\b|<manifest package=\"$PKG\"|" "$M"
grep -q '<uses-sdk' "$M" || sed -i "s|<application|<uses-sdk android:minSdkVersion=\"$MIN\" android:targetSdkVersion=\"$TARGET\"/><application|" "$M"

aapt package -f -m --auto-add-overlay \
  -M "$M" -S "$B/src/main/res" "${RES[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -I "$X/fw.apk" \
  -F "$T/resources.ap_" -J "$GEN" --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  2> >(grep -vi 'entry.\?count' >&2)

rm -rf "$GEN/${PKG//.//}"
"$JDK/bin/javac" -nowarn -encoding UTF-8 -d "$T/classes" $(find "$GEN" -name '*.java')

cat > "$T/classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$T/resources.ap_
android_merged_manifest=$T/manifest/AndroidManifest.xml
android_custom_package=$PKG
EOF
rm -rf "$T/aars"   # re-copied by the next build, so an edited AAR list never leaves stale versions behind
