/*
 * Registers the wool indicator's entity type in the entity type registry under its own id, built
 * with FabricEntityTypeBuilder from the indicator's (type, world) constructor. It has a 0.5 by 0.5
 * box, a 256-block tracking range and an update interval of 10 ticks. Registration runs during
 * static initialisation, which FultonDeployEntity.initStructure triggers when it reads TYPE, if
 * nothing has done so before.
 */
package quavivo.entity;

import net.fabricmc.fabric.api.object.builder.v1.entity.FabricEntityTypeBuilder;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_4048;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

public final class FultonWoolIndicatorEntityType {
    private FultonWoolIndicatorEntityType() {
    }

    public static final class_5321<class_1299<?>> KEY = class_5321.method_29179(
            class_7924.field_41266,
            class_2960.method_60655("fulton-sleep-extraction-system-hapwv4ft", "fulton_wool_indicator")
    );

    public static final class_1299<FultonWoolIndicatorEntity> TYPE = class_2378.method_39197(
            class_7923.field_41177,
            KEY,
            FabricEntityTypeBuilder.create(class_1311.field_17715, FultonWoolIndicatorEntity::new)
                    .dimensions(class_4048.method_18385(0.5f, 0.5f))
                    .trackRangeBlocks(256)
                    .trackedUpdateRate(10)
                    .build(KEY)
    );
}
