#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar-files/{main,all}, puts their classes on the
# class path (target/classes for app AARs, target/test-classes for test-only AARs), and runs
# Debian's aapt over the app's res/ plus every AAR's res/ to make the resource apk and R.java.
# usage: prepare-aars.sh BASEDIR BUILDDIR FRAMEWORK   (FRAMEWORK: a framework-res.apk)
set -euo pipefail
BASE=$1; T=$2; FW=$3
command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt" >&2; exit 1; }
[ -f "$FW" ] || { echo "framework resources not found: $FW (apt-get install -y android-framework-res)" >&2; exit 1; }
AARS=$T/aars
GEN=$T/generated-sources/r
mkdir -p "$AARS" "$GEN" "$T/classes" "$T/test-classes"

unpack() {  # $1 = aar file, $2 = classes dir
  local f=$1 out=$AARS/$(basename "$1" .aar)
  if [ ! -f "$out/.done" ] || [ "$f" -nt "$out/.done" ]; then
    rm -rf "$out"; mkdir -p "$out"; unzip -q -o "$f" -d "$out"
    # aapt (v1) does not know aapt2's short form <id name="x"/>: rewrite to <item type="id" name="x"/>
    if [ -d "$out/res" ]; then
      find "$out/res" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<id name="([^"]+)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g'
    fi
    # SmartRefreshLayout 2.0.6 was built on the support library: rename those classes to androidx
    if [[ $(basename "$f") == refresh-* ]] && [ -f "$out/classes.jar" ]; then
      mkdir -p "$out/jetify" && unzip -q -o "$out/classes.jar" -d "$out/jetify"
      java -cp "$T/jetify/asm.jar:$T/jetify/asm-commons.jar" "$BASE/build/Jetify.java" "$out/jetify"
      rm "$out/classes.jar" && (cd "$out/jetify" && jar cf ../classes.jar .) && rm -rf "$out/jetify"
    fi
    touch "$out/.done"
  fi
  for j in "$out/classes.jar" "$out"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$2"
  done
  rm -f "$2"/META-INF/*.SF "$2"/META-INF/*.RSA "$2"/META-INF/*.DSA "$2"/META-INF/MANIFEST.MF
  return 0
}

RES_ARGS=(); PKGS=()
for f in "$T"/aar-files/main/*.aar; do
  unpack "$f" "$T/classes"
  # material: its classes only, for SmartRefreshLayout's AppBarLayout links; no screen uses its resources
  [[ $(basename "$f") == material-* ]] && continue
  d=$AARS/$(basename "$f" .aar)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES_ARGS+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
for f in "$T"/aar-files/all/*.aar; do
  [ -f "$T/aar-files/main/$(basename "$f")" ] && continue
  unpack "$f" "$T/test-classes"
done

EXTRA=$(IFS=:; echo "${PKGS[*]}")
ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FW" \
  -S "$BASE/src/main/res" "${RES_ARGS[@]}" "${ASSETS[@]}" \
  --extra-packages "$EXTRA" \
  -J "$GEN" \
  -F "$T/resources.ap_"
