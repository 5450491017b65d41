# Builds and tests the app: aapt makes R and resources.ap_ from src/main/res and the androidx AARs.
set -e
mvn -q dependency:copy-dependencies -DincludeTypes=aar -DoutputDirectory=target/aar
cd target
mkdir -p gen classes
for a in aar/*.aar; do
    d=${a%.aar}
    unzip -qo $a -d $d
    [ ! -f $d/classes.jar ] || unzip -qo $d/classes.jar -d classes
    [ ! -d $d/res ] || S="$S -S $d/res"
done
sed -i 's/<id name=/<item type="id" name=/' aar/*/res/values/values.xml
aapt package -f -m --auto-add-overlay -J gen -M ../src/main/AndroidManifest.xml -S ../src/main/res $S -A ../src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -F resources.ap_ --extra-packages \
    androidx.core:androidx.fragment:androidx.activity:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.savedstate:androidx.recyclerview
cd .. && mvn test "$@"
