#!/usr/bin/env bash
# Run by Maven: unpacks the AARs in target/aar, compile-scope ones into target/classes and test-scope
# ones into target/test-classes, then makes R and target/resources.ap_ with aapt.
set -e
cd "$(dirname "$0")"
res=(-S src/main/res)
packages=
for scope in compile test; do
    [ $scope = compile ] && classes=target/classes || classes=target/test-classes
    for aar in target/aar/$scope/*.aar; do
        [ -e "$aar" ] || continue
        dir=${aar%.aar}
        unzip -qo "$aar" -d "$dir"
        [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d $classes
        if [ $scope = compile ] && [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
            res+=(-S "$dir/res")
            packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        fi
    done
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
    "${res[@]}" --extra-packages "${packages#:}" -J target/generated-sources/r -F target/resources.ap_
