#!/usr/bin/env bash
# Brings stubs/server up (building it first), runs the given command, brings the server down again,
# and exits with the command's status. Binding ports 443 and 80 on 127.0.0.2/3 needs root.
set -u
cd "$(dirname "$0")/.."
srv=stubs/server
mvn -B -ntp -q -f $srv/pom.xml package || exit 1
mkdir -p $srv/run
rm -f $srv/run/ready
java -Dstub.home=$srv -cp "$srv/target/classes:$srv/target/lib/*" stub.StubServer > $srv/run/server.out 2>&1 &
pid=$!
trap 'kill $pid 2>/dev/null; wait $pid 2>/dev/null' EXIT
for _ in $(seq 1 120); do
  [ -f $srv/run/ready ] && break
  kill -0 $pid 2>/dev/null || { echo "stub server failed to start:"; cat $srv/run/server.out; exit 1; }
  sleep 0.5
done
[ -f $srv/run/ready ] || { echo "stub server did not get ready"; cat $srv/run/server.out; exit 1; }
"$@"
