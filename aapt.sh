#!/usr/bin/env bash
# Build step, run by pom.xml after Maven copied the AARs to target/aars: unpacks each AAR, puts its
# classes into target/classes, and runs Debian's aapt over the app's and the libraries' resources.
# aapt writes R.java for the app and every library package, and the resources apk that Robolectric
# reads through com/android/tools/test_config.properties.
set -e
cd "$(dirname "$0")"
gen=target/generated-sources/r
rm -rf target/aars/x $gen; mkdir -p $gen target/aars/x target/classes target/test-classes/com/android/tools
res=() packages=android.support.compat
for aar in target/aars/*.aar; do
  dir=target/aars/x/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  unzip -qo "$dir/classes.jar" -d target/classes
  # support-compat's resources clash with androidx core's; its classes need only the R class
  if [ -n "$(ls "$dir/res" 2>/dev/null)" ] && [[ $aar != */support-compat-* ]]; then
    res+=(-S "$dir/res")
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $gen --extra-packages "$packages" \
  -F target/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/target/resources.ap_" \
  > target/test-classes/com/android/tools/test_config.properties
