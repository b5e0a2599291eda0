#!/usr/bin/env bash
# Does what the Android Gradle plugin would: unpacks each AAR (its classes into target/classes, the test
# AARs' into target/test-classes), compiles the app's and the AARs' resources with Debian's aapt2, links them
# into target/app.ap_ (the resource table Robolectric loads) and generates R for the app and each library.
# me/dm7/barcodescanner/zxing/R.java is committed; build/stable-ids.txt keeps its six ids.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
if [ -f $T/app.ap_ ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml pom.xml build -newer $T/app.ap_ | head -n 1)" ]; then
  exit 0 # up to date
fi
rm -rf $T/aar $T/res-compiled $T/generated-sources/r
mkdir -p $T/aar $T/res-compiled $T/generated-sources/r $T/classes $T/test-classes

unpack() { # $1 = aar, $2 = where its classes go
  local d=$T/aar/$(basename "$1" .aar)
  mkdir -p "$d" && (cd "$d" && jar xf "$OLDPWD/$1")
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then (cd "$2" && jar xf "$OLDPWD/$j"); fi
  done
}
for a in $T/aars/*.aar; do unpack "$a" $T/classes; done
for a in $T/test-aars/*.aar; do unpack "$a" $T/test-classes; done
rm -rf $T/classes/META-INF $T/test-classes/META-INF

libs=() packages=()
for a in $T/aars/*.aar; do
  d=$T/aar/$(basename "$a" .aar)
  # androidx.core is here for the classes Fresco needs; its resources repeat support-compat's
  if [[ $d == */androidx.core.* ]] || [ ! -d "$d/res" ] || [ -z "$(ls -A "$d/res")" ]; then continue; fi
  aapt2 compile --dir "$d/res" -o "$T/res-compiled/$(basename "$d").zip"
  libs+=(-R "$T/res-compiled/$(basename "$d").zip")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  # the zxing library's R is committed (src/main/java/me/dm7/barcodescanner/zxing/R.java)
  if [ "$p" != me.dm7.barcodescanner.zxing ]; then packages+=("$p"); fi
done
aapt2 compile --dir src/main/res -o $T/res-compiled/app.zip
aapt2 link -o $T/app.ap_ -I $FW --manifest src/main/AndroidManifest.xml "${libs[@]}" $T/res-compiled/app.zip \
  --auto-add-overlay --java $T/generated-sources/r --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  --stable-ids build/stable-ids.txt --min-sdk-version 19 --target-sdk-version 34
