#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources). Args: <basedir>
# The build-membership list: copies src/main/java into target/app-src, less every path named in
# not-built.txt (one path a line, relative to src/main/java; '#' lines give the reason). Nothing
# else excludes sources.
set -euo pipefail
B=$(cd "${1:-.}" && pwd); OUT=$B/target/app-src
rm -rf "$OUT"; mkdir -p "$OUT"; cp -r "$B/src/main/java/." "$OUT/"
n=0
while IFS= read -r p || [ -n "$p" ]; do
  p=${p%%#*}; p=$(echo "$p" | xargs); [ -n "$p" ] || continue
  rm -rf "${OUT:?}/$p"; n=$((n + 1))
done < "$B/not-built.txt"
echo "sources: $(find "$OUT" -name '*.kt' -o -name '*.java' | wc -l) files built, $n paths left out"
