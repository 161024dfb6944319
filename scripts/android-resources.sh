#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin has
# copied every AAR dependency (transitive too) into target/android/aar/{main,test}/.
#  0. runs rxlifecycle2's support-library AARs through Jetifier (scripts/jetifier);
#  1. unzips each AAR and rewrites the few aapt2-only constructs legacy aapt rejects;
#  2. puts each AAR's classes.jar (+ libs/*.jar) on the class path: unzipped into
#     target/android/{aar,test-aar}-classes (for kotlinc's -classpath) and into
#     target/classes / target/test-classes (for javac and surefire);
#  3. runs aapt over src/main/res + every AAR's res/: R.java for com.dalronor.BillOfLade and
#     com.ellezo.signvisa, com.ellezo.remotesign, R.txt, and the binary resource apk Robolectric loads;
#  4. writes a small R.java for every AAR package, holding only the symbols of that AAR's
#     R.txt with the values of the merged R.txt (aapt --extra-packages would copy the
#     full R, ~2 MB, into each of ~25 packages).
# usage: android-resources.sh <project basedir> <project build dir>
set -euo pipefail
BASE=${1:?project basedir}
OUT=${2:?build directory}
OWN_EXTRA_PACKAGES=com.ellezo.signvisa:com.ellezo.remotesign          # colon-separated, like aapt --extra-packages
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

unzip_to() { # <zip> <dir>
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}

AAR=$OUT/android/aar
# 0. Jetifier: rxlifecycle2 2.2.2 is built on the support library
for a in "$AAR"/main/rxlifecycle-*.aar; do
  [ -f "$a" ] || continue
  if [ ! -s "$OUT/android/jetifier.cp" ]; then
    mvn -B -q -f "$BASE/scripts/jetifier/pom.xml" dependency:build-classpath -Dmdep.outputFile="$OUT/android/jetifier.cp" >&2
  fi
  java -cp "$(cat "$OUT/android/jetifier.cp")" "$BASE/scripts/jetifier/Jetify.java" "$a" "$a.jetified" >/dev/null
  mv "$a.jetified" "$a"
done
# 1. unzip + fix-ups
for a in "$AAR"/main/*.aar "$AAR"/test/*.aar; do
  [ -f "$a" ] || continue
  d=${a%.aar}
  rm -rf "$d"; unzip_to "$a" "$d"
  if [ -d "$d/res" ]; then
    # <id name="x"/> in values                       -> <item type="id" name="x"/>
    # <attr format=".." name="android:x"/> in a styleable -> no format (android attrs are defined)
    # "@id/x" forward reference in a layout           -> "@+id/x"
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  fi
done

# 2. AAR classes
extract_classes() { # <unpacked-aar root> <destination class dir>...
  local root=$1 d j dest; shift
  [ -d "$root" ] || return 0
  for d in "$root"/*/; do
    [ -d "$d" ] || continue
    for j in "$d"classes.jar "$d"libs/*.jar; do
      [ -f "$j" ] || continue
      for dest in "$@"; do unzip_to "$j" "$dest"; done
    done
  done
  for dest in "$@"; do rm -f "$dest/META-INF/MANIFEST.MF"; done
}
rm -rf "$OUT/android/aar-classes" "$OUT/android/test-aar-classes"
mkdir -p "$OUT/android/aar-classes" "$OUT/android/test-aar-classes"
extract_classes "$AAR/main" "$OUT/android/aar-classes" "$OUT/classes"
extract_classes "$AAR/test" "$OUT/android/test-aar-classes" "$OUT/test-classes"

# 3. aapt
res_args=(-S "$BASE/src/main/res")   # first -S wins; AAR res dirs are overlays
libs=()                              # "package R.txt" of every AAR with resources
for d in "$AAR"/main/*/; do
  [ -d "$d" ] || continue
  d=${d%/}
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_args+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
    [ -n "$pkg" ] && libs+=("$pkg $d/R.txt")
  fi
done
asset_args=()
[ -d "$BASE/src/main/assets" ] && asset_args=(-A "$BASE/src/main/assets")

GEN=$OUT/generated-sources/aapt
rm -rf "$GEN"; mkdir -p "$GEN" "$OUT/android"
echo "aapt: ${#res_args[@]} res args, ${#libs[@]} AAR R classes"
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" \
  "${res_args[@]}" "${asset_args[@]}" \
  --extra-packages "$OWN_EXTRA_PACKAGES" \
  -J "$GEN" \
  --output-text-symbols "$OUT/android" \
  -F "$OUT/android/resources.ap_"

# 4. one R.java per AAR package, from its R.txt + the merged R.txt
for lib in "${libs[@]}"; do
  pkg=${lib%% *}; rtxt=${lib#* }
  dir="$GEN/$(echo "$pkg" | tr . /)"
  [ -f "$dir/R.java" ] && continue          # two AARs, one package
  mkdir -p "$dir"
  awk -v pkg="$pkg" '
    FNR == NR {                                      # merged R.txt of the app
      key = $2 " " $3; v = $0
      if ($1 == "int[]") { sub(/^[^{]*/, "", v); arr[key] = v } else val[key] = $4
      next
    }
    {                                                # this AAR R.txt
      key = $2 " " $3
      if ($1 == "int[]") { if (!(key in arr)) next; line = "public static final int[] " $3 " = " arr[key] ";" }
      else               { if (!(key in val)) next; line = "public static final int " $3 " = " val[key] ";" }
      if (!($2 in body)) types[++n] = $2
      body[$2] = body[$2] "    " line "\n"
    }
    END {
      print "/* generated by scripts/android-resources.sh from R.txt */"
      print "package " pkg ";"
      print "public final class R {"
      for (i = 1; i <= n; i++) printf "  public static final class %s {\n%s  }\n", types[i], body[types[i]]
      print "}"
    }' "$OUT/android/R.txt" "$rtxt" > "$dir/R.java"
done
