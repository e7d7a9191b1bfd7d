#!/bin/sh -e
# Builds XY with Debian's aapt and Ivy, then starts MainActivity under Robolectric in its test.
command -v aapt || { apt-get update; apt-get install -y aapt ivy; }
npm ci
C=node_modules/@capacitor/android/capacitor/src/main
java -jar /usr/share/java/ivy.jar -ivy ivy.xml -retrieve "target/lib/[artifact]-[revision].[ext]"
S="-S src/main/res -S $C/res" P=com.getcapacitor.android
for a in target/lib/*.aar; do
  d=${a%.aar}; rm -rf $d; unzip -qd $d $a
  [ -d $d/res ] && S="$S -S $d/res"
  [ -f $d/res/values/values.xml ] && sed -i 's/<id name=\("[^"]*"\)\/>/<item type="id" name=\1\/>/g' $d/res/values/values.xml
  P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
mkdir -p target/gen
aapt package -f -m -M src/main/AndroidManifest.xml $S --auto-add-overlay --extra-packages $P -I target/lib/android-all-*.jar -A src/main/assets -A $C/assets -F target/app.ap_ -J target/gen
rm target/gen/com/BRIVINEX/XY/R.java
J=$(echo target/lib/*.jar target/lib/*/classes.jar | tr ' ' :)
javac -d target/classes -cp $J $(find src/*/java $C/java target/gen -name '*.java')
java -cp target/classes:src/test/resources:$J org.junit.runner.JUnitCore com.BRIVINEX.XY.MainActivityTest
