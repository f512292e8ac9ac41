// Stand-in (stubs/) for Minecraft's BlockEntity. The stand-in keeps no block entity data.
package net.minecraft.world.level.block.entity;

public class BlockEntity {
}
