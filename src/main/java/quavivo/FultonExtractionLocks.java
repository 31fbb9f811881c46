package quavivo;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class FultonExtractionLocks {
	private static final ConcurrentHashMap<java.util.UUID, Long> LOCKS = new ConcurrentHashMap<>();

	private FultonExtractionLocks() {
	}

	public static boolean tryLock(java.util.UUID mobId, long serverTick) {
		if (mobId == null) {
			return false;
		}
		return LOCKS.putIfAbsent(mobId, serverTick) == null;
	}

	public static void unlock(java.util.UUID mobId) {
		if (mobId == null) {
			return;
		}
		LOCKS.remove(mobId);
	}

	public static void clearAll() {
		LOCKS.clear();
	}
}
