#!/usr/bin/env bash
# Builds what the Android SDK's Gradle plugin would: unpacks the AARs that Maven copied into
# target/aars (target/aars-test for test-only ones), links their resources and the app's with
# Debian's aapt2 into target/app.ap_, writes the libraries' R classes and Robolectric's
# test_config.properties. The app's ids keep the numbers of the committed R.java (--stable-ids).
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/flat $T/generated-sources/r
mkdir -p $T/aar $T/flat $T/classes $T/test-classes/com/android/tools $T/generated-sources/r

unpack() { # aar, classes dir
    local d=$T/aar/$(basename "$1" .aar)
    unzip -qo "$1" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    done
    true
}

overlays=() packages=()
for aar in $T/aars/*.aar; do
    unpack "$aar" $T/classes
    d=$T/aar/$(basename "$aar" .aar)
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        aapt2 compile --dir "$d/res" -o "$T/flat/$(basename "$aar" .aar).zip"
        overlays+=(-R "$T/flat/$(basename "$aar" .aar).zip")
    fi
done
for aar in $T/aars-test/*.aar; do
    [ -f "$T/aars/$(basename "$aar")" ] || unpack "$aar" $T/test-classes
done

aapt2 compile --dir src/main/res -o $T/flat/app.zip

# One stable id per field of the committed R.java; styles are named with dots.
awk '/static final class [a-z]+ /{type=$5} /public static final int [A-Za-z0-9_]+ = 0x/{
        name=$5; if (type=="styleable") next; if (type=="style") gsub("_", ".", name);
        sub(";", "", $7); print "com.eltanix.urban:" type "/" name " = " $7 }' \
    src/main/java/com/eltanix/urban/R.java > $T/stable-ids.txt

aapt2 link -o $T/app.ap_ -I $FRAMEWORK --manifest src/main/AndroidManifest.xml \
    --min-sdk-version 21 --target-sdk-version 34 --auto-add-overlay \
    "${overlays[@]}" -R $T/flat/app.zip -A src/main/assets \
    --stable-ids $T/stable-ids.txt --java $T/generated-sources/r \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
rm $T/generated-sources/r/com/eltanix/urban/R.java

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$T/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.eltanix.urban
EOF
