import org.microemu.app.Headless;

/** Starts App once in MicroEmulator inside the test's JVM, with the built JAD, as the phone would. */
public final class Phone {
	private static boolean started;

	public static synchronized void start() throws Exception {
		if (!started) {
			started = true;
			Headless.main(new String[] {"--usesystemclassloader", "App", "--propertiesjad", "target/pacmance.jad"});
		}
		for (int i = 0; i < 200 && GameCanvas2.midlet == null; i++) {
			Thread.sleep(20);
		}
	}
}
