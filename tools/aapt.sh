#!/usr/bin/env bash
# Compiles app + library resources with Debian's aapt (aapt1) against the API-29 framework-res.apk,
# producing (1) a resources .ap_ (resource table + compiled XML + assets) for Robolectric's binary
# resources mode and (2) R.java for the app package and, via --extra-packages, for every library
# package (from each AAR's AndroidManifest.xml) plus explicitly named extra packages (e.g. admobutil),
# so that library code's own R references resolve to the same ids at runtime.
# usage: aapt.sh <manifest> <app res dir> <assets dir> <unpacked aars dir> <gen dir> <out .ap_> [extra pkg ...]
set -euo pipefail
manifest=$1 appres=$2 assets=$3 aars=$4 gen=$5 out=$6; shift 6
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework missing: apt-get install android-framework-res" >&2; exit 1; }

# Library res/ are copied to a staging dir and patched for aapt1, which rejects two AAPT2-isms:
#  - <id name="x"/> in values (lifecycle/savedstate 2.5+) -> <item type="id" name="x"/>
#  - format="..." on a redeclared android: attr inside declare-styleable (constraintlayout 2.1) -> dropped
staging=$(dirname "$out")/lib-res
rm -rf "$staging"; mkdir -p "$staging"
res_args=(-S "$appres")          # first -S wins (app overrides libraries)
pkgs=("$@")
for d in "$aars"/*/; do
  d=${d%/}; n=$(basename "$d")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    cp -r "$d/res" "$staging/$n"
    find "$staging/$n" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} +
    res_args+=(-S "$staging/$n")
  fi
  # R is needed for every library that has resources (non-empty R.txt)
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

rm -rf "$gen"; mkdir -p "$gen" "$(dirname "$out")"

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$manifest" -A "$assets" -I "$framework" \
  "${res_args[@]}" \
  -J "$gen" -F "$out" \
  --extra-packages "$extra"
