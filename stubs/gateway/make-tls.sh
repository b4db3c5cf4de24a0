#!/usr/bin/env bash
# Stand-in for the payment gateway (a billing service that can't be had here): points every host name that the
# code's https:// and wss:// URLs name at 127.0.0.1 and makes the key pair and trust store for PaymentGateway.
set -e
cd "$(dirname "$0")/../.."
out=target/gateway
mkdir -p "$out"
names=$({ grep -rhoE '(https|wss)://[A-Za-z0-9.-]+' src/main/java | sed -E 's#^[a-z]+://##'; echo localhost; } | sort -u)
hosts=$(printf '127.0.0.1 %s\n' $names)
if [ -f "$out/gateway.p12" ] && [ -f "$out/truststore.p12" ] && [ "$hosts" = "$(cat "$out/hosts" 2>/dev/null)" ]; then
    exit 0
fi
rm -f "$out/gateway.p12" "$out/truststore.p12" "$out/gateway.cer" "$out/hosts"
san=$(printf 'dns:%s,' $names)
keytool() { command keytool "$@" -storetype PKCS12 -storepass changeit >/dev/null 2>"$out/keytool.log" || { cat "$out/keytool.log" >&2; exit 1; }; }
keytool -genkeypair -keystore "$out/gateway.p12" -alias gateway -keyalg RSA -keysize 2048 -validity 3650 \
    -dname CN=gateway -ext "SAN=${san%,}"
keytool -exportcert -keystore "$out/gateway.p12" -alias gateway -file "$out/gateway.cer"
keytool -importcert -noprompt -keystore "$out/truststore.p12" -alias gateway -file "$out/gateway.cer"
rm -f "$out/gateway.cer" "$out/keytool.log"
echo "$hosts" >"$out/hosts"
