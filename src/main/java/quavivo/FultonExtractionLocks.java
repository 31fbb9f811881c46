/*
 * Keeps one map, shared across the process, from mob UUID to the server tick at which it was
 * locked; tryLock succeeds only for the first caller until unlock or clearAll.
 */
package quavivo;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class FultonExtractionLocks {
	private static final ConcurrentHashMap<UUID, Long> LOCKS = new ConcurrentHashMap<>();

	private FultonExtractionLocks() {
	}

	public static boolean tryLock(UUID mobId, long serverTick) {
		if (mobId == null) {
			return false;
		}
		return LOCKS.putIfAbsent(mobId, serverTick) == null;
	}

	public static void unlock(UUID mobId) {
		if (mobId == null) {
			return;
		}
		LOCKS.remove(mobId);
	}

	public static void clearAll() {
		LOCKS.clear();
	}
}
