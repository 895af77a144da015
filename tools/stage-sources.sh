#!/usr/bin/env bash
# Called by Maven (phase generate-sources): copies src/main/java into target/src-main, less the
# files listed in build-exclude.txt (one path a line, relative to src/main/java; # starts a comment).
# Those files do not compile yet or stay out of the build; README.md says why.
# Usage: stage-sources.sh <basedir> <builddir> <exclude-file>
set -euo pipefail
base=$1; out=$2; exclude=$3
rm -rf "$out/src-main"; mkdir -p "$out/src-main"
cp -R "$base/src/main/java/." "$out/src-main/"
sed -e 's/#.*//' -e 's/[[:space:]]*$//' "$exclude" | while read -r f; do
  if [ -n "$f" ]; then rm -rf "$out/src-main/$f"; fi
done
