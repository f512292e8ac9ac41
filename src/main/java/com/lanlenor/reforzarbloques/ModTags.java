/*
 * Defines a block tag key in this mod's namespace with path non_reinforceable, so data packs can
 * list blocks by tag.
 */
package com.lanlenor.reforzarbloques;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public final class ModTags {
    public static final TagKey<Block> NON_REINFORCEABLE_BLOCKS = TagKey.create(
            Registries.BLOCK,
            Identifier.fromNamespaceAndPath(ReforzarBloques.MOD_ID, "non_reinforceable")
    );

    private ModTags() {
    }
}
