package testsupport;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.function.BooleanSupplier;

public class Wait {
    /**
     * Runs the main looper, its clock moving stepMillis a turn, until done holds or about 20 s
     * have passed, so that background threads, Glide and Volley can deliver.
     */
    public static boolean until(int stepMillis, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(stepMillis));
            Thread.sleep(10);
        }
        return done.getAsBoolean();
    }
}
