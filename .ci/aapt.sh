#!/usr/bin/env bash
# Unpacks every AAR that Maven copied to target/aar-files, puts its classes in target/classes and
# runs Debian's aapt once over the app's resources and every AAR's, making R and resources.ap_.
set -euo pipefail
target=$1; framework=$2
cd "$(dirname "$0")/.."
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r"
res_args=(); pkgs=()
for f in "$target"/aar-files/*.aar; do
  name=$(basename "$f" .aar); dir="$target/aar/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"; unzip -qo "$f" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
    # aapt 1 does not read <id name="x"/> in values files
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} + 2>/dev/null || true
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  --extra-packages "$extra" -I "$framework" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
