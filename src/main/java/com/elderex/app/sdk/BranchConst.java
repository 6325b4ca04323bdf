package com.elderex.app.sdk;

/**
 * Parameter names for UTM campaign attribution.
 */
public class BranchConst
{
    public static final String SEND_UTM_SOURCE    = "utm_source";    // ad, partner, or other
    public static final String SEND_UTM_MEDIUM    = "utm_medium";    // cpc, affiliate, or other
    public static final String SEND_UTM_CAMPAIGN  = "utm_campaign";  // campaign name
    public static final String SEND_UTM_PUBLISHER = "utm_publisher"; // publisher name
}
