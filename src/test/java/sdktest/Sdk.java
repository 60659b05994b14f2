package sdktest;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alipay.android.app.data.BizDataSource;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.Supplier;

/**
 * The SDK's state that the services' tests wait for or start from.
 */
public class Sdk {

    /** Runs the main looper until value gives non-null, for 10 s at most. */
    public static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T t = value.get();
            if (t != null) {
                return t;
            }
            Thread.sleep(20);
        }
        fail("timed out");
        return null;
    }

    /** Drops the pays that other tests left open, which hold the background work back. */
    public static void closePays() throws Exception {
        Field bizs = BizDataSource.class.getDeclaredField("bizs");
        bizs.setAccessible(true);
        ((Map<?, ?>) bizs.get(BizDataSource.getInstance())).clear();
    }
}
