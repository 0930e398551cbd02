#!/usr/bin/env bash
# Starts the program: Robolectric is its host. Builds, then launches the manifest's launcher
# (MainMenu) through getLaunchIntentForPackage (test class AppStart), printing the visible texts
# of each screen it shows and writing a PNG of each into target/screens (or $1).
# --licensed: a try behind the licence check, on a seeded licensed device (the test seed); it logs
# in as the seeded salesman and follows the screens that open after login.
set -euo pipefail
cd "$(dirname "$0")/.."
licensed=false
if [ "${1:-}" = "--licensed" ]; then licensed=true; shift; fi
dir=$(realpath -m "${1:-target/screens}")
mvn -B -q ${MVN_ARGS:-} compile
if [ ! -f target/classes/com/evdenor/xnapppresales/forms/MainMenu.class ]; then
  echo "MainMenu (the launcher) is not in the build yet: see README, files left out of the build" >&2
  exit 1
fi
mvn -B -q ${MVN_ARGS:-} test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dstart.dir="$dir" -Dstart.licensed=$licensed
