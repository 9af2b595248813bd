#!/bin/sh
# Starts the stand-in servers in the background and the page in the stand-in applet viewer;
# the servers stop when the window closes. Build first: mvn -B verify (or mvn -B package -DskipTests).
cd "$(dirname "$0")/.."
JAR=target/quote-applet.jar
java -Dfile.encoding=UTF-8 -cp $JAR StubServer stubs/data &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT INT TERM
sleep 2
java -Dfile.encoding=UTF-8 -cp $JAR AppletViewer web/quote.html
