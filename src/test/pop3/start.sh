#!/usr/bin/env bash
# Starts the local POP3 server (Debian's Dovecot, run as root) on 127.0.0.1:110 with the accounts
# of this folder: taro/taropass (two messages) and hanako/hanakopass (empty). Stops an instance it
# started before, so each start begins from the mailboxes held here.
set -e
here=$(cd "$(dirname "$0")" && pwd)
run=/tmp/kibiff-pop3
if [ -f "$run/run/master.pid" ]; then
  kill "$(cat "$run/run/master.pid")" 2>/dev/null || true
  for i in $(seq 50); do [ -e "$run/run/master.pid" ] || break; sleep 0.1; done
fi
rm -rf "$run"
mkdir -p "$run/mail"
cp "$here/passwd" "$run/passwd"
cp -r "$here/mail/." "$run/mail/"
for user in $(cut -d: -f1 "$here/passwd"); do
  mkdir -p "$run/mail/$user/cur" "$run/mail/$user/new" "$run/mail/$user/tmp"
done
chown -R nobody:nogroup "$run/mail"
dovecot -c "$here/dovecot.conf"
for i in $(seq 100); do
  if (exec 3<>/dev/tcp/127.0.0.1/110) 2>/dev/null; then exit 0; fi
  sleep 0.1
done
echo "dovecot did not answer on 127.0.0.1:110; see $run/dovecot.log" >&2
exit 1
