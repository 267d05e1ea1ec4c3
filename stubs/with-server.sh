#!/usr/bin/env bash
# Brings stubs/server up (building it first), runs the given command, brings the server down again,
# and exits with the command's status. Binding ports 443 and 80 on 127.0.0.2/3 needs root.
# STUB_SLOT=N (10-250) runs a second server on 127.0.N.2/3 with its own hosts file and run folder, and
# hands both to the command as STUB_HOSTS and STUB_RUN (the pom reads them).
set -u
cd "$(dirname "$0")/.."
srv=stubs/server
mvn -B -ntp -q -f $srv/pom.xml package || exit 1
if [ -n "${STUB_SLOT:-}" ]; then
  run=$PWD/$srv/run-$STUB_SLOT
  mkdir -p "$run"
  sed "s/^127\.0\.0\.\([23]\)/127.0.$STUB_SLOT.\1/" stubs/hosts > "$run/hosts"
  export STUB_HOSTS=$run/hosts STUB_RUN=$run
  ips="-Dstub.ip.rest=127.0.$STUB_SLOT.2 -Dstub.ip.socket=127.0.$STUB_SLOT.3"
else
  run=$PWD/$srv/run
  ips=""
fi
mkdir -p "$run"
rm -f "$run/ready"
java -Dstub.home=$srv -Dstub.run="$run" $ips -cp "$srv/target/classes:$srv/target/lib/*" stub.StubServer > "$run/server.out" 2>&1 &
pid=$!
trap 'kill $pid 2>/dev/null; wait $pid 2>/dev/null' EXIT
for _ in $(seq 1 120); do
  [ -f "$run/ready" ] && break
  kill -0 $pid 2>/dev/null || { echo "stub server failed to start:"; cat "$run/server.out"; exit 1; }
  sleep 0.5
done
[ -f "$run/ready" ] || { echo "stub server did not get ready"; cat "$run/server.out"; exit 1; }
"$@"
