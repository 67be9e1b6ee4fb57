/*
 * Configures the HttpMgr singleton with cache folder names and the parameters common to every
 * request. Each cache path is a relative name under Constants.HLX_NAME and Constants.APP_NAME,
 * with one folder for each kind of content. addCommonParams fills in the device code, version code
 * and channel.
 */
package com.welvavan.go.toolbox;

import java.io.File;
import java.util.Map;

import com.welvavan.framework.AppContext;
import com.welvavan.framework.Constants;
import com.welvavan.framework.HttpMgr;
import com.welvavan.framework.base.widget.DeviceUtils;

public class HttpCacheConfig extends HttpMgr
{
    private static class HttpCacheConfigHolder
    {
        public static HttpCacheConfig instance = new HttpCacheConfig();
    }

    public static final String CHANNEL = "channel";
    public static final String VERSION = "version_code";
    public static final String DEVICE_CODE = "device_code";

    public static HttpCacheConfig getInstance()
    {
        return HttpCacheConfigHolder.instance;
    }

    @Override
    protected String getHttpCachePath()
    {
        return Constants.HLX_NAME + File.separator + Constants.APP_NAME + File.separator + "http-cache";
    }

    @Override
    protected String getImageCachePath()
    {
        return Constants.HLX_NAME + File.separator + Constants.APP_NAME + File.separator + "http-image-cache";
    }

    @Override
    protected String getDownloadCachePath()
    {
        return Constants.HLX_NAME + File.separator + Constants.APP_NAME + File.separator + "http-download-cache";
    }

    @Override
    protected String getVoiceCachePath()
    {
        return Constants.HLX_NAME + File.separator + Constants.APP_NAME + File.separator + "http-voice-cache";
    }

    /**
     * Each common value is added only when the caller has not already set that key, so a request
     * can override any of them. For example, a map that already holds channel keeps its value,
     * while device_code and version_code are added.
     */
    @Override
    protected void addCommonParams(Map<String, String> header)
    {
        if (!header.containsKey(DEVICE_CODE))
        {
            header.put(DEVICE_CODE, DeviceUtils.getDeviceCode());
        }

        if (!header.containsKey(VERSION))
        {
            header.put(VERSION, String.valueOf(AppContext.getInstance().getVersionCode()));
        }

        if (!header.containsKey(CHANNEL))
        {
            header.put(CHANNEL, AppContext.getInstance().getChannel());
        }
    }

}
