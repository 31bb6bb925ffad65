#!/bin/bash
# Android build steps Maven can't do, run by exec-maven-plugin in generate-sources. Environment:
#   AARS       ':'-separated compile-scope .aar files   TEST_AARS  test-only .aar files (androidx.test:monitor, ...)
#   JDK        the JDK running Maven (for jni.h)
# Needs: apt-get install aapt android-framework-res unzip gcc
set -eu
cd "$(dirname "$0")"
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk   # API 29 framework resources

# 1. Unpack each AAR to target/aar/<n>-<name>/; its classes.jar (and libs/*.jar) into target/classes,
#    which Maven puts on both the compile and the test class path. Test-only AARs -> target/test-classes.
rm -rf "$T/aar"; mkdir -p "$T/aar" "$T/classes" "$T/test-classes"
n=0
IFS=: read -ra aars <<< "${AARS:-}"
for a in "${aars[@]}"; do
  n=$((n+1)); d="$T/aar/$n-$(basename "$a" .aar)"
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"; done
done
IFS=: read -ra aars <<< "${TEST_AARS:-}"
for a in "${aars[@]}"; do
  unzip -qo -p "$a" classes.jar > "$T/aar/test.jar" && unzip -qo "$T/aar/test.jar" -d "$T/test-classes"
done

# 2. aapt v1 rejects three aapt2-era constructs that AARs (and aapt2-era app code) contain:
#    <id name="x"/>, format= on a re-declared android: attr, and @id/x used before its @+id/x.
#    Rewrite them in target/res (a copy of src/main/res) and in the unpacked AARs.
rm -rf "$T/res"; cp -r src/main/res "$T/res"
find "$T"/aar/*/res "$T/res" -name '*.xml' -print0 | xargs -0 -r sed -i \
  -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
  -e 's#"@id/#"@+id/#g'

# 3. One aapt run links app + AAR resources (the first -S, the app's, wins) into target/resources.ap_
#    and writes R.java for the app package and for every AAR package whose classes use <package>.R.
RES=(-S "$T/res"); PKGS=""
for d in "$T"/aar/*/; do
  [ -d "${d}res" ] && RES+=(-S "${d}res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -1)
  [ -f "${d}classes.jar" ] && unzip -p "${d}classes.jar" | grep -aqF "${pkg//.//}/R\$" && PKGS+=":$pkg"
done
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK" --extra-packages "${PKGS#:}" -J "$T/generated-sources/r" -F "$T/resources.ap_"

# 4. Robolectric 4.18.1 (DefaultManifestFactory) reads exactly these keys from this class-path resource.
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.renrozo.recovery
PROPS

# 5. JNI: src/main/jni/<name>.c -> target/native/lib<name>.so for this host (surefire puts target/native
#    on java.library.path).
mkdir -p "$T/native"
for c in src/main/jni/*.c; do
  [ -f "$c" ] && gcc -shared -fPIC -I"$JDK/include" -I"$JDK/include/linux" -o "$T/native/lib$(basename "$c" .c).so" "$c"
done
exit 0
