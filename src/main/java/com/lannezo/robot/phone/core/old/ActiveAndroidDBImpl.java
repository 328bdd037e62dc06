/*
 * Holds one eagerly created instance that getInstance returns; it has no other members.
 */
package com.lannezo.robot.phone.core.old;

public class ActiveAndroidDBImpl {

    private static ActiveAndroidDBImpl dbm = new ActiveAndroidDBImpl();

    public static ActiveAndroidDBImpl getInstance() {
        return dbm;
    }

}
