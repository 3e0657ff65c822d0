/*
 * Static helpers: one reads the device's last known latitude and longitude, using GPS when that
 * provider is enabled and otherwise the network provider; the other checks a string against a
 * phone-number pattern.
 */
package com.dalmelix.app.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import java.util.regex.Pattern;

public class LittleUtils {

    public static double[] getlocation(Context context)
    {
        // Stays {0.0, 0.0} when no last-known fix exists or any exception is caught.
        double[] location=new double[2];
        try{
            LocationManager locationManager  =(LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
            // If GPS is enabled but has no cached fix, the network provider is not tried.
            if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
            {
                Location locationGps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if(locationGps!=null)
                {
                    location[0]=locationGps.getLatitude();
                    location[1]=locationGps.getLongitude();
                }
                else
                {
                    Log.e("getlocation","locationGps== null 请检查位置权限");
                }

            }
            else
            {

                // Toasts only when both fine and coarse permissions are missing; the lookup still
                // runs, and a SecurityException lands in the catch.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)!= PackageManager.PERMISSION_GRANTED)
                    Toast.makeText(context, "请检查权限", Toast.LENGTH_SHORT).show();

                Location locationNet = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if(locationNet!=null)
                {
                    location[0]=locationNet.getLatitude();
                    location[1]=locationNet.getLongitude();
                }

            }
        }
        catch (Exception e)
        {
            Log.e("LittleUtils","获取位置信息失败:"+e.toString());
        }

        return location;
    }
    public static  boolean checkPhone(String str)
    {
        // Optional plus-prefixed code, optional 3-4 digit area code with optional hyphen, then 7-8
        // digits; matches() needs the whole string, so 010-12345678 passes.
        String reg="(\\+\\d+)?(\\d{3,4}\\-?)?\\d{7,8}$";
        return Pattern.matches(reg, str);
    }
}
