#!/usr/bin/env bash
# Run by Maven before compiling. Maven puts no AAR on a class path and the androidx POMs name
# jars that don't exist, so these libraries are fetched flat and their classes unpacked into
# target/classes and target/test-classes. Debian's aapt builds the resource apk that Robolectric
# loads and the R classes of the libraries' packages, which their code reads at run time.
set -e
mkdir -p target && cd target
compile=(androidx.activity:activity{,-compose}:1.9.3:aar
  androidx.compose.{animation:animation{,-core},foundation:foundation{,-layout},material:material-ripple}-android:1.7.6:aar
  androidx.compose.{runtime:runtime{,-saveable},ui:ui{,-geometry,-graphics,-text,-unit,-util,-tooling-preview}}-android:1.7.6:aar
  androidx.compose.material3:material3-android:1.3.1:aar androidx.core:core{,-ktx}:1.13.1:aar
  androidx.lifecycle:lifecycle-common-jvm:2.8.3 androidx.lifecycle:lifecycle-viewmodel-savedstate:2.8.3:aar
  androidx.lifecycle:lifecycle-{runtime{,-compose},viewmodel}-android:2.8.3:aar androidx.savedstate:savedstate:1.2.1:aar
  androidx.arch.core:core-common:2.2.0 androidx.arch.core:core-runtime:2.2.0:aar androidx.collection:collection-jvm:1.4.4
  androidx.customview:customview-poolingcontainer:1.0.0:aar androidx.emoji2:emoji2:1.3.0:aar androidx.tracing:tracing:1.2.0:aar
  org.jetbrains.kotlinx:kotlinx-coroutines-{core-jvm,android}:1.10.2)
test=(androidx.compose.ui:ui-test{,-junit4}-android:1.7.6:aar androidx.test:core:1.7.0:aar androidx.test:monitor:1.8.0:aar
  androidx.test.espresso:espresso-{core,idling-resource}:3.7.0:aar org.hamcrest:hamcrest-library:1.3
  org.jetbrains.kotlinx:kotlinx-coroutines-test-jvm:1.10.2)
deps() { # $1: the scope; then group:artifact:version[:type]
  for lib in "${@:2}"; do
    IFS=: read g a v t <<< "$lib"
    echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>${t:-jar}</type><scope>$1</scope><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
  done
}
if [ ! -d lib ]; then
  { echo '<project><modelVersion>4.0.0</modelVersion><groupId>libs</groupId><artifactId>libs</artifactId><version>1</version><dependencies>'
    deps compile "${compile[@]}"; deps test "${test[@]}"
    echo '</dependencies></project>'; } > libs.xml
  mvn -q -f libs.xml dependency:copy-dependencies -Dmdep.useSubDirectoryPerScope -DoutputDirectory=lib
fi
rm -rf aar gen && mkdir -p aar gen classes test-classes
for f in lib/*/*; do
  to=classes; [[ $f == lib/test/* ]] && to=test-classes
  if [[ $f == *.aar ]]; then
    a=aar/$(basename "$f" .aar); unzip -qo "$f" -d "$a"; unzip -qo "$a/classes.jar" -d $to
  else unzip -qo "$f" -d $to
  fi
done
# aapt of API 29 reads neither <id name=.../> tags nor the API-31 attribute android:lStar.
sed -i 's/<id name=/<item type="id" name=/; /"android:lStar"/d' aar/*/res/values*/*.xml
aapt package -f --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res \
  $(for r in aar/*/res; do echo -S $r; done) -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages $(sed -n 's/.*package="\([^"]*\)".*/\1/p' aar/*/AndroidManifest.xml | paste -sd:) \
  -F resources.apk -m -J gen
# The app's own R is the hand-written src/main/java/app/cydalix/packagelist/R.java.
rm gen/app/cydalix/packagelist/R.java
javac -nowarn -d classes $(find gen -name R.java)
