#!/usr/bin/env bash
# Build step run by pom.xml (generate-sources): what the Android Gradle plugin would do.
# Unpacks the AARs and jars that dependency:copy put in target/aar/{main,test} onto the class path,
# makes the R classes and a resources apk with Debian's aapt, and tells Robolectric where they are.
set -euo pipefail
t=$PWD/target
res=() pkgs=()
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/assets" "$t/aapt" "$t/generated-sources/r"
for scope in main test; do
    out=$t/classes
    if [ $scope = test ]; then out=$t/test-classes; fi
    for f in "$t/aar/$scope"/*; do
        case $f in
        *.jar) unzip -qo "$f" -d "$out" ;;
        *.aar)
            d=$t/aar/unpacked/$(basename "$f" .aar)
            rm -rf "$d" && mkdir -p "$d" && unzip -qo "$f" -d "$d"
            for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi; done
            pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
            if [ -d "$d/res" ]; then
                # aapt v1 rejects <id name=".."/> and the android:lStar attribute of newer SDKs.
                find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
                    -e 's#<id name=#<item type="id" name=#g' \
                    -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#g' {} +
                res+=(-S "$d/res")
            fi ;;
        esac
    done
done
if [ -d src/main/res ]; then res=(-S src/main/res "${res[@]}"); fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -A "$t/assets" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$t/generated-sources/r" -F "$t/aapt/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$t/assets
android_resource_apk=$t/aapt/resources.ap_
android_custom_package=com.alnevel.alnevel
EOF
