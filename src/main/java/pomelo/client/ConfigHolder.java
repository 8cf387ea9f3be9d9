/*
 * Lazily created single instance holding a text value that starts empty, beside a static debug
 * flag.
 */
package pomelo.client;

public class ConfigHolder {
	public static boolean debug = true;
	
	private static ConfigHolder instance;
	private String text;

	private ConfigHolder() {
		text = "";
	}

	public static ConfigHolder getInstance() {
		if (instance == null) {
			instance = new ConfigHolder();
		}
		return instance;
	}

	public String getText() {
		return text;
	}
}
