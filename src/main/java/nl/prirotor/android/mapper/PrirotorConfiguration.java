/*
 * Holds the configuration object that BaseDataResponse reads from its Configuration key: service
 * URLs, OAuth endpoints and settings, several "Enabled" values and a heartbeat interval. Jackson
 * fills each private field from the JSON key named in its @JsonProperty constant, and each getter
 * returns the stored value with no parsing or defaults. Unlike the response classes, it does not
 * extend PrirotorResponse, so it carries no last-modified value of its own.
 */
package nl.prirotor.android.mapper;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PrirotorConfiguration {

    /**
     * These keys mix casing styles (LookServerUrl, HeartBeatServerURL, oAuth with a lower-case o),
     * and each must match the JSON text exactly or its field stays null.
     */
    private static final String LOOKSERVERURL = "LookServerUrl";

    private static final String HEARTBEATSERVERURL = "HeartBeatServerURL";

    private static final String OAUTHGETREQUESTTOKENURL = "oAuthGetRequestTokenURL";

    private static final String OAUTHGETACCESSTOKENURL = "oAuthGetAccessTokenURL";

    private static final String OAUTHLOGINURL = "oAuthLoginURL";

    private static final String OAUTHLOGOUTURL = "oAuthLogoutURL";

    private static final String APPVERIFIERTOKENURL = "AppVerifierTokenURL";

    private static final String OAUTHGETVERIFIERURL = "oAuthGetVerifierURL";

    private static final String VERIMATRIXSERVER = "VeriMatrixServer";

    private static final String OAUTHSUNQUERYPARAMSSTRING = "oAuthSunQueryParamsString";

    private static final String OAUTHENVIRONMENT = "oAuthEnvironment";

    /**
     * The "Enabled" values are kept as raw strings, so whatever turns them into true or false is
     * left to the caller.
     */
    private static final String GOOGLEANALYTICSENABLED = "GoogleAnalyticsEnabled";

    private static final String COMSCOREENABLED = "ComscoreEnabled";

    private static final String CONVIVASTREAMINGREPORTENABLED = "ConvivaStreamingReportEnabled";

    /**
     * Jackson matches only the string value, so these constants' own names can differ from the key
     * text without any effect.
     */
    private static final String ZIGGOURLREGISTER = "PrirotorURLRegister";

    private static final String ZIGGOURLRETRIEVEACCOUNT = "PrirotorURLRetrieveAccount";

    private static final String ZIGGOURLRESETPASSWORD = "PrirotorURLResetPassword";

    private static final String SPEEDTESTURL = "SpeedTestURL";

    private static final String MYPRIMEENABLED = "MyPrimeEnabled";

    private static final String LOOKHEARTBEATINTERVAL = "LookHeartbeatInterval";

    /**
     * This key starts with a lower-case c, unlike the other "Enabled" keys.
     */
    private static final String CRASHREPORTINGENABLED = "crashReportingEnabled";

    /**
     * Fields are matched by key name, so their order here need not follow the order of keys in the
     * JSON.
     */
    @JsonProperty(LOOKSERVERURL)
    private String lookServerUrl;

    @JsonProperty(HEARTBEATSERVERURL)
    private String heartBeatServerURL;

    @JsonProperty(OAUTHGETREQUESTTOKENURL)
    private String oAuthGetRequestTokenURL;

    @JsonProperty(OAUTHGETACCESSTOKENURL)
    private String oAuthGetAccessTokenURL;

    @JsonProperty(OAUTHLOGOUTURL)
    private String oAuthLogoutURL;

    @JsonProperty(OAUTHLOGINURL)
    private String oAuthLoginURL;

    @JsonProperty(APPVERIFIERTOKENURL)
    private String appVerifierTokenURL;

    @JsonProperty(OAUTHGETVERIFIERURL)
    private String oAuthGetVerifierURL;

    /**
     * This copy is independent of the top-level VeriMatrixServer in BaseDataResponse, and the two
     * may differ or be absent separately.
     */
    @JsonProperty(VERIMATRIXSERVER)
    private String veriMatrixServer;

    @JsonProperty(OAUTHSUNQUERYPARAMSSTRING)
    private String oAuthSunQueryParamsString;

    @JsonProperty(OAUTHENVIRONMENT)
    private String oAuthEnvironment;

    @JsonProperty(GOOGLEANALYTICSENABLED)
    private String googleAnalyticsEnabled;

    @JsonProperty(COMSCOREENABLED)
    private String comscoreEnabled;

    @JsonProperty(CONVIVASTREAMINGREPORTENABLED)
    private String convivaStreamingReportEnabled;

    @JsonProperty(ZIGGOURLREGISTER)
    private String prirotorURLRegister;

    @JsonProperty(ZIGGOURLRETRIEVEACCOUNT)
    private String prirotorURLRetrieveAccount;

    @JsonProperty(ZIGGOURLRESETPASSWORD)
    private String prirotorURLResetPassword;

    @JsonProperty(SPEEDTESTURL)
    private String speedTestURL;

    @JsonProperty(MYPRIMEENABLED)
    private String myPrimeEnabled;

    /**
     * The only non-string value. Because it is boxed, it is null when the key is absent, and
     * unboxing it to int without a check would throw NullPointerException.
     */
    @JsonProperty(LOOKHEARTBEATINTERVAL)
    private Integer lookHeartbeatInterval;

    @JsonProperty(CRASHREPORTINGENABLED)
    private String crashReportingEnabled;

    public String getLookServerUrl() {
        return lookServerUrl;
    }

    public String getHeartBeatServerURL() {
        return heartBeatServerURL;
    }

    public String getoAuthGetRequestTokenURL() {
        return oAuthGetRequestTokenURL;
    }

    public String getoAuthGetAccessTokenURL() {
        return oAuthGetAccessTokenURL;
    }

    public String getoAuthLogoutURL() {
        return oAuthLogoutURL;
    }

    public String getoAuthLoginURL() {
        return oAuthLoginURL;
    }

    public String getAppVerifierTokenURL() {
        return appVerifierTokenURL;
    }

    public String getoAuthGetVerifierURL() {
        return oAuthGetVerifierURL;
    }

    public String getVeriMatrixServer() {
        return veriMatrixServer;
    }

    public String getoAuthSunQueryParamsString() {
        return oAuthSunQueryParamsString;
    }

    public String getoAuthEnvironment() {
        return oAuthEnvironment;
    }

    public String getGoogleAnalyticsEnabled() {
        return googleAnalyticsEnabled;
    }

    public String getComscoreEnabled() {
        return comscoreEnabled;
    }

    public String getConvivaStreamingReportEnabled() {
        return convivaStreamingReportEnabled;
    }

    public String getPrirotorURLRegister() {
        return prirotorURLRegister;
    }

    public String getPrirotorURLRetrieveAccount() {
        return prirotorURLRetrieveAccount;
    }

    public String getPrirotorURLResetPassword() {
        return prirotorURLResetPassword;
    }

    public String getSpeedTestURL() {
        return speedTestURL;
    }

    public String getMyPrimeEnabled() {
        return myPrimeEnabled;
    }

    public Integer getLookHeartbeatInterval() {
        return lookHeartbeatInterval;
    }

    /**
     * The getter is named getCrashReportingEnable, without the final "d", yet it returns the
     * crashReportingEnabled field.
     */
    public String getCrashReportingEnable() {
        return crashReportingEnabled;
    }
}
