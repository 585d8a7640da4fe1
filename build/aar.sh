#!/bin/sh
# Run by Maven at generate-sources (target dir as $1), after copy-dependencies has put the AARs
# in target/aar/<scope>. Maven puts no AAR on a class path, so this unpacks each AAR's
# classes.jar into target/classes (test-scope ones into target/test-classes), then has Debian's
# aapt package the app's manifest, res and assets with the AARs' res into target/app.ap_, which
# Robolectric reads, and write the AARs' R classes to target/generated-sources/r.
set -e
t="$1"
work="$t/aar-unpacked"
rm -rf "$work" "$t/generated-sources/r"
mkdir -p "$work" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res="" pkgs=""
for scope in compile runtime test; do
  [ -d "$t/aar/$scope" ] || continue
  dest="$t/classes"
  [ "$scope" = test ] && dest="$t/test-classes"
  for aar in "$t/aar/$scope"/*.aar; do
    d="$work/$(basename "$aar" .aar)"
    mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$dest"
    [ "$scope" = test ] && continue
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
    if [ -d "$d/res" ]; then
      # Debian's aapt (framework of API 29) reads neither form below.
      find "$d/res" -name '*.xml' -path '*values*' -exec sed -i \
        -e 's/<id name=/<item type="id" name=/g' \
        -e 's/<attr name="android:lStar"\/>/<attr name="android_lStar" format="float"\/>/g' {} +
      res="$res -S $d/res"
    fi
  done
done
rm -rf "$t/classes/META-INF" "$t/test-classes/META-INF"
pkgs="${pkgs#:}"
assets=""
[ -d src/main/assets ] && assets="-A src/main/assets"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res $assets \
  -I /usr/share/android-framework-res/framework-res.apk -F "$t/app.ap_" -J "$t/generated-sources/r" \
  --custom-package "${pkgs%%:*}" --extra-packages "${pkgs#*:}"
