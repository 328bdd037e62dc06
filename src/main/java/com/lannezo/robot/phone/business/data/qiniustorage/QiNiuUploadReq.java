package com.lannezo.robot.phone.business.data.qiniustorage;

public class QiNiuUploadReq {
    private String scope;
    private String deadline;

    /**
     * Builds the scope as the literal text "<lannezo_from_client>:<" + keyName + ">", angle
     * brackets included.
     */
    private void setScope(String keyName) {
        this.scope = "<lannezo_from_client>:<" + keyName + ">";
    }

}
