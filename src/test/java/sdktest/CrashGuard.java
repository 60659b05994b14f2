package sdktest;

import java.security.Permission;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Listens to the whole test run (surefire's listener): the SDK's crash handler ends the process
 * after its report (CrashReportTask), which would end the test run too. That exit is refused, so a
 * crash on a thread leaves its report and the run goes on; every other exit and permission is
 * left as it is.
 */
public class CrashGuard extends RunListener {

    @Override
    public void testRunStarted(Description description) {
        // Installed once for the whole run. checkPermission allows everything, so only exits are
        // checked.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // Walks the exiting thread's stack. An exit is refused only when CrashReportTask
                // is on it.
                if (StackWalker.getInstance().walk(frames -> frames.anyMatch(
                        frame -> frame.getClassName().equals("unnamed.CrashReportTask")))) {
                    // The exception ends that exit call on the crashing thread, and the process
                    // keeps running.
                    throw new SecurityException("a crash report doesn't end the test run");
                }
            }
        });
    }
}
