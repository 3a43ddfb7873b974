#!/usr/bin/env bash
# Android resource + AAR step for a Maven build (no Android SDK, no Gradle).
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied
# the AAR dependencies to target/aar/main (compile+runtime) and target/aar/test (all scopes).
#
#   1. unzips every AAR; puts the classes of classes.jar (+ libs/*.jar) into target/classes
#      (test-only AARs into target/test-classes) so javac, kotlinc and surefire all see them;
#   2. runs Debian's aapt (v1) over src/main/res + every AAR's res/ and writes
#        target/generated-sources/aapt/**/R.java  (app package + one R per library package)
#        target/app-resources.ap_                  (resources.arsc + binary XML + manifest)
#   3. writes BuildConfig.java and Robolectric's com/android/tools/test_config.properties.
#
# Usage: android-res.sh BASEDIR BUILD_DIR APP_PACKAGE [VERSION_NAME]
set -euo pipefail
BASE=$(cd "$1" && pwd); T=$(mkdir -p "$2" && cd "$2" && pwd); PKG=$3; VERSION_NAME=${4:-1.0}
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
if ! command -v "$AAPT" >/dev/null || [ ! -f "$FW" ]; then
  echo "android-res.sh: needs Debian's aapt and framework-res.apk:" >&2
  echo "  apt-get update && apt-get install -y aapt android-framework-res" >&2
  exit 1
fi

AAR=$T/aar; X=$AAR/exploded; GEN=$T/generated-sources/aapt
rm -rf "$X" "$GEN"; mkdir -p "$X/main" "$X/test" "$GEN" "$T/classes" "$T/test-classes/com/android/tools"

unzip_jar() { # jar dest: all but the jar's manifest and signatures (keep META-INF/*.kotlin_module!)
  unzip -q -o "$1" -d "$2" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 2>/dev/null || {
    rc=$?; [ $rc -eq 11 ] || { echo "unzip $1 failed ($rc)" >&2; exit 1; }; }  # 11 = nothing matched (empty jar)
}

explode() { # dir-of-aars dest-exploded dest-classes [skip-dir]
  local f n d
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    n=$(basename "$f" .aar)
    if [ -n "${4:-}" ] && [ -e "$4/$n.aar" ]; then continue; fi
    d=$2/$n; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip_jar "$d/classes.jar" "$3"; fi
    for j in "$d"/libs/*.jar; do if [ -e "$j" ]; then unzip_jar "$j" "$3"; fi; done
  done
  return 0
}
explode "$AAR/main" "$X/main" "$T/classes"
explode "$AAR/test" "$X/test" "$T/test-classes" "$AAR/main"

# ---- make AAPT2-era values XML digestible for aapt v1 ----
#  <id name="x"/>                          -> <item type="id" name="x"/>
#  <attr format="f" name="android:x"/>     -> <attr name="android:x"/>   (aapt v1: "already defined")
find "$X" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'

# aapt2 lets a layout use @id/x before the @+id/x that defines it; aapt v1 doesn't:
# declare every @+id of the app and the AARs up front in one extra values file.
IDS=$AAR/ids/res; mkdir -p "$IDS/values"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$BASE/src/main/res" "$X" --include='*.xml' 2>/dev/null \
    | sed 's#@+id/##' | sort -u | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'; } > "$IDS/values/aapt1_ids.xml"

# ---- resources: app first (highest priority), then each AAR that has resources ----
RES=(-S "$BASE/src/main/res"); PKGS=(); ASSETS=()
[ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
for d in "$X"/main/*/ "$X"/test/*/; do
  [ -d "$d" ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES+=(-S "${d%/}/res")
    [ -n "$p" ] && [ "$p" != "$PKG" ] && PKGS+=("$p")
  fi
done
RES+=(-S "$IDS")
# the viewer's own package has an R of its own (the app's ids)
PKGS+=(com.obsavel.ijkplayer_ui)
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)

APK=$T/app-resources.ap_
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" "${RES[@]}" "${ASSETS[@]}" \
  -I "$FW" -J "$GEN" ${EXTRA:+--extra-packages "$EXTRA"} \
  -F "$APK" --version-name "$VERSION_NAME"

# ---- BuildConfig (Gradle would generate it) ----
mkdir -p "$GEN/${PKG//.//}"
cat > "$GEN/${PKG//.//}/BuildConfig.java" <<EOF
package $PKG;
public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "$PKG";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "$VERSION_NAME";
}
EOF

# ---- Robolectric "build system API" file (binary resources mode) ----
# Robolectric 4.18.1's DefaultManifestFactory reads android_merged_manifest, android_resource_apk
# and android_custom_package.
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$APK
android_custom_package=$PKG
EOF
echo "android-res.sh: R for $PKG + $(echo "${#PKGS[@]}") library packages; $(ls "$X/main" | wc -l) main AARs, $(ls "$X/test" | wc -l) test-only AARs"
