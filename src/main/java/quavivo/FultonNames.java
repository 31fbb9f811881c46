/*
 * Holds a fixed pool of short call-sign names and picks one of them at random.
 */
package quavivo;

import java.util.List;

import net.minecraft.class_5819;

public class FultonNames {

	private static final List<String> POOL = List.of(
		"Kaz", "Ocelot", "Quiet", "Miller", "Snake",
		"DD", "Huey", "Code Talker", "Diamond", "Pequod",
		"Strangelove", "Amanda", "Chico", "Paz", "Skull",
		"Ranger", "Scout", "Buddy", "Atlas", "Nova",
		"Echo", "Ghost", "Viper", "Tango", "Mako",
		"Rook", "Falcon", "Sable", "Kestrel", "Mantis", "Shade"
	);

	public static String randomName(class_5819 random) {
		// The index is drawn from the given random source with the pool size, 31 names, as its
		// bound.
		return POOL.get(random.method_43048(POOL.size()));
	}
}
