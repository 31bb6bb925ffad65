/*
 * Process-wide cache of the user, config, products, charges and device info, backed by
 * SharedPreferences. Every public method except setApplication first calls initCheck. On first use
 * it loads four JSON strings from prefs, falling back to empty objects or lists, and reads RAM, SD
 * and CPU info once. Setters replace the in-memory value and synchronously commit its JSON under
 * the same key, so the next start reads it back. syncApplication fetches /app/c and writes all
 * four parts through setApplication; on error it retries once through syncApplicationAgain.
 */
package com.renrozo.recovery.biz;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import app.util.DeviceUtils;
import app.util.AppUtils;
import app.util.UiUtils;

import com.alibaba.fastjson.JSON;
import com.renrozo.recovery.web.ApiRequest;
import com.renrozo.recovery.web.HttpRequestListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserContext {
    /**
     * Volatile so that the double-checked getInstance publishes a fully constructed object to
     * other threads.
     */
    private static volatile UserContext instance;
    /**
     * Becomes true only after all four prefs entries and the device info have been loaded.
     */
    private boolean isInit = false;
    private Object initLock = new Object();

    public static UserContext getInstance() {
        if (instance == null) {
            synchronized (UserContext.class) {
                if (instance == null) {
                    instance = new UserContext();
                }
            }
        }
        return instance;
    }

    private UserDto user = new UserDto();
    private String ramInfo;
    private String sdInfo;
    private String cpuInfo;
    private ConfigDto config = new ConfigDto();
    private List<ProductDto> products = new ArrayList<>();
    private List<ChargeDto> charges = new ArrayList<>();

    /**
     * Loads state once. The isInit check before the lock skips the work on later calls, and the
     * second check inside initLock stops a repeated load. Each of the four sections has its own
     * try block, so a corrupt entry resets only that part.
     */
    private synchronized void initCheck(final Context context) {
        if (isInit) {
            return;
        }
        synchronized (initLock) {
            if (!isInit) {
                try {
                    AppUtils.initStorage(context);
                    String str = AppUtils.prefs.getString("pref.app.user", "");
                    // A blank string, which is also the default when the key is absent, gives a
                    // fresh UserDto instead of a parse.
                    if (!UiUtils.isBlank(str)) {
                        user = JSON.parseObject(str, UserDto.class);
                    } else {
                        user = UserDto.class.newInstance();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    try {
                        user = UserDto.class.newInstance();
                    } catch (IllegalAccessException | InstantiationException ignored) {
                        user = null;
                    }
                }
                try {
                    AppUtils.initStorage(context);
                    String str = AppUtils.prefs.getString("pref.app.config", "");
                    if (!UiUtils.isBlank(str)) {
                        config = JSON.parseObject(str, ConfigDto.class);
                    } else {
                        config = ConfigDto.class.newInstance();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    try {
                        config = ConfigDto.class.newInstance();
                    } catch (IllegalAccessException | InstantiationException ignored) {
                        config = null;
                    }
                }
                try {
                    AppUtils.initStorage(context);
                    String str = AppUtils.prefs.getString("pref.app.products", "");
                    // A missing key or a failed parse leaves an empty product list.
                    if (!UiUtils.isBlank(str)) {
                        products = JSON.parseArray(str, ProductDto.class);
                    } else {
                        products = new ArrayList<>();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    products = new ArrayList<>();
                }
                try {
                    AppUtils.initStorage(context);
                    String str = AppUtils.prefs.getString("pref.app.charges", "");
                    if (!UiUtils.isBlank(str)) {
                        charges = JSON.parseArray(str, ChargeDto.class);
                    } else {
                        charges = new ArrayList<>();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    charges = new ArrayList<>();
                }
                // Device info is read only here, so it is cached for the life of the instance.
                ramInfo = DeviceUtils.getRamInfo(context);
                sdInfo = DeviceUtils.getSdInfo();
                cpuInfo = DeviceUtils.getCpuInfo();
                isInit = true;
            }
        }
    }

    /**
     * Returns copies sorted by rank, highest first, so callers can change selected or reorder the
     * list without touching the cache. Example: ranks 2, 5 and 3 come back as 5, 3, 2.
     */
    public List<ChargeDto> getCharges(final Context context) {

        initCheck(context);
        List<ChargeDto> list = new ArrayList<>();
        for (ChargeDto d : charges) {
            list.add(new ChargeDto(d));
        }
        Collections.sort(list, (o1, o2) -> o2.rank - o1.rank);
        return list;
    }

    /**
     * Returns the cached object itself, not a copy. Changes made to it are not written to prefs
     * unless it is passed to setConfig.
     */
    public ConfigDto getConfig(final Context context) {

        initCheck(context);
        return config;
    }

    public List<ProductDto> getProducts(final Context context) {

        initCheck(context);
        List<ProductDto> list = new ArrayList<>();
        for (ProductDto d : products) {
            list.add(new ProductDto(d));
        }
        Collections.sort(list, (o1, o2) -> o2.rank - o1.rank);
        return list;
    }

    public UserDto getUser(final Context context) {

        initCheck(context);
        return user;
    }

    public String getCpuInfo(final Context context) {
        initCheck(context);
        return cpuInfo;
    }

    public String getRamInfo(final Context context) {
        initCheck(context);
        return ramInfo;
    }

    public String getSdInfo(final Context context) {
        initCheck(context);
        return sdInfo;
    }

    /**
     * Each setter skips a null part, so a response whose charges are null keeps the cached
     * charges.
     */
    public void setApplication(final Context context, final ApplicationDto content) {
        setUser(context, content.user);
        setProducts(context, content.products);
        setConfig(context, content.config);
        setCharges(context, content.charges);
    }

    /**
     * A null list is ignored. The given list itself becomes the cache, and its JSON is written
     * with commit, which finishes writing before it returns.
     */
    public void setCharges(final Context context, final List<ChargeDto> charges) {
        if (charges == null) {
            return;
        }
        initCheck(context);
        this.charges = charges;
        String str = JSON.toJSONString(charges);
        AppUtils.initStorage(context);
        SharedPreferences.Editor editor = AppUtils.prefs.edit();
        editor.putString("pref.app.charges", str);
        editor.commit();
    }

    public void setConfig(final Context context, final ConfigDto config) {
        if (config == null) {
            return;
        }
        initCheck(context);
        this.config = config;
        String str = JSON.toJSONString(config);
        AppUtils.initStorage(context);
        SharedPreferences.Editor editor = AppUtils.prefs.edit();
        editor.putString("pref.app.config", str);
        editor.commit();
    }

    public void setProducts(final Context context, final List<ProductDto> products) {
        if (products == null) {
            return;
        }
        initCheck(context);
        this.products = products;
        String str = JSON.toJSONString(products);
        AppUtils.initStorage(context);
        SharedPreferences.Editor editor = AppUtils.prefs.edit();
        editor.putString("pref.app.products", str);
        editor.commit();
    }

    /**
     * Login state on later reads comes from the openId in the object stored here.
     */
    public void setUser(final Context context, final UserDto user) {
        if (user == null) {
            return;
        }
        initCheck(context);
        this.user = user;
        String str = JSON.toJSONString(user);
        AppUtils.initStorage(context);
        SharedPreferences.Editor editor = AppUtils.prefs.edit();
        editor.putString("pref.app.user", str);
        editor.commit();
    }

    /**
     * Requests /app/c with no parameters. On success all four parts are replaced, and on error
     * exactly one retry is made via syncApplicationAgain.
     */
    public void syncApplication(final Context context) {
        initCheck(context);
        ApiRequest.http(context, "/app/c", null, new HttpRequestListener<JSON>() {
            @Override
            public void onSuccess(final JSON result) {
                ApplicationDto dto = JSON.toJavaObject(result, ApplicationDto.class);
                setApplication(context, dto);
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onError(final int code, final String msg) {
                syncApplicationAgain(context);
            }
        });
    }

    /**
     * Sends the same request as syncApplication, but its error handler does nothing, so the retry
     * chain ends after one extra attempt.
     */
    public void syncApplicationAgain(final Context context) {
        initCheck(context);
        ApiRequest.http(context, "/app/c", null, new HttpRequestListener<JSON>() {
            @Override
            public void onSuccess(final JSON result) {
                ApplicationDto dto = JSON.toJavaObject(result, ApplicationDto.class);
                setApplication(context, dto);
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onError(final int code, final String msg) {

            }
        });
    }
}
