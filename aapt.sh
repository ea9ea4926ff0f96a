#!/bin/sh
# Run by Maven before compiling. Maven puts no AAR on a class path, so this unpacks each AAR that
# maven-dependency-plugin copied to target/aar, puts its classes into target/classes, links the
# app's resources with theirs through Debian's aapt into target/resources.ap_, and writes R.java for
# the app and every AAR package into target/generated-sources/r.
set -e
cd target
rm -rf aar-unpacked
mkdir -p aar-unpacked classes generated-sources/r
res="-S ../src/main/res"
packages=""
for aar in aar/*.aar; do
    dir=aar-unpacked/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -qo "$dir/classes.jar" -d classes -x 'META-INF/*'
    fi
    if [ -d "$dir/res" ]; then
        # aapt v1 rejects the <id name="..."/> shorthand.
        find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
        res="$res -S $dir/res"
    fi
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml $res \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${packages#:}" \
    -J generated-sources/r -F resources.ap_
