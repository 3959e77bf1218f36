#!/bin/sh
# Launcher of the stand-in HTML-to-PDF command (standin.PrinceCommand) that the setting prince.command names: runs it with
# the stubs' classes and the class path that `mvn install` writes to stubs/target/classpath.
dir=$(dirname "$0")
exec java -cp "$dir/target/classes:$(cat "$dir/target/classpath")" standin.PrinceCommand "$@"
