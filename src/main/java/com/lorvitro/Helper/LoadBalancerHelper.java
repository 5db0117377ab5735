/*
 * Holds one process-wide base address: getUrl appends the endpoint to it, and switchServiceServer
 * flips it between the main and backup addresses.
 */
package com.lorvitro.Helper;

import com.lorvitro.utility.ConstValues;

public class LoadBalancerHelper {

    private static String url = ConstValues.MainServicesURL;

    public static String getUrl(){
        return  url + ConstValues.EndPoint;
    }

    public static void switchServiceServer(){
        if (url.equals(ConstValues.MainServicesURL))
            url = ConstValues.BackupServicesURL;
        else
            url = ConstValues.MainServicesURL;
    }
}
