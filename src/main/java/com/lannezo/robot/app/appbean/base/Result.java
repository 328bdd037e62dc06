/*
 * Empty Serializable base; the type parameter of Response must extend it.
 */
package com.lannezo.robot.app.appbean.base;

import java.io.Serializable;

public abstract class Result implements Serializable {
}
