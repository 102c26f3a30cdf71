#!/usr/bin/env bash
# Android part of the Maven build: unpacks the AARs onto the class paths and compiles the resources
# with aapt into R classes and the resource apk that Robolectric reads.
# Usage: android-build.sh <target dir> <framework-res.apk>
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
target=$1
framework=$2
aars=$target/aars
gen=$target/generated-sources/r
mkdir -p "$aars" "$gen" "$target/classes" "$target/test-classes/com/android/tools"

# Unpacks each AAR once; classes go to the class path of its scope.
unpack() { # list-file classes-dir
  local list=$1 out=$2 aar name dir
  [ -f "$list" ] || return 0
  mapfile -t entries < <(tr ':' '\n' < "$list" | sed '/^$/d')
  for aar in "${entries[@]}"; do
    name=$(basename "$aar" .aar)
    dir=$aars/$name
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir"
      unzip -qo "$aar" -d "$dir"
      fix_res "$dir/res"
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out"; fi
    done
  done
}

# aapt v1 can't read some newer syntax in library resources: rewrite the unpacked copies.
fix_res() {
  [ -d "$1" ] || return 0
  find "$1" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
    -e 's#<id name="([^"]*)"( */>|></id>)#<item type="id" name="\1"/>#g' \
    -e 's#"@id/#"@+id/#g'
}

unpack "$target/aar-main.txt" "$target/classes"
# Test-only AARs: those on the test list that are not on the main one.
if [ -f "$target/aar-test.txt" ]; then
  tr ':' '\n' < "$target/aar-test.txt" | sed '/^$/d' | sort > "$target/aar-test-all.txt"
  tr ':' '\n' < "$target/aar-main.txt" | sed '/^$/d' | sort > "$target/aar-main-sorted.txt"
  comm -23 "$target/aar-test-all.txt" "$target/aar-main-sorted.txt" > "$target/aar-test-only.txt"
  unpack "$target/aar-test-only.txt" "$target/test-classes"
fi

# Resources: one aapt call over the project's and the libraries' res folders.
res_args=(-S "$root/src/main/res")
packages=(com.welnevan.androidsdk)
mapfile -t main_aars < <(tr ':' '\n' < "$target/aar-main.txt" | sed '/^$/d')
for aar in "${main_aars[@]}"; do
  dir=$aars/$(basename "$aar" .aar)
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -f "$dir/R.txt" ] && [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
rm -rf "$gen" && mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  --extra-packages "$extra" \
  -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" \
  -I "$framework" -J "$gen" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.welnevan.uhc.android
EOF
