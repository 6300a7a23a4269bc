#!/usr/bin/env bash
# Stand-in for the app's audio host: a plain static file server (Python's http.server) for stubs/audio on 127.0.0.1, port $PORT (default 8765).
set -euo pipefail
cd "$(dirname "$0")/audio"
exec python3 -m http.server "${PORT:-8765}" --bind 127.0.0.1
