// Stand-in (stubs/) for Minecraft's RegistryFriendlyByteBuf: bytes written and read in the game's
// encodings (VarInt, length-prefixed UTF-8, packed block positions).
package net.minecraft.network;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;

public class RegistryFriendlyByteBuf {
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    /**
     * Writes and reads use separate storage, so bytes written here never become readable on this
     * buffer, unlike Minecraft's single Netty buffer.
     */
    private final ByteBuffer read;

    public RegistryFriendlyByteBuf() {
        this.read = null;
    }

    public RegistryFriendlyByteBuf(byte[] bytes) {
        this.read = ByteBuffer.wrap(bytes);
    }

    public byte[] toByteArray() {
        return written.toByteArray();
    }

    public int readableBytes() {
        return read.remaining();
    }

    public void writeBoolean(boolean value) {
        written.write(value ? 1 : 0);
    }

    public boolean readBoolean() {
        return read.get() != 0;
    }

    public void writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            written.write(value & 0x7F | 0x80);
            value >>>= 7;
        }
        written.write(value);
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) {
                throw new IllegalStateException("VarInt too big");
            }
            byte next = read.get();
            value |= (next & 0x7F) << shift;
            if ((next & 0x80) == 0) {
                return value;
            }
        }
    }

    public void writeIdentifier(Identifier identifier) {
        byte[] bytes = identifier.toString().getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        written.writeBytes(bytes);
    }

    public Identifier readIdentifier() {
        // No length limit is checked here, while Minecraft rejects identifier strings over 32767
        // characters.
        byte[] bytes = new byte[readVarInt()];
        read.get(bytes);
        return Identifier.parse(new String(bytes, StandardCharsets.UTF_8));
    }

    public void writeBlockPos(BlockPos pos) {
        long packed = pos.asLong();
        for (int shift = 56; shift >= 0; shift -= 8) {
            written.write((int) (packed >>> shift));
        }
    }

    public BlockPos readBlockPos() {
        return BlockPos.of(read.getLong());
    }
}
