#!/usr/bin/env bash
# Run by Maven (generate-sources): puts the classes of the unpacked AARs on the class paths and links the
# app's resources with theirs through aapt, which writes R.java files and the resource table Robolectric reads.
set -e
cd "$(dirname "$0")"
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r
res=() pkgs=()
for file in $T/aars/main/*.aar $T/aars/test/*.aar; do
    name=$(basename "$file")
    out=$T/classes
    if [[ $file == $T/aars/test/* ]]; then
        [ -f $T/aars/main/$name ] && continue
        out=$T/test-classes
    fi
    aar=${file%.aar}
    [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
    for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
        [ -f "$jar" ] && { unzip -qqo "$jar" -x 'META-INF/*' -d $out || [ $? = 11 ]; }  # 11: nothing but META-INF
    done
    if [ $out = $T/classes ] && [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        res+=(-S "$aar/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    --auto-add-overlay --extra-packages "$extra" \
    -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
