package quavivo;

import net.minecraft.class_3222;

/**
 * Per-player on/off flag kept as a tag "FultonDeployWool:true" or "FultonDeployWool:false" on the
 * player; with no such tag the flag reads as DEFAULT_INDICATOR.
 */
public final class FultonDeploymentSettings {
	private static final String TAG_PREFIX = "FultonDeployWool:";
	private static final boolean DEFAULT_INDICATOR = false;

	private FultonDeploymentSettings() {
	}

	public static boolean isWoolEnabled(class_3222 player) {
		if (player == null) {
			return false;
		}
		try {
			// The first tag with the prefix wins; any text after the prefix other than "true" (any
			// case) reads as false, per Boolean.parseBoolean.
			for (String tag : player.method_5752()) {
				if (tag == null) {
					continue;
				}
				if (!tag.startsWith(TAG_PREFIX)) {
					continue;
				}
				String v = tag.substring(TAG_PREFIX.length());
				return Boolean.parseBoolean(v);
			}
			return DEFAULT_INDICATOR;
		} catch (Throwable ignored) {
			// Fail-safe: behave as disabled
			return DEFAULT_INDICATOR;
		}
	}

	public static boolean setWoolEnabled(class_3222 player, boolean enabled) {
		if (player == null) {
			return false;
		}
		try {
			// Remove any existing indicator tag.
			try {
				// All old prefixed tags go first, so at most one flag tag is left for
				// isWoolEnabled to read.
				player.method_5752().removeIf(t -> t != null && t.startsWith(TAG_PREFIX));
			} catch (Throwable ignored) {
				// Fallback removal: remove matching tags one by one.
				for (String t : player.method_5752()) {
					if (t != null && t.startsWith(TAG_PREFIX)) {
						player.method_5738(t);
					}
				}
			}

			// Set new indicator tag.
			player.method_5780(TAG_PREFIX + enabled);
			// Returns false for a null player, or when anything outside the first removal attempt
			// throws.
			return true;
		} catch (Throwable ignored) {
			// Fail-safe: report failure instead of throwing
			return false;
		}
	}
}
