#!/usr/bin/env bash
# Builds the app and runs its tests: installs Debian's aapt and android-framework-res when missing, then runs Maven.
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    apt-get update
    apt-get install -y --no-install-recommends aapt android-framework-res
fi
mvn -B -ntp test "$@"
