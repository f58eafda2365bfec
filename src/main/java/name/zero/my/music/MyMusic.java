/*
 * Common mod entry point: it sets the mod id, shares a logger named after it, and logs one
 * greeting at startup.
 */
package name.zero.my.music;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MyMusic implements ModInitializer {
	public static final String MOD_ID = "my-music";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
	@Override
	public void onInitialize() {
		LOGGER.info("Hello Fabric world!");
	}
}
