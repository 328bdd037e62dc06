/*
 * Carries a status result whose nested result holds one relative disk path string, read by calling
 * getResult and then getRelativeDiskPath.
 */
package com.jaltalor.platform.http.bean.response;

import com.jaltalor.platform.http.bean.StatResult;

/**
 * The response of path request.
 */

public class PathResponse extends StatResult {
    private PathResult result;

    public PathResult getResult() {
        return result;
    }

    public class PathResult {
        private String relativeDiskPath;

        public String getRelativeDiskPath() {
            return relativeDiskPath;
        }
    }
}
