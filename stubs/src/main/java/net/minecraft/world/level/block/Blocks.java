// Stand-in (stubs/) for Minecraft's Blocks: enough vanilla blocks to reach every reinforcement rule.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class Blocks {
    public static final Property<Boolean> WATERLOGGED = Property.bool("waterlogged");
    private static final VoxelShape CUBE = VoxelShape.box(0, 0, 0, 16, 16, 16);

    public static final Block AIR = register("air", new Block(0.0F, VoxelShape.EMPTY));
    public static final Block STONE = register("stone", new Block(1.5F, CUBE));
    public static final Block GLASS = register("glass", new Block(0.3F, CUBE));
    public static final Block OAK_PLANKS = register("oak_planks", new Block(2.0F, CUBE));
    /**
     * The slab's only property is waterlogged, whereas Minecraft's oak slab also has a type
     * property for bottom, top or double.
     */
    public static final Block OAK_SLAB = register("oak_slab", new Block(2.0F, VoxelShape.box(0, 0, 0, 16, 8, 16), WATERLOGGED));
    public static final Block BEDROCK = register("bedrock", new Block(-1.0F, CUBE));
    public static final Block SAND = register("sand", new FallingBlock(0.5F));
    public static final Block CHEST = register("chest", new ChestBlock());
    public static final Block WATER = register("water", new Block(100.0F, VoxelShape.EMPTY));
    public static final Block IRON_ORE = register("iron_ore", new Block(3.0F, CUBE));
    public static final Block IRON_BLOCK = register("iron_block", new Block(5.0F, CUBE));
    public static final Block OAK_DOOR = register("oak_door", new DoorBlock(BlockSetType.OAK, 3.0F));
    public static final Block IRON_DOOR = register("iron_door", new DoorBlock(BlockSetType.IRON, 5.0F));

    private Blocks() {
    }

    public static void bootstrap() {
    }

    private static Block register(String name, Block block) {
        return BuiltInRegistries.BLOCK.register(Identifier.withDefaultNamespace(name), block);
    }

    /**
     * This chest has none of Minecraft's facing, type or waterlogged properties.
     */
    private static final class ChestBlock extends Block implements EntityBlock {
        private ChestBlock() {
            super(2.5F, VoxelShape.box(1, 0, 1, 15, 14, 15));
        }
    }
}
