package quavivo.renderer;

import quavivo.FultonSleepExtractionSystem;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;

/**
 * Renders the Fulton balloon block at the current matrix position using its block model.
 */
@Environment(EnvType.CLIENT)
public final class FultonWoolIndicatorRenderer {

	private static final class_2680 WOOL =
			FultonSleepExtractionSystem.FULTON_BALLOON_BLOCK
					.method_9564();

	private FultonWoolIndicatorRenderer() {}

	/**
	 * The half-block shift comes after the 1.35 scale, so it moves -0.675 blocks and centres the
	 * scaled block on x and z. Every exit restores the matrices first.
	 */
	public static void render(class_4587 matrices, class_4597 vertexConsumers, int light) {
		matrices.method_22903();
		// Scale up slightly for visibility (1.35x)
		matrices.method_22905(1.35f, 1.35f, 1.35f);
		// Shift the block model (0-1 in each axis) by half a block on x and z
		matrices.method_22904(-0.5, 0.0, -0.5);

		class_310 client = class_310.method_1551();
		if (client == null || client.method_1541() == null) {
			matrices.method_22909();
			return;
		}

		client.method_1541().method_3353(WOOL, matrices, vertexConsumers, light,
				class_4608.field_21444);
		matrices.method_22909();
	}
}
