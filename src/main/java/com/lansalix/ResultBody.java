/*
 * Carries a request outcome as an Android Parcelable: a numeric code, a message, four identifier
 * strings and a raw JSON string. Only code and message have getters. The other fields are set from
 * outside and show up only through toString and the parcel. writeToParcel and the Parcel
 * constructor must keep the same field order because Parcel reads are positional. CREATOR is what
 * Android uses to rebuild an instance.
 */
package com.lansalix;

import android.os.Parcel;
import android.os.Parcelable;

public class ResultBody implements Parcelable {
    private int code;
    private String message;
    private String tokenId;
    private String applicationId;
    private String requestId;
    private String recordId;
    private String json;


    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setJson(String json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return "ResultBody{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", tokenId='" + tokenId + '\'' +
                ", applicationId='" + applicationId + '\'' +
                ", requestId='" + requestId + '\'' +
                ", recordId='" + recordId + '\'' +
                ", json='" + json + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeString(this.message);
        dest.writeString(this.tokenId);
        dest.writeString(this.applicationId);
        dest.writeString(this.requestId);
        dest.writeString(this.recordId);
        dest.writeString(this.json);
    }

    /**
     * Leaves code at 0 and every string null until the setters are called.
     */
    public ResultBody() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Reading one out of order would
     * shift every later string into the wrong field, since reads are not keyed by name.
     */
    protected ResultBody(Parcel in) {
        this.code = in.readInt();
        this.message = in.readString();
        this.tokenId = in.readString();
        this.applicationId = in.readString();
        this.requestId = in.readString();
        this.recordId = in.readString();
        this.json = in.readString();
    }

    public static final Parcelable.Creator<ResultBody> CREATOR = new Parcelable.Creator<ResultBody>() {
        @Override
        public ResultBody createFromParcel(Parcel source) {
            return new ResultBody(source);
        }

        @Override
        public ResultBody[] newArray(int size) {
            return new ResultBody[size];
        }
    };
}
