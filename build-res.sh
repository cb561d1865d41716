#!/bin/sh
# Unpacks the aars that Maven copied, compiles res/ with aapt into every R class, and writes Robolectric's test config.
set -e
BASE=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$OUT/classes" "$OUT/test-config/com/android/tools" "$R_DIR" "$OUT/assets"
RES_ARGS=""
PACKAGES="$APP_PACKAGES"
for AAR in "$AAR_DIR"/*.aar; do
    NAME=$(basename "$AAR" .aar)
    DIR="$AAR_DIR/$NAME"
    case "$NAME" in monitor-*) CLASSES="$OUT/test-config" ;; *) CLASSES="$OUT/classes" ;; esac
    if [ ! -d "$DIR" ]; then
        mkdir -p "$DIR"
        (cd "$DIR" && jar xf "$AAR")
        if [ -f "$DIR/classes.jar" ]; then
            (cd "$CLASSES" && jar xf "$DIR/classes.jar" && rm -rf META-INF)
            # sign-in is a stand-in in stubs/: drop the aar's own copies of its classes
            rm -rf "$CLASSES/com/google/android/gms/auth"
        fi
        if [ -d "$DIR/res" ]; then
            find "$DIR/res" -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' {} +
        fi
    fi
    if [ -d "$DIR/res" ] && [ -n "$(ls "$DIR/res")" ]; then
        RES_ARGS="$RES_ARGS -S $DIR/res"
    fi
    PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$DIR/AndroidManifest.xml" | head -1)
    if [ -n "$PKG" ]; then PACKAGES="$PACKAGES:$PKG"; fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$BASE/src/main/AndroidManifest.xml" -S "$BASE/src/main/res" $RES_ARGS \
    -I "$FRAMEWORK_RES" -J "$R_DIR" -F "$OUT/resources.ap_" --extra-packages "$PACKAGES"
cat > "$OUT/test-config/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_merged_assets=$OUT/assets
android_custom_package=logo.quiz.celebrities.icons
EOF
