#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources) from the project root.
# 1. Unpacks each AAR that maven-dependency-plugin copied to target/aars (test-scope ones to
#    target/test-aars) and puts its classes.jar into target/classes (target/test-aar-classes,
#    which surefire adds to the test class path: not test-classes, whose *Test classes it would run).
# 2. Runs aapt over src/main/res and the AARs' res: R.java (final ids) for the app and for each
#    library package, and the binary resource table target/resources.ap_.
# 3. Writes com/android/tools/test_config.properties for Robolectric's binary resources.
# Needs aapt and /usr/share/android-framework-res/framework-res.apk (Debian packages aapt,
# android-framework-res).
set -euo pipefail

ROOT=$(pwd)
TARGET="$ROOT/target"
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
JAR=jar
if [ -n "${JAVA_HOME:-}" ] && [ -x "$JAVA_HOME/bin/jar" ]; then JAR="$JAVA_HOME/bin/jar"; fi

command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES not found: apt-get install -y android-framework-res" >&2; exit 1; }

RES_ARGS=()
PACKAGES=()

# unpack_aars <aar dir> <classes output dir> <collect res: yes|no>
unpack_aars() {
  local src=$1 classes_out=$2 collect=$3 aar name dir pkg
  [ -d "$src" ] || return 0
  mkdir -p "$classes_out"
  for aar in "$src"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir="$TARGET/aar-unpacked/$name"
    if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
      rm -rf "$dir" && mkdir -p "$dir"
      (cd "$dir" && "$JAR" xf "$aar")
      touch "$dir/.done"
    fi
    if [ -f "$dir/classes.jar" ]; then
      (cd "$classes_out" && "$JAR" xf "$dir/classes.jar")
      rm -rf "$classes_out/META-INF/MANIFEST.MF"
    fi
    if [ "$collect" = yes ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      RES_ARGS+=(-S "$dir/res")
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
      [ -n "$pkg" ] && PACKAGES+=("$pkg")
    fi
  done
}

unpack_aars "$TARGET/aars" "$TARGET/classes" yes
unpack_aars "$TARGET/test-aars" "$TARGET/test-aar-classes" no

GEN="$TARGET/generated-sources/r"
rm -rf "$GEN" && mkdir -p "$GEN"

EXTRA=()
if [ ${#PACKAGES[@]} -gt 0 ]; then
  EXTRA=(--extra-packages "$(IFS=:; echo "${PACKAGES[*]}")")
fi

aapt package -f -m --auto-add-overlay \
  -M "$ROOT/src/main/AndroidManifest.xml" \
  -S "$ROOT/src/main/res" \
  "${RES_ARGS[@]}" \
  "${EXTRA[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$GEN" \
  -F "$TARGET/resources.ap_"

CONFIG_DIR="$TARGET/test-classes/com/android/tools"
mkdir -p "$CONFIG_DIR"
cat > "$CONFIG_DIR/test_config.properties" <<EOF
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$TARGET/resources.ap_
android_custom_package=com.valrira.mpew
EOF
