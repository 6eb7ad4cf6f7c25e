#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources). Args: <basedir> <app package>
# 1. installs Debian's aapt + android-framework-res when missing
# 2. unzips each AAR copied by maven-dependency-plugin (all scopes) and its classes.jar (+ libs/*.jar)
#    into target/classes, the one class-path directory Maven gives both compile and test
# 3. compiles app res + every AAR's res (and src/main/assets + AAR assets) with aapt into target/resources.ap_ and writes R.java for
#    the app package and every AAR package (--extra-packages) into target/generated-sources/aapt
# 4. writes com/android/tools/test_config.properties for Robolectric (binary resources)
set -euo pipefail
B=$(cd "${1:-.}" && pwd); PKG=${2:?app package}
T=$B/target; FW=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null 2>&1 || [ ! -f "$FW" ]; then
  S=""; [ "$(id -u)" = 0 ] || S=sudo
  $S apt-get update -q >/dev/null
  DEBIAN_FRONTEND=noninteractive $S apt-get install -y -q aapt android-framework-res >/dev/null
fi
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/aapt"
RES=(-S "$B/src/main/res"); PKGS=(); ASSETS=()
out=$T/classes
for aar in "$T"/aars/*.aar; do
  [ -f "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir=$T/aars/x/$name; rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
  for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
  done
  rm -f "$out/META-INF/MANIFEST.MF" "$out/module-info.class"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt (v1) dialect: <id name=x/> -> <item type=id>; no format= on android: attrs; unitless <dimen> -> float item
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' \
      -e 's#<dimen name="([^"]+)">(-?[0-9.]+)</dimen>#<item name="\1" type="dimen" format="float">\2</item>#g' {} +
    # aapt (v1) wants an id declared before use: forward @id/ refs in layouts -> @+id/
    find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    RES+=(-S "$dir/res")
  fi
  # AAR assets are merged into the package as Android's build does (e.g. the phone-number metadata)
  if [ -d "$dir/assets" ]; then ASSETS+=(-A "$dir/assets"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ "$p" != "$PKG" ] && PKGS+=("$p")
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$B/src/main/AndroidManifest.xml" "${RES[@]}" -I "$FW" \
  $( [ -d "$B/src/main/assets" ] && echo -A "$B/src/main/assets" ) \
  "${ASSETS[@]}" \
  -J "$T/generated-sources/aapt" --custom-package "$PKG" --extra-packages "$EXTRA" \
  -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
P
echo "android-res: ${#PKGS[@]} AAR packages, $(( ${#RES[@]} / 2 )) res dirs -> $T/resources.ap_"
