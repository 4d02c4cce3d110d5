#!/usr/bin/env bash
# Starts the program under Robolectric: build/start.sh [component] [-Dsetting=value ...]
# component: an activity or service class of the manifest, or a broadcast action, started after the launcher.
# The host (src/test/java/org/velrolia/meteor/StartHost) starts the process as Android does.
cd "$(dirname "$0")/.."
exec mvn -q -B test -Dtest=Start -Dcomponent="${1:-}" -Dsurefire.failIfNoSpecifiedTests=false "${@:2}"
