#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs that Maven copied into target/aar,
# puts their classes on the class path and makes R with aapt from the app's and the AARs' resources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
python3 - <<'PY'
import io, os, zipfile
T = "target"
main = set(os.listdir(f"{T}/aar/main"))
for scope in ("main", "all"):
    for aar in sorted(os.listdir(f"{T}/aar/{scope}")):
        if scope == "all" and aar in main:
            continue
        out = f"{T}/aar/x/{aar[:-4]}" if scope == "main" else None
        dest = f"{T}/classes" if scope == "main" else f"{T}/test-classes"
        with zipfile.ZipFile(f"{T}/aar/{scope}/{aar}") as z:
            if out:
                z.extractall(out)
            for name in z.namelist():
                if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                    with zipfile.ZipFile(io.BytesIO(z.read(name))) as j:
                        j.extractall(dest)
        manifest = f"{dest}/META-INF/MANIFEST.MF"
        if os.path.exists(manifest):
            os.remove(manifest)
PY
res=() pkgs=()
for d in $T/aar/x/*; do
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
    if [ -s "$d/R.txt" ]; then
        pkgs+=("$(python3 -c 'import re,sys; print(re.search(r"package=\"([^\"]+)\"", open(sys.argv[1]).read()).group(1))' "$d/AndroidManifest.xml")")
    fi
done
mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -A src/main/assets -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" \
    > $T/test-classes/com/android/tools/test_config.properties
