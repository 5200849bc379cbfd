#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AAR libraries Maven resolved, puts their
# classes on the class path, and compiles the app's and the libraries' resources with aapt into
# target/resources.ap_, with R for the app's package and for each package that imports an R.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r

# unpack <class folder> <AAR file>...: prints each unpacked AAR's folder
unpack() {
    local classes=$1
    shift
    for aar in "$@"; do
        dir=$T/aar/$(basename "$aar" .aar)
        [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            # an empty classes.jar (sdp-android) makes unzip exit 1
            [ -f "$jar" ] && { unzip -qo "$jar" -x META-INF/MANIFEST.MF module-info.class -d "$classes" 2>/dev/null || true; }
        done
        echo "$dir"
    done
}

main=$(unpack $T/classes $(tr ':' ' ' < $T/aar-main.txt))
# the AARs that only the tests use (Robolectric's androidx.test)
unpack $T/test-classes $(tr ':' '\n' < $T/aar-test.txt | grep -vxF -f <(tr ':' '\n' < $T/aar-main.txt)) > /dev/null

resources=(-S src/main/res)
for dir in $main; do
    [ -d "$dir/res" ] && resources+=(-S "$dir/res")
done

status=0
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${resources[@]}" \
    --extra-packages com.rennedor.john.hdwifi -J $T/generated-sources/r --output-text-symbols $T \
    -F $T/resources.ap_ > $T/aapt.log 2>&1 || status=$?
grep -v 'Invalid ID 0x00000000' $T/aapt.log || true
[ $status = 0 ] || exit $status

# Each library's R: the entries of its own R.txt, with the ids aapt gave them in target/R.txt
for dir in $main; do
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -s "$dir/R.txt" ] || continue
    out=$T/generated-sources/r/${package//.//}
    mkdir -p "$out"
    awk 'NR == FNR { own[$2 " " $3]; next } ($2 " " $3) in own' "$dir/R.txt" $T/R.txt | awk -v package="$package" '
        BEGIN { print "package " package ";\npublic final class R {" }
        $2 != type { if (type) print "    }"; type = $2; print "    public static final class " type " {" }
        $1 == "int" { print "        public static final int " $3 " = " $4 ";" }
        $1 == "int[]" { $1 = $2 = ""; sub(/^ +/, ""); name = $1; $1 = ""; print "        public static final int[] " name " = " $0 ";" }
        END { if (type) print "    }"; print "}" }' > "$out/R.java"
done
