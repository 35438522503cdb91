#!/bin/bash
# Starts the app under Robolectric on this host (driver.AppDriver), with the API server stand-in on loopback.
#   bash start.sh [STEP...]        e.g. bash start.sh "wait 3000" "click 登录" "type et_phone 13800000000"
#   bash start.sh -f steps.txt     one step a line; "-f -" reads steps from standard input as you type them
# Steps: click ID_NAME_OR_TEXT | type ID_NAME TEXT... | back | wait MS.  Screens go to target/screens/.
#   MAIN=driver.LibraryExample bash start.sh   runs that class instead (calls of library parts the app never calls)
set -e
cd "$(dirname "$0")"
T=${BUILD_DIR:-target}   # another build folder, as mvn -Dbuild.dir
mvn -B -q -o -Dbuild.dir="$T" test-compile </dev/null || mvn -B -q -Dbuild.dir="$T" test-compile </dev/null
CP="dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=$T/cp.txt"
[ -s "$T/cp.txt" ] || mvn -B -q -o $CP </dev/null || mvn -B -q $CP </dev/null
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED -cp "$T/test-classes:$T/classes:$(cat "$T/cp.txt")" ${MAIN:-driver.AppDriver} "$@"
