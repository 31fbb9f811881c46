/*
 * Shows the structure-lift entity as the balloon block drawn straight at its origin. Its shadow is
 * zeroed and its render state is left empty. The base render runs after the shared helper has
 * drawn the block.
 */
package quavivo.renderer;

import quavivo.entity.FultonStructureLiftEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10017;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5617;
import net.minecraft.class_897;

/** Same marker wool block as {@link FultonBalloonEntityRenderer}. */
@Environment(EnvType.CLIENT)
public class FultonStructureLiftEntityRenderer extends class_897<FultonStructureLiftEntity, class_10017> {

	public FultonStructureLiftEntityRenderer(class_5617.class_5618 ctx) {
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
		// No lift is applied, so the block's bottom sits level with the entity origin.
		FultonWoolIndicatorRenderer.render(matrices, vertexConsumers, light);
		super.method_3936(state, matrices, vertexConsumers, light);
	}
}
