#!/usr/bin/env bash
# usage: aar-unpack.sh <builddir> <set>...   (sets: main test; reads <builddir>/aar/files-<set>/*.aar)
set -euo pipefail
OUT="$1"; shift
# aapt v1 (API 29) rejects these things in newer AARs' res:
#  <id name="x"/>                              -> <item type="id" name="x"/>     (savedstate 1.1, lifecycle 2.7)
#  <attr format="float" name="android:alpha"/> inside declare-styleable -> <attr name="android:alpha"/>  (constraintlayout 2.0.1)
#  <dimen name="x">30%</dimen>                 -> <item name="x" type="dimen" format="fraction">30%</item>  (material 1.6)
#  res/*-v30.. folders (@android:color/system_* …) -> deleted; Robolectric then uses the lower-API variants (material 1.6)
#  "@id/x" forward references in layouts etc. -> "@+id/x"   (material 1.6 time-picker layouts)
fix_res() {
  local d="$1"
  [ -d "$d/res" ] || return 0
  find "$d/res" -mindepth 1 -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])(-.*)?' -exec rm -rf {} +
  find "$d/res" -path '*/values*/*.xml' -type f -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
    -e 's#<dimen name="([^"]*)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g'
  find "$d/res" -name '*.xml' -type f ! -path '*/values*/*' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
}
for set in "$@"; do
  src="$OUT/aar/files-$set"; dst="$OUT/aar/$set"; mkdir -p "$dst"; [ -d "$src" ] || continue
  for d in "$dst"/*/; do [ -d "$d" ] || continue; n=$(basename "$d"); [ -f "$src/$n.aar" ] || rm -rf "$d"; done
  for f in "$src"/*.aar; do
    [ -e "$f" ] || continue
    n=$(basename "$f" .aar); d="$dst/$n"
    if [ -f "$d/.stamp" ] && [ "$d/.stamp" -nt "$f" ]; then continue; fi
    rm -rf "$d"; mkdir -p "$d"
    if command -v unzip >/dev/null; then unzip -q -o "$f" -d "$d"; else (cd "$d" && jar xf "$f"); fi
    fix_res "$d"; touch "$d/.stamp"
  done
done
