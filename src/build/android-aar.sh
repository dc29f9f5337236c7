#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources (see pom.xml).
# 1. explodes every AAR Maven resolved (lists written by dependency:build-classpath),
# 2. unzips each AAR's classes.jar (+ libs/*.jar) into target/classes (main scope)
#    or target/test-classes (test-only AARs such as androidx.test:monitor),
# 3. runs Debian's aapt over the app's res (and assets) + every AAR's res, producing R.java for the
#    app package and for every AAR package (--extra-packages) and the resource apk
#    Robolectric loads (android_resource_apk in com/android/tools/test_config.properties).
set -euo pipefail

: "${AAR_DIR:?}" "${MAIN_CLASSES:?}" "${TEST_CLASSES:?}" "${MANIFEST:?}" "${APP_RES:?}"
: "${FRAMEWORK_RES:?}" "${R_DIR:?}" "${RESOURCE_APK:?}"

command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

split() { tr ':' '\n' < "$1" | sed '/^$/d'; }

mapfile -t main_aars < <(split "$AAR_DIR/main-aars.txt")
mapfile -t all_aars  < <(split "$AAR_DIR/all-aars.txt")
declare -A is_main=()
for f in "${main_aars[@]}"; do is_main["$f"]=1; done

app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -n1)
exploded="$AAR_DIR/exploded"
rm -rf "$exploded" "$R_DIR"
mkdir -p "$exploded" "$R_DIR" "$MAIN_CLASSES" "$TEST_CLASSES" "$(dirname "$RESOURCE_APK")"

res_args=()
declare -A seen_pkg=()
extra_pkgs=(${EXTRA_PACKAGES//:/ })
i=0
for aar in "${all_aars[@]}"; do
  i=$((i + 1))
  # index prefix keeps Maven's order and avoids clashes (android.arch.core:runtime vs android.arch.lifecycle:runtime)
  dir="$exploded/$(printf '%02d' "$i")-$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$dir"
  if [ -n "${is_main[$aar]:-}" ]; then dest="$MAIN_CLASSES"; else dest="$TEST_CLASSES"; fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$dest"; fi
  done
  [ -n "${is_main[$aar]:-}" ] || continue
  # androidx 1.0 AARs (brought by Play services) repeat the support 28 resources under the same
  # names: their R is still generated (--extra-packages), their res/ is left to the support AARs.
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && [[ "$aar" != */androidx/* ]]; then
    res_args+=(-S "$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
  if [ -n "$pkg" ] && [ "$pkg" != "$app_pkg" ] && [ -z "${seen_pkg[$pkg]:-}" ]; then
    seen_pkg[$pkg]=1
    extra_pkgs+=("$pkg")
  fi
done

rm -f "$MAIN_CLASSES/META-INF/MANIFEST.MF" "$TEST_CLASSES/META-INF/MANIFEST.MF"

extra=$(IFS=:; echo "${extra_pkgs[*]}")
printf '%s\n' "${extra_pkgs[@]}" > "$AAR_DIR/extra-packages.txt"

# The app's assets (src/main/assets, next to res) go into the apk too.
asset_args=()
if [ -d "$(dirname "$APP_RES")/assets" ]; then asset_args=(-A "$(dirname "$APP_RES")/assets"); fi

# -S order = priority: app res first, then AARs in Maven's resolution order.
cmd=(aapt package -f -m --auto-add-overlay
  -M "$MANIFEST"
  -S "$APP_RES" "${res_args[@]}" "${asset_args[@]}"
  -I "$FRAMEWORK_RES"
  --extra-packages "$extra"
  -J "$R_DIR"
  -F "$RESOURCE_APK")
printf '%q ' "${cmd[@]}" > "$AAR_DIR/aapt-command.txt"; echo >> "$AAR_DIR/aapt-command.txt"
"${cmd[@]}"
