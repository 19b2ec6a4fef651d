#!/bin/bash
# Unpacks the AARs that Maven copied into target/aar (their classes into target/classes)
# and generates R with aapt from the app's resources and those of the libraries.
set -e
target="$1"
cd "$target/.."
mkdir -p "$target/classes" "$target/generated-sources/r"
res_args=()
packages=()
for aar in "$target"/aar/*.aar; do
	dir="${aar%.aar}"
	rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
	[ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
	if [ -s "$dir/R.txt" ] && [ -d "$dir/res" ]; then
		res_args+=(-S "$dir/res")
		packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
	fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
	-M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
	--extra-packages "$extra" \
	-I /usr/share/android-framework-res/framework-res.apk \
	-J "$target/generated-sources/r" -F "$target/resources.ap_"
# The app keeps its own Manifest class; aapt's copies would clash with it.
find "$target/generated-sources/r" -name Manifest.java -delete
