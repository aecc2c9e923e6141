#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs that Maven copied into target/aar,
# puts their classes on the class path and makes R with aapt from the app's and the AARs' resources.
set -euo pipefail
cd "$(dirname "$0")/.."
python3 - <<'PY'
import io, os, re, subprocess, zipfile
T = "target"
main = set(os.listdir(f"{T}/aar/main"))
res, pkgs = [], []
for scope in ("main", "all"):
    for aar in sorted(os.listdir(f"{T}/aar/{scope}")):
        if scope == "all" and aar in main:
            continue
        dest = f"{T}/classes" if scope == "main" else f"{T}/test-classes"
        with zipfile.ZipFile(f"{T}/aar/{scope}/{aar}") as z:
            names = z.namelist()
            for name in names:
                if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                    with zipfile.ZipFile(io.BytesIO(z.read(name))) as j:
                        j.extractall(dest)
            if scope == "main":
                out = f"{T}/aar/x/{aar[:-4]}"
                z.extractall(out)
                if any(n.startswith("res/") and not n.endswith("/") for n in names):
                    res += ["-S", f"{out}/res"]
                if "R.txt" in names and z.getinfo("R.txt").file_size > 0:
                    pkgs.append(re.search(r'package="([^"]+)"', z.read("AndroidManifest.xml").decode()).group(1))
        manifest = f"{dest}/META-INF/MANIFEST.MF"
        if os.path.exists(manifest):
            os.remove(manifest)
os.makedirs(f"{T}/generated-sources/r", exist_ok=True)
subprocess.run(["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", "src/main/AndroidManifest.xml",
                "-A", "src/main/assets", "-S", "src/main/res", *res,
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-J", f"{T}/generated-sources/r",
                "-F", f"{T}/resources.ap_", "--extra-packages", ":".join(pkgs)], check=True)
PY
mkdir -p target/test-classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" "$PWD/target/resources.ap_" \
    > target/test-classes/com/android/tools/test_config.properties
