// Stand-in (stubs/) for Minecraft's FallingBlock: sand, gravel and the like.
package net.minecraft.world.level.block;

import net.minecraft.world.phys.shapes.VoxelShape;

public class FallingBlock extends Block {
    public FallingBlock(float destroySpeed) {
        super(destroySpeed, VoxelShape.box(0, 0, 0, 16, 16, 16));
    }
}
