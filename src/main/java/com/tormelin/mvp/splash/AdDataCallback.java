/*
 * Receives the splash ad configuration from the network loader and hands the outcome to
 * SplashPresenterImpl. On success it stores the ad id and platform in the presenter's model and
 * then calls onAdFinished. On error it calls onAdFinished without storing anything, so both paths
 * end the wait.
 */
package com.tormelin.mvp.splash;

import com.tormelin.AppConfig;
import com.tormelin.common.data.EmptyPullListener;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.netprotocol.ProtocolData;

/**
 * 服务器数据Loader回调
 */
class AdDataCallback extends EmptyPullListener
{
    final SplashPresenterImpl presenter;

    AdDataCallback(SplashPresenterImpl p)
    {
        super();
        this.presenter = p;
    }

    @Override
    public void onPulled(int protocol, Object object, NetDataLoader.LoadOptions options)
    {
        // Casts the pulled object to Response_1019; an object of another type would throw
        // ClassCastException here.
        onAdDataLoaded(protocol, (ProtocolData.Response_1019) object, options);
    }

    public void onAdDataLoaded(int protocol, ProtocolData.Response_1019 response, NetDataLoader.LoadOptions options)
    {
        super.onPulled(protocol, response, options);

        // Only resultState 10000 counts as success. A null response or any other state stores
        // nothing and skips onAdFinished, which leaves the LoadTimeoutTimer to end the wait.
        if (response != null && response.resultState == 10000) {
            presenter.getModel().setAdId(response.gdsId);
            presenter.getModel().setAdPlatform(response.adType);

            // With debug logging on, the server values are overwritten with a fixed id and
            // platform 1, which SplashPresenterImpl.getAdPlatform maps to TENCENT.
            if (AppConfig.debugLogEnabled) {
                presenter.getModel().setAdId("YOUR_SPLASH_AD_ID");
                presenter.getModel().setAdPlatform(1);
            }

            //载入结束
            presenter.onAdFinished();
        }
    }

    @Override
    public void onError(int protocol, int status, NetDataLoader.LoadOptions options)
    {
        super.onError(protocol, status, options);
        presenter.onAdFinished();
    }
}
