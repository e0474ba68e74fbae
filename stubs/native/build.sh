#!/usr/bin/env bash
# Builds the native libraries the app loads into the folder $1 (surefire's java.library.path):
# liblavalib.so from the stand-in lavalib.c, and libjpeg-turbo.so / libturbojpeg.so as links to
# Debian's libturbojpeg (package libturbojpeg0-dev).
set -e
out=$1
here=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$out"
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o "$out/liblavalib.so" "$here/lavalib.c"
turbo=/usr/lib/$(gcc -print-multiarch)/libturbojpeg.so
ln -sf "$turbo" "$out/libjpeg-turbo.so"
ln -sf "$turbo" "$out/libturbojpeg.so"
