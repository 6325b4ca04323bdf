#!/bin/bash
# Unpacks the AARs, puts their classes into target/classes, links the resources with aapt2 (R for com.elderex.app,
# com.belrolio and each AAR package) and hands the linked apk to Robolectric.
set -e
T=$(realpath -m ${1:-target}); rm -rf $T/aar $T/flat $T/generated-sources/r; mkdir -p $T/aar $T/flat $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
# R packages of the app, its library and the SDK fragments, beside each AAR package
EXTRA=com.belrolio:com.minolin.tapresearchkotlinsdk:com.nortafen.m2m:ai.calnovex.sdk:com.zenvitec.buzzresource:com.zenvitec.adnadloader:com.zenvitec.buzzvideo:com.zenvitec.buzzad.benefit.base:com.zenvitec.buzzad.benefit.nativead:com.zenvitec.buzzad.benefit.presentation.feed
pk=""; R=""
for f in $T/aars/*.aar; do n=$(basename $f .aar); mkdir -p $T/aar/$n; unzip -q -o $f -d $T/aar/$n
  [ -f $T/aar/$n/classes.jar ] && unzip -q -o $T/aar/$n/classes.jar -d $T/classes 
  if [ -d $T/aar/$n/res ] && [ -n "$(ls $T/aar/$n/res)" ]; then aapt2 compile --dir $T/aar/$n/res -o $T/flat/$n.zip; R="$R -R $T/flat/$n.zip"; pk="$pk:$(grep -o 'package="[^"]*"' $T/aar/$n/AndroidManifest.xml | cut -d'"' -f2)"; fi
done
aapt2 compile --dir src/main/res -o $T/flat/app.zip
aapt2 link -o $T/resources.ap_ -I /usr/share/android-framework-res/framework-res.apk --manifest src/main/AndroidManifest.xml --java $T/generated-sources/r --extra-packages ${pk#:}:$EXTRA --auto-add-overlay $R $T/flat/app.zip
# com.elderex.app.Manifest (the permission names) is a first-commit source file: drop the copy aapt2 writes
rm -f $T/generated-sources/r/com/elderex/app/Manifest.java
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.elderex.app\n' "$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $T/test-classes/com/android/tools/test_config.properties
