#!/usr/bin/env bash
# usage: aapt-r.sh <basedir> <builddir> <extra R packages a:b:c>
# Runs Debian's aapt (v1) over the app's res and every unpacked AAR's res: R.java for the app's package, the
# extra packages and each library package into <builddir>/generated-sources/r, and the resource apk that
# Robolectric reads (<builddir>/resources.ap_).
set -euo pipefail
BASE="$1"; OUT="$2"; EXTRA="${3:-}"
FW=/usr/share/android-framework-res/framework-res.apk
AAR_FIRST="material appcompat"
args=(); pkgs=()
add_aar() {
  local d="$1"
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || return 0
  args+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
}
for first in $AAR_FIRST; do for d in "$OUT"/aar/main/"$first"-[0-9]*/; do add_aar "${d%/}"; done; done
for d in "$OUT"/aar/main/*/; do
  n=$(basename "$d"); skip=
  for first in $AAR_FIRST; do case "$n" in "$first"-[0-9]*) skip=1;; esac; done
  [ -n "$skip" ] || add_aar "${d%/}"
done
# the app's assets (e.g. filedownloader.properties) go into the resource apk too
[ -d "$BASE/src/main/assets" ] && args+=(-A "$BASE/src/main/assets")
all=$(IFS=:; echo "${EXTRA}${EXTRA:+:}${pkgs[*]}")
stamp="$OUT/aapt.args"
newest=$(find "$BASE/src/main/res" "$BASE/src/main/assets" "$BASE/src/main/AndroidManifest.xml" "$OUT"/aar/main/*/res "$OUT"/aar/main/*/AndroidManifest.xml \
  -newer "$OUT/resources.ap_" -print -quit 2>/dev/null || true)
if [ -f "$OUT/resources.ap_" ] && [ -z "$newest" ] && [ -f "$stamp" ] && [ "$(cat "$stamp")" = "$all ${args[*]}" ]; then
  echo "aapt: up to date"; exit 0
fi
tmp="$OUT/generated-sources/r.tmp"; rm -rf "$tmp"; mkdir -p "$tmp" "$OUT/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FW" -S "$BASE/src/main/res" "${args[@]}" \
  -J "$tmp" --extra-packages "$all" --output-text-symbols "$OUT" -F "$OUT/resources.ap_"
(cd "$tmp" && find . -name R.java) | while read -r f; do
  dst="$OUT/generated-sources/r/$f"
  if ! cmp -s "$tmp/$f" "$dst"; then mkdir -p "$(dirname "$dst")"; cp "$tmp/$f" "$dst"; fi
done
echo "$all ${args[*]}" > "$stamp"
