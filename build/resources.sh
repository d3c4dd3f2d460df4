#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs that maven-dependency-plugin copied into
# target/aars, puts their classes on the class path and runs aapt over the app's res/ and theirs.
# Makes R for com.eldevex.kidsgk, com.eldevex.inhouselib and each AAR package with resources
# (never androidx.cardview: its R.java is part of the sources), and target/resources.ap_,
# which Robolectric's binary resource mode reads.
set -euo pipefail
framework_res=$1
cd "$(dirname "$0")/.."
target=target
gen=$target/generated-sources/r
rm -rf "$gen" "$target/aars/unpacked"
mkdir -p "$gen" "$target/classes" "$target/test-classes" "$target/aars/unpacked"

res_args=()
packages=(com.eldevex.inhouselib)
for scope in main test; do
  [ -d "$target/aars/$scope" ] || continue
  classes_dir=$target/classes
  [ "$scope" = test ] && classes_dir=$target/test-classes
  for aar in "$target/aars/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$target/aars/unpacked/$(basename "$aar" .aar)
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes_dir"
    done
    [ "$scope" = main ] || continue
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      # aapt1 does not know <id name="x"/> in values: write it as an item of type id.
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
      res_args+=(-S "$dir/res")
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
      [ -n "$pkg" ] && [ "$pkg" != androidx.cardview ] && packages+=("$pkg")
    fi
  done
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I "$framework_res" \
  -S src/main/res "${res_args[@]}" -A src/main/assets \
  --extra-packages "$extra" -J "$gen" -F "$target/resources.ap_"
