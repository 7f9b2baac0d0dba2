#!/bin/bash
# Starts the stand-ins for the app's remote servers on this machine, runs the command given to it
# from the project's root, and stops them:
#  - firebase-server on port 9111 with data.json, in place of the story database at stories.example;
#  - a second firebase-server on 9112 whose rules refuse every read, for the read-failure toast;
#  - python3's http.server on 9113 serving img/, in place of the image host at images.example.
cd "$(dirname "$0")"
[ -d node_modules ] || npm ci --no-audit --no-fund || exit 1
node node_modules/firebase-server/bin/firebase-server.js -p 9111 -n localhost:9111 -f data.json &
node node_modules/firebase-server/bin/firebase-server.js -p 9112 -n localhost:9112 -f data.json -r refuse-rules.json &
python3 -m http.server 9113 -b 127.0.0.1 >/dev/null 2>&1 &
trap 'kill $(jobs -p) 2>/dev/null' EXIT
for port in 9111 9112 9113; do
	until (echo > /dev/tcp/localhost/$port) 2>/dev/null; do sleep 0.2; done
done
cd .. && "$@"
