#!/usr/bin/env bash
# Starts the stand-ins of the event's REST server (stubs/server) and of the Firebase Realtime
# Database (stubs/firebase) in the background on localhost, waits until both ports accept
# connections, and writes their PIDs to $STUBS_RUN_DIR/pids (default stubs/.run), with their logs beside it.
#
#   stubs/start-servers.sh        start them (REST_PORT, default 3000; FIREBASE_PORT, default 5000)
#   stubs/start-servers.sh stop   stop them
#
# Safe to call again while they run: a server already running is left as it is. Firebase's npm
# packages are installed with `npm ci` first when stubs/firebase/node_modules is missing.
set -euo pipefail

here=$(cd "$(dirname "$0")" && pwd)
REST_PORT=${REST_PORT:-3000}
FIREBASE_PORT=${FIREBASE_PORT:-5000}
run_dir=${STUBS_RUN_DIR:-$here/.run}
pid_file=$run_dir/pids # lines: name pid port
mkdir -p "$run_dir"

port_open() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }

# Whether process $1 runs stubs/$2/server.js (an exited one, even a zombie, has no command line).
runs() { tr '\0' ' ' 2>/dev/null <"/proc/$1/cmdline" | grep -qF "$here/$2/server.js"; }

# Whether process $1 has not exited (right after the start it may not run node yet).
alive() { [[ $(ps -o stat= -p "$1" 2>/dev/null) == [^Z]* ]]; }

# The recorded "pid port" of a server that still runs.
recorded() {
  local pid port
  read -r pid port < <(awk -v n="$1" '$1 == n { print $2, $3 }' "$pid_file" 2>/dev/null) || return 1
  runs "$pid" "$1" && echo "$pid $port"
}

stop() {
  local name pid
  for name in server firebase; do
    if read -r pid _ < <(recorded "$name"); then
      kill "$pid"
      for _ in $(seq 50); do runs "$pid" "$name" || break; sleep 0.1; done
      if runs "$pid" "$name"; then kill -9 "$pid"; fi
      echo "stopped $name (pid $pid)"
    fi
  done
  rm -f "$pid_file"
}

if [ "${1:-start}" = stop ]; then
  stop
  exit 0
elif [ "${1:-start}" != start ]; then
  echo "usage: $0 [start|stop]" >&2
  exit 2
fi

declare -A port=([server]=$REST_PORT [firebase]=$FIREBASE_PORT) pid=() started=()
for name in server firebase; do
  if read -r pid[$name] old_port < <(recorded "$name"); then
    if [ "$old_port" != "${port[$name]}" ]; then
      echo "$name already runs on port $old_port (pid ${pid[$name]}); run '$0 stop' first" >&2
      exit 1
    fi
    continue
  fi
  if port_open "${port[$name]}"; then
    echo "port ${port[$name]} is taken by another program; set REST_PORT / FIREBASE_PORT" >&2
    exit 1
  fi
  if [ "$name" = firebase ] && [ ! -d "$here/firebase/node_modules" ]; then
    (cd "$here/firebase" && npm ci --no-audit --no-fund >"$run_dir/npm-ci.log" 2>&1) \
      || { echo "npm ci in stubs/firebase failed; see $run_dir/npm-ci.log" >&2; exit 1; }
  fi
  REST_PORT=$REST_PORT FIREBASE_PORT=$FIREBASE_PORT \
    nohup node "$here/$name/server.js" </dev/null >"$run_dir/$name.log" 2>&1 &
  pid[$name]=$!
  started[$name]=1
done

{ for name in server firebase; do echo "$name ${pid[$name]} ${port[$name]}"; done; } > "$pid_file"

failed=""
for _ in $(seq 300); do
  port_open "$REST_PORT" && port_open "$FIREBASE_PORT" && break
  for name in "${!started[@]}"; do alive "${pid[$name]}" || failed="$name exited"; done
  [ -n "$failed" ] && break
  sleep 0.1
done
if ! { port_open "$REST_PORT" && port_open "$FIREBASE_PORT"; }; then
  echo "${failed:-the servers did not accept connections within 30 s}; logs in $run_dir:" >&2
  for name in "${!started[@]}"; do
    tail -n 20 "$run_dir/$name.log" >&2
    kill "${pid[$name]}" 2>/dev/null || true
  done
  exit 1
fi

for name in server firebase; do
  what=$([ "$name" = server ] && echo "REST server stand-in" || echo "Firebase stand-in   ")
  state=$([ -n "${started[$name]:-}" ] && echo started || echo "already running")
  echo "$what pid ${pid[$name]} http://localhost:${port[$name]} ($state, log $run_dir/$name.log)"
done
echo "PIDs in $pid_file"
