package com.obbera;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.IamServers;

/**
 * The IAM plugin's start: runs a script of plugin actions, one "ACTION JSON-ARGS-ARRAY" a line
 * (# starts a comment), against the stand-in servers and prints each result's status and message.
 * ${STUB_URL} in the script stands for the stand-in's address.
 * mvn -B -q test -Dtest=CordovaHostExample -Dscript=examples/iam-sample.txt
 */
@RunWith(RobolectricTestRunner.class)
public class CordovaHostExample {

    @Test
    public void runScript() throws Exception {
        IamServers servers = IamServers.start();
        try {
            PluginHost host = new PluginHost();
            for (String line : Files.readAllLines(Paths.get(System.getProperty("script", "examples/iam-sample.txt")))) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] actionAndArgs = line.split("\\s+", 2);
                String args = actionAndArgs.length > 1 ? actionAndArgs[1].replace("${STUB_URL}", servers.url()) : "[]";
                PluginResult result = host.execute(actionAndArgs[0], args);
                System.out.println(actionAndArgs[0] + " -> " + PluginHost.status(result) + " " + result.getMessage());
            }
        } finally {
            servers.stop();
        }
    }
}
