package valvator.com.afinal;

/**
 * The host of every server the app talks to (charging, parking, bus, city card, car rental,
 * identity, SMS, images and news). One setting, the system property {@code server.host}; it
 * defaults to this machine, where the stand-in server of stubs/ answers.
 */
public final class ServerHost {

    /**
     * Read once when the class loads, so setting the property later has no effect.
     */
    public static final String HOST = System.getProperty("server.host", "127.0.0.1");
}
