/*
 * Pipes one command line into a fresh shell process and blocks the calling thread until that shell
 * ends.
 */
package com.lannezo.robot.phone.core.utils;

import com.lannezo.robot.utils.Log;

import java.io.DataOutputStream;

/** Runs a shell command line, as root (su) or not (sh); its exit value, -1 when it can't run. */
public class ShellUtil {

    public static int execCommand(String command, boolean isRoot) {
        try {
            Process process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            DataOutputStream out = new DataOutputStream(process.getOutputStream());
            // The trailing exit makes the shell end after running the command, so waitFor can
            // return; without it the shell would keep waiting for more input.
            out.writeBytes(command + "\nexit\n");
            out.flush();
            out.close();
            return process.waitFor();
        } catch (Exception e) {
            Log.e("ShellUtil", command + ": " + e);
            return -1;
        }
    }
}
