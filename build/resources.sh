#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs that Maven copied to target/aar-files, puts their classes on the
# class path, compiles the app's and the libraries' resources with Debian's aapt into R classes and the resource
# package that Robolectric loads, and builds the stand-in native libraries in stubs/native.
set -euo pipefail
framework=$1
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r $T/native

res=() pkgs=()
for f in $T/aar-files/*.aar; do
  name=$(basename "$f" .aar); d=$T/aar/$name
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x 'META-INF/*'; done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
# AARs that only the tests need (Robolectric's) go on the test class path
for f in $T/aar-test-files/*.aar; do
  name=$(basename "$f" .aar)
  [ -e "$T/aar-files/$name.aar" ] && continue
  unzip -qo "$f" -d "$T/aar/$name"
  for j in "$T/aar/$name"/classes.jar "$T/aar/$name"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/test-classes -x 'META-INF/*'; done
done

# core 1.9 declares android:lStar (API 31), which aapt (API 29) does not know
sed -i '/name="android:lStar"/d' $T/aar/core/res/values/values.xml
# packages the code names that no AAR declares
pkgs+=(com.galvero androidx.navigation.ui)
extra=$(printf '%s\n' "${pkgs[@]}" | grep -v '^$' | grep -vx com.cyvolin.ofblepen.aipen | sort -u | paste -sd:)

assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I "$framework" -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"

# core reads ColorStateListItem_android_lStar; point it at the lStar attribute that stays
find $T/generated-sources/r -name R.java -exec sed -i -E \
  's/^( *)public static (final )?int ColorStateListItem_lStar *= *([0-9]+);/&\n\1public static final int ColorStateListItem_android_lStar = \3;/' {} +

# stand-in native libraries
jdk=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
for c in stubs/native/*/; do
  [ -d "$c" ] || continue
  lib=$(basename "$c")
  gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o $T/native/lib$lib.so "$c"*.c
done
