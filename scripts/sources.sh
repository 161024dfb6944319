#!/usr/bin/env bash
# Run by Maven (phase generate-sources): lays out the compiled source tree in <build dir>/app-src
# as links to every file of src/main/java and stubs/, less the first-commit files that
# left-out.txt names (they do not compile yet). With -Dleftout.ignore=true (argument 3 = true)
# the list is ignored, so the build shows what the left-out files still lack.
# usage: sources.sh <project basedir> <project build dir> [ignore-left-out]
set -euo pipefail
BASE=${1:?project basedir}
OUT=${2:?build directory}/app-src
IGNORE=${3:-false}
rm -rf "$OUT"; mkdir -p "$OUT"
skip=$(mktemp)
if [ "$IGNORE" != true ] && [ -f "$BASE/left-out.txt" ]; then
  grep -vE '^\s*(#|$)' "$BASE/left-out.txt" | sed 's/[[:space:]]*$//' > "$skip" || true
fi
cd "$BASE"
n=0
while IFS= read -r f; do
  grep -qxF "$f" "$skip" && continue
  rel=${f#src/main/java/}; rel=${rel#stubs/}
  mkdir -p "$OUT/$(dirname "$rel")"
  ln -s "$BASE/$f" "$OUT/$rel"
  n=$((n + 1))
done < <(find src/main/java stubs -type f \( -name '*.kt' -o -name '*.java' \) 2>/dev/null | sort)
echo "sources: $n files linked, $(wc -l < "$skip") left out"
rm -f "$skip"
