#!/usr/bin/env bash
# Unpacks the AARs' classes, links all resources with aapt and writes Robolectric's test config.
set -e
t=$(cd "$(dirname "$0")" && pwd)/target
mkdir -p $t/r $t/classes/com/android/tools
for a in $t/aars/*.aar; do
  d=${a%.aar}
  rm -rf $d && unzip -qo $a -d $d && unzip -qo $d/classes.jar -d $t/classes
  [ -d $d/res ] && res+=" -S $d/res" && pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
aapt package -f -m --auto-add-overlay -M $t/../src/main/AndroidManifest.xml -S $t/../src/main/res $res -J $t/r \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages ${pkgs#:} -F $t/res.apk
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.welmenex.rooyesh\n' \
  $t/res.apk $t/../src/main/AndroidManifest.xml > $t/classes/com/android/tools/test_config.properties
