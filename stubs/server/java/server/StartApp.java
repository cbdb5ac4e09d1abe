// The start launcher (Robolectric is the host): the backend replacement, then the app from its
// manifest, time passing as on a phone, then the screen printed and drawn to target/start.png.
// Run: mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dstart.seconds=6]
package server;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Test
    public void start() throws Exception {
        Phone phone = new Phone();
        phone.launch();
        phone.settle(Double.parseDouble(System.getProperty("start.seconds", "3")));
        System.out.println(phone.screen());
        phone.png(new File("target/start.png"));
        System.out.println("picture: target/start.png");
    }
}
