package com.tormelin.home;

/**
 * Storage paths for advertisement data files.
 */
public interface AdvPaths {

	/** Cache key for the Panda advertisement init URL */
	String PANDA_INIT_ADV_URL = "pandainitadvurl";

	/** Advertisement directory path */
	String ADV_DIR = "/download/adv";

	/** Advertisement file */
	String ADV_FILE = "/download/adv/91xmks.adv";

	/** Advertisement image */
	String ADV_IMG = "/download/adv/91xmks.adv.img";

	/** Root advertisement image */
	String ADV_ROOT_IMG = "/download/adv/91xmks.adv.root.img";

	/** Indexed advertisement image format */
	String ADV_IMG_FORMAT = "/download/adv/91xmks.adv_%d.img";

}
