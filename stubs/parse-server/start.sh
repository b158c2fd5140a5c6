#!/bin/sh
# Starts the real Parse server (npm parse-server) on this machine's PostgreSQL, at
# http://localhost:1337/parse, detached, its output in server.log; stop it with: kill $(cat server.pid)
set -e
cd "$(dirname "$0")"
service postgresql start
sql() { su postgres -c "psql -tAc \"$1\""; }
[ "$(sql "SELECT 1 FROM pg_roles WHERE rolname='parse'")" = 1 ] || sql "CREATE ROLE parse LOGIN PASSWORD 'parse'"
[ "$(sql "SELECT 1 FROM pg_database WHERE datname='parse'")" = 1 ] || sql "CREATE DATABASE parse OWNER parse"
[ -d node_modules ] || npm ci --no-audit --no-fund
setsid node_modules/.bin/parse-server config.json > server.log 2>&1 < /dev/null &
echo $! > server.pid
for i in $(seq 60); do
	curl -sf http://localhost:1337/parse/health > /dev/null && exit 0
	sleep 1
done
cat server.log; exit 1
