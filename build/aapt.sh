#!/usr/bin/env bash
# Run by Maven (antrun, generate-sources) from the project dir:
#   bash build/aapt.sh /usr/share/android-framework-res/framework-res.apk
# 1. unpacks each AAR that maven-dependency-plugin copied to target/aar-files/{app,test}
#    into target/aars/{app,test}/<groupId.artifactId>/  (unzip if present, else the JDK's jar: slower)
# 2. links src/main/res + every AAR's res/ with aapt into target/app.ap_ and writes
#    R.java for the app package and for every library package (--extra-packages)
#    into target/generated-sources/r. One aapt run => library R ids == APK ids.
set -euo pipefail
FW=${1:-/usr/share/android-framework-res/framework-res.apk}
T=$PWD/target

for kind in app test; do
  [ -d "$T/aar-files/$kind" ] || continue
  for f in "$T"/aar-files/$kind/*.aar; do
    d=$T/aars/$kind/$(basename "$f" .aar)
    if [ ! -f "$d/.unpacked" ] || [ "$f" -nt "$d/.unpacked" ]; then
      rm -rf "$d"; mkdir -p "$d"
      if command -v unzip >/dev/null; then unzip -qo "$f" -d "$d"; else (cd "$d" && jar xf "$f"); fi
      touch "$d/.unpacked"
    fi
  done
done

# -S order: app first. Each -S overlays the ones after it, so on a clash the first wins (checked:
# an app string overrode appcompat's). Without --auto-add-overlay aapt stops: "Resource at
# AppTheme appears in overlay but not in the base package".
res_args=(-S src/main/res)
pkgs=()
for d in "$T"/aars/app/*/; do
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  # a library needs an R class only if it has resources (non-empty R.txt)
  if [ -s "$d/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    pkgs+=("$pkg")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)   # two AARs can share a package

asset_args=()
[ -d src/main/assets ] && asset_args=(-A src/main/assets)

mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I "$FW" \
  "${res_args[@]}" "${asset_args[@]}" \
  --extra-packages "$extra" \
  -J "$T/generated-sources/r" \
  -F "$T/app.ap_"
echo "aapt: $(( ${#res_args[@]} / 2 )) res dirs, R for app + ${#pkgs[@]} library packages -> target/app.ap_"
