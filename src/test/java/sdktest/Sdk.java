package sdktest;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alipay.android.app.data.BizDataSource;
import com.alipay.android.app.pay.GlobalConstant;
import com.alipay.android.app.sys.GlobalContext;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.Supplier;

import mspservices.ServiceGateway;

import org.robolectric.RuntimeEnvironment;

/**
 * The SDK as the services' tests start it, and waiting for its other threads.
 */
public class Sdk {

    /** Runs the main looper until value gives non-null, for 10 s at most. */
    public static <T> T await(Supplier<T> value) throws InterruptedException {
        // 500 tries of 20 ms each give the 10 s limit, plus the time spent idling.
        for (int i = 0; i < 500; i++) {
            // Tasks posted to the main looper run before each check.
            shadowOf(Looper.getMainLooper()).idle();
            T t = value.get();
            if (t != null) {
                return t;
            }
            Thread.sleep(20);
        }
        // fail throws, so the return after it is never reached.
        fail("timed out");
        return null;
    }

    /**
     * Starts the SDK with no pay open (pays that other tests left open hold the background work
     * back) and the stand-in of the gateway's services as its gateway and log service.
     */
    public static ServiceGateway startServices() throws Exception {
        // The context is set up before the pay map and the constants are touched.
        GlobalContext.getInstance().init(RuntimeEnvironment.getApplication());
        Field bizs = BizDataSource.class.getDeclaredField("bizs");
        bizs.setAccessible(true);
        ((Map<?, ?>) bizs.get(BizDataSource.getInstance())).clear();
        ServiceGateway gateway = new ServiceGateway(GlobalConstant.requestKey, "choice");
        GlobalConstant.gatewayUrl = gateway.start();
        // The log service uses the same address as the gateway.
        GlobalConstant.logUploadUrl = GlobalConstant.gatewayUrl;
        return gateway;
    }

    public static void stopServices(ServiceGateway gateway) {
        gateway.stop();
        // Both addresses are reset together after the gateway stops, as startServices sets them
        // together.
        GlobalConstant.gatewayUrl = "";
        GlobalConstant.logUploadUrl = "";
    }
}
