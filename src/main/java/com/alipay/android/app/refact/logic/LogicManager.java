/*
 * Turns a request subject into a Mini protocol FrameData, taking its JSON either from a local test
 * file or from the network gateway. The network path builds a RequestConfig, runs the request
 * through a decorator chain, sends it with one retry on another URL, and passes the answer through
 * ResponseHandler. It repeats the fetch while the answer code is 1000, then decodes the body
 * through a second decorator chain. fetchData feeds each response's LDC fields into the shared
 * LdcManager, which both the request and response handlers read. Checked exceptions from the inner
 * steps are rethrown unchanged through sneakyThrow.
 */
package com.alipay.android.app.refact.logic;

import android.text.TextUtils;

import com.alipay.android.app.exception.AppErrorException;
import com.alipay.android.app.exception.FailOperatingException;
import com.alipay.android.app.exception.NetErrorException;
import com.alipay.android.app.refact.bean.RequestDescriptor;
import com.alipay.android.app.refact.bean.ResponseDescriptor;
import com.alipay.android.app.refact.datasource.IResponseWrapper;
import com.alipay.android.app.refact.datasource.ResponseWrapperFactory;
import com.alipay.android.app.refact.datasource.utils.UrlUtil;
import com.alipay.android.app.refact.logic.decorator.BaseDecorator;
import com.alipay.android.app.refact.logic.decorator.CommonRequestDecorator;
import com.alipay.android.app.refact.logic.decorator.DataSourceDecorator;
import com.alipay.android.app.refact.logic.decorator.EncrptyDecorator;
import com.alipay.android.app.refact.logic.decorator.FirstRequestDecorator;
import com.alipay.android.app.refact.logic.decorator.ZipDecorator;
import com.alipay.android.app.refact.logic.request.RequestConfig;
import com.alipay.android.app.refact.logic.request.RequestHandler;
import com.alipay.android.app.refact.logic.response.ResponseHandler;
import com.alipay.android.app.refact.logic.util.ExternalinfoUtil;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.lib.plusin.protocol.FrameData;
import com.alipay.android.lib.plusin.protocol.FrameFactoryManager;
import com.alipay.android.lib.plusin.protocol.ProtocolType;

import java.io.IOException;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * useLocalCache, requestExtra, session and gzip persist across requests. Each response's config
 * values seed the next request's config.
 */
public class LogicManager {
    // 是否使用本地缓存
    private boolean useLocalCache = true;
    private String requestExtra = "";
    private String session;
    private boolean gzip = true;

    /**
     * One instance of each handler and of LdcManager serves every request made through this
     * manager, so LDC state carries from call to call.
     */
    private RequestHandler requestHandler = new RequestHandler();
    private ResponseHandler responseHandler = new ResponseHandler();
    private LdcManager ldcManager = new LdcManager();

    public FrameData addRequestSubject(String subject, String publicReqMsg,
                                          String mspGwUrl) throws AppErrorException,
                                                              FailOperatingException, JSONException {
        LogUtils.debug("LogicManager addRequestSubject start");
        String responseContent = null;
        //调试环境下且指定local_test为local时读取本地数据
        boolean isDebugLocal = GlobalContext.getInstance().getConfig().isDebug();
        // Local data is used only when debug mode is on and local_test for this subject is exactly
        // "local".
        boolean isAliTest =    isDebugLocal&&TextUtils.equals(
                                                ExternalinfoUtil.getValue("local_test", subject), "local") ;
                            
        JSONObject data = null;
        
        if(isAliTest){
            responseContent = loadLocalResponse( subject );
        }else{
            responseContent = getNetworkResponse( subject, publicReqMsg, mspGwUrl );

        }
        LogUtils.debug("LogicManager addRequestSubject fetch data end  " + responseContent);
        FrameData frameData = new FrameData();
        // An empty string from the local path, or any non-JSON text, throws JSONException here to
        // the caller.
        data = new JSONObject(responseContent);
        frameData.setJson(data);
        
        FrameData outData = FrameFactoryManager.createFrame(ProtocolType.Mini, frameData);
        LogUtils.info("LogicManager addRequestSubject generate FrameData end ");
        return outData;

    }

