/*
 * Draws the mob-deploy carrier as the balloon block floating above it, with no shadow and an empty
 * render state. Each frame it raises the block 1.5 blocks in a pushed matrix, draws it through the
 * shared helper, and pops before the base render.
 */
package quavivo.renderer;

import quavivo.entity.FultonMobDeployCarrierEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10017;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5617;
import net.minecraft.class_897;

/** Renders the mob-deploy carrier with its wool indicator. */
@Environment(EnvType.CLIENT)
public class FultonMobDeployCarrierEntityRenderer
		extends class_897<FultonMobDeployCarrierEntity, class_10017> {

	public FultonMobDeployCarrierEntityRenderer(class_5617.class_5618 ctx) {
		super(ctx);
		this.field_4673 = 0.0F;
	}

	@Override
	public class_10017 method_55269() {
		return new class_10017();
	}

	@Override
	public void method_3936(class_10017 state, class_4587 matrices, class_4597 vertexConsumers,
			int light) {
		matrices.method_22903();
		// With the helper's 1.35 scale and half-block shift, the block covers x and z from -0.675
		// to 0.675 and y from 1.5 to 2.85.
		matrices.method_22904(0.0, 1.5, 0.0);
		FultonWoolIndicatorRenderer.render(matrices, vertexConsumers, light);
		// Popping here keeps the 1.5 offset from reaching the base render call.
		matrices.method_22909();
		super.method_3936(state, matrices, vertexConsumers, light);
	}
}
