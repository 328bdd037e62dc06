package com.qualerix.speech;

/**
 * Connection and authentication settings. The three intervals are in milliseconds, for example
 * 20000 is 20 seconds.
 */
public class PrepareOptions
{
    /**
     * 认证服务器地址
     */
    public String host;
    /**
     * 认证服务器端口号
     */
    public int port = 0;
    /**
     * device type id
     */
    public String device_type_id;
    /**
     * device id
     */
    public String device_id;
    /**
     * 认证秘钥
     */
    public String secret;
    /**
     * 认证key
     */
    public String key;
    /**
     * 认证回复
     */
    public String branch;
    /**
     * 重连时间的最大间隔时间
     */
    public int reconn_interval = 20000;
    /**
     * 心跳间隔
     */
    public int ping_interval = 30000;
    /**
     * 没有认证回复的超时时间
     */
    public int no_resp_timeout = 45000;
}
