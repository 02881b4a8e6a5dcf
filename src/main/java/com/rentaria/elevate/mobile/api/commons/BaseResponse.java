/*
 * Common base for server replies. It holds the server time, message and integer status that the
 * subclasses share, plus the local time the object was built. isSuccess treats only status 0 as
 * success. badResponse marks a payload with Integer.MIN_VALUE so that isBadResponse can tell it
 * apart from the other status codes.
 */
package com.rentaria.elevate.mobile.api.commons;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Represents the base raw payload response from the server.
 */
public class BaseResponse {
    /**
     * Status set on responses marked as bad payload.
     */
    public static final int STATUS_BAD_PAYLOAD = Integer.MIN_VALUE;

    /**
     * operation successful.
     */
    public static final int STATUS_CODE_0 = 0;

    public static final int STATUS_CODE_1 = 1;

    public static final int STATUS_CODE_10 = 10;

    public static final int STATUS_CODE_16 = 16;

    public static final int STATUS_CODE_100 = 100;

    public static final int STATUS_CODE_101 = 101;

    public static final int STATUS_CODE_103 = 103;

    public static final int STATUS_CODE_104 = 104;

    public static final int STATUS_CODE_107 = 107;

    public static final int STATUS_CODE_108 = 108;

    public static final int STATUS_CODE_1102 = 1102;

    public static final int STATUS_CODE_1333 = 1333;

    public static final int STATUS_CODE_1914 = 1914;

    public static final int STATUS_CODE_1961 = 1961;

    public static final int STATUS_CODE_1962 = 1962;

    public static final int STATUS_CODE_1964 = 1964;

    public static final int STATUS_CODE_1966 = 1966;

    public static final int STATUS_CODE_400 = 400;

    public static final int STATUS_CODE_401 = 401;

    public static final int STATUS_CODE_4003 = 4003;

    public static final int STATUS_CODE_4004 = 4004;

    public static final int STATUS_CODE_4005 = 4005;

    public static final int STATUS_CODE_4006 = 4006;

    public static final int STATUS_CODE_4012 = 4012;

    public static final int STATUS_CODE_4014 = 4014;

    public static final int STATUS_CODE_4016 = 4016;

    public static final int STATUS_CODE_4019 = 4019;

    public static final int STATUS_CODE_4022 = 4022;

    public static final int STATUS_CODE_4023 = 4023;

    public static final int STATUS_CODE_4024 = 4024;

    public static final int STATUS_CODE_4025 = 4025;

    public static final int STATUS_CODE_4026 = 4026;

    public static final int STATUS_CODE_4027 = 4027;

    public static final int STATUS_CODE_4028 = 4028;

    public static final int STATUS_CODE_4036 = 4036;

    public static final int STATUS_CODE_4037 = 4037;

    public static final int STATUS_CODE_4101 = 4101;

    public static final int STATUS_CODE_4102 = 4102;

    public static final int STATUS_CODE_4103 = 4103;

    public static final int STATUS_CODE_4104 = 4104;

    public static final int STATUS_CODE_4999 = 4999;

    public static final int STATUS_CODE_500 = 500;

    public static final int STATUS_CODE_9110 = 9110;

    public static final int STATUS_CODE_9220 = 9220;

    /**
     * server time of the response.
     */
    private long sysTime;

    /**
     * additional information relating to the status if available.
     */
    @SerializedName("message")
    private String message;

    /**
     * status code of operation.
     */
    private int status;

    /**
     * time (millis) when object was created (i.e. mapped from json).
     */
    @Expose(serialize = false, deserialize = false)
    private final long createdTimestamp;

    public BaseResponse() {
        this.createdTimestamp = System.currentTimeMillis();
    }

    /**
     * Sets the status on the given object itself and returns that same instance, overwriting any
     * status the server sent. For example, a response with status 0 comes back with isSuccess
     * false and isBadResponse true.
     */
    public static <T extends BaseResponse> T badResponse(final T payload) {
        payload.setStatus(BaseResponse.STATUS_BAD_PAYLOAD);
        return payload;
    }

    public long getSysTime() {
        return sysTime;
    }

    public void setSysTime(final long sysTime) {
        this.sysTime = sysTime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(final String message) {
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(final int status) {
        this.status = status;
    }

    public long getCreatedTimestamp() {
        return createdTimestamp;
    }

    public boolean isBadResponse() {
        return this.status == STATUS_BAD_PAYLOAD;
    }

    /**
     * If the JSON has no status, the field stays at the int default 0, so isSuccess returns true.
     */
    public boolean isSuccess() {
        return this.status == STATUS_CODE_0;
    }

    /**
     * Absolute gap between the local creation time and the server time, so the sign of the skew is
     * lost: created 1,000,500 with sysTime 1,000,000 gives 500, and so does the reverse. If
     * sysTime was never set it stays 0, and the result is the whole createdTimestamp.
     */
    public long calculateDiffSysTime() {
        return Math.abs(this.createdTimestamp - this.sysTime);
    }

    /**
     * Prints under the label BasePayload and leaves out createdTimestamp.
     */
    @Override
    public String toString() {
        return "BasePayload{" +
                "sysTime=" + sysTime +
                ", message='" + message + '\'' +
                ", status=" + status +
                '}';
    }
}
