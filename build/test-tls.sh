#!/usr/bin/env bash
# Run by Maven (antrun, generate-test-resources): bash build/test-tls.sh DIR PASSWORD
# Self-signed certificate of the school server replacement for the app's three host names:
# DIR/server.p12 (the server) and DIR/truststore.p12 (given to the app's JVM as
# javax.net.ssl.trustStore). Made once per clean.
set -euo pipefail
dir=$1; pw=$2
[ -f "$dir/truststore.p12" ] && exit 0
rm -rf "$dir"; mkdir -p "$dir"
keytool -genkeypair -alias portal -keyalg EC -groupname secp256r1 -validity 3650 \
  -dname "CN=portal.school.example" \
  -ext "SAN=dns:portal.school.example,dns:portal.example,dns:portal.school-portal.example" \
  -keystore "$dir/server.p12" -storetype PKCS12 -storepass "$pw" -keypass "$pw" -noprompt
keytool -exportcert -alias portal -keystore "$dir/server.p12" -storepass "$pw" -rfc -file "$dir/portal.pem"
keytool -importcert -alias portal -file "$dir/portal.pem" \
  -keystore "$dir/truststore.p12" -storetype PKCS12 -storepass "$pw" -noprompt
