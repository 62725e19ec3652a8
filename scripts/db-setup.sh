#!/usr/bin/env bash
# Brings up the local PostgreSQL for the back end: installs Debian's postgresql if missing,
# starts the cluster, creates the role and database the settings name, and loads every schema
# file the modules ship (*/src/main/resources/db/*.sql, in name order). Safe to run twice.
set -euo pipefail
DB_NAME=${DB_NAME:-backend}
DB_USER=${DB_USER:-backend}
DB_PASSWORD=${DB_PASSWORD:-backend}
cd "$(dirname "$0")/.."

if ! ls /usr/lib/postgresql/*/bin/postgres >/dev/null 2>&1; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y postgresql
fi
if [ -z "$(pg_lsclusters -h)" ]; then
    version=$(ls /usr/lib/postgresql | sort -n | tail -1)
    pg_createcluster "$version" main
fi
pg_lsclusters -h | while read -r version cluster port status rest; do
    [ "$status" = online ] || pg_ctlcluster "$version" "$cluster" start
done

as_postgres() { su postgres -c "psql -v ON_ERROR_STOP=1 -qAt $*"; }
for i in $(seq 1 30); do as_postgres "-c 'select 1'" >/dev/null 2>&1 && break; sleep 1; done
if [ "$(as_postgres "-c \"select 1 from pg_roles where rolname = '$DB_USER'\"")" != 1 ]; then
    as_postgres "-c \"create role $DB_USER login password '$DB_PASSWORD'\""
fi
if [ "$(as_postgres "-c \"select 1 from pg_database where datname = '$DB_NAME'\"")" != 1 ]; then
    as_postgres "-c \"create database $DB_NAME owner $DB_USER\""
fi
for f in $(ls */src/main/resources/db/*.sql 2>/dev/null | sort); do
    PGPASSWORD=$DB_PASSWORD psql -v ON_ERROR_STOP=1 -q -h localhost -U "$DB_USER" -d "$DB_NAME" -f "$f"
done
echo "PostgreSQL ready: database $DB_NAME, user $DB_USER on localhost"
