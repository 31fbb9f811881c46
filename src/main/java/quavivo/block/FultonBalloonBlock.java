/*
 * A block type with no behaviour of its own beyond the settings passed to its constructor.
 */
package quavivo.block;

import net.minecraft.class_2248;
import net.minecraft.class_4970;

public class FultonBalloonBlock extends class_2248 {
    public FultonBalloonBlock(class_4970.class_2251 settings) {
        super(settings);
    }

}
