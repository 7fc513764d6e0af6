#!/usr/bin/env bash
# Run by the Maven build (generate-sources). Unpacks each AAR that Maven copied into $1:
# its classes go to the class folder $2, its res/ to the link. aapt then writes R.java into $3
# for the app, for each library package and for the extra packages $4, and the resource apk $5.
set -euo pipefail
aars=$1 classes=$2 gen=$3 pkgs=$4 apk=$5
cd "$(dirname "$0")/.."
res=() assets=()
for aar in "$aars"/*.aar; do
    dir=$aars/unpacked/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -o -q "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -o -q "$dir/classes.jar" -d "$classes"; fi
    if [ -d "$dir/res" ]; then
        # aapt v1 knows ids only as <item type="id">
        find "$dir/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/' {} +
        res+=(-S "$dir/res")
    fi
    pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
done
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$gen" --extra-packages "$pkgs" -F "$apk"