    /**
     * Builds the request through EncrptyDecorator wrapping DataSourceDecorator, topped by
     * FirstRequestDecorator when the subject has no parsed LDC data yet and by
     * CommonRequestDecorator otherwise.
     */
    private ResponseDescriptor fetchData(RequestConfig config, String subject, String reqMsg,
                                         String mspGwUrl) {
        try {
            LogUtils.debug("LogicManager fetchData start ");
            DataSourceDecorator dataSourceDecorator = new DataSourceDecorator();
            EncrptyDecorator firstDecorator = new EncrptyDecorator(dataSourceDecorator);
            BaseDecorator decorator = null;

            //没有已解析的LDC信息时进行首次请求分析
            if (!ExternalinfoUtil.hasParsedLdc(subject)) {
                String ldcContent = ExternalinfoUtil.getLdcData(subject);
                LogUtils.debug("LogicManager parse ldc data " + ldcContent);
                // The LDC data is parsed into the shared ldcManager before createDescriptor reads
                // it below.
                ldcManager.parse(ldcContent);
                decorator = new FirstRequestDecorator(firstDecorator);

            }
            else {
                decorator = new CommonRequestDecorator(firstDecorator);
            }
            // These persisted values are set on the config before setRequestConfig and
            // handleRequest, so the decorator chain is given the filled config.
            config.setUseLocalCache(useLocalCache);
            config.setRequestExtra(requestExtra);
            config.setSession(session);
            config.setGzip(gzip);
            decorator.setRequestConfig(config);
            IResponseWrapper responseWrapper = null;
            String requestContent = decorator.handleRequest(subject, reqMsg);
            RequestDescriptor reqDescriptor = requestHandler.createDescriptor(requestContent, config, ldcManager, mspGwUrl);
            reqDescriptor.mspGwUrl = mspGwUrl;
            //选择一种DataSource        
            responseWrapper = ResponseWrapperFactory.getResponseWrapper(reqDescriptor.url);
            ResponseDescriptor respDesc = null;
            int retryTimes = 0;
            // 首次失败后改用配置中的地址重试一次
            do {
                try {
                    // Trace: attempt 0 gives null or UnknownHostException, retryTimes becomes 1,
                    // the retry URL is set and attempt 1 runs; any other exception leaves at once
                    // with no retry.
                    if (retryTimes == 1) {
                    	reqDescriptor.url = config.getRetryUrl();
                        // The retry URL is stored under mspGwUrl, so the resolveUrl cache path
                        // returns it for this gateway later; a null mspGwUrl becomes its own key,
                        // not the pre-link key.
                        UrlUtil.cacheIp(mspGwUrl, reqDescriptor.url);
                    }
                    
                    respDesc = responseWrapper.loadResponse(reqDescriptor);
                }catch (UnknownHostException e) {
                	if( retryTimes == 1 ){
                		// A second unknown host is passed up instead of ending as a
                		// NetErrorException.
                		throw e;
                	}
                }
                

                if (respDesc != null) {
                    break;
                }
                
                retryTimes++;
            }while( retryTimes < 2 );

            // Neither attempt brought an answer: the request failed on its way
            if (respDesc == null) {
                throw new NetErrorException();
            }
            // LDC data, state and extra are only updated after a response arrives, so a failed
            // fetch leaves ldcManager as it was.
            ldcManager.updateData(respDesc.ldcData);
            ldcManager.updateState(respDesc.ldcState);
            ldcManager.updateExtra(respDesc.ldcExtra);
            LogUtils.debug("LogicManager fetchData end ");
            return respDesc;
        } catch (Throwable t) {
            // Lets checked exceptions such as UnknownHostException leave a method that declares
            // none.
            throw sneakyThrow(t);
        }
    }

    private String loadLocalResponse(String subject) {
        IResponseWrapper responseWrapper = ResponseWrapperFactory.getResponseWrapper(ExternalinfoUtil
            .getLocalTestUrl());
        try {
            ResponseDescriptor respDesc = responseWrapper.loadResponse(null);
            // A null descriptor gives "", which then fails the JSON parse in addRequestSubject.
            return respDesc != null ? respDesc.content : "";
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }


    private String getNetworkResponse(String subject, String publicReqMsg, String mspGwUrl) {
        try {
            LogUtils.debug("LogicManager getNetworkRespContent start ");
            
            RequestConfig config = new RequestConfig(publicReqMsg);
            // The config object is shared by every fetch and by the decode chain below, so changes
            // made during the request are visible when the fields are saved.
            ResponseDescriptor descriptor = responseHandler.handleResponse(fetchData(config, subject,
                publicReqMsg, mspGwUrl), ldcManager);
            String responseContent = "";
            
            /**
             * ldc模式
             */
            LogUtils.debug("LogicManager getNetworkRespContent first fetch data  "+descriptor.content);
            // Code 1000 triggers up to three more fetches, four in all; e.g. codes 1000, 1000,
            // 1000, 1000 stop with 1000 still set, which the next check treats as an error.
            if(descriptor.code == 1000){
                int count = 0;
                do{
                    descriptor = responseHandler.handleResponse(fetchData(config, subject,
                            publicReqMsg, mspGwUrl), ldcManager);
                    count++;
                }while(descriptor.code == 1000 && count<3);
            }

            
            // With result checking off, a non-zero code still goes on to decoding.
            if(descriptor.code != 0 && config.isCheckResultCode()){
                NetErrorException ex = new NetErrorException();
                ex.setClientErrorCode(37);
                LogUtils.debug("LogicManager getNetworkRespContent code error  "+descriptor.code);
                throw ex;
            }
               

            //数据解析            
            DataSourceDecorator dataSourceDecorator = new DataSourceDecorator();
            // The response chain adds a ZipDecorator between encryption and the data source, which
            // the request chain in fetchData lacks.
            ZipDecorator zipDecorator = new ZipDecorator(dataSourceDecorator);
            BaseDecorator encrptyDecorator = new EncrptyDecorator(zipDecorator);
            encrptyDecorator.setRequestConfig(config);
            responseContent = encrptyDecorator.handleResponse(descriptor.content);

            // The fields are written back only after decoding succeeds; any earlier throw keeps
            // the previous values for the next request.
            useLocalCache = config.isUseLocalCache();

            requestExtra = config.getRequestExtra();
            session = config.getSession();
            gzip = config.isGzip();

            LogUtils.debug("LogicManager getNetworkRespContent parseData End  "+descriptor.content);

            return responseContent;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    } 
    
    public void setLdcTimeout(long timeout) {
        // Passes straight to the shared LdcManager, so it applies to all later fetches.
        ldcManager.setTimeout(timeout);
    }

    public void setLdcDelay(long delay) {
        ldcManager.setDelay(delay);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Same erased-cast rethrow as in LocalResponseWrapper: the caller writes throw
        // sneakyThrow(t), and the original throwable leaves unchanged.
        throw (T) thrown;
    }
}
