/*
 * Holds one push envelope; message is a plain string, so a body bean must be serialized into it
 * and then parsed back by the receiver according to type. An unset type or version stays 0.
 */
package com.lannezo.robot.phone.business.data.push;

import java.io.Serializable;

/**
 * A message pushed from the app to the robot or back: kind (type), sender name, format version
 * and the message body (usually JSON of another bean).
 */
public class PushMsg implements Serializable {
    private int type;
    private String from_name;
    private int version;
    private String message;

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getFrom_name() { return from_name; }
    public void setFrom_name(String from_name) { this.from_name = from_name; }
    public int getVersion() { return version; }
    public void setVersion(int version) { this.version = version; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
}
