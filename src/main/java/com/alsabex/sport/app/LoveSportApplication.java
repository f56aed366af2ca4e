/*
 * Holds the app-wide singleton, a lazily built Volley request queue and a Baidu location client,
 * and stores the logged-in user. onCreate records the instance and configures the location client.
 * getRequestQueue builds its queue from that instance, so it works only after onCreate has run.
 * Location fixes that carry a non-blank address are written to shared preferences under the
 * location keys. saveUserData and getUserData turn a UserLoginData into Java-serialized, Base64
 * text under one preferences key and back.
 */
package com.alsabex.sport.app;

import android.util.Base64;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.alsabex.frame.app.BaseApplication;
import com.alsabex.frame.util.LogUtils;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.alsabex.frame.util.StringUtils;
import com.alsabex.sport.constant.Constants;
import com.alsabex.sport.entity.UserLoginData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class LoveSportApplication extends BaseApplication {

    /**
     * Set in onCreate and null before it, so getInstance and getRequestQueue depend on the
     * application having been created first.
     */
    private static LoveSportApplication mInstance = null;

    private LocationClient mLocationClient = null;

    /**
     * One queue shared by all screens; each caller tags its requests so that cancelAll with the
     * same tag removes only its own.
     */
    private static RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();

        // Must be assigned before initBaiduLocation and before any screen asks for the request
        // queue, which is built from this instance.
        mInstance = this;

        initBaiduLocation();
    }

    public static LoveSportApplication getInstance() {
        return mInstance;
    }

    public static RequestQueue getRequestQueue() {
        if (requestQueue==null){
            requestQueue= Volley.newRequestQueue(mInstance);
        }
        return requestQueue;
    }

    /**
     * Rebuilds and reconfigures the client only if the field is null; nothing here starts it.
     */
    public LocationClient getLocationClient() {
        if (mLocationClient == null) {
            initBaiduLocation();
        }
        return mLocationClient;
    }

    private void initBaiduLocation() {
        mLocationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        // High-accuracy mode, GCJ-02 coordinates, a fix every 10000 ms, and a street address,
        // because the listener below keeps only fixes that have one.
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("gcj02");
        option.setScanSpan(10000);
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);

        mLocationClient.registerLocationListener(new BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // Fixes without an address are dropped, so the stored latitude and longitude
                // always come from the same fix as the stored address.
                if (bdLocation != null) {
                    String location = bdLocation.getAddrStr();
                    if (!StringUtils.isBlank(location)) {
                        LogUtils.d("LoveSportApplication", location);
                        SharedPreferencesUtils.putString(getApplicationContext(), Constants.SHARE_KEY_LOCATION, location);
                        SharedPreferencesUtils.putString(getApplicationContext(),Constants.SHARE_KEY_LOCATION_LATITUDE,
                                String.valueOf(bdLocation.getLatitude()));
                        SharedPreferencesUtils.putString(getApplicationContext(),Constants.SHARE_KEY_LOCATION_LONGITUDE,
                                String.valueOf(bdLocation.getLongitude()));

                    }
                }
            }
        });
    }

    /**
     * Returns true only if no IOException was thrown; if writeObject fails, nothing is stored and
     * the earlier saved value stays.
     */
    public boolean saveUserData(UserLoginData userLoginData){
        boolean isSaveSuccess = false;

        try {
            //先将UserLoginData转化为字节码
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(userLoginData);//writeObject 方法负责写入特定类的对象的状态，以便相应的 readObject 方法可以还原它
            //对字节码进行Base64字符转化
            String userinfoBase64 = new String(Base64.encode(baos.toByteArray(),
                    Base64.DEFAULT));
            //保存字符文件
            SharedPreferencesUtils.putString(getInstance(), Constants.SHARE_KEY_USER_DATA, userinfoBase64);
            oos.flush();
            oos.close();
            isSaveSuccess = true;
        } catch (IOException e) {
        }

        return isSaveSuccess;
    }

    /**
     * Any exception in reading, decoding or deserializing is swallowed and null is returned.
     */
    public UserLoginData getUserData(){
        UserLoginData userData = null;
        try {
            //读取字符文件
            String userinfoBase64 = SharedPreferencesUtils.getString(getInstance(),
                    Constants.SHARE_KEY_USER_DATA);
            //对字符文件进行Base64转化
            byte[] userinfoBytes = Base64.decode(userinfoBase64.getBytes(),
                    Base64.DEFAULT);
            //将字节码转化为UserLoginData
            ByteArrayInputStream bais = new ByteArrayInputStream(userinfoBytes);

            // An empty decoded array returns null here, because building an ObjectInputStream over
            // an empty stream would throw.
            if(0 == bais.available()){
                return userData;
            }

            ObjectInputStream ois = new ObjectInputStream(bais);
            // 返回从流中读取的对象
            userData = (UserLoginData)ois.readObject();
            ois.close();
        } catch (Exception e) {
        }
        return userData;
    }
}
