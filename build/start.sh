#!/usr/bin/env bash
# Starts the program under Robolectric: build/start.sh [component] [-Dsetting=value ...]
# component: an activity or service class of the manifest, or a broadcast action, started after the launcher.
cd "$(dirname "$0")/.."
exec mvn -q -B test -Dtest=Start -Dcomponent="${1:-}" -Dsurefire.failIfNoSpecifiedTests=false "${@:2}"
